/*
 * Defines the appointment record that is both stored in the appointment table through ORMLite and
 * exchanged as JSON through Jackson. Each annotated field maps to one column, and the child
 * collections are loaded eagerly whenever an appointment row is read. Dates, attachments and
 * prescriptions go through custom JSON serializer pairs, and several local state fields are kept
 * out of JSON entirely. Most members are plain accessors. The ones with logic are the lazy
 * collection getters, which replace a null list with an empty one, and the prescription helpers,
 * which split the prescription links into one main entry and the rest using the catalog YES/NO
 * flag. Three nested enums hold workflow state and are stored by ordinal, so the order of their
 * constants is part of the stored data.
 */
package fr.raldario.thuit_core.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.FactBeans;
import fr.raldario.core.beans.provider.DateTimeDeserializer;
import fr.raldario.core.beans.provider.DateTimeSerializer;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.slc_med_core.beans.CityDoctorBeans;
import fr.raldario.slc_med_core.beans.PatientBeans;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Appointment : Possède les rendez-vous d'une journée pour un préleveur/séjour Possède les analyses à effectuer pour un séjour/préleveur Possède le résultat d'une analyse à effectuer pour un
 * séjour/préleveur
 */
@DatabaseTable(tableName = AppointmentBeans.TABLE_NAME)
public class AppointmentBeans extends FactBeans {

    /**
     * Both ORMLite and Jackson create instances by reflection through this no-argument constructor
     * and then fill the fields, so it has to stay even if other constructors are added. Field
     * initializers still run on that path, which is where the default section, printStatus and
     * empty collections come from.
     */
    public AppointmentBeans() {
    }

    /**
     * A foreign reference whose column holds only the patient's id. Without foreignAutoRefresh, an
     * appointment read from the database gets a PatientBeans that has only its id filled in,
     * unlike referringDoctor further down, so any other patient data has to be loaded separately.
     */
    @DatabaseField(columnName = COLUMN_PATIENT, foreign = true)
    private PatientBeans patient;

    /**
     * DATE_LONG stores this date as epoch milliseconds in a numeric column, while the other Date
     * fields use ORMLite's default date type. Changing the dataType changes the column format
     * ORMLite expects for rows that already exist.
     */
    @JsonSerialize(using = DateTimeSerializer.class)
    @JsonDeserialize(using = DateTimeDeserializer.class)
    @DatabaseField(columnName = COLUMN_DATE, dataType = DataType.DATE_LONG)
    private Date date;

    /**
     * Uses ORMLite's default Date persistence rather than DATE_LONG, so this column and date are
     * stored in different formats even though both are Date in Java.
     */
    @JsonSerialize(using = DateTimeSerializer.class)
    @JsonDeserialize(using = DateTimeDeserializer.class)
    @DatabaseField(columnName = COLUMN_DATE_SAMPLE)
    private Date dateSample;

    @JsonSerialize(using = DateTimeSerializer.class)
    @JsonDeserialize(using = DateTimeDeserializer.class)
    @DatabaseField(columnName = COLUMN_DATE_REPORT)
    private Date dateReport;

    @DatabaseField(columnName = COLUMN_REPORT_ID)
    @JsonProperty("reportId")
    private String reportId;

    /**
     * The JSON key is establishmentSampleId and the column is also establishmentSampleId, while
     * Java code uses the PK spelling. Clients and queries must use the Id form, and only getters
     * and setters use PK.
     */
    @DatabaseField(columnName = COLUMN_ESTABLISHMENT_SAMPLE_ID)
    @JsonProperty("establishmentSampleId")
    private String establishmentSamplePK;

    /**
     * The column name here is samplerPK (see COLUMN_SAMPLER_ID) but the JSON key is samplerId. It
     * is the only PK field whose column keeps the PK spelling, so SQL written against this column
     * cannot follow the Id pattern of its siblings.
     */
    @DatabaseField(columnName = COLUMN_SAMPLER_ID)
    @JsonProperty("samplerId")
    private String samplerPK;

    /**
     * hourPK, stopLongDurationPK, appointmentAddressPK and collectorPK follow the same split: the
     * Java name ends in PK, and both the column and the JSON key end in Id.
     */
    @DatabaseField(columnName = COLUMN_HOUR_ID)
    @JsonProperty("hourId")
    private String hourPK;

    @DatabaseField(columnName = COLUMN_STOP_LONG_DURATION_ID)
    @JsonProperty("stopLongDurationId")
    private String stopLongDurationPK;

    @DatabaseField(columnName = COLUMN_APPOINTMENT_PLACE)
    private String appointmentPlace;

    @DatabaseField(columnName = COLUMN_APPOINTMENT_ADDRESS_ID)
    @JsonProperty("appointmentAddressId")
    private String appointmentAddressPK;

    @DatabaseField(columnName = COLUMN_COLLECTOR_ID)
    @JsonProperty("collectorId")
    private String collectorPK;

    /**
     * Stored with the default Date type like dateSample, and formatted for JSON by the same
     * DateTime serializer pair used by every JSON-visible Date field.
     */
    @JsonSerialize(using = DateTimeSerializer.class)
    @JsonDeserialize(using = DateTimeDeserializer.class)
    @DatabaseField(columnName = COLUMN_DATE_COLLECTION)
    private Date dateCollection;

    /**
     * Integer rather than int, so null means the value was never given and is kept distinct from
     * 0. The same holds for patientWeight, patientHeight, km and allTaxeIncludedPrice.
     */
    @DatabaseField(columnName = COLUMN_SAMPLE_NUMBER)
    private Integer sampleNumber;

    /**
     * The constant COLUMN_TRANSMISSION_MODE_ID holds transmissionModeResultId, so the column name
     * matches the JSON key rather than the constant's own name.
     */
    @DatabaseField(columnName = COLUMN_TRANSMISSION_MODE_ID)
    @JsonProperty("transmissionModeResultId")
    private String transmissionModeResultPK;

    /**
     * The emergency transmission is kept in two independent columns, a PK string here and a free
     * string below. Nothing in this class keeps the two consistent with each other.
     */
    @DatabaseField(columnName = COLUMN_EMERGENCY_TRANSMISSION_ID)
    @JsonProperty("emergencyTransmissionId")
    private String emergencyTransmissionPK;

    @DatabaseField(columnName = COLUMN_EMERGENCY_TRANSMISSION)
    private String emergencyTransmission;

    @DatabaseField(columnName = COLUMN_CLINICAL_INFORMATION)
    private String clinicalInformation;

    @DatabaseField(columnName = COLUMN_LABORATORY_CARE_ID)
    @JsonProperty("laboratoryCareId")
    private String laboratoryCarePK;

    /**
     * Unlike the other PK fields, this one is a Long, so its JSON value is a number and not a
     * string.
     */
    @DatabaseField(columnName = COLUMN_PHONE_SAMPLE_ID)
    @JsonProperty("phoneSampleId")
    private Long phoneSamplePK;

