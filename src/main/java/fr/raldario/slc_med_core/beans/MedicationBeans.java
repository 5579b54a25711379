/*
 * Maps one row of the medication table as an ORMLite entity that carries a code, a date, a dosage,
 * a type id, a label with a separate upper-case copy, and two ordering values. The class only
 * stores and returns these fields; it has no logic linking them.
 */
package fr.raldario.slc_med_core.beans;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;

import java.util.Date;

@DatabaseTable(tableName = MedicationBeans.TABLE_NAME)
public class MedicationBeans extends AbstractBeans {

    public static final String TABLE_NAME = "medication";
    public static final String COLUMN_CODE = "code";
    public static final String COLUMN_DATE = "date";
    /**
     * The Java field is dosage, but the column name is this constant's value, so queries must use
     * the constant rather than the field name.
     */
    public static final String COLUMN_DOSAGE = "dosge";
    public static final String COLUMN_TYPE_ID = "typeId";
    public static final String COLUMN_LABEL = "label";
    public static final String COLUMN_ORDER_NUMBER = "orderNumber";
    public static final String COLUMN_UPPER_LABEL = "upperLabel";
    public static final String COLUMN_ORDER_INT = "orderInt";

    @DatabaseField(columnName = COLUMN_CODE)
    private String code;

    /**
     * DATE_LONG stores the Date as epoch milliseconds in a numeric column, so dates compare and
     * sort as plain numbers in SQL.
     */
    @DatabaseField(columnName = COLUMN_DATE, dataType = DataType.DATE_LONG)
    private Date date;

    @DatabaseField(columnName = COLUMN_DOSAGE)
    private String dosage;

    /**
     * A primitive int, so it is never null in Java and is 0 on a new bean until it is set.
     */
    @DatabaseField(columnName = COLUMN_TYPE_ID)
    private int typeId;

    @DatabaseField(columnName = COLUMN_LABEL)
    private String label;

    /**
     * orderNumber is kept as text while orderInt below is a nullable Integer. Sorting on the text
     * column compares character by character, so "10" comes before "9".
     */
    @DatabaseField(columnName = COLUMN_ORDER_NUMBER)
    private String orderNumber;

    /**
     * Filled only through setUpperLabel; setLabel does not update it, so callers keep the two
     * fields in step.
     */
    @DatabaseField(columnName = COLUMN_UPPER_LABEL)
    private String upperLabel;

    @DatabaseField(columnName = COLUMN_ORDER_INT)
    private Integer orderInt;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getUpperLabel() {
        return upperLabel;
    }

    public void setUpperLabel(String upperLabel) {
        this.upperLabel = upperLabel;
    }

    public Integer getOrderInt() {
        return orderInt;
    }

    public void setOrderInt(Integer orderInt) {
        this.orderInt = orderInt;
    }

    /**
     * Prints date through Date.toString, in the JVM's default time zone, not as the stored
     * millisecond value.
     */
    @Override
    public String toString() {
        return "MedicationBeans{" +
                "code='" + code + '\'' +
                ", date=" + date +
                ", dosage='" + dosage + '\'' +
                ", typeId=" + typeId +
                ", label='" + label + '\'' +
                ", orderNumber='" + orderNumber + '\'' +
                ", upperLabel='" + upperLabel + '\'' +
                ", orderInt=" + orderInt +
                '}';
    }
}
