/*
 * Holds one set of application parameters that ORMLite maps to the thuitparams table, adding
 * prescription, result, appointment, barcode, QR code and feature settings to those of its parent.
 * Each persisted field takes its column name from one of the public constants, so queries that use
 * those constants match the mapping. Most members are plain accessors. The derived views are
 * isAnalysisResultActive, computed from resultMode, and two list getters that split '#'-separated
 * strings. The nested enums give the allowed values for four settings: three are stored by ordinal
 * and one by name.
 */
package fr.raldario.thuit_core.beans;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.ApplicationParamsBeans;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * ORMLite reads this annotation to bind the class to its table, and the name comes from TABLE_NAME
 * so query code that uses the constant can't drift from the mapping.
 */
@DatabaseTable(tableName = ThuitParamsBeans.TABLE_NAME)
public class ThuitParamsBeans extends ApplicationParamsBeans {

    public static final String TABLE_NAME = "thuitparams";
    public static final String COLUMN_PRESCRIPTION_HEIGHT = "prescriptionHeight";
    public static final String COLUMN_PRESCRIPTION_WIDTH = "prescriptionWidth";
    public static final String COLUMN_PRESCRIPTION_WEIGHT_MAX = "prescriptionWeightMax";
    public static final String COLUMN_PRESCRIPTION_PERCENT = "prescriptionPercent";
    public static final String COLUMN_APPOINTMENT_CONTROL = "appointmentControl";
    public static final String COLUMN_RESULT_MODE = "resultMode";
    public static final String COLUMN_PRESCRIPTION_FILTER = "prescriptionFilter";
    /**
     * No field in this class is mapped to this column; isAnalysisResultActive derives its answer
     * from resultMode instead.
     */
    public static final String COLUMN_ANALYSIS_RESULT_ACTIVE = "analysisResultActive";
    public static final String COLUMN_APPOINTMENT_DOCUMENT_TYPE_IDS = "appointmentDocumentTypeIds";
    public static final String COLUMN_QRCODE_PATIENT_LBRTR = "qrcodePatientLbrtr";
    public static final String COLUMN_IPE_BARCODE_FORMAT = "ipeBarcodeFormat";
    public static final String COLUMN_IPE_BARCODE_LABORATORY_CONTENT = "ipeBarcodeLaboratoryContent";
    public static final String COLUMN_PATIENT_CREATE = "patientCreate";
    public static final String COLUMN_QRCODE_LABORATORY_CONTENT = "qrcodeLaboratoryContent";
    public static final String COLUMN_AVALUN_LABPAD_DATA_PATIENT = "avalunLabpadDataPatient";
    public static final String COLUMN_AVALUN_LABPAD_VERSION = "avalunLabpadVersion";
    public static final String COLUMN_AVALUN_LABPAD_EVOLUTION_VERSION = "avalunLabpadEvolutionVersion";
    public static final String COLUMN_COVID_LOINCS = "covidLoincs";
    public static final String COLUMN_WELNOLIN = "welnolin";
    public static final String COLUMN_COURSIER_ACTIVE = "coursierActive";
    public static final String COLUMN_SECTION_INPUT = "sectionInput";
    public static final String COLUMN_ACCESS_TO_ALBUM = "accessToAlbum";
    public static final String COLUMN_TELE_CONSULTATION = "teleConsultation";
    /**
     * Fixed so that serialized instances stay readable across builds while the field layout stays
     * compatible; it must change when a change breaks that compatibility.
     */
    private static final long serialVersionUID = -7740852979541515204L;

    @DatabaseField(columnName = COLUMN_PRESCRIPTION_HEIGHT)
    private int prescriptionHeight;

    @DatabaseField(columnName = COLUMN_PRESCRIPTION_WIDTH)
    private int prescriptionWidth;

    @DatabaseField(columnName = COLUMN_PRESCRIPTION_WEIGHT_MAX)
    private int prescriptionWeightMax;

    @DatabaseField(columnName = COLUMN_PRESCRIPTION_PERCENT)
    private int prescriptionPercent;