    /**
     * This is an eager foreign collection, so ORMLite fills it with the child rows when the
     * appointment is read. It starts as an empty ArrayList so that a new instance can collect
     * children in memory, and getAnalysisList recreates it if a setter or a JSON null leaves it
     * null.
     */
    @ForeignCollectionField(eager = true)
    private Collection<AnalysisBeans> analysisList = new ArrayList<AnalysisBeans>();

    @ForeignCollectionField(eager = true)
    private Collection<SampleBeans> sampleList = new ArrayList<SampleBeans>();

    /**
     * Same eager loading and same null fallback in the getter as analysisList and sampleList.
     */
    @ForeignCollectionField(eager = true)
    private Collection<DrugBeans> drugList = new ArrayList<DrugBeans>();

    @DatabaseField(columnName = COLUMN_COMMUNICATION_STATUS_ID)
    @JsonProperty("communicationStatusId")
    private String communicationStatusPK;

    @JsonSerialize(using = DateTimeSerializer.class)
    @JsonDeserialize(using = DateTimeDeserializer.class)
    @DatabaseField(columnName = COLUMN_COMMUNICATION_DATE)
    private Date communicationDate;

    /**
     * errorMessage, error and over are persisted but hidden from JSON in both directions, so they
     * are never sent out or overwritten by incoming JSON. Both booleans default to false.
     */
    @JsonIgnore
    @DatabaseField(columnName = COLUMN_ERROR_MESSAGE)
    private String errorMessage;

    @JsonIgnore
    @DatabaseField(columnName = COLUMN_ERROR)
    private boolean error;

    @JsonIgnore
    @DatabaseField(columnName = COLUMN_OVER)
    private boolean over;
    /**
     * Neither a column nor a JSON property. The value lives only in memory and is 0 on every new
     * instance and on every instance loaded from the database.
     */
    @JsonIgnore
    private int order;

    @DatabaseField(columnName = COLUMN_PATIENT_WEIGHT)
    private Integer patientWeight;

    @DatabaseField(columnName = COLUMN_PATIENT_MENSTRUAL_LAST_DATE)
    @JsonSerialize(using = DateTimeSerializer.class)
    @JsonDeserialize(using = DateTimeDeserializer.class)
    private Date patientMenstrualLastDate;

    /**
     * Eagerly loaded like the other lists, but getSentenceList has no null fallback, so after
     * setSentenceList(null) the getter returns null.
     */
    @ForeignCollectionField(eager = true)
    private Collection<SentenceBeans> sentenceList = new ArrayList<SentenceBeans>();

    /**
     * Same as sentenceList: the getter returns the field unchanged, with no empty-list fallback.
     */
    @ForeignCollectionField(eager = true)
    private Collection<BarCodeBeans> barcodeList = new ArrayList<BarCodeBeans>();

    @DatabaseField(columnName = COLUMN_MODE_ID)
    private Long modeId;

    /**
     * Not mapped to a column and hidden from JSON. It is null on every loaded or deserialized
     * appointment until code sets it.
     */
    @JsonIgnore
    private ArrivalBeans arrival;

    /**
     * ENUM_INTEGER stores the constant's ordinal, so inserting, removing or reordering Status
     * constants, deprecated ones included, changes what existing rows mean. The field has no
     * initializer, so it stays null until set, unlike section and printStatus.
     */
    @JsonIgnore
    @DatabaseField(columnName = COLUMN_STATUS, dataType = DataType.ENUM_INTEGER)
    private Status status;

    @DatabaseField(columnName = COLUMN_TRANSMISSION_RESULT_ESTABLISHMENT_ID)
    private Long transmissionResultEstablishmentId;

    /**
     * Eagerly loaded. Like sentenceList, its getter has no null fallback.
     */
    @ForeignCollectionField(eager = true)
    private Collection<DmdivResultBeans> dmdivResultList = new ArrayList<DmdivResultBeans>();

    @DatabaseField(columnName = COLUMN_FOOD_CONSUMPTION_ID)
    private Long foodConsumptionId;

    /**
     * The attachment list goes through its own JSON serializer and deserializer pair, so its JSON
     * shape is whatever those classes produce and not Jackson's default list form. The getter
     * replaces a null list with an empty one.
     */
    @JsonSerialize(using = AppointmentAttachmentSerializer.class)
    @JsonDeserialize(using = AppointmentAttachmentDeserializer.class)
    @ForeignCollectionField(eager = true)
    private Collection<AppointmentAttachmentBeans> attachmentList = new ArrayList<AppointmentAttachmentBeans>();

    /**
     * The create and modify version strings are four independent columns. This class only stores
     * them and never fills or compares them.
     */
    @DatabaseField(columnName = COLUMN_SMARTPHONE_VERSION_CREATE)
    private String smartphoneVersionCreate;

    @DatabaseField(columnName = COLUMN_WS_VERSION_CREATE)
    private String wsVersionCreate;

    @DatabaseField(columnName = COLUMN_SMARTPHONE_VERSION_MODIFY)
    private String smartphoneVersionModify;

    @DatabaseField(columnName = COLUMN_WS_VERSION_MODIFY)
    private String wsVersionModify;

    @DatabaseField(columnName = COLUMN_PATIENT_HEIGHT)
    private Integer patientHeight;

    @JsonSerialize(using = DateTimeSerializer.class)
    @JsonDeserialize(using = DateTimeDeserializer.class)
    @DatabaseField(columnName = COLUMN_PREGNANCY_DATE)
    private Date pregnancyDate;

    /**
     * foreignAutoRefresh makes ORMLite run an extra query for each appointment it reads so that
     * the full CityDoctorBeans is loaded, unlike patient, which carries only its id.
     */
    @DatabaseField(columnName = COLUMN_REFERRING_DOCTOR, foreign = true, foreignAutoRefresh = true)
    private CityDoctorBeans referringDoctor;

    /**
     * This and the following plain Long id columns have no foreign mapping, so nothing is loaded
     * for them and null means unset.
     */
    @DatabaseField(columnName = COLUMN_HEALTH_PROFESSIONNAL_ID)
    private Long healthProfessionnalId;

    @DatabaseField(columnName = COLUMN_COVID_CONTACT_ID)
    private Long covidContactId;

    @DatabaseField(columnName = COLUMN_COVID_HOUSE_TYPOLOGY_ID)
    private Long covidHouseTypologyId;

    @DatabaseField(columnName = COLUMN_COVID_FIRST_SYMPTOM_ONSET_ID)
    private Long covidFirstSymptomOnsetId;

    /**
     * These name columns are separate from referringDoctor, and nothing in this class copies
     * values between them and that object.
     */
    @DatabaseField(columnName = COLUMN_REFERRING_DOCTOR_NAME)
    private String referringDoctorName;

    @DatabaseField(columnName = COLUMN_REFERRING_DOCTOR_FIRST_NAME)
    private String referringDoctorFirstName;

