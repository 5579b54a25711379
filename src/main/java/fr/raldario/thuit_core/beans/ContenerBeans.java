/*
 * ORMLite and JSON mapping of a container row: its tag code, the FINESS number of its place and a
 * container type id. It has no Jackson annotations and no foreign links.
 */
package fr.raldario.thuit_core.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;

@DatabaseTable(tableName = ContenerBeans.TABLE_NAME)
public class ContenerBeans extends AbstractBeans {

    public static final String TABLE_NAME = "contener";

    public static final String COLUMN_CODE = "code";

    public static final String COLUMN_FINESS = "finess";

    /**
     * typeId is a plain Long column, not a foreign reference. ORMLite loads no type row for it,
     * and it may be null.
     */
    public static final String COLUMN_TYPE_ID = "typeId";

    /**
     * code du tag gs1
     */
    @DatabaseField(columnName = COLUMN_CODE)
    private String code;


    /**
     * numéro FINESS du lieu
     */
    @DatabaseField(columnName = COLUMN_FINESS)
    private String finess;

    /**
     * identifiant du type de contenant
     */
    @DatabaseField(columnName = COLUMN_TYPE_ID)
    private Long typeId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFiness() {
        return finess;
    }

    public void setFiness(String finess) {
        this.finess = finess;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    /**
     * Prints the three fields declared here and none inherited from AbstractBeans.
     */
    @Override
    public String toString() {
        return "ContenerBeans{" +
                "code='" + code + '\'' +
                ", finess='" + finess + '\'' +
                ", typeId=" + typeId +
                '}';
    }
}
