/*
 * Bean for the "catalogTranslate" table, holding the labels, codes and sort position of a catalog
 * entry for one language. It points at its catalog entry and its language by plain Long ids, so
 * unlike CatalogBeans.enclosure nothing related is loaded with it. It is not Comparable, so
 * sorting it needs an explicit comparator.
 */
package fr.raldario.core.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = CatalogTranslateBeans.TABLE_NAME)
public class CatalogTranslateBeans extends AbstractBeans {

    /**
     * The names of the shared columns match those of CatalogBeans; this table adds langageId and
     * catalogId and has no defaultValue or enclosure.
     */
    public static final String TABLE_NAME = "catalogTranslate";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_LABEL = "label";
    public static final String COLUMN_MNEMO = "mnemo";
    public static final String COLUMN_SHORT_LABEL = "shortLabel";
    public static final String COLUMN_UPPER_LABEL = "upperLabel";
    /**
     * The order field maps to the "ordr" column, the same name CatalogBeans uses.
     */
    public static final String COLUMN_ORDER = "ordr";
    public static final String COLUMN_ORDER_NUMBER = "orderNumber";
    /**
     * Plain id columns, not ORMLite foreign fields, so the related rows are not joined or
     * refreshed when a translation is read.
     */
    public static final String COLUMN_LANGAGE_ID = "langageId";
    public static final String COLUMN_CATALOG_ID = "catalogId";

    /**
     * A Long here, as in CatalogBeans, while AttributeBeans keeps its type as an Integer.
     */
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

    @DatabaseField(columnName = COLUMN_LANGAGE_ID)
    private Long langageId;

    /**
     * Holds an id value only; nothing here checks that a matching catalog row exists.
     */
    @DatabaseField(columnName = COLUMN_CATALOG_ID)
    private Long catalogId;

    /**
     * An Integer, so it is null when no position has been set.
     */
    @DatabaseField(columnName = COLUMN_ORDER)
    private Integer order;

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

    public Long getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(final Long catalogId) {
        this.catalogId = catalogId;
    }

    public Long getLangageId() {
        return langageId;
    }

    public void setLangageId(final Long langageId) {
        this.langageId = langageId;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(final Integer order) {
        this.order = order;
    }

    /**
     * Prints the fields of this class only, leaving out the inherited keys and flags.
     */
    @Override
    public String toString() {
        return "CatalogTranslateBeans{" +
                "type=" + type +
                ", mnemo='" + mnemo + '\'' +
                ", label='" + label + '\'' +
                ", shortLabel='" + shortLabel + '\'' +
                ", upperLabel='" + upperLabel + '\'' +
                ", orderNumber='" + orderNumber + '\'' +
                ", catalogId=" + catalogId +
                ", langageId=" + langageId +
                ", order=" + order +
                '}';
    }
}
