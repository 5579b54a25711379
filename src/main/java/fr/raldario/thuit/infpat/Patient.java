/*
 * Mutable holder for patient data with fifteen properties: fourteen strings and one Date. Each
 * property is read and written through a getter and setter that store the value as given.
 * FastCovid extends this class and adds its own properties on top.
 */
package fr.raldario.thuit.infpat;

import java.util.Date;

/**
 * There is no explicit constructor, so every property starts null until a setter runs. Nothing
 * here checks formats or required values.
 */
public class Patient {
  private String nm;
  private String prnm;
  private String nmf;
  /**
   * This is the only non-string property. Its setter keeps the caller's Date reference, so later
   * changes to that Date object show up here.
   */
  private Date datn;
  private String sex;
  private String adr1;
  private String adr2;
  private String cp;
  private String vl;
  private String tlphn;
  private String prtbl;
  private String ml;
  private String scrt_scl;
  private String trt_nm;
  private String trt_prnm;

  public String getNm() {
    return nm;
  }

  public void setNm(String nm) {
    this.nm = nm;
  }

  public String getPrnm() {
    return prnm;
  }

  public void setPrnm(String prnm) {
    this.prnm = prnm;
  }

  public String getNmf() {
    return nmf;
  }

  public void setNmf(String nmf) {
    this.nmf = nmf;
  }

  public Date getDatn() {
    return datn;
  }

  public void setDatn(Date datn) {
    this.datn = datn;
  }

  public String getSex() {
    return sex;
  }

  public void setSex(String sex) {
    this.sex = sex;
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

  public String getCp() {
    return cp;
  }

  public void setCp(String cp) {
    this.cp = cp;
  }

  public String getVl() {
    return vl;
  }

  public void setVl(String vl) {
    this.vl = vl;
  }

  public String getTlphn() {
    return tlphn;
  }

  public void setTlphn(String tlphn) {
    this.tlphn = tlphn;
  }

  public String getPrtbl() {
    return prtbl;
  }

  public void setPrtbl(String prtbl) {
    this.prtbl = prtbl;
  }

  public String getMl() {
    return ml;
  }

  public void setMl(String ml) {
    this.ml = ml;
  }

  public String getScrt_scl() {
    return scrt_scl;
  }

  public void setScrt_scl(String scrt_scl) {
    this.scrt_scl = scrt_scl;
  }

  public String getTrt_nm() {
    return trt_nm;
  }

  public void setTrt_nm(String trt_nm) {
    this.trt_nm = trt_nm;
  }

  public String getTrt_prnm() {
    return trt_prnm;
  }

  public void setTrt_prnm(String trt_prnm) {
    this.trt_prnm = trt_prnm;
  }

  /**
   * Prints all fifteen properties, including null ones as "null". The Date is printed with
   * Date.toString in the device's default time zone.
   */
  @Override
  public String toString() {
    return "Patient{"
        + "nm='"
        + nm
        + '\''
        + ", prnm='"
        + prnm
        + '\''
        + ", nmf='"
        + nmf
        + '\''
        + ", datn="
        + datn
        + ", sex='"
        + sex
        + '\''
        + ", adr1='"
        + adr1
        + '\''
        + ", adr2='"
        + adr2
        + '\''
        + ", cp='"
        + cp
        + '\''
        + ", vl='"
        + vl
        + '\''
        + ", tlphn='"
        + tlphn
        + '\''
        + ", prtbl='"
        + prtbl
        + '\''
        + ", ml='"
        + ml
        + '\''
        + ", scrt_scl='"
        + scrt_scl
        + '\''
        + ", trt_nm='"
        + trt_nm
        + '\''
        + ", trt_prnm='"
        + trt_prnm
        + '\''
        + '}';
  }
}
