/*
 * Records one stop of a tour at a deposit. ORMLite stores it in the tourDeposit table with a
 * required foreign tour, and Jackson exposes it as depositId and tourId but leaves out the
 * coordinates and unknownBagNumber. Coordinates are kept as two doubles and converted to and from
 * an Android Location by makeLocation and changeLocation. TourBeans clones these rows, relinks
 * them and calls merge to take the server-side ids and the sync flag; isLate derives lateId from
 * the dates and scheduleTime.
 */
package fr.raldario.thuit_core.beans;

import android.location.Location;
import android.location.LocationManager;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;
import fr.raldario.core.beans.provider.DateTimeDeserializer;
import fr.raldario.core.beans.provider.DateTimeSerializer;

import java.util.Calendar;
import java.util.Date;

@DatabaseTable(tableName = TourDepositBeans.TABLE_NAME)
public class TourDepositBeans extends AbstractBeans {

    public static final String TABLE_NAME = "tourDeposit";

    public static final String COLUMN_DEPOSIT_PK = "depositPK";
    public static final String COLUMN_TOUR_PK = "tourPK";
    public static final String COLUMN_COLLECT_ORDER = "collectOrder";
    public static final String COLUMN_SCHEDULE_TIME = "scheduleTime";
    public static final String COLUMN_BEGIN_DATE = "beginDate";
    public static final String COLUMN_END_DATE = "endDate";
    public static final String COLUMN_COMMENT = "comment";
    public static final String COLUMN_LATE_ID = "lateId";
    public static final String COLUMN_LONGITUDE = "longitude";
    public static final String COLUMN_LATITUDE = "latitude";
    public static final String COLUMN_UNKNOWN_BAG_NUMBER = "unknownBagNumber";

    @JsonProperty("depositId")
    @DatabaseField(columnName = COLUMN_DEPOSIT_PK)
    private String depositPK;

    @JsonProperty("tourId")
    @DatabaseField(columnName = COLUMN_TOUR_PK)
    private String tourPK;

    @DatabaseField(columnName = COLUMN_COLLECT_ORDER)
    private Integer collectOrder;

    /**
     * Number of minutes that isLate adds to beginDate to get the deadline.
     */
    @DatabaseField(columnName = COLUMN_SCHEDULE_TIME)
    private Integer scheduleTime;

    @DatabaseField(columnName = COLUMN_BEGIN_DATE)
    @JsonSerialize(using = DateTimeSerializer.class)
    @JsonDeserialize(using = DateTimeDeserializer.class)
    private Date beginDate;

    @DatabaseField(columnName = COLUMN_END_DATE)
    @JsonSerialize(using = DateTimeSerializer.class)
    @JsonDeserialize(using = DateTimeDeserializer.class)
    private Date endDate;

    @DatabaseField(columnName = COLUMN_COMMENT)
    private String comment;

    @DatabaseField(columnName = COLUMN_LATE_ID)
    private Long lateId;

    /**
     * Plain doubles default to 0, which makeLocation treats as no position recorded.
     */
    @JsonIgnore
    @DatabaseField(columnName = COLUMN_LONGITUDE)
    private double longitude;

    @JsonIgnore
    @DatabaseField(columnName = COLUMN_LATITUDE)
    private double latitude;

    /**
     * Database only; JSON neither sends nor reads it, and the copy constructor carries it over.
     */
    @JsonIgnore
    @DatabaseField(columnName = COLUMN_UNKNOWN_BAG_NUMBER)
    private int unknownBagNumber;

    /**
     * Required back link to the owning tour, hidden from JSON so serialization does not loop from
     * tour to deposit and back.
     */
    @DatabaseField(canBeNull = false, foreign = true)
    @JsonIgnore
    private TourBeans tour;


    public TourDepositBeans() {
    }

