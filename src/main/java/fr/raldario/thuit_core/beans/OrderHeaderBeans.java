/*
 * Maps an order header row and its order lines, persisted by ORMLite and exchanged as JSON.
 * Reference keys are String columns whose JSON names end in Id rather than PK, so the same value
 * travels under two names. The copy constructor builds a fresh header whose lines are new
 * OrderLineBeans linked back to the copy. getOrderLineList guarantees a non-null collection, both
 * for that copy and for other callers.
 */
package fr.raldario.thuit_core.beans;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;
import fr.raldario.core.beans.provider.DateTimeDeserializer;
import fr.raldario.core.beans.provider.DateTimeSerializer;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;

@DatabaseTable(tableName = OrderHeaderBeans.TABLE_NAME)
public class OrderHeaderBeans extends AbstractBeans {

    public static final String TABLE_NAME = "orderHeader";
    public static final String COLUMN_SAMPLER_PK = "samplerPK";
    public static final String COLUMN_ORDER_DATE = "orderDate";
    public static final String COLUMN_STATUS_PK = "statusPK";
    public static final String COLUMN_ESTABLISHMENT_SAMPLE_PK = "establishmentSamplePK";
    public static final String COLUMN_LABORATORY_CARE_PK = "laboratoryCarePK";
    public static final String COLUMN_COLLECTOR_PK = "collectorPK";
    public static final String COLUMN_COMMENT = "comment";

    /**
     * Example: the field samplerPK is written to the samplerPK column but read from and written to
     * JSON as samplerId, and the same split applies to the other PK fields below.
     */
    @JsonProperty("samplerId")
    @DatabaseField(columnName = COLUMN_SAMPLER_PK)
    private String samplerPK;

    @JsonSerialize(using = DateTimeSerializer.class)
    @JsonDeserialize(using = DateTimeDeserializer.class)
    @DatabaseField(columnName = COLUMN_ORDER_DATE)
    private Date orderDate;

    @JsonProperty("statusId")
    @DatabaseField(columnName = COLUMN_STATUS_PK)
    private String statusPK;

    @JsonProperty("establishmentSampleId")
    @DatabaseField(columnName = COLUMN_ESTABLISHMENT_SAMPLE_PK)
    private String establishmentSamplePK;

    @JsonProperty("laboratoryCareId")
    @DatabaseField(columnName = COLUMN_LABORATORY_CARE_PK)
    private String laboratoryCarePK;

    @JsonProperty("collectorId")
    @DatabaseField(columnName = COLUMN_COLLECTOR_PK)
    private String collectorPK;

    @DatabaseField(columnName = COLUMN_COMMENT)
    private String comment;

    /**
     * ORMLite fills this from orderLine rows whose orderHeader column holds this header's id, and
     * eager loading runs that query on every header read.
     */
    @ForeignCollectionField(eager = true)
    private Collection<OrderLineBeans> orderLineList;


    /*Constructeur*/

    /**
     * Constructeur par défaut
     */
    public OrderHeaderBeans() {
    }

    /**
     * Constructeur de copie
     *
     * @param beans Objet source de la copie
     */
    public OrderHeaderBeans(OrderHeaderBeans beans) {
        // Copies field by field; orderDate ends up as the same Date object as the source's, so
        // mutating it through one bean changes the other.
        this.samplerPK = beans.getSamplerPK();
        this.orderDate = beans.getOrderDate();
        this.statusPK = beans.getStatusPK();
        this.establishmentSamplePK = beans.getEstablishmentSamplePK();
        this.laboratoryCarePK = beans.getLaboratoryCarePK();
        this.collectorPK = beans.getCollectorPK();
        this.comment = beans.getComment();

        // Lines are copied one by one instead of sharing the source collection, and each copy is
        // pointed at this header, because OrderLineBeans' copy constructor leaves orderHeader null
        // and that column cannot be null. Calling getOrderLineList on the source also gives the
        // source an empty list if its own was null.
        this.orderLineList = new LinkedList<>();
        for (OrderLineBeans orderLine : beans.getOrderLineList()) {
            OrderLineBeans newOrderLine = new OrderLineBeans(orderLine);
            newOrderLine.setOrderHeader(this);
            this.orderLineList.add(newOrderLine);
        }
    }


    /*Methode*/

    public String getSamplerPK() {
        return samplerPK;
    }

    public void setSamplerPK(String samplerPK) {
        this.samplerPK = samplerPK;
    }

    public Date getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }


    public String getStatusPK() {
        return statusPK;
    }

    public void setStatusPK(String statusPK) {
        this.statusPK = statusPK;
    }

    public String getEstablishmentSamplePK() {
        return establishmentSamplePK;
    }

    public void setEstablishmentSamplePK(String establishmentSamplePK) {
        this.establishmentSamplePK = establishmentSamplePK;
    }

    public String getLaboratoryCarePK() {
        return laboratoryCarePK;
    }

    public void setLaboratoryCarePK(String laboratoryCarePK) {
        this.laboratoryCarePK = laboratoryCarePK;
    }

    public String getCollectorPK() {
        return collectorPK;
    }

    public void setCollectorPK(String collectorPK) {
        this.collectorPK = collectorPK;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Lazily creates an empty LinkedList so the copy constructor's loop and other callers never
     * see null; a header built with the default constructor starts with null here.
     */
    public Collection<OrderLineBeans> getOrderLineList() {
        if (this.orderLineList == null) {
            this.orderLineList = new LinkedList<>();
        }
        return orderLineList;
    }

    public void setOrderLineList(Collection<OrderLineBeans> orderLineList) {
        this.orderLineList = orderLineList;
    }

    /**
     * Prints every line through OrderLineBeans.toString, which omits the header, so the output
     * stays finite.
     */
    @Override
    public String toString() {
        return "OrderHeaderBeans{" +
                "samplerPK='" + samplerPK + '\'' +
                ", orderDate=" + orderDate +
                ", statusPK='" + statusPK + '\'' +
                ", establishmentSamplePK='" + establishmentSamplePK + '\'' +
                ", laboratoryCarePK='" + laboratoryCarePK + '\'' +
                ", collectorPK='" + collectorPK + '\'' +
                ", comment='" + comment + '\'' +
                ", orderLineList=" + orderLineList +
                '}';
    }


}