    /**
     * ENUM_INTEGER stores the constant's ordinal, so GREYSCALE is 0 and BLACK_WHITE is 1;
     * reordering or inserting constants in PrescriptionFilter would reinterpret rows already
     * stored.
     */
    @DatabaseField(columnName = COLUMN_PRESCRIPTION_FILTER, dataType = DataType.ENUM_INTEGER)
    private PrescriptionFilter prescriptionFilter;

    /**
     * Also stored by ordinal, from NO_RESULT as 0 through RESULT_BY_NURSING as 3. A null here
     * makes isAnalysisResultActive return true, because only NO_RESULT counts as off.
     */
    @DatabaseField(columnName = COLUMN_RESULT_MODE, dataType = DataType.ENUM_INTEGER)
    private ResultMode resultMode;

    /**
     * Several ids packed into one column and separated by '#'; getAppointmentDocumentTypeIdList
     * unpacks them.
     */
    @DatabaseField(columnName = COLUMN_APPOINTMENT_DOCUMENT_TYPE_IDS)
    private String appointmentDocumentTypeIds;

    /**
     * Boxed Boolean, unlike the primitive flags further down, so null is a third state distinct
     * from false.
     */
    @DatabaseField(columnName = COLUMN_QRCODE_PATIENT_LBRTR)
    private Boolean qrcodePatientLbrtr;

    /**
     * Boxed Long, so an unset format stays null instead of defaulting to 0.
     */
    @DatabaseField(columnName = COLUMN_IPE_BARCODE_FORMAT)
    private Long ipeBarcodeFormat;

    @DatabaseField(columnName = COLUMN_IPE_BARCODE_LABORATORY_CONTENT)
    private String ipeBarcodeLaboratoryContent;

    @DatabaseField(columnName = COLUMN_APPOINTMENT_CONTROL)
    private int appointmentControl;

    /**
     * Stored by ordinal: NO 0, PHONE 1, WEB 2, PHONE_WEB 3.
     */
    @DatabaseField(columnName = COLUMN_PATIENT_CREATE, dataType = DataType.ENUM_INTEGER)
    private PatientCreate patientCreate;

    @DatabaseField(columnName = COLUMN_AVALUN_LABPAD_DATA_PATIENT)
    private boolean avalunLabpadDataPatient;

    @DatabaseField(columnName = COLUMN_AVALUN_LABPAD_VERSION)
    private String avalunLabpadVersion;

    @DatabaseField(columnName = COLUMN_AVALUN_LABPAD_EVOLUTION_VERSION)
    private String avalunLabpadEvolutionVersion;

    @DatabaseField(columnName = COLUMN_QRCODE_LABORATORY_CONTENT)
    private String qrcodeLaboratoryContent;

    /**
     * Holds several codes separated by '#', unpacked by getCovidLoincList.
     */
    @DatabaseField(columnName = COLUMN_COVID_LOINCS)
    private String covidLoincs;

    /**
     * No dataType is given, so ORMLite's default enum mapping applies, which stores the constant's
     * name rather than its ordinal; renaming a constant, not reordering it, would break existing
     * rows.
     */
    @DatabaseField(columnName = COLUMN_WELNOLIN)
    private Arianext welnolin;

    @DatabaseField(columnName = COLUMN_COURSIER_ACTIVE)
    private boolean coursierActive;

    @DatabaseField(columnName = COLUMN_SECTION_INPUT)
    private int sectionInput;
    @DatabaseField(columnName = COLUMN_ACCESS_TO_ALBUM)
    private boolean accessToAlbum;

    @DatabaseField(columnName = COLUMN_TELE_CONSULTATION)
    private int teleConsultation;

    /**
     * ORMLite creates row objects through a no-argument constructor before filling fields by
     * reflection, so this constructor must stay.
     */
    public ThuitParamsBeans() {
        super();
    }

    public int getPrescriptionHeight() {
        return prescriptionHeight;
    }

    public void setPrescriptionHeight(int prescriptionHeight) {
        this.prescriptionHeight = prescriptionHeight;
    }

    public int getPrescriptionWidth() {
        return prescriptionWidth;
    }

    public void setPrescriptionWidth(int prescriptionWidth) {
        this.prescriptionWidth = prescriptionWidth;
    }

