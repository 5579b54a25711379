/*
 * Binds the views of one inflated screen layout to typed, final fields, so callers reach each
 * widget without doing their own lookups. A caller either uses one of the inflate overloads, which
 * create the view tree and hand it to bind, or calls bind directly on a tree it already has. bind
 * walks a fixed list of ids and looks each one up beneath the root. At the first id it cannot
 * find, it throws a NullPointerException that names that id, and only when every lookup succeeds
 * does it pass all the views to the private constructor. The resulting object holds no other
 * state: getRoot returns the root RelativeLayout, and every other field points at a descendant
 * view, or at the root itself in the case of appointmentMain.
 */
package fr.raldario.thuit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import fr.raldario.core.utils.FloatLabelSpinner;
import fr.raldario.thuit.R;
import fr.raldario.thuit.view.PatientView;

/**
 * Implements ViewBinding, whose only required member is getRoot. Every field is assigned once in
 * the constructor and never reassigned, so an instance always reflects the single tree it was
 * built from. To bind a different tree, call bind or inflate again and use the new instance
 * instead of trying to update this one.
 */
public final class ActivityAppointmentBinding implements ViewBinding {
  /**
   * Private root of the bound tree, reachable from outside only through getRoot. bind fills it
   * with the same object it stores in appointmentMain, so the two fields always hold the same
   * reference.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the first id that bind checks. When the tree lacks it, the exception names
   * appointment_access, whatever else is also missing.
   */
  @NonNull
  public final TextView appointmentAccess;

  /**
   * Bound from appointment_analysis_image. Like every field here it is non-null whenever a binding
   * exists, because bind throws rather than build an instance with a gap.
   */
  @NonNull
  public final ImageView appointmentAnalysisImage;

  @NonNull
  public final TextView appointmentAnalysisLabel;

  /**
   * appointmentAnalysisLayout and appointmentAnalysisLinearLayout come from separate ids and are
   * separate views. The binding does not record how they nest, because each one is searched for
   * from the root.
   */
  @NonNull
  public final RelativeLayout appointmentAnalysisLayout;

  @NonNull
  public final LinearLayout appointmentAnalysisLinearLayout;

  @NonNull
  public final ImageView appointmentAnalysisPlusImage;

  @NonNull
  public final TextView appointmentAnalysisTitle;

  /**
   * The singular appointment_attachment_* ids and the plural appointment_attachments_* ids are
   * distinct resources, each bound to its own field. Renaming one of them in the layout breaks
   * only its own lookup in bind.
   */
  @NonNull
  public final ImageView appointmentAttachmentImage;

  @NonNull
  public final RelativeLayout appointmentAttachmentLayout;

  @NonNull
  public final LinearLayout appointmentAttachmentLinearLayout;

  @NonNull
  public final TextView appointmentAttachmentTitle;

  @NonNull
  public final ImageView appointmentAttachmentsImage;

  @NonNull
  public final TextView appointmentAttachmentsLabel;

  /**
   * A RelativeLayout bound from appointment_campaign_number. The input and input-layout fields
   * below are found independently by their own ids, not by walking down from this container.
   */
  @NonNull
  public final RelativeLayout appointmentCampaignNumber;

  /**
   * Typed as TextInputEditText. If the layout puts a view of an unrelated class under this id,
   * bind fails with a ClassCastException at the assignment instead of the missing-view exception.
   */
  @NonNull
  public final TextInputEditText appointmentCampaignNumberInput;

  /**
   * The TextInputLayout paired with the campaign number input. bind requires both views, so a
   * layout that drops the wrapper but keeps the edit text still fails to bind.
   */
  @NonNull
  public final TextInputLayout appointmentCampaignNumberInputLayout;

  @NonNull
  public final TextView appointmentCampaignNumberTitle;

  /**
   * In this run of fields, each RelativeLayout is paired with a FloatLabelSpinner field whose id
   * adds a _label suffix, for example appointment_country and appointment_country_label. Both
   * lookups of a pair must succeed.
   */
  @NonNull
  public final RelativeLayout appointmentContactCovid;

  /**
   * Declared with the FloatLabelSpinner type imported from fr.raldario.core.utils, so the view
   * under this id must be that class or a subclass of it.
   */
  @NonNull
  public final FloatLabelSpinner appointmentContactCovidLabel;

  @NonNull
  public final RelativeLayout appointmentCountry;

  @NonNull
  public final FloatLabelSpinner appointmentCountryLabel;

  @NonNull
  public final RelativeLayout appointmentDeposit;

  @NonNull
  public final FloatLabelSpinner appointmentDepositLabel;

  /**
   * appointment_dmdiv_* and appointment_dmdivcloud_* are separate id families. bind checks all of
   * the plain family before the cloud family.
   */
  @NonNull
  public final ImageView appointmentDmdivImage;

  @NonNull
  public final RelativeLayout appointmentDmdivLayout;

  @NonNull
  public final LinearLayout appointmentDmdivLinearLayout;

  @NonNull
  public final TextView appointmentDmdivTitle;

  @NonNull
  public final ImageView appointmentDmdivcloudImage;

  @NonNull
  public final RelativeLayout appointmentDmdivcloudLayout;

  @NonNull
  public final LinearLayout appointmentDmdivcloudLinearLayout;

  @NonNull
  public final ImageView appointmentDmdivcloudLumiradxImage;

  @NonNull
  public final RelativeLayout appointmentDmdivcloudLumiradxLayout;

  @NonNull
  public final TextView appointmentDmdivcloudLumiradxTitle;

  @NonNull
  public final TextView appointmentDmdivcloudTitle;

  /**
   * A TextView bound from appointment_fasting. It is distinct from appointmentLayoutFasting, which
   * is a LinearLayout with its own id.
   */
  @NonNull
  public final TextView appointmentFasting;

  /**
   * A container and FloatLabelSpinner pair, like the country pair above but bound from the
   * appointment_foreign_country ids. Either id missing stops the whole bind.
   */
  @NonNull
  public final RelativeLayout appointmentForeignCountry;

  @NonNull
  public final FloatLabelSpinner appointmentForeignCountryLabel;

  @NonNull
  public final RelativeLayout appointmentHealthProfessional;

  @NonNull
  public final FloatLabelSpinner appointmentHealthProfessionalLabel;

  /**
   * The appointment_information_* ids cover an image, a layout and a title, but unlike the
   * analysis and attachment groups they have no LinearLayout member.
   */
  @NonNull
  public final ImageView appointmentInformationImage;

  @NonNull
  public final RelativeLayout appointmentInformationLayout;

  @NonNull
  public final TextView appointmentInformationTitle;

  @NonNull
  public final RelativeLayout appointmentLaboratoryCare;

  @NonNull
  public final FloatLabelSpinner appointmentLaboratoryCareLabel;

  /**
   * A RelativeLayout bound from appointment_labpad_main. Its sibling TextView is bound from
   * appointment_labpad_result.
   */
  @NonNull
  public final RelativeLayout appointmentLabpadMain;

  @NonNull
  public final TextView appointmentLabpadResult;

  /**
   * This LinearLayout is the last view found before the root cast, so it is the last lookup that
   * can fail for a ViewGroup root that is not a RelativeLayout.
   */
  @NonNull
  public final LinearLayout appointmentLayoutFasting;

  /**
   * Not looked up by id. bind casts the root view itself to RelativeLayout and stores it here, so
   * appointmentMain and getRoot() return the same object.
   */
  @NonNull
  public final RelativeLayout appointmentMain;

  @NonNull
  public final ImageView appointmentOtherPrescriptionsImage;

  @NonNull
  public final TextView appointmentOtherPrescriptionsLabel;

  /**
   * Typed as PatientView from fr.raldario.thuit.view. The binding only stores the reference and
   * does not configure the view.
   */
  @NonNull
  public final PatientView appointmentPatient;

  /**
   * The appointment_patient_redirect container and its title are required views like all the
   * others. The binding attaches no click handling to them.
   */
  @NonNull
  public final RelativeLayout appointmentPatientRedirect;

