/*
 * ORMLite entity for the menu table: a label, a title, a mnemonic, and a foreign link to the user
 * who owns the menu. The user link is stored as the user row's id and is kept out of JSON, but
 * toString still prints it.
 */
package fr.raldario.core.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = MenuBeans.TABLE_NAME)
public class MenuBeans extends AbstractBeans {

    public static final String TABLE_NAME = "menu";
    public static final String COLUMN_LABEL = "label";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_USER = "user";
    public static final String COLUMN_MNEMONIC = "mnemonic";

    @DatabaseField(columnName = COLUMN_LABEL)
    private String label;
    @DatabaseField(columnName = COLUMN_TITLE)
    private String title;
    @DatabaseField(columnName = COLUMN_MNEMONIC)
    private String mnemonic;
    @JsonIgnore
    @DatabaseField(columnName = COLUMN_USER, foreign = true)
    private UserBeans user;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public UserBeans getUser() {
        return user;
    }

    public void setUser(UserBeans user) {
        this.user = user;
    }

    public String getMnemonic() {
        return mnemonic;
    }

    public void setMnemonic(String mnemonic) {
        this.mnemonic = mnemonic;
    }

    /**
     * Prints the user through its own toString, which usually shows only the id that ORMLite
     * filled in.
     */
    @Override
    public String toString() {
        return "MenuBeans{" +
                "label='" + label + '\'' +
                ", title='" + title + '\'' +
                ", user=" + user +
                ", mnemonic='" + mnemonic + '\'' +
                '}';
    }
}
