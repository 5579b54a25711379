/*
 * Maps one order line, an article key and a quantity, owned by an OrderHeaderBeans through a
 * required foreign column.
 */
package fr.raldario.thuit_core.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;

@DatabaseTable(tableName = OrderLineBeans.TABLE_NAME)
public class OrderLineBeans extends AbstractBeans {

    public static final String TABLE_NAME = "orderLine";
    /**
     * These are package-private, unlike TABLE_NAME, so only classes in this package can build
     * queries on these column names.
     */
    static final String COLUMN_ARTICLE_PK = "articlePK";
    static final String COLUMN_QUANTITY = "quantity";

    /**
     * Only the header's id is stored, and without foreignAutoRefresh a loaded line holds a header
     * object with just that id set. JsonIgnore keeps the header, which lists this line, out of the
     * line's JSON.
     */
    @JsonIgnore
    @DatabaseField(foreign = true, canBeNull = false)
    private OrderHeaderBeans orderHeader;

    @JsonProperty("articleId")
    @DatabaseField(columnName = COLUMN_ARTICLE_PK)
    private String articlePK;

    @DatabaseField(columnName = COLUMN_QUANTITY)
    private Integer quantity;



    /*Constructeur*/

    /**
     * Constructeur par défaut
     */
    public OrderLineBeans() {
    }

    /**
     * Constructeur copie
     *
     * @param beans Objet source de la copie
     */
    public OrderLineBeans(OrderLineBeans beans) {
        // Leaves orderHeader null, so the caller must attach a header before saving, as
        // OrderHeaderBeans' copy constructor does.
        this.articlePK = beans.getArticlePK();
        this.quantity = beans.getQuantity();
    }

    public OrderHeaderBeans getOrderHeader() {
        return orderHeader;
    }

    public void setOrderHeader(OrderHeaderBeans orderHeader) {
        this.orderHeader = orderHeader;
    }

    public String getArticlePK() {
        return articlePK;
    }

    public void setArticlePK(String articlePK) {
        this.articlePK = articlePK;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    @Override
    public String toString() {
        return "OrderLineBeans{" +
                ", articlePK=" + articlePK +
                ", quantity=" + quantity +
                '}';
    }
}