  @NonNull
  public final TextView appointmentPatientRedirectTitle;

  /**
   * The appointment_patient_result and appointment_patient_typology pairs follow the same
   * container-plus-_label pattern as the country pair.
   */
  @NonNull
  public final RelativeLayout appointmentPatientResult;

  @NonNull
  public final FloatLabelSpinner appointmentPatientResultLabel;

  @NonNull
  public final RelativeLayout appointmentPatientTypology;

  @NonNull
  public final FloatLabelSpinner appointmentPatientTypologyLabel;

  @NonNull
  public final RelativeLayout appointmentPharmacy;

  @NonNull
  public final FloatLabelSpinner appointmentPharmacyLabel;

  /**
   * The prescription group has a container, an image and two TextViews, one of which is bound from
   * the id with the _detail suffix.
   */
  @NonNull
  public final RelativeLayout appointmentPrescription;

  @NonNull
  public final ImageView appointmentPrescriptionImage;

  @NonNull
  public final TextView appointmentPrescriptionLabel;

  @NonNull
  public final TextView appointmentPrescriptionLabelDetail;

  @NonNull
  public final RelativeLayout appointmentPrescriptionRedirect;

  @NonNull
  public final TextView appointmentPrescriptionRedirectTitle;

  /**
   * A plain TextView, separate from the two autocomplete name fields that follow.
   */
  @NonNull
  public final TextView appointmentReferringDoctor;

  /**
   * Both referring-doctor name fields are AppCompatAutoCompleteTextView. This class sets no
   * adapter or threshold on them, so any suggestions have to be supplied by the caller after
   * binding.
   */
  @NonNull
  public final AppCompatAutoCompleteTextView appointmentReferringDoctorFirstname;

  @NonNull
  public final AppCompatAutoCompleteTextView appointmentReferringDoctorLastname;

  /**
   * A RecyclerView bound with neither an adapter nor a layout manager. This class sets neither, so
   * the caller must supply them before the list can show items.
   */
  @NonNull
  public final RecyclerView appointmentSample;

  @NonNull
  public final ImageView appointmentSampleImage;

  @NonNull
  public final RelativeLayout appointmentSampleLayout;

  @NonNull
  public final LinearLayout appointmentSampleLinearLayout;

  /**
   * The sample group has both a LinearLayout and a RelativeLayout member, with ids ending
   * _linear_layout and _relative_layout. Each is bound on its own.
   */
  @NonNull
  public final RelativeLayout appointmentSampleRelativeLayout;

  @NonNull
  public final TextView appointmentSampleTitle;

  /**
   * Looked up by id like any other view. Views placed inside this NestedScrollView are still found
   * by searching from the root, not from here.
   */
  @NonNull
  public final NestedScrollView appointmentScrollview;

  @NonNull
  public final RelativeLayout appointmentSymptomAppearance;

  @NonNull
  public final FloatLabelSpinner appointmentSymptomAppearanceLabel;

  /**
   * The temp-address group mixes a RelativeLayout, three plain Spinner fields, a TextView title
   * and a TextInputEditText with its TextInputLayout.
   */
  @NonNull
  public final RelativeLayout appointmentTempAddress;

  /**
   * A plain android.widget.Spinner, unlike the FloatLabelSpinner fields above. No adapter is set
   * here.
   */
  @NonNull
  public final Spinner appointmentTempAddressCountry;

  @NonNull
  public final Spinner appointmentTempAddressDepartment;

  @NonNull
  public final TextView appointmentTempAddressTitle;

  @NonNull
  public final Spinner appointmentTempAddressType;

  @NonNull
  public final TextInputEditText appointmentTempAddressZipcode;

  @NonNull
  public final TextInputLayout appointmentTempAddressZipcodeLayout;

  /**
   * A plain EditText, as is bookingDate. The binding reads no text from either and attaches no
   * listener.
   */
  @NonNull
  public final EditText appointmentTime;

  @NonNull
  public final ImageView appointmentTransmissionImage;

  @NonNull
  public final RelativeLayout appointmentTransmissionLayout;

  @NonNull
  public final TextView appointmentTransmissionTitle;

  /**
   * A second RecyclerView with the same contract as appointmentSample: found by id, with no
   * adapter or layout manager attached here.
   */
  @NonNull
  public final RecyclerView appointmentTrod;

  @NonNull
  public final ImageView appointmentTrodImage;

  @NonNull
  public final RelativeLayout appointmentTrodLayout;

  @NonNull
  public final LinearLayout appointmentTrodLinearLayout;

  @NonNull
  public final RelativeLayout appointmentTrodRelativeLayout;

  @NonNull
  public final TextView appointmentTrodTitle;

  @NonNull
  public final RelativeLayout appointmentUrgent;

  /**
   * Typed as android.widget.Button, so the cast in bind also accepts any subclass of Button under
   * this id.
   */
  @NonNull
  public final Button appointmentUrgentButton;

  /**
   * The urgent-comment TextInputEditText and its TextInputLayout are bound from ids that differ
   * only by the _layout suffix.
   */
  @NonNull
  public final TextInputEditText appointmentUrgentComment;

  @NonNull
  public final TextInputLayout appointmentUrgentCommentLayout;

  @NonNull
  public final TextView appointmentVisualisation;

  /**
   * Ids spelled appoitment_ map to fields spelled the same way. In bind they come after every
   * appointment_ id, because the lookups follow the alphabetical order of the id names.
   */
  @NonNull
  public final RelativeLayout appoitmentAnalysis;

  @NonNull
  public final RelativeLayout appoitmentAttachments;

  @NonNull
  public final RelativeLayout appoitmentOtherPrescriptions;

  /**
   * A third RecyclerView, bound from appoitment_renewable, with no adapter set here.
   */
  @NonNull
  public final RecyclerView appoitmentRenewable;

  /**
   * bookingDate and bookingDateLayout come from the snake_case ids booking_date and
   * booking_date_layout, which are converted to camelCase field names.
   */
  @NonNull
  public final EditText bookingDate;

  @NonNull
  public final RelativeLayout bookingDateLayout;

  /**
   * From here on several ids are already camelCase, and their field names keep exactly the same
   * spelling as the id.
   */
  @NonNull
  public final ImageView coagucheck;

  /**
   * The only ImageButton in the binding. The cast accepts ImageButton or any subclass of it.
   */
  @NonNull
  public final ImageButton deleteCoagucheck;

  @NonNull
  public final TextView dmdivCoagucheckTitle;

  @NonNull
  public final TextView dmdivCoagucheckValueTextField;

  @NonNull
  public final RelativeLayout dmdivCoagucheckView;

  @NonNull
  public final TextView dmdivLabPadTitle;

  @NonNull
  public final RelativeLayout dmdivLabPadView;

  @NonNull
  public final ImageView labpad;

  /**
   * Bound from the id textView, the last lookup in bind. It is reported as missing only if every
   * earlier id was found.
   */
  @NonNull
  public final TextView textView;

