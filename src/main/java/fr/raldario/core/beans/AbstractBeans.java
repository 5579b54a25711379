/*
 * Base for the persisted beans: one set of fields is mapped both to ORMLite columns, through the
 * COLUMN_* names, and to Jackson JSON, with custom serializers for the dates and for attrs. Two
 * keys live side by side: id, the local key the database generates, and serverPK, a string kept
 * unique in its column and sent in JSON as "id". A random uuid stands in for equality while the
 * bean has no local id yet. Subclasses add their own columns, and the attrs helpers turn the
 * '#'-joined attrs string into a long array and back.
 */
package fr.raldario.core.beans;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import fr.raldario.core.beans.provider.AttrsDeserializer;
import fr.raldario.core.beans.provider.AttrsSerializer;
import fr.raldario.core.beans.provider.DateTimeDeserializer;
import fr.raldario.core.beans.provider.DateTimeSerializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Classe garantissant une base commune aux Beans manipulés
 */
public abstract class AbstractBeans implements Serializable, Cloneable {

	private static final long serialVersionUID = -5702759793633351277L;
	public static final String COLUMN_SERVERPK = "serverPK";
	public static final String COLUMN_INTERNALPK = "internalPK";
	public static final String COLUMN_USERC = "userC";
	public static final String COLUMN_USERM = "userM";
	public static final String COLUMN_DATEC = "dateC";
	public static final String COLUMN_DATEM = "dateM";
	public static final String COLUMN_DATEO = "dateO";
	public static final String COLUMN_MODIFY = "modify";
	public static final String COLUMN_DELETE = "del";
	public static final String COLUMN_SYNC = "sync";
	public static final String COLUMN_ACTION = "action";
	public static final String COLUMN_UUID = "uuid";
	public static final String COLUMN_ATTRS = "attrs";

	/**
	 * The names cross over: the serverPK field travels in JSON as "id", while the local id field
	 * below travels as "internalPK".
	 */
	@SuppressWarnings("UnusedAssignment")
	@JsonProperty("id")
	@DatabaseField(columnName = COLUMN_SERVERPK, index = true, unique = true)
	protected String serverPK = null;

	/**
	 * Local key that ORMLite generates on insert; 0 means the bean has not been stored yet, which
	 * equals(), hashCode() and getPK() rely on.
	 */
	@SuppressWarnings("UnusedAssignment")
	@JsonProperty("internalPK")
	@DatabaseField(columnName = COLUMN_INTERNALPK, generatedId = true)
	protected int id = 0;

	@DatabaseField(columnName = COLUMN_USERC)
	private String userC;

	@DatabaseField(columnName = COLUMN_USERM)
	private String userM;

	@JsonDeserialize(using = DateTimeDeserializer.class)
	@JsonSerialize(using = DateTimeSerializer.class)
	@DatabaseField(columnName = COLUMN_DATEC, dataType = DataType.DATE_LONG)
	private Date dateC;

	@JsonDeserialize(using = DateTimeDeserializer.class)
	@JsonSerialize(using = DateTimeSerializer.class)
	@DatabaseField(columnName = COLUMN_DATEM, dataType = DataType.DATE_LONG)
	private Date dateM;

	@JsonDeserialize(using = DateTimeDeserializer.class)
	@JsonSerialize(using = DateTimeSerializer.class)
	@DatabaseField(columnName = COLUMN_DATEO, dataType = DataType.DATE_LONG)
	protected Date dateO;

	@DatabaseField(columnName = COLUMN_MODIFY)
	protected boolean modify;

	@DatabaseField(columnName = COLUMN_DELETE)
	protected boolean delete;

	/**
	 * Left out of JSON and true for a new bean; within these files only setSync and the copy
	 * constructor change it.
	 */
	@JsonIgnore
	@DatabaseField(columnName = COLUMN_SYNC)
	protected boolean sync = true;

	@DatabaseField(columnName = COLUMN_ACTION)
	protected Integer action = 0;

	/**
	 * Each new instance draws its own random uuid; there is no setter, so here only the copy
	 * constructor replaces it, besides ORMLite writing the field when it reads a row.
	 */
	@DatabaseField(columnName = COLUMN_UUID)
	private String uuid = UUID.randomUUID().toString();

	/**
	 * A '#'-separated list of numbers, for example "12#34", read and written through the attrs
	 * array helpers below.
	 */
	@JsonDeserialize(using = AttrsDeserializer.class)
	@JsonSerialize(using = AttrsSerializer.class)
	@DatabaseField(columnName = COLUMN_ATTRS)
	protected String attrs = null;


	public AbstractBeans() {

	}

