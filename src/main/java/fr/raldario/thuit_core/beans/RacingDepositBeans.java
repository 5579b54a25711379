/*
 * Maps a row of the racingDeposit table: one entry of a racing, linked to the enterprise held as
 * deposit and to its parent racing, whose depositList is filled from these rows.
 */
package fr.raldario.thuit_core.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;
import fr.raldario.core.beans.EnterpriseBeans;

@DatabaseTable(tableName = RacingDepositBeans.TABLE_NAME)
public class RacingDepositBeans extends AbstractBeans {

    public static final String TABLE_NAME = "racingDeposit";
    public static final String COLUMN_RACING_ID = "racingId";
    public static final String COLUMN_ORDER = "order";
    public static final String COLUMN_SCHEDULE_TIME = "scheduleTime";
    public static final String COLUMN_TYPE_ID = "typeId";

    @DatabaseField(columnName = COLUMN_TYPE_ID)
    private Long typeId;

    /**
     * No column name is given, so ORMLite names the foreign key column after the field with an _id
     * suffix. The enterprise is reloaded in full on each read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private EnterpriseBeans deposit;

    /**
     * A plain id column kept apart from the racing foreign key below. setRacing does not change
     * it, and setRacingId does not change the link.
     */
    @DatabaseField(columnName = COLUMN_RACING_ID)
    private Long racingId;

    @DatabaseField(columnName = COLUMN_ORDER)
    private Integer order;

    @DatabaseField(columnName = COLUMN_SCHEDULE_TIME)
    private Integer scheduleTime;

    /**
     * Has no DatabaseField, so it is never stored: each object read from the database starts again
     * at 0. JSON still carries it through its getter and setter.
     */
    private Integer bagDeliveryNumber = Integer.valueOf(0);

    /**
     * canBeNull = false makes ORMLite reject a write that has no parent racing. JsonIgnore keeps
     * the parent out of the JSON, because the parent lists this object again in depositList.
     */
    @DatabaseField(foreign = true, canBeNull = false)
    @JsonIgnore
    private RacingBeans racing;

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public EnterpriseBeans getDeposit() {
        return deposit;
    }

    public void setDeposit(EnterpriseBeans deposit) {
        this.deposit = deposit;
    }

    public Long getRacingId() {
        return racingId;
    }

    public void setRacingId(Long racingId) {
        this.racingId = racingId;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Integer getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(Integer scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public Integer getBagDeliveryNumber() {
        return bagDeliveryNumber;
    }

    public void setBagDeliveryNumber(Integer bagDeliveryNumber) {
        this.bagDeliveryNumber = bagDeliveryNumber;
    }

    public RacingBeans getRacing() {
        return racing;
    }

    public void setRacing(RacingBeans racing) {
        this.racing = racing;
    }

    @Override
    public String toString() {
        return "RacingDepositRestBeans{" +
                "typeId=" + typeId +
                ", deposit=" + deposit +
                ", racingId=" + racingId +
                ", order=" + order +
                ", scheduleTime=" + scheduleTime +
                '}';
    }
}
