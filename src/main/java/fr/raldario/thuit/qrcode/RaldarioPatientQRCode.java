/*
 * Code type holding a patient's identity details: names, a birth date both as a Date and as a
 * separate string, sex, ipe and laboratory. Every property has a getter and setter. An instance
 * can be built empty and filled in later, or filled all at once through the full constructor.
 */
package fr.raldario.thuit.qrcode;

import java.util.Date;

public class RaldarioPatientQRCode extends QRCode {
    private String name;
    private String firstname;
    private String birthname;
    private Date birthDate;
    private String birthdayString;
    private String sex;
    private String ipe;
    private String laboratory;

    /**
     * Every property stays null until a setter runs.
     */
    public RaldarioPatientQRCode() {
    }

    /**
     * Most parameters are Strings, so swapping two of them, say name and firstname, still
     * compiles. birthDate and birthdayString are stored independently, and nothing keeps them
     * consistent.
     */
    public RaldarioPatientQRCode(String name, String firstname, String birthName, Date birthDate, String birthdayString, String sex, String ipe, String laboratory) {
        this.name = name;
        this.firstname = firstname;
        this.birthname = birthName;
        this.birthDate = birthDate;
        this.birthdayString = birthdayString;
        this.sex = sex;
        this.ipe = ipe;
        this.laboratory = laboratory;
    }

    @Override
    public String encode() {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getBirthname() {
        return birthname;
    }

    public void setBirthname(String birthname) {
        this.birthname = birthname;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    /**
     * Stores the caller's Date reference itself, so later changes to that object show up here.
     */
    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public String getBirthdayString() {
        return birthdayString;
    }

    /**
     * This value is neither derived from birthDate nor checked against it.
     */
    public void setBirthdayString(String birthdayString) {
        this.birthdayString = birthdayString;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIpe() {
        return ipe;
    }

    public void setIpe(String ipe) {
        this.ipe = ipe;
    }

    public String getLaboratory() {
        return laboratory;
    }

    public void setLaboratory(String laboratory) {
        this.laboratory = laboratory;
    }
}