    /**
     * Copies every field except tour; TourBeans sets it on the copy right after cloning.
     */
    public TourDepositBeans(TourDepositBeans tourDeposit) {
        super(tourDeposit);
        this.depositPK = tourDeposit.getDepositPK();
        this.tourPK = tourDeposit.getTourPK();
        this.collectOrder = tourDeposit.getCollectOrder();
        this.scheduleTime = tourDeposit.getScheduleTime();
        this.beginDate = tourDeposit.getBeginDate();
        this.endDate = tourDeposit.getEndDate();
        this.comment = tourDeposit.getComment();
        this.lateId = tourDeposit.getLateId();
        this.longitude = tourDeposit.getLongitude();
        this.latitude = tourDeposit.getLatitude();
        this.unknownBagNumber = tourDeposit.getUnknownBagNumber();
    }

    public String getDepositPK() {
        return depositPK;
    }

    public void setDepositPK(String depositPK) {
        this.depositPK = depositPK;
    }

    public String getTourPK() {
        return tourPK;
    }

    public void setTourPK(String tourPK) {
        this.tourPK = tourPK;
    }

    public Integer getCollectOrder() {
        return collectOrder;
    }

    public void setCollectOrder(Integer collectOrder) {
        this.collectOrder = collectOrder;
    }

    public Integer getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(Integer scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Long getLateId() {
        return lateId;
    }

    public void setLateId(Long lateId) {
        this.lateId = lateId;
    }

    public TourBeans getTour() {
        return tour;
    }

    public void setTour(TourBeans tour) {
        this.tour = tour;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getUnknownBagNumber() {
        return unknownBagNumber;
    }

    public void setUnknownBagNumber(int unknownBagNumber) {
        this.unknownBagNumber = unknownBagNumber;
    }

    /**
     * Returns null unless both coordinates are non-zero, so a stored value of exactly 0 on either
     * axis reads as no position. The Location is tagged with the GPS provider name and carries
     * only latitude and longitude.
     */
    public Location makeLocation(){
        Location results = null;
        if (longitude != 0 && latitude != 0){
            results = new Location(LocationManager.GPS_PROVIDER);
            results.setLongitude(longitude);
            results.setLatitude(latitude);
        }

        return results;
    }

    /**
     * A null location leaves the stored coordinates unchanged.
     */
    public void changeLocation(final Location location){
        if (location != null) {
            this.longitude = location.getLongitude();
            this.latitude = location.getLatitude();
        }
    }

    /**
     * Delegates to the copy constructor, so the clone has no tour until setTour is called.
     */
    @Override
    protected TourDepositBeans clone() {
        return new TourDepositBeans(this);
    }

    @Override
    public String toString() {
        return "TourDepositBeans{" +
                "serverId=" + serverPK +
                ", depositPK=" + depositPK +
                ", tourPK='" + tourPK + '\'' +
                ", collectOrder=" + collectOrder +
                ", scheduleTime=" + scheduleTime +
                ", beginDate=" + beginDate +
                ", endDate=" + endDate +
                ", comment='" + comment + '\'' +
                ", lateId=" + lateId +
                '}';
    }

    /**
     * tourPK falls back to the owning tour's serverPK, and serverPK to the incoming deposit's,
     * each only when still null; sync is always copied from the incoming deposit.
     */
    public void merge(final TourBeans tour, final TourDepositBeans depositToMerge) {
        if (tourPK == null){
            this.tourPK = tour.getServerPK();
        }

        if (serverPK == null){
            this.serverPK = depositToMerge.serverPK;
        }

        this.sync = depositToMerge.sync;
    }

    /**
     * Sets lateId instead of returning a result. beginDate, endDate and scheduleTime must all be
     * non-null, or it throws NullPointerException.
     */
    public void isLate(){
        Calendar cal = Calendar.getInstance();
        cal.setTime(beginDate);
        // The deadline is beginDate plus scheduleTime minutes: a begin of 10:00 with scheduleTime
        // 30 gives 10:30. An endDate of 10:45 is after that, so lateId becomes 0; an endDate of
        // 10:30 exactly or earlier gives -1.
        cal.add(Calendar.MINUTE, scheduleTime);
        Date l = cal.getTime();
        if(endDate.after(l)){
            lateId = Long.valueOf("0");
        } else{
            lateId = Long.valueOf("-1");
        }
    }
}