    @DatabaseField(columnName = COLUMN_FAST_CONSUMER_LABORATORY)
    private String fastConsumerLaboratory;

    @DatabaseField(columnName = COLUMN_WORK_ID)
    private Long workId;

    @DatabaseField(columnName = COLUMN_FAST_TYPE_ID)
    private Long fastTypeId;

    @DatabaseField(columnName = COLUMN_FAST_STATUS_ID)
    private Long fastStatusId;

    @DatabaseField(columnName = COLUMN_COVID_COUNTRY_ID)
    private Long covidCountryId;

    @DatabaseField(columnName = COLUMN_COVID_FOREIGN_COUNTRY_ID)
    private Long covidForeignCountryId;

    @DatabaseField(columnName = COLUMN_COVID_SCREENING_CAMPAIGN_NUMBER)
    private String covidScreeningCampaignNumber;

    @DatabaseField(columnName = COLUMN_COVID_TEMPORARY_ZIP_CODE)
    private String covidTemporaryZipCode;

    @DatabaseField(columnName = COLUMN_COVID_TEMPORARY_DEPARTMENT_ID)
    private Long covidTemporaryDepartmentId;

    @DatabaseField(columnName = COLUMN_COVID_TEMPORARY_COUNTRY_ID)
    private Long covidTemporaryCountryId;

    @DatabaseField(columnName = COLUMN_WELNOLIN_ID)
    private Long welnolinId;

    @DatabaseField(columnName = COLUMN_SERIAL_PHONE)
    private String serialPhone;

    @JsonIgnore
    @DatabaseField(columnName = COLUMN_SECTION, dataType = DataType.ENUM_INTEGER)
    private Section section = Section.TODO_SAMPLER;

    /**
     * Defaults to UNPRINTABLE and is stored by ordinal. Like section, JSON can neither read nor
     * set it.
     */
    @JsonIgnore
    @DatabaseField(columnName = COLUMN_PRINT_STATUS, dataType = DataType.ENUM_INTEGER)
    private PrintStatus printStatus = PrintStatus.UNPRINTABLE;

    @DatabaseField(columnName = COLUMN_PATIENT_MODE_ID)
    private Long patientModeId;

    @DatabaseField(columnName = COLUMN_PRE_REQUEST_ID)
    private Long preRequestId;

    /**
     * This list has no initializer, unlike the other collections, so it stays null until ORMLite
     * loads it, a setter assigns it, or getPrescriptionList creates it. getMainPrescription and
     * getOtherPrescriptions read the field directly and treat null as having no prescriptions.
     */
    @JsonSerialize(using = AppointmentPrescriptionSerializer.class)
    @JsonDeserialize(using = AppointmentPrescriptionDeserializer.class)
    @ForeignCollectionField(eager = true)
    private Collection<AppointmentPrescriptionBeans> prescriptionList;

    @DatabaseField(columnName = COLUMN_KM)
    private Integer km;

    @DatabaseField(columnName = COLUMN_ALL_TAXE_INCLUDED_PRICE)
    private Integer allTaxeIncludedPrice;

    @DatabaseField(columnName = COLUMN_PAYMENT_METHOD_ID)
    private Long paymentMethodId;

    /**
     * Putting JsonIgnore on the field also hides getDateValidation and setDateValidation from
     * Jackson, so this value only moves between Java code and the database. The same applies to
     * qrcodeOrigin.
     */
    @DatabaseField(columnName = COLUMN_DATE_VALIDATION)
    @JsonIgnore
    private Date dateValidation;

    @DatabaseField(columnName = COLUMN_QRCODE_ORIGIN)
    @JsonIgnore
    private String qrcodeOrigin;

    @DatabaseField(columnName = COLUMN_MONOCEROS_ALERT_ID)
    private Long monocerosAlertId;

    @DatabaseField(columnName = COLUMN_LABORATORY_PERFORMER_ID)
    private Long laboratoryPerformerId;

    public enum Status {
        //FIXME : Remove to unified collected/todo/todeliver process
        @Deprecated TODO_SAMPLER, //Flux "Rendez-vous généré par le secrétariat" mais validé par le préleveur, dernier rendez-vous
        UNSYNCHRONIZED, //Ordonance, Add patient, Rendez-vous prévu par le préleveur
        @Deprecated COLLECTED, //Collecté
        SYNCHRONIZED, //Collecté validé par le préleveur, envoyé, peut être imprimé depuis le destop
        ERROR, //RDV déjà envoyé au séjour, état dans l'application mobile
        @Deprecated TODO_ESTABLISHMENT //Collecté mais pas validé par le préleveur, envoyé, peut être imprimé depuis le destop

    }

    public static final String TABLE_NAME = "appointment";

    /**
     * The attribute ids are distinct negative longs in the -701xx range. They are not in
     * declaration order (-70130 sits between -70124 and -70125, and -70148 comes before -70147),
     * so check the whole list before adding a new value.
     */
    public static final long ATTR_ID = -70101L;

    public static final long ATTR_PATIENT_ID = -70102L;
    /**
     * Column names are static final String literals because annotation attributes must be
     * compile-time constants. Each COLUMN value is the exact name ORMLite uses for its field.
     */
    public static final String COLUMN_PATIENT = "patient";

    public static final long ATTR_DATE = -70103L;
    public static final String COLUMN_DATE = "date";

    public static final long ATTR_DATE_SAMPLE = -70104L;
    public static final String COLUMN_DATE_SAMPLE = "dateSample";

    public static final long ATTR_ESTABLISHMENT_SAMPLE_ID = -70105L;
    public static final String COLUMN_ESTABLISHMENT_SAMPLE_ID = "establishmentSampleId";

    public static final long ATTR_SAMPLER_ID = -70106L;
    /**
     * Changing this value changes the column ORMLite reads and writes for samplerPK, because the
     * annotation refers to the constant.
     */
    public static final String COLUMN_SAMPLER_ID = "samplerPK";


    public static final long ATTR_DOCTOR_PRESCRIBING_ID = -70107L;

    public static final long ATTR_HOUR_ID = -70108L;
    public static final String COLUMN_HOUR_ID = "hourId";

    public static final long ATTR_STOP_LONG_DURATION_ID = -70109L;
    public static final String COLUMN_STOP_LONG_DURATION_ID = "stopLongDurationId";

    public static final long ATTR_APPOINTMENT_PLACE = -70110L;
    public static final String COLUMN_APPOINTMENT_PLACE = "appointmentPlace";

    public static final long ATTR_APPOINTMENT_ADDRESS_ID = -70111L;
    public static final String COLUMN_APPOINTMENT_ADDRESS_ID = "appointmentAddressId";

    public static final long ATTR_COLLECTOR_ID = -70112L;
    public static final String COLUMN_COLLECTOR_ID = "collectorId";

    public static final long ATTR_REPORT_ID = -70117L;

    public static final long ATTR_DATE_REPORT = -70118L;

