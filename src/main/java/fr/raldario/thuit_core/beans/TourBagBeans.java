/*
 * Represents one bag on a tour, persisted by ORMLite in the tourBag table and exchanged as JSON
 * through Jackson. Each bag belongs to a parent TourBeans through a required foreign key, and it
 * also keeps the parent's id as the plain string tourPK. The copy constructor backs clone, and
 * merge fills in missing ids from another tour and bag without overwriting values already set.
 */
package fr.raldario.thuit_core.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;
import fr.raldario.core.beans.provider.DateTimeDeserializer;
import fr.raldario.core.beans.provider.DateTimeSerializer;

import java.util.Date;

@DatabaseTable(tableName = TourBagBeans.TABLE_NAME)
public class TourBagBeans extends AbstractBeans {

    public static final String TABLE_NAME = "tourBag";
    public static final String COLUMN_CONTENER_PK = "contenerPK";
    public static final String COLUMN_TOUR_PK = "tourPK";
    public static final String COLUMN_DEPOSIT_COLLECTOR_ORDER = "depositCollectOrder";
    public static final String COLUMN_TOUR_DEPOSIT_ID = "tourDepositId";
    public static final String COLUMN_CODE = "code";
    public static final String COLUMN_DELIVERY_DATE = "deliveryDate";
    public static final String COLUMN_DELIVERY_ID = "deliveryId";
    public static final String COLUMN_TYPE_ID = "typeId";

    /**
     * Required foreign reference: ORMLite stores only the parent's id in a column derived from the
     * field name, and that column is declared not null, so a bag can't be saved while this is
     * null. JsonIgnore keeps the parent out of JSON, so after deserialization it has to be set
     * separately.
     */
    @JsonIgnore
    @DatabaseField(canBeNull = false, foreign = true)
    private TourBeans tour;

    /**
     * JSON uses the name contenerId while Java and the column use contenerPK.
     */
    @JsonProperty("contenerId")
    @DatabaseField(columnName = TourBagBeans.COLUMN_CONTENER_PK)
    private String contenerPK;

    /**
     * Exposed as tourId in JSON; merge fills it from the parent tour's server key when it is
     * missing.
     */
    @JsonProperty("tourId")
    @DatabaseField(columnName = TourBagBeans.COLUMN_TOUR_PK)
    private String tourPK;

    @DatabaseField(columnName = TourBagBeans.COLUMN_DEPOSIT_COLLECTOR_ORDER)
    private Integer depositCollectOrder;

    @DatabaseField(columnName = TourBagBeans.COLUMN_TOUR_DEPOSIT_ID)
    private String tourDepositId;

    @DatabaseField(columnName = TourBagBeans.COLUMN_CODE)
    private String code;

    /**
     * The custom serializer and deserializer pair sets the JSON date format, so both sides must
     * change together to stay readable.
     */
    @JsonSerialize(using = DateTimeSerializer.class)
    @JsonDeserialize(using = DateTimeDeserializer.class)
    @DatabaseField(columnName = COLUMN_DELIVERY_DATE)
    private Date deliveryDate;

    @DatabaseField(columnName = TourBagBeans.COLUMN_DELIVERY_ID)
    private Long deliveryId;

    @DatabaseField(columnName = TourBagBeans.COLUMN_TYPE_ID)
    private Long typeId;

    public TourBagBeans() {
        super();
    }

    /**
     * Copies every field of this class except tour, so the copy has no parent until setTour is
     * called. deliveryDate is assigned from the getter, so both objects share one Date instance.
     */
    public TourBagBeans(TourBagBeans source) {
        super(source);
        this.contenerPK = source.getContenerPK();
        this.tourPK = source.getTourPK();
        this.depositCollectOrder = source.getDepositCollectOrder();
        this.tourDepositId = source.getTourDepositId();
        this.code = source.getCode();
        this.deliveryDate = source.getDeliveryDate();
        this.deliveryId = source.getDeliveryId();
        this.typeId = source.getTypeId();
    }

    public String getContenerPK() {
        return contenerPK;
    }

    public void setContenerPK(String contenerPK) {
        this.contenerPK = contenerPK;
    }

    public String getTourPK() {
        return tourPK;
    }

    public void setTourPK(String tourPK) {
        this.tourPK = tourPK;
    }

    public Integer getDepositCollectOrder() {
        return depositCollectOrder;
    }

    public void setDepositCollectOrder(Integer depositCollectOrder) {
        this.depositCollectOrder = depositCollectOrder;
    }

    public String getTourDepositId() {
        return tourDepositId;
    }

    public void setTourDepositId(String tourDepositId) {
        this.tourDepositId = tourDepositId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public Long getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(Long deliveryId) {
        this.deliveryId = deliveryId;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public TourBeans getTour() {
        return tour;
    }

    public void setTour(TourBeans tour) {
        this.tour = tour;
    }

    /**
     * Builds the copy through the copy constructor instead of super.clone, so the class doesn't
     * need Cloneable, and the copy also lacks tour.
     */
    @Override
    protected TourBagBeans clone() {
        return new TourBagBeans(this);
    }

    /**
     * Leaves out tour and typeId, so printing never walks into the parent object.
     */
    @Override
    public String toString() {
        return "TourBagBeans{" +
                "contenerPK=" + contenerPK +
                ", tourPK=" + tourPK +
                ", depositCollectOrder=" + depositCollectOrder +
                ", tourDepositId=" + tourDepositId +
                ", code='" + code + '\'' +
                ", deliveryDate=" + deliveryDate +
                ", deliveryId=" + deliveryId +
                '}';
    }

    /**
     * Fills only gaps: tourPK takes the new tour's server key and serverPK takes the other bag's,
     * each only while still null, so existing ids are never replaced. With tourPK null and a tour
     * whose getServerPK returns T1, tourPK becomes T1. Each argument is dereferenced only when its
     * gap exists, so a null argument fails only in that case.
     */
    public void merge(TourBeans newBeans, TourBagBeans tourBagBeans) {
        if (tourPK == null) {
            tourPK = newBeans.getServerPK();
        }
        if (this.serverPK == null) {
            this.serverPK = tourBagBeans.serverPK;
        }
    }
}