  /**
   * Private, so instances come only from bind, which has already checked every view for null.
   * Parameters are positional and many share a type, so swapping two TextView or RelativeLayout
   * arguments still compiles but binds fields to the wrong views. Keep this list in the same order
   * as the call in bind.
   */
  private ActivityAppointmentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView appointmentAccess, @NonNull ImageView appointmentAnalysisImage,
      @NonNull TextView appointmentAnalysisLabel, @NonNull RelativeLayout appointmentAnalysisLayout,
      @NonNull LinearLayout appointmentAnalysisLinearLayout,
      @NonNull ImageView appointmentAnalysisPlusImage, @NonNull TextView appointmentAnalysisTitle,
      @NonNull ImageView appointmentAttachmentImage,
      @NonNull RelativeLayout appointmentAttachmentLayout,
      @NonNull LinearLayout appointmentAttachmentLinearLayout,
      @NonNull TextView appointmentAttachmentTitle,
      @NonNull ImageView appointmentAttachmentsImage, @NonNull TextView appointmentAttachmentsLabel,
      @NonNull RelativeLayout appointmentCampaignNumber,
      @NonNull TextInputEditText appointmentCampaignNumberInput,
      @NonNull TextInputLayout appointmentCampaignNumberInputLayout,
      @NonNull TextView appointmentCampaignNumberTitle,
      @NonNull RelativeLayout appointmentContactCovid,
      @NonNull FloatLabelSpinner appointmentContactCovidLabel,
      @NonNull RelativeLayout appointmentCountry,
      @NonNull FloatLabelSpinner appointmentCountryLabel,
      @NonNull RelativeLayout appointmentDeposit,
      @NonNull FloatLabelSpinner appointmentDepositLabel,
      @NonNull ImageView appointmentDmdivImage,
      @NonNull RelativeLayout appointmentDmdivLayout,
      @NonNull LinearLayout appointmentDmdivLinearLayout,
      @NonNull TextView appointmentDmdivTitle,
      @NonNull ImageView appointmentDmdivcloudImage,
      @NonNull RelativeLayout appointmentDmdivcloudLayout,
      @NonNull LinearLayout appointmentDmdivcloudLinearLayout,
      @NonNull ImageView appointmentDmdivcloudLumiradxImage,
      @NonNull RelativeLayout appointmentDmdivcloudLumiradxLayout,
      @NonNull TextView appointmentDmdivcloudLumiradxTitle,
      @NonNull TextView appointmentDmdivcloudTitle, @NonNull TextView appointmentFasting,
      @NonNull RelativeLayout appointmentForeignCountry,
      @NonNull FloatLabelSpinner appointmentForeignCountryLabel,
      @NonNull RelativeLayout appointmentHealthProfessional,
      @NonNull FloatLabelSpinner appointmentHealthProfessionalLabel,
      @NonNull ImageView appointmentInformationImage,
      @NonNull RelativeLayout appointmentInformationLayout,
      @NonNull TextView appointmentInformationTitle,
      @NonNull RelativeLayout appointmentLaboratoryCare,
      @NonNull FloatLabelSpinner appointmentLaboratoryCareLabel,
      @NonNull RelativeLayout appointmentLabpadMain, @NonNull TextView appointmentLabpadResult,
      @NonNull LinearLayout appointmentLayoutFasting, @NonNull RelativeLayout appointmentMain,
      @NonNull ImageView appointmentOtherPrescriptionsImage,
      @NonNull TextView appointmentOtherPrescriptionsLabel,
      @NonNull PatientView appointmentPatient,
      @NonNull RelativeLayout appointmentPatientRedirect,
      @NonNull TextView appointmentPatientRedirectTitle,
      @NonNull RelativeLayout appointmentPatientResult,
      @NonNull FloatLabelSpinner appointmentPatientResultLabel,
      @NonNull RelativeLayout appointmentPatientTypology,
      @NonNull FloatLabelSpinner appointmentPatientTypologyLabel,
      @NonNull RelativeLayout appointmentPharmacy,
      @NonNull FloatLabelSpinner appointmentPharmacyLabel,
      @NonNull RelativeLayout appointmentPrescription,
      @NonNull ImageView appointmentPrescriptionImage,
      @NonNull TextView appointmentPrescriptionLabel,
      @NonNull TextView appointmentPrescriptionLabelDetail,
      @NonNull RelativeLayout appointmentPrescriptionRedirect,
      @NonNull TextView appointmentPrescriptionRedirectTitle,
      @NonNull TextView appointmentReferringDoctor,
      @NonNull AppCompatAutoCompleteTextView appointmentReferringDoctorFirstname,
      @NonNull AppCompatAutoCompleteTextView appointmentReferringDoctorLastname,
      @NonNull RecyclerView appointmentSample, @NonNull ImageView appointmentSampleImage,
      @NonNull RelativeLayout appointmentSampleLayout,
      @NonNull LinearLayout appointmentSampleLinearLayout,
      @NonNull RelativeLayout appointmentSampleRelativeLayout,
      @NonNull TextView appointmentSampleTitle, @NonNull NestedScrollView appointmentScrollview,
      @NonNull RelativeLayout appointmentSymptomAppearance,
      @NonNull FloatLabelSpinner appointmentSymptomAppearanceLabel,
      @NonNull RelativeLayout appointmentTempAddress,
      @NonNull Spinner appointmentTempAddressCountry,
      @NonNull Spinner appointmentTempAddressDepartment,
      @NonNull TextView appointmentTempAddressTitle,
      @NonNull Spinner appointmentTempAddressType,
      @NonNull TextInputEditText appointmentTempAddressZipcode,
      @NonNull TextInputLayout appointmentTempAddressZipcodeLayout,
      @NonNull EditText appointmentTime, @NonNull ImageView appointmentTransmissionImage,
      @NonNull RelativeLayout appointmentTransmissionLayout,
      @NonNull TextView appointmentTransmissionTitle, @NonNull RecyclerView appointmentTrod,
      @NonNull ImageView appointmentTrodImage, @NonNull RelativeLayout appointmentTrodLayout,
      @NonNull LinearLayout appointmentTrodLinearLayout,
      @NonNull RelativeLayout appointmentTrodRelativeLayout,
      @NonNull TextView appointmentTrodTitle, @NonNull RelativeLayout appointmentUrgent,
      @NonNull Button appointmentUrgentButton,
      @NonNull TextInputEditText appointmentUrgentComment,
      @NonNull TextInputLayout appointmentUrgentCommentLayout,
      @NonNull TextView appointmentVisualisation, @NonNull RelativeLayout appoitmentAnalysis,
      @NonNull RelativeLayout appoitmentAttachments,
      @NonNull RelativeLayout appoitmentOtherPrescriptions,
      @NonNull RecyclerView appoitmentRenewable, @NonNull EditText bookingDate,
      @NonNull RelativeLayout bookingDateLayout, @NonNull ImageView coagucheck,
      @NonNull ImageButton deleteCoagucheck, @NonNull TextView dmdivCoagucheckTitle,
      @NonNull TextView dmdivCoagucheckValueTextField,
      @NonNull RelativeLayout dmdivCoagucheckView, @NonNull TextView dmdivLabPadTitle,
      @NonNull RelativeLayout dmdivLabPadView, @NonNull ImageView labpad, @NonNull TextView textView) {
    // Plain assignments with no checks. The @NonNull annotations are not enforced at run time, so
    // the non-null guarantee comes from bind's checks, not from here.
    this.rootView = rootView;
    this.appointmentAccess = appointmentAccess;
    this.appointmentAnalysisImage = appointmentAnalysisImage;
    this.appointmentAnalysisLabel = appointmentAnalysisLabel;
    this.appointmentAnalysisLayout = appointmentAnalysisLayout;
    this.appointmentAnalysisLinearLayout = appointmentAnalysisLinearLayout;
    this.appointmentAnalysisPlusImage = appointmentAnalysisPlusImage;
    this.appointmentAnalysisTitle = appointmentAnalysisTitle;
    this.appointmentAttachmentImage = appointmentAttachmentImage;
    this.appointmentAttachmentLayout = appointmentAttachmentLayout;
    this.appointmentAttachmentLinearLayout = appointmentAttachmentLinearLayout;
    this.appointmentAttachmentTitle = appointmentAttachmentTitle;
    this.appointmentAttachmentsImage = appointmentAttachmentsImage;
    this.appointmentAttachmentsLabel = appointmentAttachmentsLabel;
    this.appointmentCampaignNumber = appointmentCampaignNumber;
    this.appointmentCampaignNumberInput = appointmentCampaignNumberInput;
    this.appointmentCampaignNumberInputLayout = appointmentCampaignNumberInputLayout;
    this.appointmentCampaignNumberTitle = appointmentCampaignNumberTitle;
    this.appointmentContactCovid = appointmentContactCovid;
    this.appointmentContactCovidLabel = appointmentContactCovidLabel;
    this.appointmentCountry = appointmentCountry;
    this.appointmentCountryLabel = appointmentCountryLabel;
    this.appointmentDeposit = appointmentDeposit;
    this.appointmentDepositLabel = appointmentDepositLabel;
    this.appointmentDmdivImage = appointmentDmdivImage;
    this.appointmentDmdivLayout = appointmentDmdivLayout;
    this.appointmentDmdivLinearLayout = appointmentDmdivLinearLayout;
    this.appointmentDmdivTitle = appointmentDmdivTitle;
    this.appointmentDmdivcloudImage = appointmentDmdivcloudImage;
    this.appointmentDmdivcloudLayout = appointmentDmdivcloudLayout;
    this.appointmentDmdivcloudLinearLayout = appointmentDmdivcloudLinearLayout;
    this.appointmentDmdivcloudLumiradxImage = appointmentDmdivcloudLumiradxImage;
    this.appointmentDmdivcloudLumiradxLayout = appointmentDmdivcloudLumiradxLayout;
    this.appointmentDmdivcloudLumiradxTitle = appointmentDmdivcloudLumiradxTitle;
    this.appointmentDmdivcloudTitle = appointmentDmdivcloudTitle;
    this.appointmentFasting = appointmentFasting;
    this.appointmentForeignCountry = appointmentForeignCountry;
    this.appointmentForeignCountryLabel = appointmentForeignCountryLabel;
    this.appointmentHealthProfessional = appointmentHealthProfessional;
    this.appointmentHealthProfessionalLabel = appointmentHealthProfessionalLabel;
    this.appointmentInformationImage = appointmentInformationImage;
    this.appointmentInformationLayout = appointmentInformationLayout;
    this.appointmentInformationTitle = appointmentInformationTitle;
    this.appointmentLaboratoryCare = appointmentLaboratoryCare;
    this.appointmentLaboratoryCareLabel = appointmentLaboratoryCareLabel;
    this.appointmentLabpadMain = appointmentLabpadMain;
    this.appointmentLabpadResult = appointmentLabpadResult;
    this.appointmentLayoutFasting = appointmentLayoutFasting;
    // When called from bind, this receives the same object as rootView, because both come from
    // casting the root.
    this.appointmentMain = appointmentMain;
    this.appointmentOtherPrescriptionsImage = appointmentOtherPrescriptionsImage;
    this.appointmentOtherPrescriptionsLabel = appointmentOtherPrescriptionsLabel;
    this.appointmentPatient = appointmentPatient;
    this.appointmentPatientRedirect = appointmentPatientRedirect;
    this.appointmentPatientRedirectTitle = appointmentPatientRedirectTitle;
    this.appointmentPatientResult = appointmentPatientResult;
    this.appointmentPatientResultLabel = appointmentPatientResultLabel;
    this.appointmentPatientTypology = appointmentPatientTypology;
    this.appointmentPatientTypologyLabel = appointmentPatientTypologyLabel;
    this.appointmentPharmacy = appointmentPharmacy;
    this.appointmentPharmacyLabel = appointmentPharmacyLabel;
    this.appointmentPrescription = appointmentPrescription;
    this.appointmentPrescriptionImage = appointmentPrescriptionImage;
    this.appointmentPrescriptionLabel = appointmentPrescriptionLabel;
    this.appointmentPrescriptionLabelDetail = appointmentPrescriptionLabelDetail;
    this.appointmentPrescriptionRedirect = appointmentPrescriptionRedirect;
    this.appointmentPrescriptionRedirectTitle = appointmentPrescriptionRedirectTitle;
    this.appointmentReferringDoctor = appointmentReferringDoctor;
    this.appointmentReferringDoctorFirstname = appointmentReferringDoctorFirstname;
    this.appointmentReferringDoctorLastname = appointmentReferringDoctorLastname;
    this.appointmentSample = appointmentSample;
    this.appointmentSampleImage = appointmentSampleImage;
    this.appointmentSampleLayout = appointmentSampleLayout;
    this.appointmentSampleLinearLayout = appointmentSampleLinearLayout;
    this.appointmentSampleRelativeLayout = appointmentSampleRelativeLayout;
    this.appointmentSampleTitle = appointmentSampleTitle;
    this.appointmentScrollview = appointmentScrollview;
    this.appointmentSymptomAppearance = appointmentSymptomAppearance;
    this.appointmentSymptomAppearanceLabel = appointmentSymptomAppearanceLabel;
    this.appointmentTempAddress = appointmentTempAddress;
    this.appointmentTempAddressCountry = appointmentTempAddressCountry;
    this.appointmentTempAddressDepartment = appointmentTempAddressDepartment;
    this.appointmentTempAddressTitle = appointmentTempAddressTitle;
    this.appointmentTempAddressType = appointmentTempAddressType;
    this.appointmentTempAddressZipcode = appointmentTempAddressZipcode;
    this.appointmentTempAddressZipcodeLayout = appointmentTempAddressZipcodeLayout;
    this.appointmentTime = appointmentTime;
    this.appointmentTransmissionImage = appointmentTransmissionImage;
    this.appointmentTransmissionLayout = appointmentTransmissionLayout;
    this.appointmentTransmissionTitle = appointmentTransmissionTitle;
    this.appointmentTrod = appointmentTrod;
    this.appointmentTrodImage = appointmentTrodImage;
    this.appointmentTrodLayout = appointmentTrodLayout;
    this.appointmentTrodLinearLayout = appointmentTrodLinearLayout;
    this.appointmentTrodRelativeLayout = appointmentTrodRelativeLayout;
    this.appointmentTrodTitle = appointmentTrodTitle;
    this.appointmentUrgent = appointmentUrgent;
    this.appointmentUrgentButton = appointmentUrgentButton;
    this.appointmentUrgentComment = appointmentUrgentComment;
    this.appointmentUrgentCommentLayout = appointmentUrgentCommentLayout;
    this.appointmentVisualisation = appointmentVisualisation;
    this.appoitmentAnalysis = appoitmentAnalysis;
    this.appoitmentAttachments = appoitmentAttachments;
    this.appoitmentOtherPrescriptions = appoitmentOtherPrescriptions;
    this.appoitmentRenewable = appoitmentRenewable;
    this.bookingDate = bookingDate;
    this.bookingDateLayout = bookingDateLayout;
    this.coagucheck = coagucheck;
    this.deleteCoagucheck = deleteCoagucheck;
    this.dmdivCoagucheckTitle = dmdivCoagucheckTitle;
    this.dmdivCoagucheckValueTextField = dmdivCoagucheckValueTextField;
    this.dmdivCoagucheckView = dmdivCoagucheckView;
    this.dmdivLabPadTitle = dmdivLabPadTitle;
    this.dmdivLabPadView = dmdivLabPadView;
    this.labpad = labpad;
    this.textView = textView;
  }

  /**
   * Returns RelativeLayout, narrowing the View return type declared by ViewBinding, so callers can
   * use RelativeLayout methods without a cast. The value is the tree passed to bind or created by
   * inflate.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so the tree is created detached. With
   * no parent the inflater cannot build LayoutParams for the root, so the root's layout_
   * attributes from the XML take no effect until the caller adds the root to a container with
   * suitable params.
   */
  @NonNull
  public static ActivityAppointmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout, optionally attaches it, and then binds it. The parent, when given, is
   * passed to the inflater only so it can create LayoutParams for the new root. Attachment is done
   * separately below.
   */
  @NonNull
  public static ActivityAppointmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new root, which is what bind needs. Passing true
    // would return the parent instead, and bind would then search a different tree.
    View root = inflater.inflate(R.layout.activity_appointment, parent, false);
    // When attachToParent is true, the caller must pass a non-null parent, since parent is
    // dereferenced below. Attachment happens before bind, so if bind then throws, the root stays a
    // child of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the root, not the parent. Lookups are therefore confined to the inflated
    // subtree, even when the parent holds other views with matching ids.
    return bind(root);
  }

  /**
   * Builds a binding from an existing tree, for example one set as an activity's content or one
   * returned by inflate. The first null result breaks out of the labeled block, skips the
   * constructor call and falls through to the throw. A non-ViewGroup root fails at the very first
   * lookup. A ViewGroup root that is not a RelativeLayout passes the lookups before the root cast
   * and then throws a ClassCastException there.
   */
  @NonNull
  public static ActivityAppointmentBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that its last value survives the break. At that point
    // it holds the id whose lookup just returned null.
    int id;
    // The label missingId and the later String local missingId can share a name, because labels
    // and variables live in separate namespaces. A break skips every remaining lookup, so at most
    // one missing id is ever reported.
    missingId: {
      // id is written before each lookup so that, if this lookup returns null, the throw below
      // reports this id and not the one checked before it.
      id = R.id.appointment_access;
      // findChildViewById searches the root's children and their descendants but not rootView
      // itself, and it returns null when rootView is not a ViewGroup. In that case this first
      // lookup fails and the message names appointment_access.
      TextView appointmentAccess = ViewBindings.findChildViewById(rootView, id);
      if (appointmentAccess == null) {
        break missingId;
      }

      id = R.id.appointment_analysis_image;
      // The generic return type is inferred from the declared local, so the cast to ImageView
      // happens at this assignment. A view of an unrelated class under the id throws
      // ClassCastException here instead of reaching the null check.
      ImageView appointmentAnalysisImage = ViewBindings.findChildViewById(rootView, id);
      if (appointmentAnalysisImage == null) {
        break missingId;
      }

      id = R.id.appointment_analysis_label;
      TextView appointmentAnalysisLabel = ViewBindings.findChildViewById(rootView, id);
      if (appointmentAnalysisLabel == null) {
        break missingId;
      }

      id = R.id.appointment_analysis_layout;
      // If several descendants share this id, findChildViewById tries the root's children in index
      // order and returns the first match it finds, so the earliest child subtree that holds the
      // id wins.
      RelativeLayout appointmentAnalysisLayout = ViewBindings.findChildViewById(rootView, id);
      if (appointmentAnalysisLayout == null) {
        break missingId;
      }

      id = R.id.appointment_analysis_linear_layout;
      // Each lookup starts again from rootView, and none uses a container found earlier. Moving a
      // view to a different parent in the layout therefore needs no change here, as long as it
      // stays under the root.
      LinearLayout appointmentAnalysisLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (appointmentAnalysisLinearLayout == null) {
        break missingId;
      }

      id = R.id.appointment_analysis_plus_image;
      ImageView appointmentAnalysisPlusImage = ViewBindings.findChildViewById(rootView, id);
      if (appointmentAnalysisPlusImage == null) {
        break missingId;
      }

      id = R.id.appointment_analysis_title;
      // The analysis group is complete once this title is found. Its views are not required to
      // share a parent, only to sit somewhere under the root.
      TextView appointmentAnalysisTitle = ViewBindings.findChildViewById(rootView, id);
      if (appointmentAnalysisTitle == null) {
        break missingId;
      }

      id = R.id.appointment_attachment_image;
      ImageView appointmentAttachmentImage = ViewBindings.findChildViewById(rootView, id);
      if (appointmentAttachmentImage == null) {
        break missingId;
      }

      id = R.id.appointment_attachment_layout;
      RelativeLayout appointmentAttachmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (appointmentAttachmentLayout == null) {
        break missingId;
      }

      id = R.id.appointment_attachment_linear_layout;
      // The lookups follow the alphabetical order of the id names, so when several views are
      // missing the error names the one that sorts first. For example, with both appointment_time
      // and booking_date absent, appointment_time is reported.
      LinearLayout appointmentAttachmentLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (appointmentAttachmentLinearLayout == null) {
        break missingId;
      }

      id = R.id.appointment_attachment_title;
      TextView appointmentAttachmentTitle = ViewBindings.findChildViewById(rootView, id);
      if (appointmentAttachmentTitle == null) {
        break missingId;
      }

      id = R.id.appointment_attachments_image;
      ImageView appointmentAttachmentsImage = ViewBindings.findChildViewById(rootView, id);
      if (appointmentAttachmentsImage == null) {
        break missingId;
      }

      id = R.id.appointment_attachments_label;
      TextView appointmentAttachmentsLabel = ViewBindings.findChildViewById(rootView, id);
      if (appointmentAttachmentsLabel == null) {
        break missingId;
      }

      id = R.id.appointment_campaign_number;
      RelativeLayout appointmentCampaignNumber = ViewBindings.findChildViewById(rootView, id);
      if (appointmentCampaignNumber == null) {
        break missingId;
      }

      id = R.id.appointment_campaign_number_input;
      // The edit text is checked before its TextInputLayout, because its id sorts first, even
      // though in a layout the layout usually wraps the edit text. Nesting plays no part in the
      // order.
      TextInputEditText appointmentCampaignNumberInput = ViewBindings.findChildViewById(rootView, id);
      if (appointmentCampaignNumberInput == null) {
        break missingId;
      }

      id = R.id.appointment_campaign_number_input_layout;
      TextInputLayout appointmentCampaignNumberInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (appointmentCampaignNumberInputLayout == null) {
        break missingId;
      }

      id = R.id.appointment_campaign_number_title;
      TextView appointmentCampaignNumberTitle = ViewBindings.findChildViewById(rootView, id);
      if (appointmentCampaignNumberTitle == null) {
        break missingId;
      }

      id = R.id.appointment_contact_covid;
      RelativeLayout appointmentContactCovid = ViewBindings.findChildViewById(rootView, id);
      if (appointmentContactCovid == null) {
        break missingId;
      }

      id = R.id.appointment_contact_covid_label;
      // Requires a FloatLabelSpinner. A view of an unrelated class under this id throws at this
      // assignment, before the null check runs.
      FloatLabelSpinner appointmentContactCovidLabel = ViewBindings.findChildViewById(rootView, id);
      if (appointmentContactCovidLabel == null) {
        break missingId;
      }

      id = R.id.appointment_country;
      RelativeLayout appointmentCountry = ViewBindings.findChildViewById(rootView, id);
      if (appointmentCountry == null) {
        break missingId;
      }

      id = R.id.appointment_country_label;
      FloatLabelSpinner appointmentCountryLabel = ViewBindings.findChildViewById(rootView, id);
      if (appointmentCountryLabel == null) {
        break missingId;
      }

      id = R.id.appointment_deposit;
      RelativeLayout appointmentDeposit = ViewBindings.findChildViewById(rootView, id);
      if (appointmentDeposit == null) {
        break missingId;
      }

      id = R.id.appointment_deposit_label;
      FloatLabelSpinner appointmentDepositLabel = ViewBindings.findChildViewById(rootView, id);
      if (appointmentDepositLabel == null) {
        break missingId;
      }

      id = R.id.appointment_dmdiv_image;
      // First of the plain dmdiv ids. The cloud family follows only after all four plain ids are
      // found.
      ImageView appointmentDmdivImage = ViewBindings.findChildViewById(rootView, id);
      if (appointmentDmdivImage == null) {
        break missingId;
      }

      id = R.id.appointment_dmdiv_layout;
      RelativeLayout appointmentDmdivLayout = ViewBindings.findChildViewById(rootView, id);
      if (appointmentDmdivLayout == null) {
        break missingId;
      }

      id = R.id.appointment_dmdiv_linear_layout;
      LinearLayout appointmentDmdivLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (appointmentDmdivLinearLayout == null) {
        break missingId;
      }

      id = R.id.appointment_dmdiv_title;
      TextView appointmentDmdivTitle = ViewBindings.findChildViewById(rootView, id);
      if (appointmentDmdivTitle == null) {
        break missingId;
      }

      id = R.id.appointment_dmdivcloud_image;
      ImageView appointmentDmdivcloudImage = ViewBindings.findChildViewById(rootView, id);
      if (appointmentDmdivcloudImage == null) {
        break missingId;
      }

      id = R.id.appointment_dmdivcloud_layout;
      RelativeLayout appointmentDmdivcloudLayout = ViewBindings.findChildViewById(rootView, id);
      if (appointmentDmdivcloudLayout == null) {
        break missingId;
      }

      id = R.id.appointment_dmdivcloud_linear_layout;
      LinearLayout appointmentDmdivcloudLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (appointmentDmdivcloudLinearLayout == null) {
        break missingId;
      }

      id = R.id.appointment_dmdivcloud_lumiradx_image;
      ImageView appointmentDmdivcloudLumiradxImage = ViewBindings.findChildViewById(rootView, id);
      if (appointmentDmdivcloudLumiradxImage == null) {
        break missingId;
      }

      id = R.id.appointment_dmdivcloud_lumiradx_layout;
      RelativeLayout appointmentDmdivcloudLumiradxLayout = ViewBindings.findChildViewById(rootView, id);
      if (appointmentDmdivcloudLumiradxLayout == null) {
        break missingId;
      }

      id = R.id.appointment_dmdivcloud_lumiradx_title;
      TextView appointmentDmdivcloudLumiradxTitle = ViewBindings.findChildViewById(rootView, id);
      if (appointmentDmdivcloudLumiradxTitle == null) {
        break missingId;
      }

      id = R.id.appointment_dmdivcloud_title;
      TextView appointmentDmdivcloudTitle = ViewBindings.findChildViewById(rootView, id);
      if (appointmentDmdivcloudTitle == null) {
        break missingId;
      }

      id = R.id.appointment_fasting;
      // Found as a TextView. The fasting LinearLayout is looked up later, under its own id.
      TextView appointmentFasting = ViewBindings.findChildViewById(rootView, id);
      if (appointmentFasting == null) {
        break missingId;
      }

      id = R.id.appointment_foreign_country;
      RelativeLayout appointmentForeignCountry = ViewBindings.findChildViewById(rootView, id);
      if (appointmentForeignCountry == null) {
        break missingId;
      }

      id = R.id.appointment_foreign_country_label;
      FloatLabelSpinner appointmentForeignCountryLabel = ViewBindings.findChildViewById(rootView, id);
      if (appointmentForeignCountryLabel == null) {
        break missingId;
      }

      id = R.id.appointment_health_professional;
      RelativeLayout appointmentHealthProfessional = ViewBindings.findChildViewById(rootView, id);
      if (appointmentHealthProfessional == null) {
        break missingId;
      }

      id = R.id.appointment_health_professional_label;
      FloatLabelSpinner appointmentHealthProfessionalLabel = ViewBindings.findChildViewById(rootView, id);
      if (appointmentHealthProfessionalLabel == null) {
        break missingId;
      }

      id = R.id.appointment_information_image;
      ImageView appointmentInformationImage = ViewBindings.findChildViewById(rootView, id);
      if (appointmentInformationImage == null) {
        break missingId;
      }

      id = R.id.appointment_information_layout;
      RelativeLayout appointmentInformationLayout = ViewBindings.findChildViewById(rootView, id);
      if (appointmentInformationLayout == null) {
        break missingId;
      }

      id = R.id.appointment_information_title;
      TextView appointmentInformationTitle = ViewBindings.findChildViewById(rootView, id);
      if (appointmentInformationTitle == null) {
        break missingId;
      }

      id = R.id.appointment_laboratory_care;
      RelativeLayout appointmentLaboratoryCare = ViewBindings.findChildViewById(rootView, id);
      if (appointmentLaboratoryCare == null) {
        break missingId;
      }

      id = R.id.appointment_laboratory_care_label;
      // Another container-plus-_label pair. When the container exists but the label does not, the
      // error names appointment_laboratory_care_label.
      FloatLabelSpinner appointmentLaboratoryCareLabel = ViewBindings.findChildViewById(rootView, id);
      if (appointmentLaboratoryCareLabel == null) {
        break missingId;
      }

      id = R.id.appointment_labpad_main;
      RelativeLayout appointmentLabpadMain = ViewBindings.findChildViewById(rootView, id);
      if (appointmentLabpadMain == null) {
        break missingId;
      }

      id = R.id.appointment_labpad_result;
      TextView appointmentLabpadResult = ViewBindings.findChildViewById(rootView, id);
      if (appointmentLabpadResult == null) {
        break missingId;
      }

      id = R.id.appointment_layout_fasting;
      // The last lookup before the root cast. Every id up to this one is checked even when the
      // root turns out to be the wrong class.
      LinearLayout appointmentLayoutFasting = ViewBindings.findChildViewById(rootView, id);
      if (appointmentLayoutFasting == null) {
        break missingId;
      }

      // For a ViewGroup root of another class, this cast throws ClassCastException before any of
      // the later ids are checked. When the root is a RelativeLayout, it simply becomes
      // appointmentMain without any id lookup.
      RelativeLayout appointmentMain = (RelativeLayout) rootView;

      id = R.id.appointment_other_prescriptions_image;
      ImageView appointmentOtherPrescriptionsImage = ViewBindings.findChildViewById(rootView, id);
      if (appointmentOtherPrescriptionsImage == null) {
        break missingId;
      }

      id = R.id.appointment_other_prescriptions_label;
      TextView appointmentOtherPrescriptionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (appointmentOtherPrescriptionsLabel == null) {
        break missingId;
      }

      id = R.id.appointment_patient;
      // The view under appointment_patient must be a PatientView or a subclass of it for this
      // assignment's cast to succeed.
      PatientView appointmentPatient = ViewBindings.findChildViewById(rootView, id);
      if (appointmentPatient == null) {
        break missingId;
      }

      id = R.id.appointment_patient_redirect;
      RelativeLayout appointmentPatientRedirect = ViewBindings.findChildViewById(rootView, id);
      if (appointmentPatientRedirect == null) {
        break missingId;
      }

      id = R.id.appointment_patient_redirect_title;
      TextView appointmentPatientRedirectTitle = ViewBindings.findChildViewById(rootView, id);
      if (appointmentPatientRedirectTitle == null) {
        break missingId;
      }

      id = R.id.appointment_patient_result;
      RelativeLayout appointmentPatientResult = ViewBindings.findChildViewById(rootView, id);
      if (appointmentPatientResult == null) {
        break missingId;
      }

      id = R.id.appointment_patient_result_label;
      FloatLabelSpinner appointmentPatientResultLabel = ViewBindings.findChildViewById(rootView, id);
      if (appointmentPatientResultLabel == null) {
        break missingId;
      }

      id = R.id.appointment_patient_typology;
      RelativeLayout appointmentPatientTypology = ViewBindings.findChildViewById(rootView, id);
      if (appointmentPatientTypology == null) {
        break missingId;
      }

      id = R.id.appointment_patient_typology_label;
      FloatLabelSpinner appointmentPatientTypologyLabel = ViewBindings.findChildViewById(rootView, id);
      if (appointmentPatientTypologyLabel == null) {
        break missingId;
      }

      id = R.id.appointment_pharmacy;
      RelativeLayout appointmentPharmacy = ViewBindings.findChildViewById(rootView, id);
      if (appointmentPharmacy == null) {
        break missingId;
      }

      id = R.id.appointment_pharmacy_label;
      FloatLabelSpinner appointmentPharmacyLabel = ViewBindings.findChildViewById(rootView, id);
      if (appointmentPharmacyLabel == null) {
        break missingId;
      }

      id = R.id.appointment_prescription;
      RelativeLayout appointmentPrescription = ViewBindings.findChildViewById(rootView, id);
      if (appointmentPrescription == null) {
        break missingId;
      }

      id = R.id.appointment_prescription_image;
      ImageView appointmentPrescriptionImage = ViewBindings.findChildViewById(rootView, id);
      if (appointmentPrescriptionImage == null) {
        break missingId;
      }

      id = R.id.appointment_prescription_label;
      TextView appointmentPrescriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (appointmentPrescriptionLabel == null) {
        break missingId;
      }

      id = R.id.appointment_prescription_label_detail;
      TextView appointmentPrescriptionLabelDetail = ViewBindings.findChildViewById(rootView, id);
      if (appointmentPrescriptionLabelDetail == null) {
        break missingId;
      }

      id = R.id.appointment_prescription_redirect;
      RelativeLayout appointmentPrescriptionRedirect = ViewBindings.findChildViewById(rootView, id);
      if (appointmentPrescriptionRedirect == null) {
        break missingId;
      }

      id = R.id.appointment_prescription_redirect_title;
      TextView appointmentPrescriptionRedirectTitle = ViewBindings.findChildViewById(rootView, id);
      if (appointmentPrescriptionRedirectTitle == null) {
        break missingId;
      }

      id = R.id.appointment_referring_doctor;
      TextView appointmentReferringDoctor = ViewBindings.findChildViewById(rootView, id);
      if (appointmentReferringDoctor == null) {
        break missingId;
      }

      id = R.id.appointment_referring_doctor_firstname;
      // The two autocomplete lookups are independent: the first-name field is checked first, so it
      // is the one reported if both are missing.
      AppCompatAutoCompleteTextView appointmentReferringDoctorFirstname = ViewBindings.findChildViewById(rootView, id);
      if (appointmentReferringDoctorFirstname == null) {
        break missingId;
      }

      id = R.id.appointment_referring_doctor_lastname;
      AppCompatAutoCompleteTextView appointmentReferringDoctorLastname = ViewBindings.findChildViewById(rootView, id);
      if (appointmentReferringDoctorLastname == null) {
        break missingId;
      }

      id = R.id.appointment_sample;
      // The RecyclerView is only located here. Its adapter and layout manager stay unset.
      RecyclerView appointmentSample = ViewBindings.findChildViewById(rootView, id);
      if (appointmentSample == null) {
        break missingId;
      }

      id = R.id.appointment_sample_image;
      ImageView appointmentSampleImage = ViewBindings.findChildViewById(rootView, id);
      if (appointmentSampleImage == null) {
        break missingId;
      }

      id = R.id.appointment_sample_layout;
      RelativeLayout appointmentSampleLayout = ViewBindings.findChildViewById(rootView, id);
      if (appointmentSampleLayout == null) {
        break missingId;
      }

      id = R.id.appointment_sample_linear_layout;
      LinearLayout appointmentSampleLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (appointmentSampleLinearLayout == null) {
        break missingId;
      }

      id = R.id.appointment_sample_relative_layout;
      RelativeLayout appointmentSampleRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (appointmentSampleRelativeLayout == null) {
        break missingId;
      }

      id = R.id.appointment_sample_title;
      TextView appointmentSampleTitle = ViewBindings.findChildViewById(rootView, id);
      if (appointmentSampleTitle == null) {
        break missingId;
      }

      id = R.id.appointment_scrollview;
      // findChildViewById descends through the NestedScrollView like any other ViewGroup, so views
      // inside it are found by the lookups before and after this one.
      NestedScrollView appointmentScrollview = ViewBindings.findChildViewById(rootView, id);
      if (appointmentScrollview == null) {
        break missingId;
      }

      id = R.id.appointment_symptom_appearance;
      RelativeLayout appointmentSymptomAppearance = ViewBindings.findChildViewById(rootView, id);
      if (appointmentSymptomAppearance == null) {
        break missingId;
      }

      id = R.id.appointment_symptom_appearance_label;
      FloatLabelSpinner appointmentSymptomAppearanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (appointmentSymptomAppearanceLabel == null) {
        break missingId;
      }

      id = R.id.appointment_temp_address;
      RelativeLayout appointmentTempAddress = ViewBindings.findChildViewById(rootView, id);
      if (appointmentTempAddress == null) {
        break missingId;
      }

      id = R.id.appointment_temp_address_country;
      // The three temp-address spinners are checked in the order country, department and type,
      // with the title TextView between department and type because its id sorts there.
      Spinner appointmentTempAddressCountry = ViewBindings.findChildViewById(rootView, id);
      if (appointmentTempAddressCountry == null) {
        break missingId;
      }

      id = R.id.appointment_temp_address_department;
      Spinner appointmentTempAddressDepartment = ViewBindings.findChildViewById(rootView, id);
      if (appointmentTempAddressDepartment == null) {
        break missingId;
      }

      id = R.id.appointment_temp_address_title;
      TextView appointmentTempAddressTitle = ViewBindings.findChildViewById(rootView, id);
      if (appointmentTempAddressTitle == null) {
        break missingId;
      }

      id = R.id.appointment_temp_address_type;
      Spinner appointmentTempAddressType = ViewBindings.findChildViewById(rootView, id);
      if (appointmentTempAddressType == null) {
        break missingId;
      }

      id = R.id.appointment_temp_address_zipcode;
      // The zip code edit text comes before its _layout wrapper, the same ordering as the campaign
      // number pair.
      TextInputEditText appointmentTempAddressZipcode = ViewBindings.findChildViewById(rootView, id);
      if (appointmentTempAddressZipcode == null) {
        break missingId;
      }

      id = R.id.appointment_temp_address_zipcode_layout;
      TextInputLayout appointmentTempAddressZipcodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (appointmentTempAddressZipcodeLayout == null) {
        break missingId;
      }

      id = R.id.appointment_time;
      // Found as a plain EditText. A TextInputEditText under this id would also pass the cast,
      // because it extends EditText.
      EditText appointmentTime = ViewBindings.findChildViewById(rootView, id);
      if (appointmentTime == null) {
        break missingId;
      }

      id = R.id.appointment_transmission_image;
      ImageView appointmentTransmissionImage = ViewBindings.findChildViewById(rootView, id);
      if (appointmentTransmissionImage == null) {
        break missingId;
      }

      id = R.id.appointment_transmission_layout;
      RelativeLayout appointmentTransmissionLayout = ViewBindings.findChildViewById(rootView, id);
      if (appointmentTransmissionLayout == null) {
        break missingId;
      }

      id = R.id.appointment_transmission_title;
      TextView appointmentTransmissionTitle = ViewBindings.findChildViewById(rootView, id);
      if (appointmentTransmissionTitle == null) {
        break missingId;
      }

      id = R.id.appointment_trod;
      // The second RecyclerView lookup. A null result here stops bind even though the list could
      // have been left empty.
      RecyclerView appointmentTrod = ViewBindings.findChildViewById(rootView, id);
      if (appointmentTrod == null) {
        break missingId;
      }

      id = R.id.appointment_trod_image;
      ImageView appointmentTrodImage = ViewBindings.findChildViewById(rootView, id);
      if (appointmentTrodImage == null) {
        break missingId;
      }

      id = R.id.appointment_trod_layout;
      RelativeLayout appointmentTrodLayout = ViewBindings.findChildViewById(rootView, id);
      if (appointmentTrodLayout == null) {
        break missingId;
      }

      id = R.id.appointment_trod_linear_layout;
      LinearLayout appointmentTrodLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (appointmentTrodLinearLayout == null) {
        break missingId;
      }

      id = R.id.appointment_trod_relative_layout;
      RelativeLayout appointmentTrodRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (appointmentTrodRelativeLayout == null) {
        break missingId;
      }

      id = R.id.appointment_trod_title;
      TextView appointmentTrodTitle = ViewBindings.findChildViewById(rootView, id);
      if (appointmentTrodTitle == null) {
        break missingId;
      }

      id = R.id.appointment_urgent;
      RelativeLayout appointmentUrgent = ViewBindings.findChildViewById(rootView, id);
      if (appointmentUrgent == null) {
        break missingId;
      }

      id = R.id.appointment_urgent_button;
      // The only Button lookup. A view of an unrelated class under this id fails at the cast.
      Button appointmentUrgentButton = ViewBindings.findChildViewById(rootView, id);
      if (appointmentUrgentButton == null) {
        break missingId;
      }

      id = R.id.appointment_urgent_comment;
      TextInputEditText appointmentUrgentComment = ViewBindings.findChildViewById(rootView, id);
      if (appointmentUrgentComment == null) {
        break missingId;
      }

      id = R.id.appointment_urgent_comment_layout;
      TextInputLayout appointmentUrgentCommentLayout = ViewBindings.findChildViewById(rootView, id);
      if (appointmentUrgentCommentLayout == null) {
        break missingId;
      }

      id = R.id.appointment_visualisation;
      TextView appointmentVisualisation = ViewBindings.findChildViewById(rootView, id);
      if (appointmentVisualisation == null) {
        break missingId;
      }

      id = R.id.appoitment_analysis;
      // The appoitment_ ids start here, after every appointment_ id, because the shorter common
      // prefix appoi is followed by n before t.
      RelativeLayout appoitmentAnalysis = ViewBindings.findChildViewById(rootView, id);
      if (appoitmentAnalysis == null) {
        break missingId;
      }

      id = R.id.appoitment_attachments;
      RelativeLayout appoitmentAttachments = ViewBindings.findChildViewById(rootView, id);
      if (appoitmentAttachments == null) {
        break missingId;
      }

      id = R.id.appoitment_other_prescriptions;
      RelativeLayout appoitmentOtherPrescriptions = ViewBindings.findChildViewById(rootView, id);
      if (appoitmentOtherPrescriptions == null) {
        break missingId;
      }

      id = R.id.appoitment_renewable;
      // The last RecyclerView lookup, with the same contract as the two before it.
      RecyclerView appoitmentRenewable = ViewBindings.findChildViewById(rootView, id);
      if (appoitmentRenewable == null) {
        break missingId;
      }

      id = R.id.booking_date;
      // The booking-date edit text and its layout follow the appoitment_ ids in alphabetical
      // order.
      EditText bookingDate = ViewBindings.findChildViewById(rootView, id);
      if (bookingDate == null) {
        break missingId;
      }

      id = R.id.booking_date_layout;
      RelativeLayout bookingDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (bookingDateLayout == null) {
        break missingId;
      }

      id = R.id.coagucheck;
      // From here on the ids are checked in the order of their exact spelling, where the
      // snake_case and camelCase ids sort together.
      ImageView coagucheck = ViewBindings.findChildViewById(rootView, id);
      if (coagucheck == null) {
        break missingId;
      }

      id = R.id.deleteCoagucheck;
      ImageButton deleteCoagucheck = ViewBindings.findChildViewById(rootView, id);
      if (deleteCoagucheck == null) {
        break missingId;
      }

      id = R.id.dmdivCoagucheckTitle;
      TextView dmdivCoagucheckTitle = ViewBindings.findChildViewById(rootView, id);
      if (dmdivCoagucheckTitle == null) {
        break missingId;
      }

      id = R.id.dmdivCoagucheckValueTextField;
      TextView dmdivCoagucheckValueTextField = ViewBindings.findChildViewById(rootView, id);
      if (dmdivCoagucheckValueTextField == null) {
        break missingId;
      }

      id = R.id.dmdivCoagucheckView;
      RelativeLayout dmdivCoagucheckView = ViewBindings.findChildViewById(rootView, id);
      if (dmdivCoagucheckView == null) {
        break missingId;
      }

      id = R.id.dmdivLabPadTitle;
      TextView dmdivLabPadTitle = ViewBindings.findChildViewById(rootView, id);
      if (dmdivLabPadTitle == null) {
        break missingId;
      }

      id = R.id.dmdivLabPadView;
      RelativeLayout dmdivLabPadView = ViewBindings.findChildViewById(rootView, id);
      if (dmdivLabPadView == null) {
        break missingId;
      }

      id = R.id.labpad;
      ImageView labpad = ViewBindings.findChildViewById(rootView, id);
      if (labpad == null) {
        break missingId;
      }

      id = R.id.textView;
      // The final lookup. Reaching the constructor call below requires this and every earlier
      // lookup to have returned a view.
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Every local passed here has passed its null check except appointmentMain, which is the
      // cast root. The root is cast a second time for the rootView argument, so both fields
      // receive the same object.
      return new ActivityAppointmentBinding((RelativeLayout) rootView, appointmentAccess,
          appointmentAnalysisImage, appointmentAnalysisLabel, appointmentAnalysisLayout,
          appointmentAnalysisLinearLayout, appointmentAnalysisPlusImage, appointmentAnalysisTitle,
          appointmentAttachmentImage, appointmentAttachmentLayout,
          appointmentAttachmentLinearLayout, appointmentAttachmentTitle,
          appointmentAttachmentsImage, appointmentAttachmentsLabel, appointmentCampaignNumber,
          appointmentCampaignNumberInput, appointmentCampaignNumberInputLayout,
          appointmentCampaignNumberTitle, appointmentContactCovid, appointmentContactCovidLabel,
          appointmentCountry, appointmentCountryLabel, appointmentDeposit, appointmentDepositLabel,
          appointmentDmdivImage, appointmentDmdivLayout, appointmentDmdivLinearLayout,
          appointmentDmdivTitle, appointmentDmdivcloudImage, appointmentDmdivcloudLayout,
          appointmentDmdivcloudLinearLayout, appointmentDmdivcloudLumiradxImage,
          appointmentDmdivcloudLumiradxLayout, appointmentDmdivcloudLumiradxTitle,
          appointmentDmdivcloudTitle, appointmentFasting, appointmentForeignCountry,
          appointmentForeignCountryLabel, appointmentHealthProfessional,
          appointmentHealthProfessionalLabel, appointmentInformationImage,
          appointmentInformationLayout, appointmentInformationTitle, appointmentLaboratoryCare,
          appointmentLaboratoryCareLabel, appointmentLabpadMain, appointmentLabpadResult,
          appointmentLayoutFasting, appointmentMain, appointmentOtherPrescriptionsImage,
          appointmentOtherPrescriptionsLabel, appointmentPatient, appointmentPatientRedirect,
          appointmentPatientRedirectTitle, appointmentPatientResult, appointmentPatientResultLabel,
          appointmentPatientTypology, appointmentPatientTypologyLabel, appointmentPharmacy,
          appointmentPharmacyLabel, appointmentPrescription, appointmentPrescriptionImage,
          appointmentPrescriptionLabel, appointmentPrescriptionLabelDetail,
          appointmentPrescriptionRedirect, appointmentPrescriptionRedirectTitle,
          appointmentReferringDoctor, appointmentReferringDoctorFirstname,
          appointmentReferringDoctorLastname, appointmentSample, appointmentSampleImage,
          appointmentSampleLayout, appointmentSampleLinearLayout, appointmentSampleRelativeLayout,
          appointmentSampleTitle, appointmentScrollview, appointmentSymptomAppearance,
          appointmentSymptomAppearanceLabel, appointmentTempAddress,
          appointmentTempAddressCountry, appointmentTempAddressDepartment,
          appointmentTempAddressTitle, appointmentTempAddressType, appointmentTempAddressZipcode,
          appointmentTempAddressZipcodeLayout, appointmentTime, appointmentTransmissionImage,
          appointmentTransmissionLayout, appointmentTransmissionTitle, appointmentTrod,
          appointmentTrodImage, appointmentTrodLayout, appointmentTrodLinearLayout,
          appointmentTrodRelativeLayout, appointmentTrodTitle, appointmentUrgent,
          appointmentUrgentButton, appointmentUrgentComment, appointmentUrgentCommentLayout,
          appointmentVisualisation, appoitmentAnalysis, appoitmentAttachments,
          appoitmentOtherPrescriptions, appoitmentRenewable, bookingDate, bookingDateLayout,
          coagucheck, deleteCoagucheck, dmdivCoagucheckTitle, dmdivCoagucheckValueTextField,
          dmdivCoagucheckView, dmdivLabPadTitle, dmdivLabPadView, labpad, textView);
    }
    // Reached only through a break, so id is the lookup that failed. getResourceName returns the
    // full "package:type/entry" form, for example "fr.raldario.thuit:id/appointment_time". It throws
    // Resources.NotFoundException if the id is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned on this path. Neither bind nor the inflate overloads catch the
    // exception, so a missing view fails the caller's call outright, with the resource name
    // appended to the fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