    public int getPrescriptionWeightMax() {
        return prescriptionWeightMax;
    }

    public void setPrescriptionWeightMax(int prescriptionWeightMax) {
        this.prescriptionWeightMax = prescriptionWeightMax;
    }

    public int getPrescriptionPercent() {
        return prescriptionPercent;
    }

    public void setPrescriptionPercent(int prescriptionPercent) {
        this.prescriptionPercent = prescriptionPercent;
    }

    public PrescriptionFilter getPrescriptionFilter() {
        return prescriptionFilter;
    }

    public void setPrescriptionFilter(PrescriptionFilter prescriptionFilter) {
        this.prescriptionFilter = prescriptionFilter;
    }

    public ResultMode getResultMode() {
        return resultMode;
    }

    public void setResultMode(ResultMode resultMode) {
        this.resultMode = resultMode;
    }

    /**
     * Derives the flag from resultMode rather than a stored column: any mode except NO_RESULT,
     * including null, yields true. For example RESULT_BY_SAMPLER gives true and NO_RESULT gives
     * false.
     */
    public boolean isAnalysisResultActive() {
        return resultMode != ResultMode.NO_RESULT;
    }

    public String getAppointmentDocumentTypeIds() {
        return appointmentDocumentTypeIds;
    }

    /**
     * Splits on '#', which is a literal in the regex: '3#7#12' gives [3, 7, 12], and trailing
     * separators are dropped, so '3#7#' gives [3, 7], while an empty string gives one empty
     * element. The list is fixed-size, and the null case returns an immutable empty list, so
     * callers must copy it before adding or removing.
     */
    public List<String> getAppointmentDocumentTypeIdList() {
        if (appointmentDocumentTypeIds == null) return Collections.emptyList();
        return Arrays.asList(appointmentDocumentTypeIds.split("#"));
    }

    public void setAppointmentDocumentTypeIds(String appointmentDocumentTypeIds) {
        this.appointmentDocumentTypeIds = appointmentDocumentTypeIds;
    }

    public Boolean getQrcodePatientLbrtr() {
        return qrcodePatientLbrtr;
    }

    public void setQrcodePatientLbrtr(Boolean qrcodePatientLbrtr) {
        this.qrcodePatientLbrtr = qrcodePatientLbrtr;
    }

    public Long getIpeBarcodeFormat() {
        return ipeBarcodeFormat;
    }

    public void setIpeBarcodeFormat(Long ipeBarcodeFormat) {
        this.ipeBarcodeFormat = ipeBarcodeFormat;
    }

    public String getIpeBarcodeLaboratoryContent() {
        return ipeBarcodeLaboratoryContent;
    }

    public void setIpeBarcodeLaboratoryContent(String ipeBarcodeLaboratoryContent) {
        this.ipeBarcodeLaboratoryContent = ipeBarcodeLaboratoryContent;
    }

    public int getAppointmentControl() {
        return appointmentControl;
    }

    public void setAppointmentControl(int appointmentControl) {
        this.appointmentControl = appointmentControl;
    }

    public PatientCreate getPatientCreate() {
        return patientCreate;
    }

    public void setPatientCreate(PatientCreate patientCreate) {
        this.patientCreate = patientCreate;
    }

    public boolean isAvalunLabpadDataPatient() {
        return avalunLabpadDataPatient;
    }

    public void setAvalunLabpadDataPatient(boolean avalunLabpadDataPatient) {
        this.avalunLabpadDataPatient = avalunLabpadDataPatient;
    }

    public String getAvalunLabpadVersion() {
        return avalunLabpadVersion;
    }

    public void setAvalunLabpadVersion(String avalunLabpadVersion) {
        this.avalunLabpadVersion = avalunLabpadVersion;
    }

    public String getAvalunLabpadEvolutionVersion() {
        return avalunLabpadEvolutionVersion;
    }

    public void setAvalunLabpadEvolutionVersion(String avalunLabpadEvolutionVersion) {
        this.avalunLabpadEvolutionVersion = avalunLabpadEvolutionVersion;
    }

    public String getQrcodeLaboratoryContent() {
        return qrcodeLaboratoryContent;
    }

