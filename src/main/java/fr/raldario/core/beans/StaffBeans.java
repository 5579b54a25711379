/*
 * Maps one row of the staff table to a Java object through ORMLite, and carries the same data to
 * and from JSON through Jackson. Each persisted field is tied to its column by a name constant
 * declared at the top. The copy constructor reads every field through its getter, and clone is
 * built on that constructor. Adding a field therefore means touching the field list, the copy
 * constructor and toString together. Inherited state is copied by EntityBeans through the super
 * call.
 */
package fr.raldario.core.beans;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.provider.DateTimeDeserializer;
import fr.raldario.core.beans.provider.DateTimeSerializer;

import java.util.Date;

/**
 * ORMLite takes the table name only from this annotation, and it is written here as a literal
 * rather than through TABLE_NAME, so the two must be changed together.
 */
@DatabaseTable(tableName = "staff")
public class StaffBeans extends EntityBeans implements Cloneable {

	/**
	 * UserBeans declares its own TABLE_NAME, which hides this one, so StaffBeans.TABLE_NAME and
	 * UserBeans.TABLE_NAME name different tables.
	 */
	public static final String TABLE_NAME = "staff";	
	public static final String COLUMN_FIRSTNAME = "firstName";
	public static final String COLUMN_ADR1 = "adr1";
	public static final String COLUMN_ADR2 = "adr2";
	public static final String COLUMN_PHONE = "phone";
	public static final String COLUMN_RPPS = "rpps";
	public static final String COLUMN_PHONEPORTABLE = "phonePortable";
	public static final String COLUMN_MAIL = "mail";
	public static final String COLUMN_FONCTIONID = "fonctionId";
	public static final String COLUMN_SEX = "sex";
	public static final String COLUMN_BIRTHDAY = "birthday";
	public static final String COLUMN_PREFIXID = "prefixId";
	public static final String COLUMN_MARITALSTATUSID = "maritalStatusId";
	public static final String COLUMN_NATIONALITY = "nationality";
	public static final String COLUMN_ROOTAPPLICATIONID = "rootApplicationId";
	public static final String COLUMN_EXTERNALID = "externalId";
	public static final String COLUMN_POSTCODE = "postCode";
	public static final String COLUMN_POSTCODEBIRTHPLACE = "postCodeBirthPlace";
	public static final String COLUMN_PHONEPERSONAL = "phonePersonal";
	public static final String COLUMN_MAILPERSONAL = "mailPersonal";
	public static final String COLUMN_MARITALSTATUSBEGINDATE = "maritalStatusBeginDate";
	public static final String COLUMN_FAX = "fax";
	public static final String COLUMN_BIRTHTOWN = "birthTown";
	public static final String COLUMN_NATIONALNUMBER = "nationalNumber";
	public static final String COLUMN_QUALIFICATIONLINE1 = "qualificationLine1";
	public static final String COLUMN_QUALIFICATIONLINE2 = "qualificationLine2";
	public static final String COLUMN_QUALIFICATIONLINE3 = "qualificationLine3";
	public static final String COLUMN_QUALIFICATIONLINE4 = "qualificationLine4";
	public static final String COLUMN_TOWN = "town";
	public static final String COLUMN_ADELI = "adeli";

	public static final long ATTR_NAME = -77;
	public static final long ATTR_FIRST_NAME = -78;
	public static final long ATTR_TEL = -84;
	public static final long ATTR_TEL_PORTBL = -85;
	public static final long ATTR_TEL_PERSO = -86;
	public static final long ATTR_MAIL = -89;
	public static final long ATTR_MAIL_PERSO = -90;

