/*
 * ORMLite and JSON mapping of an article row. It holds a code, a plain label and an upper label, a
 * maximum quantity, a family key and an optional link to an enclosure. The family key is stored in
 * column familyPK but read and written in JSON under the name familyId. The enclosure is a
 * nullable foreign reference that ORMLite refreshes in full whenever an article is loaded, which
 * costs an extra query per article.
 */
package fr.raldario.thuit_core.beans;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;
import fr.raldario.core.beans.EnclosureBeans;

/**
 * TABLE_NAME and the COLUMN_* constants are the names the annotations below use. Renaming a table
 * or column means changing only the constant.
 */
@DatabaseTable(tableName = ArticleBeans.TABLE_NAME)
public class ArticleBeans extends AbstractBeans {

    public static final String TABLE_NAME = "article";

    public static final String COLUMN_LABEL = "label";

    public static final String COLUMN_UPPER_LABEL = "upperLabel";

    public static final String COLUMN_CODE = "code";

    public static final String COLUMN_QUANTITY_MAX = "quantityMax";

    public static final String COLUMN_FAMILY_PK = "familyPK";

    public static final String COLUMN_ENCLOSURE = "enclosure";

    /**
     * code gs1
     */
    @DatabaseField(columnName = COLUMN_CODE)
    private String code;

    /**
     * nombre d'article prévu pour la constitution du pool
     */
    @DatabaseField(columnName = COLUMN_QUANTITY_MAX)
    private Integer quantityMax;

    /**
     * identifiant de la famille, exposé en JSON sous "familyId"
     */
    @JsonProperty("familyId")
    @DatabaseField(columnName = COLUMN_FAMILY_PK)
    private String familyPK;

    /**
     * article est lié à un seul pool et un pool est lié a un seul contenant.<br />
     * descriptif du contenant
     */
    @DatabaseField(columnName = COLUMN_ENCLOSURE,
                   foreign = true,
                   foreignAutoRefresh = true)
    private EnclosureBeans enclosure;


    /**
     * label and upperLabel are separate columns. Nothing in this class derives one from the other,
     * so callers must keep them consistent.
     */
    @DatabaseField(columnName = COLUMN_LABEL)
    private String label;

    @DatabaseField(columnName = COLUMN_UPPER_LABEL)
    private String upperLabel;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * May return null. The column is an Integer with no default, so an unset quantity stays null
     * rather than 0.
     */
    public Integer getQuantityMax() {
        return quantityMax;
    }

    public void setQuantityMax(Integer quantityMax) {
        this.quantityMax = quantityMax;
    }

    public String getFamilyPK() {
        return this.familyPK;
    }

    public void setFamilyPK(String familyPK) {
        this.familyPK = familyPK;
    }

    public EnclosureBeans getEnclosure() {
        return enclosure;
    }

    public void setEnclosure(EnclosureBeans enclosure) {
        this.enclosure = enclosure;
    }

    /**
     * Prints only the fields declared here. The enclosure appears through its own toString.
     */
    @Override
    public String toString() {
        return "ArticleBeans{"
                + "label='" + label + '\''
                + ", upperLabel='" + upperLabel + '\''
                + ", code='" + code + '\''
                + ", quantityMax=" + quantityMax
                + ", familyPK=" + familyPK
                + ", enclosure=" + enclosure
                + '}';
    }
}
