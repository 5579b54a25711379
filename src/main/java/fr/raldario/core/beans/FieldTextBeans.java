/*
 * Abstract base for a row that holds free text for an attribute id, scoped by a petaleId, in the
 * fieldtextbeans table; it follows FieldMonoValueBeans, with a String text in place of the value
 * id.
 */
package fr.raldario.core.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = FieldTextBeans.TABLE_NAME)
public abstract class FieldTextBeans extends AbstractBeans {

    public static final String TABLE_NAME = "fieldtextbeans";

    public static final String COLUMN_ATTRIBUTE_ID = "attributeId";
    public static final String COLUMN_TEXT = "text";
    public static final String COLUMN_PETALE_ID = "petaleId";

    @DatabaseField(columnName = COLUMN_ATTRIBUTE_ID)
    private Long attributeId;

    /**
     * No width or data type is given, so ORMLite's default String mapping, a column of limited
     * width, decides how long a text the table accepts.
     */
    @DatabaseField(columnName = COLUMN_TEXT)
    private String text;

    @DatabaseField(columnName = COLUMN_PETALE_ID)
    private Long petaleId;

    public Long getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(Long attributeId) {
        this.attributeId = attributeId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Long getPetaleId() {
        return petaleId;
    }

    public void setPetaleId(Long petaleId) {
        this.petaleId = petaleId;
    }

    /**
     * text is printed without quotes, so a null text and the literal word null look the same in
     * the output.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FieldTextBeans{");
        sb.append("attributeId=").append(attributeId);
        sb.append(", text=").append(text);
        sb.append(", petaleId=").append(petaleId);
        sb.append('}');
        return sb.toString();
    }
}