	/**
	 * Copies only identity and sync state: serverPK and uuid when the source has them, and id,
	 * dateO and sync always; userC, userM, dateC, dateM, the flags, action and attrs stay at their
	 * defaults, and a source without a uuid leaves this bean's fresh random one.
	 */
	public AbstractBeans(final AbstractBeans o) {
		this();
		if (o.getServerPK() != null)
		serverPK = o.getServerPK();
		id = o.getId();
		dateO = o.getDateO();
		sync = o.isSync();
		if (o.getUuid() != null) uuid = o.getUuid();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof AbstractBeans)) return false;

		final AbstractBeans that = (AbstractBeans) obj;

		// Equal when both share a non-zero id or, failing that, the same non-null uuid; for
		// example an unsaved bean with id 0 equals a stored one with id 7 as long as both carry
		// the same uuid.
		return (id != 0 && id == that.id) || (uuid != null && uuid.equals(that.getUuid()));
	}

	@Override
	public int hashCode() {
		// Falls back to the uuid while the bean is unsaved (id 0), then to identity hashing.
		return id != 0 ? id : (uuid != null ? uuid.hashCode() : super.hashCode());
	}

	public int getId() {
		return id;
	}

	/**
	 * Local id as text, so an unsaved bean gives "0".
	 */
	@JsonIgnore
	public String getPK() {return String.valueOf(id);}

	public void setId(final int id) {
		this.id = id;
	}

	@JsonIgnore
	public String getServerPK() {
		return serverPK;
	}

	/**
	 * Parses serverPK as a number, and null gives null; a non-numeric serverPK makes Long.valueOf
	 * throw NumberFormatException.
	 */
	@JsonIgnore
	public Long getServerId() {
		return null != serverPK ? Long.valueOf(serverPK) : null;
	}

	public void setServerPK(final String _serverPK) {
		serverPK = _serverPK;
	}

	/**
	 * Unlike setServerPK(null), passing null here leaves the current serverPK in place.
	 */
	public void setServerId(final Long _serverPK) {
		if (_serverPK != null) serverPK = _serverPK.toString();
	}

	public String getUuid() {
		return uuid;
	}

	public String getUserC() {
		return userC;
	}

	public void setUserC(final String userC) {
		this.userC = userC;
	}

	public String getUserM() {
		return userM;
	}

	public void setUserM(final String userM) {
		this.userM = userM;
	}

	public Date getDateC() {
		return dateC;
	}

	public void setDateC(final Date dateC) {
		this.dateC = dateC;
	}

	public Date getDateM() {
		return dateM;
	}

	public void setDateM(final Date dateM) {
		this.dateM = dateM;
	}

	public Date getDateO() {
		return dateO;
	}

	public void setDateO(final Date dateO) {
		this.dateO = dateO;
	}

	public boolean isModify() {
		return modify;
	}

	public void setModify(final boolean modify) {
		this.modify = modify;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(final boolean delete) {
		this.delete = delete;
	}

	public boolean isSync() {
		return sync;
	}

	public void setSync(final boolean sync) {
		this.sync = sync;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(final Integer action) {
		this.action = action;
	}

	public String getAttrs() {
		return attrs;
	}

	public void setAttrs(final String attrs) {
		this.attrs = attrs;
	}

	/**
	 * Splits attrs on '#' and parses each piece, so "12#34" gives {12, 34}; a null attrs gives
	 * null, and any piece that is not a whole number throws NumberFormatException.
	 */
	@JsonIgnore
	public long[] getAttrsArray() {
		//noinspection IfMayBeConditional
		if (attrs == null) return null;
		else {
			final String[] attrsString = TextUtils.split(attrs, "#");
			final long[] attrsInt = new long[attrsString.length];
			for (int i = 0; i < attrsString.length; i++) {
				attrsInt[i] = Long.parseLong(attrsString[i]);
			}
			return attrsInt;
		}
	}

	/**
	 * Inverse of getAttrsArray: {12, 34} becomes "12#34", and null clears attrs.
	 */
	public void setAttrsArray(final long[] _attrs) {
		if (null == _attrs) {
			attrs = null;
		} else {
			final List<Long> _attrsList = new ArrayList<>();
			for (final long attr : _attrs) {
				_attrsList.add(attr);
			}
			attrs = TextUtils.join("#", _attrsList);
		}
	}

	/**
	 * Adds values after the existing ones: with attrs "12" and {34, 56} the result is "12#34#56";
	 * a null argument changes nothing, and a null attrs is simply set.
	 */
	public void appendAttrsArray(final long[] _attrs) {
		if (_attrs == null) return;
		if (attrs == null) setAttrsArray(_attrs);
		else {
			final List<Long> _attrsList = new ArrayList<>();
			for (final long a : _attrs) {
				_attrsList.add(a);
			}
			attrs += "#" + TextUtils.join("#", _attrsList);
		}
	}

	@Override
	public String toString() {
		// Lists the base fields but leaves attrs out.
		return "AbstractBeans{" +
				"serverPK='" + serverPK + '\'' +
				", id=" + id +
				", uuid='" + uuid + '\'' +
				", userC='" + userC + '\'' +
				", userM='" + userM + '\'' +
				", dateC=" + dateC +
				", dateM=" + dateM +
				", dateO=" + dateO +
				", modify=" + modify +
				", delete=" + delete +
				", sync=" + sync +
				", action=" + action +
				'}';
	}
}
