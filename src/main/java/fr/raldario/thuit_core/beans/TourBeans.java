/*
 * Persists and transports a delivery tour. ORMLite maps it to the tour table with a required
 * driver row and three eagerly loaded child collections (containers, deposits, bags), and Jackson
 * maps it to JSON under renamed id properties. The copy constructor, which clone uses, builds a
 * deep copy: each child is cloned and then pointed at the new tour, so the copy can be edited
 * without touching the original graph. merge folds an incoming tour with the same id into this
 * one: it fills a missing serverPK and hands each child, paired by position, to that child's own
 * merge.
 */
package fr.raldario.thuit_core.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;
import fr.raldario.core.beans.provider.DateTimeDeserializer;
import fr.raldario.core.beans.provider.DateTimeSerializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

@DatabaseTable(tableName = TourBeans.TABLE_NAME)
public class TourBeans extends AbstractBeans implements Cloneable{

    public static final String TABLE_NAME = "tour";

    /**
     * These column names are shared with the ORMLite annotations below, so queries can use the
     * same strings; COLUMN_BAD_NUMBER holds the name of the bagNumber column.
     */
    public static final String COLUMN_VEHICLE_PK = "vehiclePK";
    public static final String COLUMN_BEGIN_DATE = "beginDate";
    public static final String COLUMN_END_DATE = "endDate";
    public static final String COLUMN_BAD_NUMBER = "bagNumber";
    public static final String COLUMN_FINISH_ID = "finishId";
    public static final String COLUMN_LATE_ID = "lateId";
    public static final String COLUMN_LAST_DEPOSIT_PK = "lastDepositPK";
    public static final String COLUMN_RACING_PK = "racingPK";
    public static final String COLUMN_UNKNOWN_BAG_NUMBER = "unknownBagNumber";


    /**
     * Stored as vehiclePK but read and written in JSON as vehicleId; lastDepositPK and racingPK
     * are renamed the same way.
     */
    @JsonProperty("vehicleId")
    @DatabaseField(columnName = COLUMN_VEHICLE_PK)
    private String vehiclePK;

    /**
     * In JSON, both tour dates go through the shared DateTimeSerializer and DateTimeDeserializer
     * instead of Jackson's default Date handling.
     */
    @DatabaseField(columnName = COLUMN_BEGIN_DATE)
    @JsonSerialize(using = DateTimeSerializer.class)
    @JsonDeserialize(using = DateTimeDeserializer.class)
    private Date beginDate;

    @DatabaseField(columnName = COLUMN_END_DATE)
    @JsonSerialize(using = DateTimeSerializer.class)
    @JsonDeserialize(using = DateTimeDeserializer.class)
    private Date endDate;


    @DatabaseField(columnName = COLUMN_BAD_NUMBER)
    private Integer bagNumber;

    @DatabaseField(columnName = COLUMN_FINISH_ID)
    private Long finishId;

    @DatabaseField(columnName = COLUMN_LATE_ID)
    private Long lateId;

    @JsonProperty("lastDepositId")
    @DatabaseField(columnName = COLUMN_LAST_DEPOSIT_PK)
    private String lastDepositPK;

    /**
     * Required foreign row. foreignAutoRefresh makes ORMLite load the full driver when the tour is
     * read, and the copy constructor calls clone on it, so copying needs a non-null driver.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private DriverBeans driver;

    @JsonProperty("racingId")
    @DatabaseField(columnName = COLUMN_RACING_PK)
    private String racingPK;

    /**
     * ORMLite fills eager collections when the tour is queried; each child row points back through
     * its own tour field.
     */
    @ForeignCollectionField(eager = true)
    private Collection<TourContenerBeans> contenerList;

    @ForeignCollectionField(eager = true)
    private Collection<TourDepositBeans> depositList;

    @ForeignCollectionField(eager = true)
    private Collection<TourBagBeans> bagList;

    /**
     * Kept in the database only; JSON neither sends nor reads it.
     */
    @JsonIgnore
    @DatabaseField(columnName = COLUMN_UNKNOWN_BAG_NUMBER)
    private int unknownBagNumber;

    public TourBeans() {
    }

