/*
 * Extends the form-data patient holder with further nullable properties: mostly Long and String
 * values, plus a collection of strings. Each property has a plain getter and setter with no
 * validation. Boxed Long lets a value stay null when unset, which keeps it distinct from zero.
 */
package fr.raldario.thuit.infpat;

import java.util.Collection;

/**
 * Inherits every property of the Patient class in this package, so an instance carries both those
 * base properties and the ones declared here.
 */
public class FastCovid extends Patient {
  private Long cvd_prf_snt;
  private String cvd_cmpgn;
  private Long cvd_ps;
  private Long cvd_cntct;
  private String cvd_tmp_cp;
  private Long cvd_tmp_dpt;
  private Long cvd_tmp_ps;
  private Long cvd_smptm;
  private Long cvd_ps_frgn;
  private Long cvd_tplg;
  /**
   * The setter stores the collection reference it is given and the getter returns that same
   * reference, so changes made through either side are seen here.
   */
  private Collection<String> exm;

  public Collection<String> getExm() {
    return exm;
  }

  public void setExm(Collection<String> exm) {
    this.exm = exm;
  }

  public Long getCvd_tplg() {
    return cvd_tplg;
  }

  public void setCvd_tplg(Long cvd_tplg) {
    this.cvd_tplg = cvd_tplg;
  }

  public Long getCvd_smptm() {
    return cvd_smptm;
  }

  public void setCvd_smptm(Long cvd_smptm) {
    this.cvd_smptm = cvd_smptm;
  }

  public Long getCvd_prf_snt() {
    return cvd_prf_snt;
  }

  public void setCvd_prf_snt(Long cvd_prf_snt) {
    this.cvd_prf_snt = cvd_prf_snt;
  }

  public Long getCvd_cntct() {
    return cvd_cntct;
  }

  public void setCvd_cntct(Long cvd_cntct) {
    this.cvd_cntct = cvd_cntct;
  }

  public Long getCvd_ps() {
    return cvd_ps;
  }

  public void setCvd_ps(Long cvd_ps) {
    this.cvd_ps = cvd_ps;
  }

  public Long getCvd_ps_frgn() {
    return cvd_ps_frgn;
  }

  public void setCvd_ps_frgn(Long cvd_ps_frgn) {
    this.cvd_ps_frgn = cvd_ps_frgn;
  }

  public String getCvd_cmpgn() {
    return cvd_cmpgn;
  }

  public void setCvd_cmpgn(String cvd_cmpgn) {
    this.cvd_cmpgn = cvd_cmpgn;
  }

  public String getCvd_tmp_cp() {
    return cvd_tmp_cp;
  }

  public void setCvd_tmp_cp(String cvd_tmp_cp) {
    this.cvd_tmp_cp = cvd_tmp_cp;
  }

  public Long getCvd_tmp_dpt() {
    return cvd_tmp_dpt;
  }

  public void setCvd_tmp_dpt(Long cvd_tmp_dpt) {
    this.cvd_tmp_dpt = cvd_tmp_dpt;
  }

  public Long getCvd_tmp_ps() {
    return cvd_tmp_ps;
  }

  public void setCvd_tmp_ps(Long cvd_tmp_ps) {
    this.cvd_tmp_ps = cvd_tmp_ps;
  }
}
