/*
 * Maps one row of the patient table to a Java object through ORMLite annotations, and carries the
 * same fields through Jackson for JSON, with dates routed through custom persister and serializer
 * classes. Column names live in public constants, so the annotations and any query code share one
 * spelling. The referring doctor is a foreign row that ORMLite loads when a patient is read. A
 * copy constructor, plain accessors, id-based equality and a change check over a fixed set of
 * fields work on instances. A static helper turns three boolean choices into an integer sex
 * bitmask.
 */
package fr.raldario.slc_med_core.beans;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.EntityBeans;
import fr.raldario.core.beans.provider.DateDeserializer;
import fr.raldario.core.beans.provider.DateSerializer;
import fr.raldario.core.dao.sql.utils.DatePersister;

import java.util.Date;
import java.util.Objects;

/**
 * ORMLite reads the table name from the same constant that other code can reference, so renaming
 * the table means changing only TABLE_NAME.
 */
@DatabaseTable(tableName = PatientBeans.TABLE_NAME)
public class PatientBeans extends EntityBeans {

    public static final String TABLE_NAME = "patient";

    /**
     * Each sex flag takes its own bit (1, 2, 4), so the flags combine with bitwise OR without
     * overlapping; getSex builds its result from them.
     */
    public static final int SEX_M = 1;
    public static final int SEX_F = 2;
    public static final int SEX_I = 4;
    /**
     * SEX_ALL is 1 | 2 | 4 = 7, every flag set, and is the value getSex falls back to.
     */
    public static final int SEX_ALL = SEX_M | SEX_F | SEX_I;

    /**
     * The annotations below use these constants rather than raw strings, so query code that uses
     * the same constants cannot drift from the mapped column names.
     */
    public static final String COLUMN_LONGITUDE = "longitude";
    public static final String COLUMN_LATITUDE = "latitude";
    public static final String COLUMN_POST_CODE_NUMBER = "postCodeNumber";
    public static final String COLUMN_IPP = "ipp";
    public static final String COLUMN_SEX = "sex";
    public static final String COLUMN_FIRSTNAME = "firstName";
    public static final String COLUMN_UPPER_FIRST_NAME = "upperFirstName";
    public static final String COLUMN_BIRTHDAY = "birthday";
    public static final String COLUMN_DEATHDAY = "deathday";
    public static final String COLUMN_BIRTH_NAME = "birthName";
    public static final String COLUMN_BIRTH_PLACE = "birthPlace";
    public static final String COLUMN_MARITAL_STATUS = "maritalStatusPk";
    public static final String COLUMN_PHONE = "phone";
    public static final String COLUMN_PORTABLE_PHONE = "portablePhone";
    public static final String COLUMN_TOWN = "town";
    public static final String COLUMN_SOCIAL_SECURITY = "socialSecurity";
    public static final String COLUMN_MAIL = "mail";
    public static final String COLUMN_ADR1 = "adr1";
    public static final String COLUMN_ADR2 = "adr2";
    /**
     * birthdayString is a column separate from birthday; nothing in this class derives one from
     * the other, and hasChange compares the two independently.
     */
    public static final String COLUMN_BIRTHDAY_STRING = "birthdayString";
    public static final String COLUMN_REFERRING_DOCTOR = "referringDoctor";
    public static final String COLUMN_BIRTH_FIRST_NAME_ALL = "birthFirstNameAll";
    public static final String COLUMN_UPPER_BIRTH_FIRST_NAME_ALL = "upperBirthFirstNameAll";
    public static final String COLUMN_INS_NIR = "insNir";

    /**
     * A boxed Double lets a coordinate stay null when unknown, which a primitive column could not
     * express.
     */
    @DatabaseField(columnName = COLUMN_LONGITUDE)
    private Double longitude;

    @DatabaseField(columnName = COLUMN_LATITUDE)
    private Double latitude;

    @DatabaseField(columnName = COLUMN_IPP)
    private String ipp;

    /**
     * sex is stored as a String, apart from the integer bitmask constants above; no code in this
     * class converts between the two.
     */
    @DatabaseField(columnName = COLUMN_SEX)
    private String sex;

    @DatabaseField(columnName = COLUMN_FIRSTNAME)
    private String firstName;