	@DatabaseField(columnName = COLUMN_RPPS)
	protected String rpps;
	@DatabaseField(columnName = COLUMN_FIRSTNAME)
	protected String firstName;
	@DatabaseField(columnName = COLUMN_ADR1)
	protected String adr1;
	@DatabaseField(columnName = COLUMN_ADR2)
	protected String adr2;
	@DatabaseField(columnName = COLUMN_PHONE)
	protected String phone;
	@DatabaseField(columnName = COLUMN_PHONEPORTABLE)
	protected String phonePortable;
	@DatabaseField(columnName = COLUMN_MAIL)
	protected String mail;
	/**
	 * Long rather than long, so a missing value stays null in both the column and the JSON instead
	 * of becoming 0; the same holds for prefixId and maritalStatusId.
	 */
	@DatabaseField(columnName = COLUMN_FONCTIONID)
	protected Long fonctionId;
	@DatabaseField(columnName = COLUMN_SEX)
	protected String sex;
	/**
	 * Jackson reads and writes this date through the paired DateTimeDeserializer and
	 * DateTimeSerializer, while ORMLite stores it with its default Date mapping, so the JSON
	 * format and the column format are set independently. Keep both Jackson annotations together,
	 * or a JSON round trip may not read back what it wrote.
	 */
	@JsonDeserialize(using = DateTimeDeserializer.class)
	@JsonSerialize(using = DateTimeSerializer.class)
	@DatabaseField(columnName = COLUMN_BIRTHDAY)
	protected Date birthday;
	@DatabaseField(columnName = COLUMN_PREFIXID)
	protected Long prefixId;
	@DatabaseField(columnName = COLUMN_MARITALSTATUSID)
	protected Long maritalStatusId;
	@DatabaseField(columnName = COLUMN_NATIONALITY)
	protected String nationality;
	@DatabaseField(columnName = COLUMN_ROOTAPPLICATIONID)
	protected String rootApplicationId;
	@DatabaseField(columnName = COLUMN_EXTERNALID)
	protected String externalId;
	@DatabaseField(columnName = COLUMN_POSTCODE)
	protected String postCode;
	@DatabaseField(columnName = COLUMN_POSTCODEBIRTHPLACE)
	protected String postCodeBirthPlace;
	@DatabaseField(columnName = COLUMN_PHONEPERSONAL)
	protected String phonePersonal;
	@DatabaseField(columnName = COLUMN_MAILPERSONAL)
	protected String mailPersonal;
	/**
	 * Uses the same paired JSON converters and default column mapping as birthday.
	 */
	@JsonDeserialize(using = DateTimeDeserializer.class)
	@JsonSerialize(using = DateTimeSerializer.class)
	@DatabaseField(columnName = COLUMN_MARITALSTATUSBEGINDATE)
	protected Date maritalStatusBeginDate;
	@DatabaseField(columnName = COLUMN_FAX)
	protected String fax;
	@DatabaseField(columnName = COLUMN_BIRTHTOWN)
	protected String birthTown;
	@DatabaseField(columnName = COLUMN_NATIONALNUMBER)
	protected String nationalNumber;
	@DatabaseField(columnName = COLUMN_QUALIFICATIONLINE1)
	protected String qualificationLine1;
	@DatabaseField(columnName = COLUMN_QUALIFICATIONLINE2)
	protected String qualificationLine2;
	@DatabaseField(columnName = COLUMN_QUALIFICATIONLINE3)
	protected String qualificationLine3;
	@DatabaseField(columnName = COLUMN_QUALIFICATIONLINE4)
	protected String qualificationLine4;
	@DatabaseField(columnName = COLUMN_TOWN)
	protected String town;
	@DatabaseField(columnName = COLUMN_ADELI)
	protected String adeli;
	
	/**
	 * Left empty because ORMLite and Jackson both create the instance with this constructor and
	 * then fill the fields by reflection or through setters.
	 */
	public StaffBeans() {
	}
	