    public static final long ATTR_DATE_COLLECTION = -70119L;
    public static final String COLUMN_DATE_COLLECTION = "dateCollection";

    public static final long ATTR_SAMPLE_NUMBER = -70120L;
    public static final String COLUMN_SAMPLE_NUMBER = "sampleNumber";

    public static final long ATTR_DATE_BILL = -70121L;

    public static final long ATTR_SGL_MANUAL_WRITE_ID = -70122L;

    public static final long ATTR_TRANSMISSION_MODE_RESULT_ID = -70123L;
    /**
     * Its value follows the JSON key transmissionModeResultId and not the constant's name.
     */
    public static final String COLUMN_TRANSMISSION_MODE_ID = "transmissionModeResultId";

    public static final long ATTR_EMERGENCY_TRANSMISSION_ID = -70124L;
    public static final String COLUMN_EMERGENCY_TRANSMISSION_ID = "emergencyTransmissionId";

    public static final long ATTR_EMERGENCY_TRANSMISSION = -70130L;
    public static final String COLUMN_EMERGENCY_TRANSMISSION = "emergencyTransmission";

    public static final long ATTR_CLINICAL_INFORMATION = -70125L;
    public static final String COLUMN_CLINICAL_INFORMATION = "clinicalInformation";

    public static final long ATTR_PATIENT_WEIGHT = -70126L;
    public static final String COLUMN_PATIENT_WEIGHT = "patientWeight";

    public static final long ATTR_MENSTRUAL_LAST_DATE = -70127L;

    public static final long ATTR_MULTIPLE_APPOINTMENT_ID = -70128L;

    public static final long ATTR_MULTIPLE_APPOINTMENT_END_DATE = -70129L;

    public static final long ATTR_MULTIPLE_APPOINTMENT_NUMBER = -70131L;

    public static final long ATTR_MULTIPLE_ORIGINAL_EVENT_ID = -70133L;

    public static final long ATTR_MULTIPLE_APPOINTMENT_COUNT = -70132L;

    public static final long ATTR_LABORATORY_CARE_ID = -70134L;
    public static final String COLUMN_LABORATORY_CARE_ID = "laboratoryCareId";

    public static final long ATTR_PHONE_SAMPLE_ID = -70135L;
    public static final String COLUMN_PHONE_SAMPLE_ID = "phoneSampleId";

    public static final String COLUMN_COMMUNICATION_STATUS_ID = "communicationStatusId";

    public static final long ATTR_MODE_ID = -70137L;
    public static final String COLUMN_MODE_ID = "modeId";

    public static final long ATTR_PATHOLOGY = -70138L;

    public static final long ATTR_PRESCRIPTION_DATE = -70139L;

    /**
     * Its value does not match any column named in this class's annotations.
     */
    public static final String COLUMN_PRESCRIPTION = "prescription";

    public static final long ATTR_TRANSMISSION_RESULT_ESTABLISHMENT_ID = -70140L;
    public static final String COLUMN_TRANSMISSION_RESULT_ESTABLISHMENT_ID = "transmissionResultEstablishmentId";

    public static final long ATTR_FOOD_CONSUMPTION_ID = -70141L;
    public static final String COLUMN_FOOD_CONSUMPTION_ID = "foodConsumptionId";

    public static final long ATTR_SMARTPHONE_VERSION_CREATE = -70142L;
    public static final String COLUMN_SMARTPHONE_VERSION_CREATE = "smartphoneVersionCreate";

    public static final long ATTR_SMARTPHONE_VERSION_MODIFY = -70143L;
    public static final String COLUMN_SMARTPHONE_VERSION_MODIFY = "smartphoneVersionModify";

    public static final long ATTR_PREGNANCY_DATE = -70148L;
    public static final String COLUMN_PREGNANCY_DATE = "pregnancyDate";

    public static final long ATTR_REFERRING_DOCTOR_ID = -70149L;
    public static final String COLUMN_REFERRING_DOCTOR = "referringDoctor";

    public static final long ATTR_PATIENT_HEIGHT = -70147L;
    public static final String COLUMN_PATIENT_HEIGHT = "patientHeight";

    public static final long ATTR_VIRTUAL_EBMD = -70146L;

    public static final long ATTR_WS_VERSION_CREATE = -70144L;
    public static final String COLUMN_WS_VERSION_CREATE = "wsVersionCreate";

    public static final long ATTR_WS_VERSION_MODIFY = -70145L;
    public static final String COLUMN_WS_VERSION_MODIFY = "wsVersionModify";

    public static final long ATTR_HEALTH_PROFESSIONNAL_ID = -70150L;
    public static final String COLUMN_HEALTH_PROFESSIONNAL_ID = "healthProfessionnalId";

    public static final long ATTR_COVID_CONTACT_ID = -70151L;
    public static final String COLUMN_COVID_CONTACT_ID = "covidContactId";

    public static final long ATTR_COVID_HOUSE_TYPOLOGY_ID = -70152L;
    public static final String COLUMN_COVID_HOUSE_TYPOLOGY_ID = "covidHouseTypologyId";

    public static final long ATTR_COVID_FIRST_SYMPTOM_ONSET_ID = -70153L;
    public static final String COLUMN_COVID_FIRST_SYMPTOM_ONSET_ID = "covidFirstSymptomOnsetId";

    public static final long ATTR_REFERRING_DOCTOR_NAME = -70154L;
    public static final String COLUMN_REFERRING_DOCTOR_NAME = "referringDoctorName";

    public static final long ATTR_REFERRING_DOCTOR_FIRST_NAME = -70155L;
    public static final String COLUMN_REFERRING_DOCTOR_FIRST_NAME = "referringDoctorFirstName";

    public static final long ATTR_PRESCRIBING_DOCTOR_NAME = -70156L;

    public static final long ATTR_PRESCRIBING_DOCTOR_FIRST_NAME = -70157L;

    public static final long ATTR_FAST_STATUS_ID = -70158L;
    public static final String COLUMN_FAST_STATUS_ID = "fastStatusId";

    public static final long ATTR_FAST_CONSUMER_LABORATORY_ID = -70159L;
    public static final String COLUMN_FAST_CONSUMER_LABORATORY = "fastConsumerLaboratory";

    public static final long ATTR_FAST_CONSUMER_DATE = -70160L;

    public static final long ATTR_FAST_TYPE_ID = -70161L;
    public static final String COLUMN_FAST_TYPE_ID = "fastTypeId";

    public static final long ATTR_FAST_UPDATE_ID = -70162L;

    public static final long ATTR_COVID_COUNTRY_ID = -70163L;
    public static final String COLUMN_COVID_COUNTRY_ID = "covidCountryId";

    public static final long ATTR_COVID_FOREIGN_COUNTRY_ID = -70164L;
    public static final String COLUMN_COVID_FOREIGN_COUNTRY_ID = "covidForeignCountryId";