    /**
     * upperFirstName is its own column and is not computed from firstName here, so setting
     * firstName alone leaves it unchanged.
     */
    @DatabaseField(columnName = COLUMN_UPPER_FIRST_NAME)
    private String upperFirstName;

    @DatabaseField(columnName = COLUMN_BIRTHDAY_STRING)
    private String birthdayString;

    /**
     * The date columns go through DatePersister for storage and through DateSerializer and
     * DateDeserializer for JSON, so those classes decide the format in the database and on the
     * wire rather than ORMLite or Jackson defaults.
     */
    @DatabaseField(columnName = COLUMN_BIRTHDAY, persisterClass = DatePersister.class)
    @JsonSerialize(using = DateSerializer.class)
    @JsonDeserialize(using = DateDeserializer.class)
    private Date birthday;

    @DatabaseField(columnName = COLUMN_DEATHDAY, persisterClass = DatePersister.class)
    @JsonSerialize(using = DateSerializer.class)
    @JsonDeserialize(using = DateDeserializer.class)
    private Date deathday;

    @DatabaseField(columnName = COLUMN_BIRTH_NAME)
    private String birthName;

    @DatabaseField(columnName = COLUMN_BIRTH_PLACE)
    private String birthPlace;

    @DatabaseField(columnName = COLUMN_MARITAL_STATUS)
    private String maritalStatusPk;

    @DatabaseField(columnName = COLUMN_PHONE)
    private String phone;

    @DatabaseField(columnName = COLUMN_PORTABLE_PHONE)
    private String portablePhone;

    @DatabaseField(columnName = COLUMN_TOWN)
    private String town;

    @DatabaseField(columnName = COLUMN_BIRTH_FIRST_NAME_ALL)
    private String birthFirstNameAll;

    @DatabaseField(columnName = COLUMN_UPPER_BIRTH_FIRST_NAME_ALL)
    private String upperBirthFirstNameAll;

    @DatabaseField(columnName = COLUMN_POST_CODE_NUMBER)
    private String postCodeNumber;

    @DatabaseField(columnName = COLUMN_MAIL)
    private String mail;

    @DatabaseField(columnName = COLUMN_SOCIAL_SECURITY)
    private String socialSecurity;

    @DatabaseField(columnName = COLUMN_ADR1)
    private String adr1;

    @DatabaseField(columnName = COLUMN_ADR2)
    private String adr2;

    @DatabaseField(columnName = COLUMN_INS_NIR)
    private String insNir;

    /**
     * With foreign = true only the doctor's id is stored in this column; foreignAutoRefresh makes
     * ORMLite load the full CityDoctorBeans row whenever a patient is read, one extra query per
     * patient.
     */
    @DatabaseField(columnName = COLUMN_REFERRING_DOCTOR, foreign = true, foreignAutoRefresh = true)
    private CityDoctorBeans referringDoctor;


    /**
     * ORMLite and Jackson create instances reflectively through a no-argument constructor before
     * filling the fields.
     */
    public PatientBeans () {}

    /**
     * Copies every patient field after super(entity). Object fields are copied by reference, so
     * the copy shares the same Date and CityDoctorBeans instances, and mutating a Date through one
     * object is visible through the other.
     */
    public PatientBeans(PatientBeans entity) {
        super(entity);
        this.adr1                 = entity.getAdr1();
        this.adr2                 = entity.getAdr2();
        this.birthday             = entity.getBirthday();
        this.birthName            = entity.getBirthName();
        this.deathday             = entity.getDeathday();
        this.upperFirstName       = entity.getUpperFirstName();
        this.firstName            = entity.getFirstName();
        this.ipp                  = entity.getIpp();
        this.maritalStatusPk      = entity.getMaritalStatusPk();
        this.phone                = entity.getPhone();
        this.portablePhone        = entity.getPortablePhone();
        this.mail                 = entity.getMail();
        this.postCodeNumber       = entity.getPostCodeNumber();
        this.sex                  = entity.getSex();
        this.town                 = entity.getTown();
        this.socialSecurity       = entity.getSocialSecurity();
        this.longitude            = entity.getLongitude();
        this.latitude             = entity.getLatitude();
        this.birthdayString       = entity.getBirthdayString();
        this.birthPlace           = entity.getBirthPlace();
        this.referringDoctor      = entity.getReferringDoctor();
        this.birthFirstNameAll    = entity.getBirthFirstNameAll();
        this.upperBirthFirstNameAll = entity.getUpperBirthFirstNameAll();
        this.insNir               = entity.getInsNir();
    }

