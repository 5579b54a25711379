/*
 * Extends the staff row with login data (role code, password, begin date and password-init date)
 * and stores it in the user table. ORMLite collects annotated fields from superclasses as well, so
 * every staff column is also a column of this table. The key and menu collections carry no column
 * annotation and exist only in memory and in JSON. Copying chains this copy constructor to the
 * staff one, and clone wraps it.
 */
package fr.raldario.core.beans;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.provider.DateTimeDeserializer;
import fr.raldario.core.beans.provider.DateTimeSerializer;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;

@DatabaseTable(tableName = UserBeans.TABLE_NAME)
public class UserBeans extends StaffBeans {

	protected static final long serialVersionUID = -7789109413921345594L;
	public static final long ATTR_PASSWORD_INIT = -468;
	public static final long ATTR_SECRET_COD = -172;
	public static final String TABLE_NAME = "user";
	public static final String COLUMN_PASSWORD = "password";
	public static final String COLUMN_BEGINDATE = "beginDate";
	public static final String COLUMN_ROLE_CODE = "roleCode";
	public static final String COLUMN_PASSWORD_INIT = "passwordInit";

	public static final String USER_ROLE_ADMIN = "ADMIN";
	public static final String USER_ROLE_OPERATOR = "OPERATEUR";
	public static final String USER_ROLE_SECURITE = "SECURITE";
	public static final String USER_ROLE_CARISTE = "CARISTE";
	public static final String USER_ROLE_DELIVERY = "TRACTORISTE";
	public static final String USER_ROLE_ACCUEIL = "ACCUEIL";

	@DatabaseField(columnName = COLUMN_ROLE_CODE)
	protected String roleCode;
	@DatabaseField(columnName = COLUMN_PASSWORD)
	protected String password;
	/**
	 * DATE_LONG makes ORMLite store this date as epoch milliseconds in a numeric column.
	 * passwordInit and the staff dates use the default Date mapping instead. Switching either way
	 * changes the column type expected of an existing table.
	 */
	@JsonDeserialize(using = DateTimeDeserializer.class)
	@JsonSerialize(using = DateTimeSerializer.class)
	@DatabaseField(columnName = COLUMN_BEGINDATE, dataType = DataType.DATE_LONG)
	protected Date beginDate;

	@JsonDeserialize(using = DateTimeDeserializer.class)
	@JsonSerialize(using = DateTimeSerializer.class)
	@DatabaseField(columnName = COLUMN_PASSWORD_INIT)
	private Date passwordInit;

	protected Collection<UserKeyBeans> keys;
	protected Collection<MenuBeans> menus;
	
	public UserBeans() {
	}

	/**
	 * keys is read through getKeys. On a source whose keys are null, getKeys first stores a new
	 * empty list in the source, so both beans then share that one list. menus is shared as it is
	 * and may stay null.
	 */
	public UserBeans(UserBeans u){
		super(u);
		this.password = u.getPassword();
		this.beginDate = u.getBeginDate();
		this.keys = u.getKeys();
		this.menus = u.getMenus();
		this.roleCode = u.getRoleCode();
		this.passwordInit = u.getPasswordInit();
	}
	

	/**
	 * Password
	 * 
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Password
	 * 
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Begin date
	 * 
	 * @return the beginDate
	 */
	public Date getBeginDate() {
		return beginDate;
	}

	/**
	 * Begin date
	 * 
	 * @param beginDate
	 *            the beginDate to set
	 */
	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	/**
	 * @return the roleCode
	 */
	public String getRoleCode() {
		return roleCode;
	}

	/**
	 * @param roleCode
	 *            the roleCode to set
	 */
	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}

	/**
	 * @return the keys
	 */
	public Collection<UserKeyBeans> getKeys() {
		// Creates the list on first read, so callers can add to it without a null check.
		// setKeys(null) followed by getKeys() yields a fresh empty list, whereas getMenus can
		// return null.
		if (keys == null){
			keys = new LinkedList<>();
		}
		return keys;
	}

	/**
	 * @param keys
	 *            the keys to set
	 */
	public void setKeys(Collection<UserKeyBeans> keys) {
		this.keys = keys;
	}

	/**
	 * @return the menus
	 */
	public Collection<MenuBeans> getMenus() {
		return menus;
	}

	/**
	 * @param menus
	 *            the menus to set
	 */
	public void setMenus(Collection<MenuBeans> menus) {
		this.menus = menus;
	}

	public Date getPasswordInit() {
		return passwordInit;
	}

	public void setPasswordInit(Date passwordInit) {
		this.passwordInit = passwordInit;
	}

	/**
	 * Overrides the staff clone so that the copy keeps its UserBeans type and its user fields.
	 */
	@Override
	public UserBeans clone() {
		return new UserBeans(this);
	}

	@Override
	public String toString() {
		return "UserBeans{" +
				"password='" + password + '\'' +
				", beginDate=" + beginDate +
				", roleCode='" + roleCode + '\'' +
				", keys=" + keys +
				", menus=" + menus +
				'}';
	}
}