	/**
	 * super(s) copies the inherited part, and then every column field declared here is read
	 * through its getter. Strings and Longs are immutable, so sharing them has no effect. The two
	 * Date fields, however, end up as the same objects in both instances, so calling setTime on
	 * one changes the other. A null argument fails with NullPointerException no later than the
	 * first getter call.
	 */
	public StaffBeans(StaffBeans s) {
		super(s);
		this.firstName = s.getFirstName();
		this.adr1 = s.getAdr1();
		this.adr2 = s.getAdr2();
		this.phone = s.getPhone();
		this.phonePortable = s.getPhonePortable();
		this.mail = s.getMail();
		this.fonctionId = s.getFonctionId();
		this.sex = s.getSex();	
		this.birthday = s.getBirthday();
		this.prefixId = s.getPrefixId();
		this.maritalStatusId = s.getMaritalStatusId();
		this.nationality = s.getNationality();
		this.rootApplicationId = s.getRootApplicationId();
		this.externalId = s.getExternalId();
		this.postCode = s.getPostCode();
		this.postCodeBirthPlace = s.getPostCodeBirthPlace();
		this.phonePersonal = s.getPhonePersonal();
		this.mailPersonal = s.getMailPersonal();	
		this.maritalStatusBeginDate = s.getMaritalStatusBeginDate();
		this.fax = s.getFax();
		this.birthTown = s.getBirthTown();
		this.nationalNumber = s.getNationalNumber();	
		this.qualificationLine1 = s.getQualificationLine1();
		this.qualificationLine2 = s.getQualificationLine2();
		this.qualificationLine3 = s.getQualificationLine3();
		this.qualificationLine4 = s.getQualificationLine4();	
		this.town = s.getTown();
		this.adeli = s.getAdeli();
		this.town = s.getTown();
		// rpps is copied last. Any new field also needs a line in this constructor, or clone will
		// drop it without notice.
		this.rpps = s.getRpps();
	}

	/**
	 * First name
	 * 
	 * @return the firstName
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * First name
	 * 
	 * @param firstName
	 *            the firstName to set
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * Address 1
	 * 
	 * @return the adr1
	 */
	public String getAdr1() {
		return adr1;
	}

	/**
	 * Address 1
	 * 
	 * @param adr1
	 *            the adr1 to set
	 */
	public void setAdr1(String adr1) {
		this.adr1 = adr1;
	}

	/**
	 * Address 2
	 * 
	 * @return the adr2
	 */
	public String getAdr2() {
		return adr2;
	}

	/**
	 * Address 2
	 * 
	 * @param adr2
	 *            the adr2 to set
	 */
	public void setAdr2(String adr2) {
		this.adr2 = adr2;
	}

	/**
	 * Phone
	 * 
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * Phone
	 * 
	 * @param phone
	 *            the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Portable phone
	 * 
	 * @return the phonePortable
	 */
	public String getPhonePortable() {
		return phonePortable;
	}

	/**
	 * Portable phone
	 * 
	 * @param phonePortable
	 *            the phonePortable to set
	 */
	public void setPhonePortable(String phonePortable) {
		this.phonePortable = phonePortable;
	}

	/**
	 * Mail
	 * 
	 * @return the mail
	 */
	public String getMail() {
		return mail;
	}

	/**
	 * Mail
	 * 
	 * @param mail
	 *            the mail to set
	 */
	public void setMail(String mail) {
		this.mail = mail;
	}

	/**
	 * Function ID
	 * 
	 * @return the fonctionId
	 */
	public Long getFonctionId() {
		return fonctionId;
	}

	/**
	 * Function ID
	 * 
	 * @param fonctionId
	 *            the fonctionId to set
	 */
	public void setFonctionId(Long fonctionId) {
		this.fonctionId = fonctionId;
	}

	/**
	 * Sex
	 *
	 * @return the sex
	 */
	public String getSex() {
		return sex;
	}

	/**
	 * Sex
	 *
	 * @param sex
	 *            the sex to set
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * The Date getters and setters hand out and keep the caller's own object. A caller that
	 * mutates the returned Date therefore changes this bean's state.
	 */
	public Date getBirthday() {
		return birthday;
	}

	/**
	 * Accepts null, which ORMLite writes as a NULL column value.
	 */
	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public Long getPrefixId() {
		return prefixId;
	}

	public void setPrefixId(Long prefixId) {
		this.prefixId = prefixId;
	}

	public Long getMaritalStatusId() {
		return maritalStatusId;
	}

	public void setMaritalStatusId(Long maritalStatusId) {
		this.maritalStatusId = maritalStatusId;
	}