    public String getAdr1() {
        return adr1;
    }

    public void setAdr1(String adr1) {
        this.adr1 = adr1;
    }

    public String getAdr2() {
        return adr2;
    }

    public void setAdr2(String adr2) {
        this.adr2 = adr2;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getBirthName() {
        return birthName;
    }

    public void setBirthName(String birthName) {
        this.birthName = birthName;
    }

    public Date getDeathday() {
        return deathday;
    }

    public void setDeathday(Date deathday) {
        this.deathday = deathday;
    }

    public String getUpperFirstName() {
        return upperFirstName;
    }

    public void setUpperFirstName(String upperFirstName) {
        this.upperFirstName = upperFirstName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getIpp() {
        return ipp;
    }

    public void setIpp(String ipp) {
        this.ipp = ipp;
    }

    public String getMaritalStatusPk() {
        return maritalStatusPk;
    }

    public void setMaritalStatusPk(String maritalStatusPk) {
        this.maritalStatusPk = maritalStatusPk;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPortablePhone() {
        return portablePhone;
    }

    public void setPortablePhone(String portablePhone) {
        this.portablePhone = portablePhone;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getPostCodeNumber() {
        return postCodeNumber;
    }

    public void setPostCodeNumber(String postCodeNumber) {
        this.postCodeNumber = postCodeNumber;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getSocialSecurity() {
        return socialSecurity;
    }

    public void setSocialSecurity(String socialSecurity) {
        this.socialSecurity = socialSecurity;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getBirthdayString() {
        return birthdayString;
    }

    public void setBirthdayString(String birthdayString) {
        this.birthdayString = birthdayString;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }

    public CityDoctorBeans getReferringDoctor() {
        return referringDoctor;
    }

    public void setReferringDoctor(CityDoctorBeans referringDoctor) {
        this.referringDoctor = referringDoctor;
    }

    public String getBirthFirstNameAll ()
    {
        return birthFirstNameAll;
    }

    public void setBirthFirstNameAll (String birthFirstNameAll)
    {
        this.birthFirstNameAll = birthFirstNameAll;
    }

    public String getUpperBirthFirstNameAll ()
    {
        return upperBirthFirstNameAll;
    }

    public void setUpperBirthFirstNameAll (String upperBirthFirstNameAll)
    {
        this.upperBirthFirstNameAll = upperBirthFirstNameAll;
    }

    public String getInsNir ()
    {
        return insNir;
    }

    public void setInsNir (String insNir)
    {
        this.insNir = insNir;
    }



    /**
     * Equal only when both objects have exactly the same runtime class, so a subclass instance
     * never equals a PatientBeans, the superclass equality holds, and the ids match; no other
     * patient field is compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        PatientBeans that = (PatientBeans) o;

        return getId() == that.getId();

    }

    @Override
    public int hashCode() {
        // Folds the id into the superclass hash with the usual 31 multiplier, so objects that are
        // equal under equals, which needs equal superclass state and ids, also get equal hashes.
        int result = super.hashCode();
        result = 31 * result + getId();
        return result;
    }

    /**
     * Returns true at the first differing field in a fixed list: external key, sex, name, first
     * names, birth data, social security number, address, phones and mail. It returns false only
     * when all of them match. Objects.equals treats two nulls as equal and null against a value as
     * a change. ipp, deathday, insNir, coordinates, marital status, the upper-cased names and the
     * referring doctor are not examined, so changes made only to them give false. A null argument
     * throws NullPointerException at the first comparison.
     */
    public Boolean hasChange(PatientBeans newPatientBeans)
    {
        // externalPk and name come from the superclass and are read directly, so they must stay
        // visible to this subclass.
        if (!Objects.equals(externalPk, newPatientBeans.externalPk))
            return true;

        if (!Objects.equals(this.sex, newPatientBeans.sex))
            return true;

        if (!Objects.equals(this.name, newPatientBeans.name))
            return true;

        if (!Objects.equals(this.firstName, newPatientBeans.firstName))
            return true;

        if (!Objects.equals(this.birthFirstNameAll, newPatientBeans.birthFirstNameAll))
            return true;

        if (!Objects.equals(this.birthName, newPatientBeans.birthName))
            return true;

        if (!Objects.equals(this.birthPlace, newPatientBeans.birthPlace))
            return true;

        if (!Objects.equals(this.birthday, newPatientBeans.birthday))
            return true;

        if (!Objects.equals(this.birthdayString, newPatientBeans.birthdayString))
            return true;

        if (!Objects.equals(this.socialSecurity, newPatientBeans.socialSecurity))
            return true;

        if (!Objects.equals(this.adr1, newPatientBeans.adr1))
            return true;

        if (!Objects.equals(this.adr2, newPatientBeans.adr2))
            return true;

        if (!Objects.equals(this.postCodeNumber, newPatientBeans.postCodeNumber))
            return true;

        if (!Objects.equals(this.town, newPatientBeans.town))
            return true;

        if (!Objects.equals(this.phone, newPatientBeans.phone))
            return true;

        if (!Objects.equals(this.portablePhone, newPatientBeans.portablePhone))
            return true;

        if (!Objects.equals(this.mail, newPatientBeans.mail))
            return true;

        // Reached only when every compared field matched.
        return false;
    }

    @Override
    public String toString() {
        // Inherited fields are read directly, the referring doctor is rendered through its own
        // toString, and unset fields print as null.
        return "PatientBeans{serverPK='" + serverPK + '\'' + ", id=" + id + ", dateO="
                + dateO + ", modify=" + modify + ", delete=" + delete + ", sync="
                + sync + ", action=" + action + ", entityType=" + entityType
                + ", upperName='" + upperName + '\'' + ", name='" + name + '\''
                + ", mnemonic='" + mnemonic + '\'' + ", externalPk='" + externalPk
                + '\'' + ", merge=" + merge + ", adr1='" + adr1 + '\'' + ", adr2='" + adr2
                + '\'' + ", birthday=" + birthday + ", birthName='" + birthName + '\''
                + ", deathday=" + deathday + ", upperFirstName='" + upperFirstName
                + '\'' + ", firstName='" + firstName + '\'' + ", ipp='" + ipp + '\''
                + ", maritalStatusPk='" + maritalStatusPk + '\'' + ", phone='" + phone
                + '\'' + ", portablePhone='" + portablePhone + '\'' + ", mail='" + mail
                + '\'' + ", postCodeNumber='" + postCodeNumber + '\'' + ", sex='" + sex
                + '\'' + ", town='" + town + '\'' + ", socialSecurity='" + socialSecurity
                + '\'' + ", longitude=" + longitude + ", latitude=" + latitude
                + ", birthdayString='" + birthdayString + '\'' + ", birthPlace='"
                + birthPlace + '\'' + ", referringDoctor=" + referringDoctor
                + ", birthFirstNameAll='" + birthFirstNameAll + '\''
                + ", upperBirthFirstNameAll='" + upperBirthFirstNameAll + '\''
                + ", insNir='" + insNir + '\'' + '}';
    }

    // Builds a sex bitmask from the selected flags; no selection means all sexes
    public static int getSex(boolean isMale, boolean isFeminine, boolean isIntermediate){
        // Examples: male only gives 1; feminine and intermediate without male give 2 | 4 = 6; all
        // three give 1 | 2 | 4 = 7; none gives SEX_ALL, also 7, through the branch below.
        int result = 0;
        if(isMale)
            result = SEX_M;

        // The fallback applies only when no flag at all is chosen; once male sets result to 1, the
        // else branch ORs in any other chosen flags.
        if(result == 0 && !isFeminine && !isIntermediate)
            result = SEX_ALL;
        else
        {
            if(isFeminine)
                result |= SEX_F;

            if(isIntermediate)
                result |= SEX_I;
        }

        // Never 0: either at least one flag was set or SEX_ALL was chosen.
        return result;
    }
}