    public static final long ATTR_COVID_SCREENING_CAMPAIGN_NUMBER = -70165L;
    public static final String COLUMN_COVID_SCREENING_CAMPAIGN_NUMBER = "covidScreeningCampaignNumber";

    public static final long ATTR_COVID_TEMPORARY_ZIPCODE = -70166L;
    public static final String COLUMN_COVID_TEMPORARY_ZIP_CODE = "covidTemporaryZipCode";

    public static final long ATTR_COVID_TEMPORARY_DEPARTMENT_ID = -70167L;
    public static final String COLUMN_COVID_TEMPORARY_DEPARTMENT_ID = "covidTemporaryDepartmentId";

    public static final long ATTR_COVID_TEMPORARY_COUNTRY_ID = -70168L;
    public static final String COLUMN_COVID_TEMPORARY_COUNTRY_ID = "covidTemporaryCountryId";

    public static final long ATTR_WORK_ID = -70169L;
    public static final String COLUMN_WORK_ID = "workId";

    public static final long ATTR_WELNOLIN_ID = -70170L;
    public static final String COLUMN_WELNOLIN_ID = "welnolinId";

    public static final long ATTR_SERIAL_PHONE = -70171L;
    public static final String COLUMN_SERIAL_PHONE = "serialPhone";

    public static final long ATTR_PATIENT_MODE_ID = -70172L;
    public static final String COLUMN_PATIENT_MODE_ID = "patientModeId";

    public static final long ATTR_PRE_REQUEST_ID = -70173L;
    public static final String COLUMN_PRE_REQUEST_ID = "preRequestId";

    public static final long ATTR_KM = -70174L;
    public static final String COLUMN_KM = "km";

    public static final long ATTR_ALL_TAXE_INCLUDED_PRICE = -70175L;
    public static final String COLUMN_ALL_TAXE_INCLUDED_PRICE = "allTaxeIncludedPrice";

    public static final long ATTR_PAYMENT_METHOD_ID = -70176L;
    public static final String COLUMN_PAYMENT_METHOD_ID = "paymentMethodId";

    public static final long ATTR_LABORATORY_CODE = -70177L;
    public static final String COLUMN_LABORATORY_ID = "laboratoryId";

    public static final long ATTR_MONOCEROS_ALERT_ID = -70178L;
    public static final String COLUMN_MONOCEROS_ALERT_ID = "monocerosAlertId";

    public static final long ATTR_LABORATORY_PERFORMER_ID = -70179L;
    public static final String COLUMN_LABORATORY_PERFORMER_ID = "laboratoryPerformerId";

    public static final long ATTR_COMPLETE_ID = -70180L;

    public static final long ATTR_CONFORMITY_ID = -70181L;

    /**
     * From here down the column constants have no paired ATTR id.
     */
    public static final String COLUMN_DATE_VALIDATION = "dateValidation";

    public static final String COLUMN_QRCODE_ORIGIN = "qrcodeOrigin";

    /**
     * The enum-backed columns printStatus and section hold ordinals, so raw values in them line up
     * with the enum positions listed at the PrintStatus and Section declarations.
     */
    public static final String COLUMN_PRINT_STATUS = "printStatus";

    public static final String COLUMN_SECTION = "section";

    public static final String COLUMN_PATIENT_MENSTRUAL_LAST_DATE = "patientMenstrualLastDate";

    public static final String COLUMN_ERROR = "error";
    public static final String COLUMN_OVER = "over";
    public static final String COLUMN_ERROR_MESSAGE = "errorMessage";

    public static final String COLUMN_COMMUNICATION_DATE = "communicationDate";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_DATE_REPORT = "dateReport";

    public static final String COLUMN_REPORT_ID = "reportId";

    /**
     * After a database read this returns a PatientBeans with only its id set, because patient is
     * not auto-refreshed.
     */
    public PatientBeans getPatient() {
        return this.patient;
    }

    public void setPatient(PatientBeans patient) {
        this.patient = patient;
    }

    /**
     * Returns the stored Date object itself and not a copy, so calling setTime on the result
     * changes this appointment's date. setDate likewise keeps the caller's instance.
     */
    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDateSample() {
        return dateSample;
    }

    public void setDateSample(Date dateSample) {
        this.dateSample = dateSample;
    }

    public Date getDateReport() {
        return dateReport;
    }

