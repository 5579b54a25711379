/*
 * Maps one row of the tube table to a Java object through ORMLite annotations, with each column
 * name held in a public constant shared by the annotations and any query code. The class only
 * holds state: boxed fields let absent values stay null, the enclosure is a foreign row that
 * ORMLite loads on read, and toString prints the tube's own fields.
 */
package fr.raldario.slc_med_core.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;
import fr.raldario.core.beans.EnclosureBeans;

/**
 * The table name comes from the TABLE_NAME constant, so code that refers to the constant keeps
 * matching the mapping.
 */
@DatabaseTable(tableName = TubeBeans.TABLE_NAME)
public class TubeBeans extends AbstractBeans {

    public static final String TABLE_NAME = "tube";

    public static final String COLUMN_CODE = "code";
    public static final String COLUMN_LABEL = "label";
    public static final String COLUMN_UPPER_LABEL = "upperLabel";
    public static final String COLUMN_FORM_ID = "formId";
    public static final String COLUMN_TYPE_ID = "typeId";
    public static final String COLUMN_MANAGEMENT_ID = "managementId";
    /**
     * The text column order and the integer column orderInt are separate; nothing in this class
     * keeps them in step.
     */
    public static final String COLUMN_ORDER = "order";
    public static final String COLUMN_ADDITIVE = "additive";
    public static final String COLUMN_VOLUME = "volume";
    public static final String COLUMN_NATURE = "nature";
    public static final String COLUMN_ENCLOSURE = "enclosure";
    public static final String COLUMN_LIFE_DAY = "lifeDay";
    public static final String COLUMN_ORDER_INT = "orderInt";


    @DatabaseField(columnName = COLUMN_CODE)
    private String code;

    @DatabaseField(columnName = COLUMN_LABEL)
    private String label;

    @DatabaseField(columnName = COLUMN_UPPER_LABEL)
    private String upperLabel;

    /**
     * These ids are stored as plain numbers rather than foreign references, so ORMLite loads no
     * related object for them.
     */
    @DatabaseField(columnName = COLUMN_FORM_ID)
    private Long formId;

    @DatabaseField(columnName = COLUMN_TYPE_ID)
    private Long typeId;

    @DatabaseField(columnName = COLUMN_MANAGEMENT_ID)
    private Long managementId;

    @DatabaseField(columnName = COLUMN_ORDER)
    private String order;

    @DatabaseField(columnName = COLUMN_ADDITIVE)
    private String additive;

    @DatabaseField(columnName = COLUMN_VOLUME)
    private String volume;

    @DatabaseField(columnName = COLUMN_NATURE)
    private String nature;

    /**
     * Only the enclosure's id is stored in this column; foreignAutoRefresh makes ORMLite fetch the
     * full EnclosureBeans row on each read, one extra query per tube.
     */
    @DatabaseField(columnName = COLUMN_ENCLOSURE, foreign = true, foreignAutoRefresh = true)
    private EnclosureBeans enclosure;

    /**
     * Integer rather than int, so a missing lifeDay reads back as null instead of 0.
     */
    @DatabaseField(columnName = COLUMN_LIFE_DAY)
    private Integer lifeDay;

    @DatabaseField(columnName = COLUMN_ORDER_INT)
    private Integer orderInt;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUpperLabel() {
        return upperLabel;
    }

    public void setUpperLabel(String upperLabel) {
        this.upperLabel = upperLabel;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public Long getManagementId() {
        return managementId;
    }

    public void setManagementId(Long managementId) {
        this.managementId = managementId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getAdditive() {
        return additive;
    }

    public void setAdditive(String additive) {
        this.additive = additive;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getNature() {
        return nature;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    public EnclosureBeans getEnclosure() {
        return enclosure;
    }

    public void setEnclosure(EnclosureBeans enclosure) {
        this.enclosure = enclosure;
    }

    public Integer getLifeDay() {
        return lifeDay;
    }

    public void setLifeDay(Integer lifeDay) {
        this.lifeDay = lifeDay;
    }

    public Integer getOrderInt() {
        return orderInt;
    }

    public void setOrderInt(Integer orderInt) {
        this.orderInt = orderInt;
    }

    @Override
    public String toString() {
        // Lists only the fields declared in this class; state inherited from AbstractBeans is not
        // printed, and enclosure is rendered through its own toString.
        return "TubeBeans{" +
                "code='" + code + '\'' +
                ", label='" + label + '\'' +
                ", upperLabel='" + upperLabel + '\'' +
                ", formId=" + formId +
                ", typeId=" + typeId +
                ", managementId=" + managementId +
                ", order='" + order + '\'' +
                ", additive='" + additive + '\'' +
                ", volume='" + volume + '\'' +
                ", nature='" + nature + '\'' +
                ", enclosure=" + enclosure +
                ", lifeDay=" + lifeDay +
                ", orderInt=" + orderInt +
                '}';
    }
}