	public String getNationality() {
		return nationality;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	public String getRootApplicationId() {
		return rootApplicationId;
	}

	public void setRootApplicationId(String rootApplicationId) {
		this.rootApplicationId = rootApplicationId;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getPostCodeBirthPlace() {
		return postCodeBirthPlace;
	}

	public void setPostCodeBirthPlace(String postCodeBirthPlace) {
		this.postCodeBirthPlace = postCodeBirthPlace;
	}

	public String getPhonePersonal() {
		return phonePersonal;
	}

	public void setPhonePersonal(String phonePersonal) {
		this.phonePersonal = phonePersonal;
	}

	public String getMailPersonal() {
		return mailPersonal;
	}

	public void setMailPersonal(String mailPersonal) {
		this.mailPersonal = mailPersonal;
	}

	public Date getMaritalStatusBeginDate() {
		return maritalStatusBeginDate;
	}

	public void setMaritalStatusBeginDate(Date maritalStatusBeginDate) {
		this.maritalStatusBeginDate = maritalStatusBeginDate;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getBirthTown() {
		return birthTown;
	}

	public void setBirthTown(String birthTown) {
		this.birthTown = birthTown;
	}

	public String getNationalNumber() {
		return nationalNumber;
	}

	public void setNationalNumber(String nationalNumber) {
		this.nationalNumber = nationalNumber;
	}

	public String getQualificationLine1() {
		return qualificationLine1;
	}

	public void setQualificationLine1(String qualificationLine1) {
		this.qualificationLine1 = qualificationLine1;
	}

	public String getQualificationLine2() {
		return qualificationLine2;
	}

	public void setQualificationLine2(String qualificationLine2) {
		this.qualificationLine2 = qualificationLine2;
	}

	public String getQualificationLine3() {
		return qualificationLine3;
	}

	public void setQualificationLine3(String qualificationLine3) {
		this.qualificationLine3 = qualificationLine3;
	}

	public String getQualificationLine4() {
		return qualificationLine4;
	}

	public void setQualificationLine4(String qualificationLine4) {
		this.qualificationLine4 = qualificationLine4;
	}

	public String getTown() {
		return town;
	}

	public void setTown(String town) {
		this.town = town;
	}

	public String getAdeli() {
		return adeli;
	}

	public void setAdeli(String adeli) {
		this.adeli = adeli;
	}

	/**
	 * @return the rpps
	 */
	public String getRpps() {
		return rpps;
	}

	/**
	 * @param rpps the rpps to set
	 */
	public void setRpps(String rpps) {
		this.rpps = rpps;
	}

	/**
	 * Overrides Object.clone with a covariant return type and no checked exception, and copies
	 * through the constructor instead of super.clone(). A subclass that does not override clone
	 * again would get a plain StaffBeans back, which is why UserBeans overrides it.
	 */
	@Override
	public StaffBeans clone(){
		return new StaffBeans(this);
	}

	@Override
	public String toString() {
		// Prints only the fields declared in this class, and none inherited from EntityBeans. A
		// null String shows as firstName='null', which looks the same as the literal text null.
		return "StaffBeans{" +
				"firstName='" + firstName + '\'' +
				", adr1='" + adr1 + '\'' +
				", adr2='" + adr2 + '\'' +
				", phone='" + phone + '\'' +
				", phonePortable='" + phonePortable + '\'' +
				", mail='" + mail + '\'' +
				", fonctionId=" + fonctionId +
				", sex='" + sex + '\'' +
				", birthday=" + birthday +
				", prefixId=" + prefixId +
				", maritalStatusId=" + maritalStatusId +
				", nationality='" + nationality + '\'' +
				", rootApplicationId='" + rootApplicationId + '\'' +
				", externalId='" + externalId + '\'' +
				", postCode='" + postCode + '\'' +
				", postCodeBirthPlace='" + postCodeBirthPlace + '\'' +
				", phonePersonal='" + phonePersonal + '\'' +
				", mailPersonal='" + mailPersonal + '\'' +
				", maritalStatusBeginDate=" + maritalStatusBeginDate +
				", fax='" + fax + '\'' +
				", birthTown='" + birthTown + '\'' +
				", nationalNumber='" + nationalNumber + '\'' +
				", qualificationLine1='" + qualificationLine1 + '\'' +
				", qualificationLine2='" + qualificationLine2 + '\'' +
				", qualificationLine3='" + qualificationLine3 + '\'' +
				", qualificationLine4='" + qualificationLine4 + '\'' +
				", town='" + town + '\'' +
				", adeli='" + adeli + '\'' +
				", rpps='" + rpps + '\'' +
				'}';
	}
}