    public void setQrcodeLaboratoryContent(String qrcodeLaboratoryContent) {
        this.qrcodeLaboratoryContent = qrcodeLaboratoryContent;
    }

    public String getCovidLoincs() {
        return covidLoincs;
    }

    public void setCovidLoincs(String covidLoincs) {
        this.covidLoincs = covidLoincs;
    }

    /**
     * Same splitting as getAppointmentDocumentTypeIdList: null gives an empty list, 'a#b' gives
     * two elements, and the result can't grow or shrink.
     */
    public List<String> getCovidLoincList() {
        if (covidLoincs == null) return Collections.emptyList();
        return Arrays.asList(covidLoincs.split("#"));
    }

    public Arianext getWelnolin() {
        return welnolin;
    }

    public void setWelnolin(Arianext welnolin) {
        this.welnolin = welnolin;
    }

    public boolean isCoursierActive() {
        return coursierActive;
    }

    public void setCoursierActive(boolean coursierActive) {
        this.coursierActive = coursierActive;
    }

    public int getSectionInput() {
        return sectionInput;
    }

    public void setSectionInput(int sectionInput) {
        this.sectionInput = sectionInput;
    }

    public boolean isAccessToAlbum() {
        return accessToAlbum;
    }

    public void setAccessToAlbum(boolean accessToAlbum) {
        this.accessToAlbum = accessToAlbum;
    }

    public int getTeleConsultation() {
        return teleConsultation;
    }

    public void setTeleConsultation(int teleConsultation) {
        this.teleConsultation = teleConsultation;
    }

    /**
     * Lists every persisted field of this class but none from the parent; string-like values are
     * wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "ThuitParamsBeans{" +
                "prescriptionHeight=" + prescriptionHeight +
                ", prescriptionWidth=" + prescriptionWidth +
                ", prescriptionWeightMax=" + prescriptionWeightMax +
                ", prescriptionPercent=" + prescriptionPercent +
                ", prescriptionFilter=" + prescriptionFilter +
                ", resultMode=" + resultMode +
                ", appointmentDocumentTypeIds='" + appointmentDocumentTypeIds + '\'' +
                ", qrcodePatientLbrtr=" + qrcodePatientLbrtr +
                ", ipeBarcodeFormat='" + ipeBarcodeFormat + '\'' +
                ", ipeBarcodeLaboratoryContent='" + ipeBarcodeLaboratoryContent + '\'' +
                ", appointmentControl=" + appointmentControl +
                ", patientCreate=" + patientCreate +
                ", avalunLabpadDataPatient=" + avalunLabpadDataPatient +
                ", avalunLabpadVersion='" + avalunLabpadVersion + '\'' +
                ", avalunLabpadEvolutionVersion='" + avalunLabpadEvolutionVersion + '\'' +
                ", qrcodeLaboratoryContent='" + qrcodeLaboratoryContent + '\'' +
                ", covidLoincs='" + covidLoincs + '\'' +
                ", welnolin=" + welnolin +
                ", coursierActive=" + coursierActive +
                ", sectionInput=" + sectionInput +
                ", accessToAlbum=" + accessToAlbum +
                ", teleConsultation=" + teleConsultation +
                '}';
    }

    /**
     * Constant order is part of the stored format because prescriptionFilter uses ENUM_INTEGER, so
     * new constants belong at the end.
     */
    public enum PrescriptionFilter {
        GREYSCALE, BLACK_WHITE
    }

    /**
     * Stored by ordinal in resultMode; NO_RESULT is the one value that isAnalysisResultActive
     * treats as inactive.
     */
    public enum ResultMode {
        NO_RESULT, RESULT_BY_PATIENT, RESULT_BY_SAMPLER, RESULT_BY_NURSING
    }

    /**
     * Stored by ordinal in patientCreate, so the order NO, PHONE, WEB, PHONE_WEB must be kept.
     */
    public enum PatientCreate {
        NO, PHONE, WEB, PHONE_WEB
    }

    /**
     * Persisted by name in welnolin, so constants may be reordered but not renamed.
     */
    public enum Arianext {
        NO, YES, YES_PJ
    }

}
