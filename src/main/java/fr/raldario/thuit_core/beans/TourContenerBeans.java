/*
 * Links one container to a tour and records its delivery. ORMLite stores it in the tourContener
 * table with a required foreign tour, and Jackson exposes it as contenerId and tourId. TourBeans
 * clones these rows through the copy constructor and then sets the tour link, and it calls merge
 * to bring in the server-side id and the delivery status.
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

@DatabaseTable(tableName = TourContenerBeans.TABLE_NAME)
public class TourContenerBeans extends AbstractBeans {

    public static final String TABLE_NAME = "tourContener";
    public static final String COLUMN_TOUR_PK = "tourPK";
    public static final String COLUMN_CONTENER_PK = "contenerPK";
    public static final String COLUMN_DEPOSIT_DELIVERY_DATE = "deliveryDate";
    public static final String COLUMN_TOUR_DELIVERY_ID = "deliveryId";
    public static final String COLUMN_DELIVERY_TYPE_ID = "deliveryTypeId";
    public static final String COLUMN_DELIVERY = "delivery";

    @JsonProperty("contenerId")
    @DatabaseField(columnName = COLUMN_CONTENER_PK)
    private String contenerPK;

    @JsonProperty("tourId")
    @DatabaseField(columnName = COLUMN_TOUR_PK)
    private String tourPK;

    @DatabaseField(columnName = COLUMN_DEPOSIT_DELIVERY_DATE)
    @JsonSerialize(using = DateTimeSerializer.class)
    @JsonDeserialize(using = DateTimeDeserializer.class)
    private Date deliveryDate;

    @DatabaseField(columnName = COLUMN_TOUR_DELIVERY_ID)
    private String deliveryId;

    @DatabaseField(columnName = COLUMN_DELIVERY_TYPE_ID)
    private Long deliveryTypeId;

    /**
     * ORMLite and Jackson both store this enum by constant name, so renaming a StatusOfDelivery
     * value breaks rows and payloads already stored.
     */
    @JsonProperty("delivery")
    @DatabaseField(columnName = COLUMN_DELIVERY)
    private StatusOfDelivery delivery;

    /**
     * Required back link to the owning tour. It is ignored in JSON so that serializing a tour does
     * not recurse through its containers back into the tour.
     */
    @DatabaseField(canBeNull = false, foreign = true)
    @JsonIgnore
    private TourBeans tour;

    public TourContenerBeans() {
    }

    /**
     * Copies every field except tour, which the caller must set because the column is declared not
     * null.
     */
    public TourContenerBeans(TourContenerBeans tourContener) {
        super(tourContener);
        this.contenerPK = tourContener.getContenerPK();
        this.tourPK = tourContener.getTourPK();
        this.deliveryDate = tourContener.getDeliveryDate();
        this.deliveryId = tourContener.getDeliveryId();
        this.deliveryTypeId = tourContener.getDeliveryTypeId();
        this.delivery = tourContener.getDelivery();
    }

    /**
     * Sets only contenerPK; every other field stays null, including tour.
     */
    public TourContenerBeans(String pk){
        this.contenerPK = pk;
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

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
    }

    public TourBeans getTour() {
        return tour;
    }

    public void setTour(TourBeans tour) {
        this.tour = tour;
    }

    public Long getDeliveryTypeId() {
        return deliveryTypeId;
    }

    public void setDeliveryTypeId(Long deliveryTypeId) {
        this.deliveryTypeId = deliveryTypeId;
    }

    public StatusOfDelivery getDelivery() {
        return delivery;
    }

    public void setDelivery(StatusOfDelivery delivery) {
        this.delivery = delivery;
    }

    /**
     * Protected, so only this package and subclasses can call it; it delegates to the copy
     * constructor and leaves tour unset.
     */
    @Override
    protected TourContenerBeans clone() {
        return new TourContenerBeans(this);
    }

    @Override
    public String toString() {
        return "TourContenerBeans{" +
                "contenerPK='" + contenerPK + '\'' +
                ", tourPK='" + tourPK + '\'' +
                ", deliveryDate=" + deliveryDate +
                ", deliveryId=" + deliveryId +
                '}';
    }

    /**
     * tourPK falls back to the owning tour's serverPK, and serverPK to the other container's, each
     * only when still null. delivery is always overwritten with the other container's value, even
     * when that value is null. For example, a local DELIVERY merged with an incoming
     * DELIVERY_UPDATE_ON_SERVER becomes DELIVERY_UPDATE_ON_SERVER.
     */
    public void merge(final TourBeans tour, final TourContenerBeans otherContener){

        if (this.tourPK == null){
            this.tourPK = tour.getServerPK();
        }

        if (this.serverPK == null){
            this.serverPK = otherContener.serverPK;
        }

        this.delivery = otherContener.delivery;
    }

    public enum StatusOfDelivery{
        NOT_DELIVERY,
        DELIVERY,
        DELIVERY_UPDATE_ON_SERVER,
    }
}