    /**
     * Builds a deep copy. Scalar and Date fields are copied as references, the driver is cloned,
     * and each child is cloned and then given this new tour as parent, because the child copy
     * constructors do not copy the tour link. All three source collections must be non-null.
     */
    public TourBeans(TourBeans tour) {
        super(tour);
        this.beginDate = tour.getBeginDate();
        this.endDate = tour.getEndDate();
        this.vehiclePK = tour.getVehiclePK();
        this.lastDepositPK = tour.getLastDepositPK();
        this.bagNumber = tour.getBagNumber();
        this.finishId = tour.getFinishId();
        this.lateId = tour.getLateId();
        this.driver = tour.getDriver().clone();
        this.racingPK = tour.getRacingPK();
        this.unknownBagNumber = tour.getUnknownBagNumber();

        // Plain LinkedList copies replace the ORMLite collections, so adding to or removing from
        // them writes nothing to the database.
        final Collection<TourContenerBeans> allContener = new LinkedList<>();
        for (TourContenerBeans currentContener : tour.getContenerList()){
            currentContener = currentContener.clone();
            currentContener.setTour(this);
            allContener.add(currentContener);
        }
        this.contenerList = allContener;

        final Collection<TourDepositBeans> allDeposits = new LinkedList<>();
        for (TourDepositBeans currentDeposit : tour.getDepositList()){
            currentDeposit = currentDeposit.clone();
            currentDeposit.setTour(this);
            allDeposits.add(currentDeposit);
        }
        this.depositList = allDeposits;


        final Collection<TourBagBeans> allBags = new LinkedList<>();
        for (TourBagBeans currentBag : tour.getBagList()){
            currentBag = currentBag.clone();
            currentBag.setTour(this);
            allBags.add(currentBag);
        }
        this.bagList = allBags;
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

    public String getVehiclePK() {
        return vehiclePK;
    }

    public void setVehiclePK(String vehiclePK) {
        this.vehiclePK = vehiclePK;
    }

    public String getLastDepositPK() {
        return lastDepositPK;
    }

    public void setLastDepositPK(String lastDepositPK) {
        this.lastDepositPK = lastDepositPK;
    }

    public String getRacingPK() {
        return racingPK;
    }

    public void setRacingPK(String racingPK) {
        this.racingPK = racingPK;
    }

    public Integer getBagNumber() {
        return bagNumber;
    }

    public void setBagNumber(Integer bagNumber) {
        this.bagNumber = bagNumber;
    }

    public Long getFinishId() {
        return finishId;
    }

    public void setFinishId(Long finishId) {
        this.finishId = finishId;
    }

    public Long getLateId() {
        return lateId;
    }

    public void setLateId(Long lateId) {
        this.lateId = lateId;
    }

    public DriverBeans getDriver() {
        return driver;
    }

    public void setDriver(DriverBeans driver) {
        this.driver = driver;
    }

    public Collection<TourContenerBeans> getContenerList() {
        return contenerList;
    }

    public void setContenerList(Collection<TourContenerBeans> contenerList) {
        this.contenerList = contenerList;
    }

    public Collection<TourDepositBeans> getDepositList() {
        return depositList;
    }

    public void setDepositList(Collection<TourDepositBeans> depositList) {
        this.depositList = depositList;
    }

    public Collection<TourBagBeans> getBagList() {
        return bagList;
    }

    public void setBagList(Collection<TourBagBeans> bagList) {
        this.bagList = bagList;
    }

    public int getUnknownBagNumber() {
        return unknownBagNumber;
    }

    public void setUnknownBagNumber(int unknownBagNumber) {
        this.unknownBagNumber = unknownBagNumber;
    }

    /**
     * Delegates to the copy constructor rather than Object.clone, so children are cloned and
     * relinked as described there.
     */
    @Override
    public TourBeans clone() {
        return new TourBeans(this);
    }

    @Override
    public String toString() {
        // Iterates all three child collections, so they must be non-null, as they are after an
        // ORMLite load or a copy; racingPK and lastDepositPK are not printed.
        final StringBuilder sb = new StringBuilder();
        sb.append("TourBeans{");
        sb.append("serverId=").append(serverPK);
        sb.append(", vehiculePk=").append(vehiclePK);
        sb.append(", beginDate=").append(beginDate);
        sb.append(", endDate=").append(endDate);
        sb.append(", bagNumber=").append(bagNumber);
        sb.append(", finishId=").append(finishId);
        sb.append(", lateId=").append(lateId);
        sb.append(", driver=").append(driver);
        sb.append(", contenerList=");
        for (TourContenerBeans currentContener : contenerList){
            sb.append(currentContener.toString());
        }
        sb.append(", depositList=");
        for (TourDepositBeans currentDeposit : depositList){
            sb.append(currentDeposit.toString());
        }
        sb.append(", bagList=");
        for (TourBagBeans currentBag : bagList){
            sb.append(currentBag.toString());
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * Acts only when both tours carry the same id; otherwise nothing changes.
     */
    public void merge(final TourBeans tour) {
        if (this.id == tour.id){
            // Keeps a serverPK that is already set and adopts the incoming one only when none is
            // present.
            if (this.serverPK == null){
                this.serverPK = tour.serverPK;
            }

            // Children are matched by position, not by key, up to the shorter list. With 3 local
            // deposits and 2 incoming, deposits 0 and 1 are merged and deposit 2 is left as is;
            // extra incoming children are ignored. The incoming tour itself is passed so a child
            // can take its serverPK as tourPK.
            final List<TourDepositBeans> depositList = new ArrayList<>(this.depositList);
            final List<TourDepositBeans> depositListOfTour = new ArrayList<>(tour.getDepositList());
            for (int i = 0; i < depositListOfTour.size() && i < depositList.size(); i++) {
                depositList.get(i).merge(tour, depositListOfTour.get(i));
            }
            // The field is replaced by an ArrayList holding the same local child objects, in the
            // order the original collection iterated them.
            this.depositList = depositList;


            // Containers are paired the same way; their merge also takes the incoming delivery
            // status.
            final List<TourContenerBeans> contenerList = new ArrayList<>(this.contenerList);
            final List<TourContenerBeans> contenerListOfTour = new ArrayList<>(tour.getContenerList());
            for (int i = 0; i < contenerListOfTour.size() && i < contenerList.size(); i++) {
                contenerList.get(i).merge(tour, contenerListOfTour.get(i));
            }
            this.contenerList = contenerList;

            // Bags follow the same positional pairing.
            final List<TourBagBeans> bagList = new ArrayList<>(this.bagList);
            final List<TourBagBeans> bagListOfTour = new ArrayList<>(tour.getBagList());
            for (int i = 0; i < bagListOfTour.size() && i < bagList.size(); i++) {
                bagList.get(i).merge(tour, bagListOfTour.get(i));
            }
            this.bagList = bagList;
        }
    }
}