    public void setDateReport(Date dateReport) {
        this.dateReport = dateReport;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getEstablishmentSamplePK() {
        return establishmentSamplePK;
    }

    public void setEstablishmentSamplePK(String establishmentSamplePK) {
        this.establishmentSamplePK = establishmentSamplePK;
    }

    public String getSamplerPK() {
        return samplerPK;
    }

    public void setSamplerPK(String samplerPK) {
        this.samplerPK = samplerPK;
    }

    public String getHourPK() {
        return hourPK;
    }

    public void setHourPK(String hourPK) {
        this.hourPK = hourPK;
    }

    public String getStopLongDurationPK() {
        return stopLongDurationPK;
    }

    public void setStopLongDurationPK(String stopLongDurationPK) {
        this.stopLongDurationPK = stopLongDurationPK;
    }

    public String getAppointmentPlace() {
        return appointmentPlace;
    }

    public void setAppointmentPlace(String appointmentPlace) {
        this.appointmentPlace = appointmentPlace;
    }

    public String getAppointmentAddressPK() {
        return appointmentAddressPK;
    }

    public void setAppointmentAddressPK(String appointmentAddressPK) {
        this.appointmentAddressPK = appointmentAddressPK;
    }

    public String getCollectorPK() {
        return collectorPK;
    }

    public void setCollectorPK(String collectorPK) {
        this.collectorPK = collectorPK;
    }

    public Date getDateCollection() {
        return dateCollection;
    }

    public void setDateCollection(Date dateCollection) {
        this.dateCollection = dateCollection;
    }

    public Integer getSampleNumber() {
        return sampleNumber;
    }

    public void setSampleNumber(Integer sampleNumber) {
        this.sampleNumber = sampleNumber;
    }

    public String getTransmissionModeResultPK() {
        return transmissionModeResultPK;
    }

    public void setTransmissionModeResultPK(String transmissionModeResultPK) {
        this.transmissionModeResultPK = transmissionModeResultPK;
    }

    public String getEmergencyTransmissionPK() {
        return emergencyTransmissionPK;
    }

    public void setEmergencyTransmissionPK(String emergencyTransmissionPK) {
        this.emergencyTransmissionPK = emergencyTransmissionPK;
    }

    public String getEmergencyTransmission() {
        return emergencyTransmission;
    }

    public void setEmergencyTransmission(String emergencyTransmission) {
        this.emergencyTransmission = emergencyTransmission;
    }

    public String getClinicalInformation() {
        return clinicalInformation;
    }

    public void setClinicalInformation(String clinicalInformation) {
        this.clinicalInformation = clinicalInformation;
    }

    public String getLaboratoryCarePK() {
        return laboratoryCarePK;
    }

    public void setLaboratoryCarePK(String laboratoryCarePK) {
        this.laboratoryCarePK = laboratoryCarePK;
    }

    public Long getPhoneSamplePK() {
        return phoneSamplePK;
    }

    public void setPhoneSamplePK(Long phoneSamplePK) {
        this.phoneSamplePK = phoneSamplePK;
    }

    /**
     * Lazy fallback: a null field, whether from setAnalysisList(null) or a JSON null, is replaced
     * by a new empty ArrayList that is also stored. The result is never null, and items added to
     * it stay on this appointment.
     */
    public Collection<AnalysisBeans> getAnalysisList() {
        if (null == analysisList) {
            analysisList = new ArrayList<AnalysisBeans>();
        }
        return analysisList;
    }

    /**
     * Accepts null. The getter recreates an empty list on its next call.
     */
    public void setAnalysisList(Collection<AnalysisBeans> analysisList) {
        this.analysisList = analysisList;
    }

    /**
     * Same null fallback as getAnalysisList, so the result is never null.
     */
    public Collection<SampleBeans> getSampleList() {
        if (null == sampleList) {
            sampleList = new ArrayList<SampleBeans>();
        }
        return sampleList;
    }

    public void setSampleList(Collection<SampleBeans> sampleList) {
        this.sampleList = sampleList;
    }

    /**
     * Same null fallback as getAnalysisList.
     */
    public Collection<DrugBeans> getDrugList() {
        if (null == drugList) {
            drugList = new ArrayList<DrugBeans>();
        }
        return drugList;
    }

    public void setDrugList(Collection<DrugBeans> drugList) {
        this.drugList = drugList;
    }

    public String getCommunicationStatusPK() {
        return communicationStatusPK;
    }

    public void setCommunicationStatusPK(String communicationStatusPK) {
        this.communicationStatusPK = communicationStatusPK;
    }

    public Date getCommunicationDate() {
        return communicationDate;
    }

    public void setCommunicationDate(Date communicationDate) {
        this.communicationDate = communicationDate;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Jackson would map this getter to a property named error, but the field carries JsonIgnore,
     * which hides the getter and setter too.
     */
    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean isOver() {
        return over;
    }

    public void setOver(boolean over) {
        this.over = over;
    }

    /**
     * Always 0 after loading, because order is not persisted. Callers must set it again on each
     * loaded instance.
     */
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Integer getPatientWeight() {
        return patientWeight;
    }

    public void setPatientWeight(Integer patientWeight) {
        this.patientWeight = patientWeight;
    }

    public Date getPatientMenstrualLastDate() {
        return patientMenstrualLastDate;
    }

    public void setPatientMenstrualLastDate(Date patientMenstrualLastDate) {
        this.patientMenstrualLastDate = patientMenstrualLastDate;
    }

    /**
     * Returns the field unchanged, so it can be null after setSentenceList(null), unlike the
     * analysis, sample, drug, attachment and prescription getters.
     */
    public Collection<SentenceBeans> getSentenceList() {
        return sentenceList;
    }

    public void setSentenceList(Collection<SentenceBeans> sentenceList) {
        this.sentenceList = sentenceList;
    }

    /**
     * No null fallback, the same as getSentenceList.
     */
    public Collection<BarCodeBeans> getBarcodeList() {
        return barcodeList;
    }

    public void setBarcodeList(Collection<BarCodeBeans> barcodeList) {
        this.barcodeList = barcodeList;
    }

    public Long getModeId() {
        return modeId;
    }

    public void setModeId(Long modeId) {
        this.modeId = modeId;
    }

    /**
     * Null on every instance read from the database or JSON until code calls setArrival.
     */
    public ArrivalBeans getArrival() {
        return arrival;
    }

    public void setArrival(ArrivalBeans arrival) {
        this.arrival = arrival;
    }

    /**
     * Can return null, because status has no default value, unlike section and printStatus.
     */
    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Long getTransmissionResultEstablishmentId() {
        return transmissionResultEstablishmentId;
    }

    public void setTransmissionResultEstablishmentId(Long transmissionResultEstablishmentId) {
        this.transmissionResultEstablishmentId = transmissionResultEstablishmentId;
    }

    /**
     * No null fallback, the same as getSentenceList.
     */
    public Collection<DmdivResultBeans> getDmdivResultList() {
        return dmdivResultList;
    }

    public void setDmdivResultList(Collection<DmdivResultBeans> dmdivResultList) {
        this.dmdivResultList = dmdivResultList;
    }

    public Long getFoodConsumptionId() {
        return foodConsumptionId;
    }

    public void setFoodConsumptionId(Long foodConsumptionId) {
        this.foodConsumptionId = foodConsumptionId;
    }

    /**
     * Same null fallback as getAnalysisList, so the result is never null.
     */
    public Collection<AppointmentAttachmentBeans> getAttachmentList() {
        if (null == attachmentList) {
            attachmentList = new ArrayList<AppointmentAttachmentBeans>();
        }
        return attachmentList;
    }

    public void setAttachmentList(Collection<AppointmentAttachmentBeans> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public String getSmartphoneVersionCreate() {
        return smartphoneVersionCreate;
    }

    public void setSmartphoneVersionCreate(String smartphoneVersionCreate) {
        this.smartphoneVersionCreate = smartphoneVersionCreate;
    }

    public String getWsVersionCreate() {
        return wsVersionCreate;
    }

    public void setWsVersionCreate(String wsVersionCreate) {
        this.wsVersionCreate = wsVersionCreate;
    }

    public String getSmartphoneVersionModify() {
        return smartphoneVersionModify;
    }

    public void setSmartphoneVersionModify(String smartphoneVersionModify) {
        this.smartphoneVersionModify = smartphoneVersionModify;
    }

    public String getWsVersionModify() {
        return wsVersionModify;
    }

    public void setWsVersionModify(String wsVersionModify) {
        this.wsVersionModify = wsVersionModify;
    }

    public Integer getPatientHeight() {
        return patientHeight;
    }

    public void setPatientHeight(Integer patientHeight) {
        this.patientHeight = patientHeight;
    }

    public Date getPregnancyDate() {
        return pregnancyDate;
    }

    public void setPregnancyDate(Date pregnancyDate) {
        this.pregnancyDate = pregnancyDate;
    }

    /**
     * After a read, the returned CityDoctorBeans has all its fields filled, because of
     * foreignAutoRefresh on the field.
     */
    public CityDoctorBeans getReferringDoctor() {
        return referringDoctor;
    }

    public void setReferringDoctor(CityDoctorBeans referringDoctor) {
        this.referringDoctor = referringDoctor;
    }

    public Long getHealthProfessionnalId() {
        return healthProfessionnalId;
    }

    public void setHealthProfessionnalId(Long healthProfessionnalId) {
        this.healthProfessionnalId = healthProfessionnalId;
    }

    public Long getCovidContactId() {
        return covidContactId;
    }

    public void setCovidContactId(Long covidContactId) {
        this.covidContactId = covidContactId;
    }

    public Long getCovidHouseTypologyId() {
        return covidHouseTypologyId;
    }

    public void setCovidHouseTypologyId(Long covidHouseTypologyId) {
        this.covidHouseTypologyId = covidHouseTypologyId;
    }

    public Long getCovidFirstSymptomOnsetId() {
        return covidFirstSymptomOnsetId;
    }

    public void setCovidFirstSymptomOnsetId(Long covidFirstSymptomOnsetId) {
        this.covidFirstSymptomOnsetId = covidFirstSymptomOnsetId;
    }

    public String getReferringDoctorName() {
        return referringDoctorName;
    }

    public void setReferringDoctorName(String referringDoctorName) {
        this.referringDoctorName = referringDoctorName;
    }

    public String getReferringDoctorFirstName() {
        return referringDoctorFirstName;
    }

    public void setReferringDoctorFirstName(String referringDoctorFirstName) {
        this.referringDoctorFirstName = referringDoctorFirstName;
    }

    public String getFastConsumerLaboratory() {
        return fastConsumerLaboratory;
    }

    public void setFastConsumerLaboratory(String fastConsumerLaboratory) {
        this.fastConsumerLaboratory = fastConsumerLaboratory;
    }

    public Long getWorkId() {
        return workId;
    }

    public void setWorkId(Long workId) {
        this.workId = workId;
    }

    public Long getFastTypeId() {
        return fastTypeId;
    }

    public void setFastTypeId(Long fastTypeId) {
        this.fastTypeId = fastTypeId;
    }

    public Long getFastStatusId() {
        return fastStatusId;
    }

    public void setFastStatusId(Long fastStatusId) {
        this.fastStatusId = fastStatusId;
    }

    public Long getCovidCountryId() {
        return covidCountryId;
    }

    public void setCovidCountryId(Long covidCountryId) {
        this.covidCountryId = covidCountryId;
    }

    public Long getCovidForeignCountryId() {
        return covidForeignCountryId;
    }

    public void setCovidForeignCountryId(Long covidForeignCountryId) {
        this.covidForeignCountryId = covidForeignCountryId;
    }

    public String getCovidScreeningCampaignNumber() {
        return covidScreeningCampaignNumber;
    }

    public void setCovidScreeningCampaignNumber(String covidScreeningCampaignNumber) {
        this.covidScreeningCampaignNumber = covidScreeningCampaignNumber;
    }

    public String getCovidTemporaryZipCode() {
        return covidTemporaryZipCode;
    }

    public void setCovidTemporaryZipCode(String covidTemporaryZipCode) {
        this.covidTemporaryZipCode = covidTemporaryZipCode;
    }

    public Long getCovidTemporaryDepartmentId() {
        return covidTemporaryDepartmentId;
    }

    public void setCovidTemporaryDepartmentId(Long covidTemporaryDepartmentId) {
        this.covidTemporaryDepartmentId = covidTemporaryDepartmentId;
    }

    public Long getCovidTemporaryCountryId() {
        return covidTemporaryCountryId;
    }

    public void setCovidTemporaryCountryId(Long covidTemporaryCountryId) {
        this.covidTemporaryCountryId = covidTemporaryCountryId;
    }

    public Long getWelnolinId() {
        return welnolinId;
    }

    public void setWelnolinId(Long welnolinId) {
        this.welnolinId = welnolinId;
    }

    public String getSerialPhone() {
        return serialPhone;
    }

    public void setSerialPhone(String serialPhone) {
        this.serialPhone = serialPhone;
    }

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    /**
     * Non-null unless setPrintStatus(null) was called, since the field starts as UNPRINTABLE.
     */
    public PrintStatus getPrintStatus() {
        return printStatus;
    }

    public void setPrintStatus(PrintStatus printStatus) {
        this.printStatus = printStatus;
    }

    public Long getPatientModeId() {
        return patientModeId;
    }

    public void setPatientModeId(Long patientModeId) {
        this.patientModeId = patientModeId;
    }

    public Long getPreRequestId() {
        return preRequestId;
    }

    public void setPreRequestId(Long preRequestId) {
        this.preRequestId = preRequestId;
    }

    /**
     * The first call on a null field creates and stores an empty list, so the field is non-null
     * afterwards. This does not change what the other prescription helpers return: they simply
     * iterate an empty list instead of returning early.
     */
    public Collection<AppointmentPrescriptionBeans> getPrescriptionList() {
        if (null == prescriptionList) {
            prescriptionList = new ArrayList<>();
        }
        return prescriptionList;
    }

    /**
     * JsonIgnore stops Jackson from exposing this getter as a mainPrescription property. The
     * method returns the first link, in iteration order, whose prescription's mainId equals
     * CatalogDao.YES, and ignores any later matches. It returns null when the list is null, empty
     * or has no such link. Example: links with mainId NO, YES, YES return the second one.
     */
    @JsonIgnore
    public AppointmentPrescriptionBeans getMainPrescription() {
        if (null == this.prescriptionList) {
            return null;
        }
        // getPrescription() is dereferenced for every link visited, so each link must carry a
        // non-null prescription. Calling YES.equals(mainId) rather than mainId.equals(YES) lets a
        // null mainId count as a non-match.
        for (AppointmentPrescriptionBeans appointmentPrescription : this.prescriptionList) {
            if (CatalogDao.YES.equals(appointmentPrescription.getPrescription().getMainId())) {
                return appointmentPrescription;
            }
        }
        return null;
    }

    /**
     * Goes through getPrescriptionList, so a null list is first replaced by an empty one and the
     * method returns false. Matching uses the linked prescription's equals with item. Only the
     * first matching link is removed, through the iterator so the loop stays valid, and the method
     * then returns true. Any further links to the same prescription stay in the list.
     */
    public boolean removePrescription(PrescriptionBeans item) {
        Iterator<AppointmentPrescriptionBeans> iterator = getPrescriptionList().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getPrescription().equals(item)) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new ArrayList of every link whose mainId is null or CatalogDao.NO, in iteration
     * order. Changing that list does not touch prescriptionList. A null prescriptionList yields
     * Collections.emptyList(), which throws on add, so callers must not add to the result in that
     * case. Example: mainIds YES, null, NO, YES give the second and third links,
     * getMainPrescription gives the first, and the fourth appears in neither result.
     */
    @JsonIgnore
    public List<AppointmentPrescriptionBeans> getOtherPrescriptions() {
        if (null == this.prescriptionList) {
            return Collections.emptyList();
        }
        List<AppointmentPrescriptionBeans> appointmentPrescriptionList = new ArrayList<>();
        for (AppointmentPrescriptionBeans appointmentPrescription : this.prescriptionList) {
            // The explicit null test is needed because NO.equals(null) is false. Without it, a
            // link with no flag would count as neither main nor other.
            if (appointmentPrescription.getPrescription().getMainId() == null || CatalogDao.NO.equals(appointmentPrescription.getPrescription().getMainId())) {
                appointmentPrescriptionList.add(appointmentPrescription);
            }
        }
        return appointmentPrescriptionList;
    }

    /**
     * Accepts null. getMainPrescription then returns null and getOtherPrescriptions returns an
     * empty list until a list is assigned or created.
     */
    public void setPrescriptionList(Collection<AppointmentPrescriptionBeans> prescriptionList) {
        this.prescriptionList = prescriptionList;
    }

    public Integer getKm() {
        return km;
    }

    public void setKm(Integer km) {
        this.km = km;
    }

    public Integer getAllTaxeIncludedPrice() {
        return allTaxeIncludedPrice;
    }

    public void setAllTaxeIncludedPrice(Integer allTaxeIncludedPrice) {
        this.allTaxeIncludedPrice = allTaxeIncludedPrice;
    }

    public Long getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setPaymentMethodId(Long paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    /**
     * Still readable and writable from Java even though the field is hidden from JSON.
     */
    public Date getDateValidation() {
        return dateValidation;
    }

    public void setDateValidation(Date dateValidation) {
        this.dateValidation = dateValidation;
    }

    public String getQrcodeOrigin() {
        return qrcodeOrigin;
    }

    public void setQrcodeOrigin(String qrcodeOrigin) {
        this.qrcodeOrigin = qrcodeOrigin;
    }

    public Long getMonocerosAlertId() {
        return monocerosAlertId;
    }

    public void setMonocerosAlertId(Long monocerosAlertId) {
        this.monocerosAlertId = monocerosAlertId;
    }

    public Long getLaboratoryPerformerId() {
        return laboratoryPerformerId;
    }

    public void setLaboratoryPerformerId(Long laboratoryPerformerId) {
        this.laboratoryPerformerId = laboratoryPerformerId;
    }

    /**
     * Builds the text by concatenation. patient, referringDoctor, arrival and every collection are
     * rendered through their own toString, so the output grows with the number of eagerly loaded
     * children. Null fields print as null, and String fields are wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "AppointmentBeans{" +
                "patient=" + patient +
                ", date=" + date +
                ", dateSample=" + dateSample +
                ", dateReport=" + dateReport +
                ", reportId='" + reportId + '\'' +
                ", establishmentSamplePK='" + establishmentSamplePK + '\'' +
                ", samplerPK='" + samplerPK + '\'' +
                ", hourPK='" + hourPK + '\'' +
                ", stopLongDurationPK='" + stopLongDurationPK + '\'' +
                ", appointmentPlace='" + appointmentPlace + '\'' +
                ", appointmentAddressPK='" + appointmentAddressPK + '\'' +
                ", collectorPK='" + collectorPK + '\'' +
                ", dateCollection=" + dateCollection +
                ", sampleNumber=" + sampleNumber +
                ", transmissionModeResultPK='" + transmissionModeResultPK + '\'' +
                ", emergencyTransmissionPK='" + emergencyTransmissionPK + '\'' +
                ", emergencyTransmission='" + emergencyTransmission + '\'' +
                ", clinicalInformation='" + clinicalInformation + '\'' +
                ", laboratoryCarePK='" + laboratoryCarePK + '\'' +
                ", phoneSamplePK=" + phoneSamplePK +
                ", analysisList=" + analysisList +
                ", sampleList=" + sampleList +
                ", drugList=" + drugList +
                ", communicationStatusPK='" + communicationStatusPK + '\'' +
                ", communicationDate=" + communicationDate +
                ", error=" + error +
                ", errorMessage='" + errorMessage + '\'' +
                ", over=" + over +
                ", order=" + order +
                ", patientWeight=" + patientWeight +
                ", patientMenstrualLastDate=" + patientMenstrualLastDate +
                ", sentenceList=" + sentenceList +
                ", barcodeList=" + barcodeList +
                ", modeId=" + modeId +
                ", arrival=" + arrival +
                ", status=" + status +
                ", transmissionResultEstablishmentId=" + transmissionResultEstablishmentId +
                ", dmdivResultList=" + dmdivResultList +
                ", foodConsumptionId=" + foodConsumptionId +
                ", attachmentList=" + attachmentList +
                ", smartphoneVersionCreate='" + smartphoneVersionCreate + '\'' +
                ", wsVersionCreate='" + wsVersionCreate + '\'' +
                ", smartphoneVersionModify='" + smartphoneVersionModify + '\'' +
                ", wsVersionModify='" + wsVersionModify + '\'' +
                ", patientHeight=" + patientHeight +
                ", pregnancyDate=" + pregnancyDate +
                ", referringDoctor=" + referringDoctor +
                ", referringDoctorName='" + referringDoctorName + '\'' +
                ", referringDoctorFirstName='" + referringDoctorFirstName + '\'' +
                ", healthProfessionnalId=" + healthProfessionnalId +
                ", covidContactId=" + covidContactId +
                ", covidHouseTypologyId=" + covidHouseTypologyId +
                ", covidFirstSymptomOnsetId=" + covidFirstSymptomOnsetId +
                ", fastConsumerLaboratory='" + fastConsumerLaboratory + '\'' +
                ", workId=" + workId +
                ", fastTypeId=" + fastTypeId +
                ", fastStatusId=" + fastStatusId +
                ", covidCountryId=" + covidCountryId +
                ", covidForeignCountryId=" + covidForeignCountryId +
                ", covidScreeningCampaignNumber='" + covidScreeningCampaignNumber + '\'' +
                ", covidTemporaryZipCode='" + covidTemporaryZipCode + '\'' +
                ", covidTemporaryDepartmentId=" + covidTemporaryDepartmentId +
                ", covidTemporaryCountryId=" + covidTemporaryCountryId +
                ", qrcodeOrigin=" + qrcodeOrigin +
                ", monocerosAlertId=" + monocerosAlertId +
                ", laboratoryPerformerId=" + laboratoryPerformerId +
                '}';
    }

    /**
     * Stored by ordinal in printStatus: UNPRINTABLE 0, PRINTABLE 1, PRINTED 2. New constants have
     * to go at the end to keep the meaning of existing rows.
     */
    public enum PrintStatus {
        UNPRINTABLE, //flux "Dernier rendez-vous" ou entrepot
        PRINTABLE, //Prêt à imprimer
        PRINTED //Imprimé

    }

    public enum Section {
        TODO_SAMPLER, //Rendez vous créé par le séjour, Rendez vous créé par le préleveur(send to eb),
        TODO_ESTABLISHMENT, //Rendez vous créé par le préleveur mais pas arrivé au séjour
        SAMPLE, //Rendez vous envoyé au séjour mais pas en erreur
        INF_PAT, //Rendez vous complet mais en erreur (reinfpat)
        COLLECTED, //Rendez vous en collecté
        /**
         * PRE_REQUEST and WAITING_SAMPLE are the last two positions, so new constants go after
         * them.
         */
        PRE_REQUEST,
        WAITING_SAMPLE
    }

}
