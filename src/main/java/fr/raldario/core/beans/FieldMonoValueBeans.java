/*
 * Abstract base for a row that links an attribute id to a single value id, scoped by a petaleId,
 * in the fieldmonovaluebeans table; only its subclasses can be instantiated.
 */
package fr.raldario.core.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = FieldMonoValueBeans.TABLE_NAME)
public abstract class FieldMonoValueBeans extends AbstractBeans {
    public static final String TABLE_NAME = "fieldmonovaluebeans";

    public static final String COLUMN_ATTRIBUTE_ID = "attributeId";
    public static final String COLUMN_VALUE_ID = "valueId";
    public static final String COLUMN_PETALE_ID = "petaleId";

    /**
     * All three ids are nullable Longs, so an id that is never set is stored as NULL, not 0.
     */
    @DatabaseField(columnName = COLUMN_ATTRIBUTE_ID)
    private Long attributeId;

    @DatabaseField(columnName = COLUMN_VALUE_ID)
    private Long valueId;

    @DatabaseField(columnName = COLUMN_PETALE_ID)
    private Long petaleId;

    public Long getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(Long attributeId) {
        this.attributeId = attributeId;
    }

    public Long getValueId() {
        return valueId;
    }

    public void setValueId(Long valueId) {
        this.valueId = valueId;
    }

    public Long getPetaleId() {
        return petaleId;
    }

    public void setPetaleId(Long petaleId) {
        this.petaleId = petaleId;
    }

    /**
     * Prints only these three ids; the parent's state is left out, and so are any fields a
     * subclass adds without overriding this.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FieldMonoValueBeans{");
        sb.append("attributeId=").append(attributeId);
        sb.append(", valueId=").append(valueId);
        sb.append(", petaleId=").append(petaleId);
        sb.append('}');
        return sb.toString();
    }
}
