/*
 * Persisted parameters describing one kind of barcode: a code, labels, a regular expression, a
 * public id, a unicity value and a format id. These are all stored columns. The mandatory flag is
 * the exception: it has no DatabaseField, is hidden from JSON, and starts true on each new
 * instance, including those that ORMLite or Jackson create.
 */
package fr.raldario.thuit_core.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;

@DatabaseTable(tableName = BarCodeParamBeans.TABLE_NAME)
public class BarCodeParamBeans extends AbstractBeans {

    public final static String TABLE_NAME = "barCodeParam";

    public final static String COLUMN_CODE = "code";

    public final static String COLUMN_LABEL = "label";

    public final static String COLUMN_UPPERLABEL = "upperLabel";

    /**
     * The pattern is stored and returned as plain text. Nothing in this class compiles or checks
     * it.
     */
    public final static String COLUMN_REGEX = "regEx";

    public final static String COLUMN_PUBLIC_ID = "publicId";

    /**
     * unicity, publicId and formatId are wrapper types, so each of them can be null when the
     * column is empty.
     */
    public final static String COLUMN_UNICITY = "unicity";

    public final static String COLUMN_FORMAT_ID = "formatId";

    @DatabaseField(columnName = COLUMN_CODE)
    private String code;

    @DatabaseField(columnName = COLUMN_LABEL)
    private String label;

    @DatabaseField(columnName = COLUMN_UPPERLABEL)
    private String upperLabel;

    @DatabaseField(columnName = COLUMN_REGEX)
    private String regEx;

    @DatabaseField(columnName = COLUMN_PUBLIC_ID)
    private Long publicId;

    @DatabaseField(columnName = COLUMN_UNICITY)
    private Integer unicity;

    @DatabaseField(columnName = COLUMN_FORMAT_ID)
    private Long formatId;

    /**
     * Neither stored nor serialized, so a loaded or deserialized instance reports true until
     * setMandatory(false) is called on it.
     */
    @JsonIgnore
    private boolean mandatory = true;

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

    public String getRegEx() {
        return regEx;
    }

    public void setRegEx(String regEx) {
        this.regEx = regEx;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public Long getPublicId() {
        return this.publicId;
    }

    public void setPublicId(Long publicId) {
        this.publicId = publicId;
    }

    public Integer getUnicity() {
        return this.unicity;
    }

    public void setUnicity(Integer unicity) {
        this.unicity = unicity;
    }

    public boolean isMandatory() {
        return this.mandatory;
    }

    public Long getFormatId() {
        return formatId;
    }

    public void setFormatId(Long formatId) {
        this.formatId = formatId;
    }

    /**
     * Includes mandatory even though it is not persisted, so the output shows the in-memory flag.
     */
    @Override
    public String toString() {
        return "BarCodeParamBeans{" +
                "code='" + code + '\'' +
                ", label='" + label + '\'' +
                ", upperLabel='" + upperLabel + '\'' +
                ", regEx='" + regEx + "'"
                + ", publicId=" + publicId
                + ", unicity=" + unicity
                + ", mandatory=" + mandatory
                + ", formatId=" + formatId
                + '}';
    }

}
