/*
 * Bean for rows of the "catalog" table: labels, codes, a default value, a sort position and an
 * optional enclosure. It is Comparable, so lists of entries sort by order, then label, then server
 * id. The enclosure is a foreign reference that ORMLite loads in full whenever a catalog row is
 * read.
 */
package fr.raldario.core.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Objects;

@SuppressWarnings("SimplifiableIfStatement")
@DatabaseTable(tableName = CatalogBeans.TABLE_NAME)
public class CatalogBeans extends AbstractBeans implements Comparable<CatalogBeans> {

    public static final String TABLE_NAME = "catalog";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_LABEL = "label";
    public static final String COLUMN_MNEMO = "mnemo";
    public static final String COLUMN_SHORT_LABEL = "shortLabel";
    public static final String COLUMN_UPPER_LABEL = "upperLabel";
    public static final String COLUMN_DEFAULT_VALUE = "defaultValue";
    /**
     * The Java field order maps to the column named "ordr", so queries must use this constant, not
     * the field name.
     */
    public static final String COLUMN_ORDER = "ordr";
    public static final String COLUMN_ENCLOSURE = "enclosure";
    public static final String COLUMN_ORDER_NUMBER = "orderNumber";
    private static final long serialVersionUID = -8451379452511543135L;

    @DatabaseField(columnName = COLUMN_TYPE)
    private Long type;

    @DatabaseField(columnName = COLUMN_MNEMO)
    private String mnemo;

    @DatabaseField(columnName = COLUMN_LABEL)
    private String label;

    @DatabaseField(columnName = COLUMN_SHORT_LABEL)
    private String shortLabel;

    @DatabaseField(columnName = COLUMN_UPPER_LABEL)
    private String upperLabel;

    @DatabaseField(columnName = COLUMN_ORDER_NUMBER)
    private String orderNumber;

    @DatabaseField(columnName = COLUMN_DEFAULT_VALUE)
    private String defaultValue;

    @DatabaseField(columnName = COLUMN_ORDER)
    private Integer order;

    /**
     * Only the enclosure's id is stored in this column; foreignAutoRefresh makes ORMLite query the
     * enclosure table to fill the whole object each time a catalog row is loaded, one extra query
     * per row.
     */
    @DatabaseField(columnName = COLUMN_ENCLOSURE, foreign = true, foreignAutoRefresh = true)
    private EnclosureBeans enclosure;

    public Long getType() {
        return type;
    }

    public void setType(final Long type) {
        this.type = type;
    }

    public String getMnemo() {
        return mnemo;
    }

    public void setMnemo(final String mnemo) {
        this.mnemo = mnemo;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public String getShortLabel() {
        return shortLabel;
    }

    public void setShortLabel(final String shortLabel) {
        this.shortLabel = shortLabel;
    }

    public String getUpperLabel() {
        return upperLabel;
    }

    public void setUpperLabel(final String upperLabel) {
        this.upperLabel = upperLabel;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(final String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(final String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(final Integer order) {
        this.order = order;
    }

    public EnclosureBeans getEnclosure() {
        return enclosure;
    }

    public void setEnclosure(final EnclosureBeans enclosure) {
        this.enclosure = enclosure;
    }

    /**
     * Sorts by order ascending with null orders last, then by label ignoring case with null labels
     * last, then by server id; a null argument ranks before this bean.
     */
    @Override
    public int compareTo(final CatalogBeans another) {
        if (another == null) return 1;
        // Equal orders, including both null, fall through to the label; for example order 2 with
        // "abc" against order 2 with "ABD" gives a negative result from compareToIgnoreCase.
        if (Objects.equals(order, another.getOrder())) {
            final String anotherLabel = another.getLabel();
            final int labelSort = label == null ? (anotherLabel == null ? 0 : 1)
                    : (anotherLabel == null ? -1 : label.compareToIgnoreCase(anotherLabel));
            // The last tie-break parses both serverPK values through getServerId(), so entries
            // that reach it need numeric server keys; equal labels with server ids 5 and 9 give
            // -1.
            return labelSort != 0 ? labelSort : getServerId().compareTo(another.getServerId());
        } else if (order == null && another.getOrder() != null) return 1;
        else if (order != null && another.getOrder() == null) return -1;
        else return order.compareTo(another.getOrder());
    }

    /**
     * Prints this class's fields, with the enclosure shown through EnclosureBeans.toString, but
     * none of the base fields.
     */
    @Override
    public String toString() {
        return "CatalogBeans{" +
                "type=" + type +
                ", mnemo='" + mnemo + '\'' +
                ", label='" + label + '\'' +
                ", shortLabel='" + shortLabel + '\'' +
                ", upperLabel='" + upperLabel + '\'' +
                ", orderNumber='" + orderNumber + '\'' +
                ", defaultValue='" + defaultValue + '\'' +
                ", order=" + order +
                ", enclosure=" + enclosure +
                '}';
    }
}
