package fr.raldario.core.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.provider.DateTimeDeserializer;
import fr.raldario.core.beans.provider.DateTimeSerializer;

import java.util.Date;

/**
 * One row per user key, linked to its owning user through the foreign user column.
 */
@DatabaseTable(tableName = UserKeyBeans.TABLE_NAME)
public class UserKeyBeans extends AbstractBeans {

	
	public static final String TABLE_NAME = "userkey";
	public static final String COLUMN_USER = "user";
	public static final String COLUMN_USER_ID = "userId";
	public static final String COLUMN_TYPE_ID = "typeId";
	public static final String COLUMN_DATA_ID = "dataId";
	public static final String COLUMN_FORM_FIELD_ID = "formFieldId";
	public static final String COLUMN_DATA_DATE = "dataDate";
	public static final String COLUMN_DATA_STR = "dataStr";

	/**
	 * Fixed identifiers matched against key data elsewhere. They must keep these exact values.
	 */
	public static final Long APPOINTMENT_SUBTITLE = -70020l;
	public static final Long APPOINTMENT_SUBTITLE_HOUR = -70086l;
	public static final Long APPOINTMENT_SUBTITLE_ADDRESS = -70087l;
	public static final Long SAMPLER_KEY_LABORATORYCARE = -210l;
	public static final Long SAMPLER_KEY_PHARMACY = -72401l;
	public static final Long SAMPLER_KEY_DEPOSIT = -70501l;
	public static final Long REMPLACEMENT_SAMPLER_ESTABLISHMENT_SAMPLE = -70408l;
	public static final Long USER_KEY_STATION = -1417001l;
	
	/**
	 * Key type codes used to tell how a key's value is held: as a date, as alphanumeric data, or
	 * as a long number.
	 */
	public static final Long KEY_LAST_DOWNLOAD = 1l;
	public static final Long KEY_TYP_DATE = 2l;
	public static final Long KEY_TYP_ALPHA = 3l;
	public static final Long KEY_TYP_NUM_LONG = 5l;
	public static final Long KEY_TYP_DATE_TYPE = 6l;
	public static final Long KEY_LAST_UPLOAD = 7l;
	
	/**
	 * The user is a foreign reference. The ORM stores only the user's id in the user column.
	 * JsonIgnore keeps it out of JSON, which avoids a cycle back through UserBeans.getKeys. Over
	 * JSON, userId is the only link to the owner.
	 */
	@JsonIgnore
	@DatabaseField(columnName = COLUMN_USER, foreign = true)
	private UserBeans user;
	/**
	 * Stored in its own column, separate from the foreign user column. The code keeps no link
	 * between the two values, so callers must keep them consistent.
	 */
	@DatabaseField(columnName = COLUMN_USER_ID)
	private Long userId;
	@DatabaseField(columnName = COLUMN_TYPE_ID)
	private Long typeId;
	@DatabaseField(columnName = COLUMN_DATA_ID)
	private Long dataId;
	@DatabaseField(columnName = COLUMN_FORM_FIELD_ID)
	private Long formFieldId;
	@JsonDeserialize(using = DateTimeDeserializer.class)
	@JsonSerialize(using = DateTimeSerializer.class)
	@DatabaseField(columnName = COLUMN_DATA_DATE)
	private Date dataDate;
	@DatabaseField(columnName = COLUMN_DATA_STR)
	private String dataStr;

	public UserKeyBeans() {
	}

	/**
	 * User ID
	 * 
	 * @return the userId
	 */
	public Long getUserId() {
		return userId;
	}

	/**
	 * User ID
	 * 
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(Long userId) {
		this.userId = userId;
	}

	/**
	 * Type ID
	 * 
	 * @return the typeId
	 */
	public Long getTypeId() {
		return typeId;
	}

	/**
	 * Type ID
	 * 
	 * @param typeId
	 *            the typeId to set
	 */
	public void setTypeId(Long typeId) {
		this.typeId = typeId;
	}

	/**
	 * Data ID
	 * 
	 * @return the dataId
	 */
	public Long getDataId() {
		return dataId;
	}

	/**
	 * Data ID
	 * 
	 * @param dataId
	 *            the dataId to set
	 */
	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

	/**
	 * Form field ID
	 * 
	 * @return the formFieldId
	 */
	public Long getFormFieldId() {
		return formFieldId;
	}

	/**
	 * Form field ID
	 * 
	 * @param formFieldId
	 *            the formFieldId to set
	 */
	public void setFormFieldId(Long formFieldId) {
		this.formFieldId = formFieldId;
	}

	/**
	 * Data date
	 * 
	 * @return the dataDate
	 */
	public Date getDataDate() {
		return dataDate;
	}

	/**
	 * Data date
	 * 
	 * @param dataDate
	 *            the dataDate to set
	 */
	public void setDataDate(Date dataDate) {
		this.dataDate = dataDate;
	}

	/**
	 * Data String
	 * 
	 * @return the dataStr
	 */
	public String getDataStr() {
		return dataStr;
	}

	/**
	 * Data String
	 * 
	 * @param dataStr
	 *            the dataStr to set
	 */
	public void setDataStr(String dataStr) {
		this.dataStr = dataStr;
	}

	/**
	 * User
	 * 
	 * @return the user
	 */
	public UserBeans getUser() {
		return user;
	}

	/**
	 * User
	 * 
	 * @param user
	 *            the user to set
	 */
	public void setUser(UserBeans user) {
		this.user = user;
	}

	/**
	 * Also prints the inherited AbstractBeans state. The user reference is left out, which keeps
	 * the output from recursing into UserBeans and its key list.
	 */
	@Override
	public String toString() {
		return "UserKeyBeans{" +
				"serverPK='" + serverPK + '\'' +
				", id=" + id +
				", dateO=" + dateO +
				", modify=" + modify +
				", delete=" + delete +
				", sync=" + sync +
				", action=" + action +
				", userId=" + userId +
				", typeId=" + typeId +
				", dataId=" + dataId +
				", formFieldId=" + formFieldId +
				", dataDate=" + dataDate +
				", dataStr=" + dataStr +
				'}';
	}
}
