/*
 * Edits one sample record on screen: onCreate reads a serialized SampleRecord under EXTRA_RECORD,
 * checks the patient, the user's laboratory keys and the requested analyses, then builds every
 * section from the record's AppointmentBeans. mSampleRecord is the shared state: widgets write
 * straight into its appointment, and child activities started through the registered result
 * launchers hand back a replacement record that is reassigned, pushed into the adapters with
 * setSampleRecord and redrawn by the affected init methods. The check methods colour mandatory
 * sections and gate the validation menu action that opens ClinicActivity. The
 * SampleRecordWaitingQueue is stopped on creation, and cancelRecord restarts it when an unfinished
 * record is abandoned.
 */
package fr.raldario.thuit.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.beans.EnclosureBeans;
import fr.raldario.core.beans.EnterpriseBeans;
import fr.raldario.core.beans.FactBeans;
import fr.raldario.core.beans.FormBeans;
import fr.raldario.core.beans.FormFieldBeans;
import fr.raldario.core.beans.LandBeans;
import fr.raldario.core.beans.UserBeans;
import fr.raldario.core.beans.UserKeyBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.rest.EnclosureDaoImpl;
import fr.raldario.core.dao.sql.CatalogDaoImpl;
import fr.raldario.core.dao.sql.EnterpriseDaoImpl;
import fr.raldario.core.dao.sql.FactDaoImpl;
import fr.raldario.core.dao.sql.FormDaoImpl;
import fr.raldario.core.dao.sql.LandDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.core.utils.DateUtils;
import fr.raldario.core.utils.FloatLabelSpinner;
import fr.raldario.core.utils.SingleTapOnClickListener;
import fr.raldario.slc_med_core.beans.BiologicalAnalysisTubeBeans;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.slc_med_core.beans.CityDoctorBeans;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.slc_med_core.beans.TubeBeans;
import fr.raldario.slc_med_core.dao.sql.BiologyAnalysisDaoImpl;
import fr.raldario.slc_med_core.dao.sql.TubeDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.AppointmentRenewableAdapter;
import fr.raldario.thuit.activities.adapter.CatalogAdapter;
import fr.raldario.thuit.activities.adapter.CollectorAdapter;
import fr.raldario.thuit.activities.adapter.DoctorAdapter;
import fr.raldario.thuit.activities.adapter.LaboratoryCareAdapter;
import fr.raldario.thuit.activities.adapter.LandAdapter;
import fr.raldario.thuit.activities.adapter.PharmacyAdapter;
import fr.raldario.thuit.activities.adapter.TrodAdapter;
import fr.raldario.thuit.activities.adapter.TubeAdapter;
import fr.raldario.thuit.activities.analysis.AnalysisActivity;
import fr.raldario.thuit.activities.analysis.AnalysisCommentDialog;
import fr.raldario.thuit.activities.analysis.AnalysisDmdivResultDialog;
import fr.raldario.thuit.activities.analysis.AnalysisDmdivResultDialogListener;
import fr.raldario.thuit.activities.dmdiv.CoagucheckActivity;
import fr.raldario.thuit.activities.dmdiv.LabpadActivity;
import fr.raldario.thuit.activities.sample.TubeScanGreinerActivity;
import fr.raldario.thuit.activities.sample.TubeScanStandardActivity;
import fr.raldario.thuit.activities.utils.DatePicker;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.activities.utils.TimePicker;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.record.SampleRecordException;
import fr.raldario.thuit.record.SampleRecordWaitingQueue;
import fr.raldario.thuit.sync.FileSync;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit.view.PatientView;
import fr.raldario.thuit_core.beans.AnalysisBeans;
import fr.raldario.thuit_core.beans.AppointmentAttachmentBeans;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.AppointmentPrescriptionBeans;
import fr.raldario.thuit_core.beans.BarCodeParamBeans;
import fr.raldario.thuit_core.beans.DmdivResultBeans;
import fr.raldario.thuit_core.beans.EstablishmentSampleBeans;
import fr.raldario.thuit_core.beans.PrescriptionBeans;
import fr.raldario.thuit_core.beans.SamplerBeans;
import fr.raldario.thuit_core.beans.ThuitParamsBeans;
import fr.raldario.thuit_core.dao.ThuitFormFieldDao;
import fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl;
import fr.raldario.thuit_core.dao.sql.BarCodeParamDaoImpl;
import fr.raldario.thuit_core.dao.sql.EstablishmentSampleDaoImpl;
import fr.raldario.thuit_core.dao.sql.PrescriptionDaoImpl;
import fr.raldario.thuit_core.dao.sql.SamplerEstablishmentDaoImpl;
import fr.raldario.thuit_core.dao.sql.ThuitCatalogDaoImpl;
import fr.raldario.thuit_core.dao.sql.ThuitEnterpriseDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.springframework.web.client.HttpStatusCodeException;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

/**
 * Inherits mEnvironment from ThuitActivity; nearly every method reads the sampler, the params and
 * the laboratory performer from it, so those values must be ready before onCreate builds the
 * sections.
 */
public class AppointmentActivity extends ThuitActivity
{
    /**
     * One key serves the launch intent built by newInstance and the bundle written by
     * onSaveInstanceState, so onCreate can read the record from either source without knowing
     * which one it got.
     */
    public final static String EXTRA_RECORD = "fr.raldario.thuit.activities.AppointmentActivity.record";

    /**
     * Static, so it is shared by every instance of the screen: onStart sets it and onStop clears
     * it, and the last of those calls decides what isActive reports.
     */
    private static boolean active = false;

    /**
     * The record being edited. Result launchers replace the whole reference, so any object that
     * keeps its own copy (the renewable and tube adapters) has to be handed the new one through
     * setSampleRecord after each replacement.
     */
    private SampleRecord mSampleRecord;

    private Long mDepositRacingId;

    private TextView mVisualisation;

    private ImageView mImagePrescription;
    private TextView mTextPrescription;
    private TextView mTextPrescriptionDetail;
    private RelativeLayout mLayoutPrescription;
    /**
     * Renewable prescriptions of the patient, filled by initRenewable; the positions passed to
     * selectedListenerRenewable index into this list, so it must stay in the same order as the
     * adapter's data.
     */
    private List<PrescriptionBeans> mRenewables;
    private AppointmentRenewableAdapter mAdapterRenewable;
    private RelativeLayout mLayoutOtherPrescriptions;
    private TextView mTextOtherPrescriptions;
    private RelativeLayout mLayoutAttachments;
    private TextView mTextAttachments;
    private LinearLayout mLinearLayoutAttachment;
    private LinearLayout mLinearLayoutAnalysis;
    private RelativeLayout mLayoutAnalysis;
    private TextView mTextAnalysis;

    private FloatLabelSpinner mSpinnerPatientTypology;
    private CatalogAdapter mPatientTypologyAdapter;
    private RelativeLayout mLayoutPatientTypology;
    private RelativeLayout mLayoutSymptomAppearance;
    private CatalogAdapter mSymptomAppearanceAdapter;
    private FloatLabelSpinner mSpinnerSymptomAppearance;
    private TextInputEditText mInputCampaignNumber;
    private RelativeLayout mLayoutCampaignNumber;
    private RelativeLayout mLayoutPatientRedirect;
    private TextView mPatientRedirectTitle;
    private RelativeLayout mLayoutHealthProfessional;
    private FloatLabelSpinner mSpinnerHealthProfessional;
    private CatalogAdapter mHealthProfessionalAdapter;
    private RelativeLayout mLayoutContactCovid;
    private FloatLabelSpinner mSpinnerContactCovid;
    private CatalogAdapter mContactCovidAdapter;
    private RelativeLayout mLayoutCountry;
    private FloatLabelSpinner mSpinnerCountry;
    private LandAdapter mCountryAdapter;
    private RelativeLayout mLayoutForeignCountry;
    private FloatLabelSpinner mSpinnerForeignCountry;
    private LandAdapter mForeignCountryAdapter;
    private Spinner mSpinnerTempAddressType;
    private ArrayAdapter<CharSequence> mTempAddressTypeAdapter;
    private TextInputEditText mInputTempAddressZipCode;
    private RelativeLayout mLayoutTempAddress;
    private Spinner mSpinnerTempAddressDepartment;
    private Spinner mSpinnerTempAddressCountry;
    private CatalogAdapter mTempAddressDepartmentAdapter;
    private LandAdapter mTempAddressCountryAdapter;
    private RelativeLayout mLayoutPrescriptionRedirect;
    private TextView mPrescriptionRedirectTitle;

    private LinearLayout mLinearLayoutSample;
    private RecyclerView mRecyclerViewSample;
    private TubeAdapter mAdapterSample;

    private LinearLayout mLinearLayoutDmdiv;
    private RelativeLayout mDmdivCoagucheckView;
    private TextView mDmdivCoagucheckTitle;
    private TextView mDmdivCoagucheckValueTextField;
    /**
     * Coagucheck result found by the last run of initDmdivCoagucheck; the delete button removes
     * exactly this object from the appointment's result list, so it must be refreshed whenever
     * that list changes.
     */
    private DmdivResultBeans dmdivCoagucheck;
    private ImageButton deleteCoagucheck;

    private RelativeLayout mDmdivLabPadView;
    private TextView mDmdivLabPadTitle;
    private TextView mDmdivLabPadResult;
    private DmdivResultBeans dmdivLabpad;

    private LinearLayout mLinearLayoutDmdivCloud;
    private RelativeLayout mDmdivCloudLumiraDxView;
    private TextView mDmdivCloudLumiraDxTitle;

    private LinearLayout mLinearLayoutTrod;
    private TrodAdapter mAdapterTrod;
    private List<DmdivResultBeans> mTrod;
    /**
     * Result dialog currently on screen; stored before show so that the camera launcher can give
     * it a new enclosure and saveDmdiv can read the values typed into it.
     */
    private AnalysisDmdivResultDialog mResultAnalysisDialog;
    private RecyclerView mRecyclerViewTrod;

    private RelativeLayout mLayoutPatientResult;
    private FloatLabelSpinner mSpinnerPatientResult;
    private CatalogAdapter mTransmissionAdapter;

    private RelativeLayout mLayoutPharmacy;
    private FloatLabelSpinner mSpinnerPharmacy;
    private PharmacyAdapter mPharmacyAdapter;

    private RelativeLayout mLayoutLaboratoryCare;
    private FloatLabelSpinner mSpinnerLaboratoryCare;
    private LaboratoryCareAdapter mLaboratoryCareAdapter;

    private RelativeLayout mLayoutDeposit;
    private FloatLabelSpinner mSpinnerDeposit;
    private CollectorAdapter mCollectorAdapter;

    private LinearLayout mFastingLayout;
    private AppCompatAutoCompleteTextView mRefererringDoctorLastName;
    private AppCompatAutoCompleteTextView mRefererringDoctorFirstName;

    /**
     * Raised when an onCreate check throws or while the recently-sampled warning is waiting for an
     * answer; commentAllAnalysis returns at once while it is set, so no comment or result dialog
     * opens on top of the blocking alert.
     */
    private boolean mLoadingError = false;
    /**
     * Decides in initLaboratoryCare whether the care laboratory picker is shown; only the value
     * "0" shows it, and it stays null when the lookup in onCreate throws, which hides the section.
     */
    private String mLaboratoryCareMultiplePK;

    /**
     * Result prescription activity launcher
     */
    private final ActivityResultLauncher<Intent> mPrescriptionResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>()
            {
                // Registered as a field initializer so registration happens while the activity is
                // being constructed, before it starts, as AndroidX requires; it receives the
                // answer of PrescriptionActivity, launched from initPrescription and
                // initPrescriptionRedirect.
                @Override
                public void onActivityResult(ActivityResult result)
                {
                    // Any other result code, such as the child being left with Back, keeps the
                    // current record untouched.
                    if (result.getResultCode() == RESULT_OK)
                    {
                        // The child returns its own record under its own extra key, and that
                        // object becomes the record edited here from now on.
                        mSampleRecord = (SampleRecord) result.getData().getSerializableExtra("fr.raldario.thuit.activities.PrescriptionActivity.record");
                        // The prescription row is redrawn first; initAnalysis(false) then recounts
                        // analyses, re-evaluates the conditional questions and may open comment
                        // dialogs, but without the cancel-record option that only first load
                        // offers.
                        initPrescription();
                        // Update analysis and associated status
                        initAnalysis(false);

                        // Device sections are recoloured because checkDmdiv depends on the main
                        // prescription and the analysis list that the child may have changed.
                        initDmdiv();
                        mAdapterRenewable.setSampleRecord(mSampleRecord);
                        // initSample only creates the tube adapter when the sample section is
                        // enabled, so it can still be null here.
                        if (mAdapterSample != null)
                        {
                            mAdapterSample.setSampleRecord(mSampleRecord);
                        }
                    }
                }
            });

    /**
     * Result other prescriptions activity launcher
     */
    private final ActivityResultLauncher<Intent> mOtherPrescriptionResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>()
            {
                @Override
                public void onActivityResult(ActivityResult result)
                {
                    // Only an OK result carries a record back from OtherPrescriptionActivity.
                    if (result.getResultCode() == RESULT_OK)
                    {
                        mSampleRecord = (SampleRecord) result.getData().getSerializableExtra("fr.raldario.thuit.activities.OtherPrescriptionsActivity.record");
                        // Only the other-prescriptions row depends on what that screen edits, so
                        // it is the only section redrawn.
                        initOtherPrescriptions();
                        mAdapterRenewable.setSampleRecord(mSampleRecord);
                        if (mAdapterSample != null)
                        {
                            mAdapterSample.setSampleRecord(mSampleRecord);
                        }
                    }
                }
            });

    /**
     * Result attachment activity launcher
     */
    private final ActivityResultLauncher<Intent> mAttachmentLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>()
            {
                @Override
                public void onActivityResult(ActivityResult result)
                {
                    // A cancelled attachments screen leaves the record as it was.
                    if (result.getResultCode() == RESULT_OK)
                    {
                        mSampleRecord = (SampleRecord) result.getData().getSerializableExtra("fr.raldario.thuit.activities.AttachmentsActivity.record");
                        // Recounts attachments, which include the appointment's own ones and the
                        // latest patient document of each configured type.
                        initAttachment();
                        mAdapterRenewable.setSampleRecord(mSampleRecord);
                        if (mAdapterSample != null)
                        {
                            mAdapterSample.setSampleRecord(mSampleRecord);
                        }
                    }
                }
            });

    private ActivityResultLauncher<Intent> mAnalysisResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>()
            {
                // AnalysisActivity can add or drop analyses, which changes the tubes to scan, the
                // device sections and the list of TROD results, so all of those are rebuilt below.
                @Override
                public void onActivityResult(ActivityResult result)
                {
                    if (result.getResultCode() == RESULT_OK)
                    {
                        // Extra key of AnalysisActivity; each child activity uses its own key, so
                        // they cannot be swapped between launchers.
                        mSampleRecord = (SampleRecord) result.getData().getSerializableExtra("fr.raldario.thuit.activities.analysis.AnalysisActivity.record");
                        initPrescription();
                        initAnalysis(false);
                        // initSample rebuilds the tube adapter with the new record, so the null
                        // check below finds it set whenever the sample section is enabled.
                        initSample();

                        initDmdiv();
                        initDmdivCloud();
                        initTrod();
                        mAdapterRenewable.setSampleRecord(mSampleRecord);
                        if (mAdapterSample != null)
                        {
                            mAdapterSample.setSampleRecord(mSampleRecord);
                        }
                    }
                }
            });

    private final ActivityResultLauncher<Intent> mLabpadResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>()
            {
                // Receives the record after LabpadActivity; LABPAD results feed both
                // checkPrescription and checkDmdiv, so prescription and analysis rows are
                // recoloured too.
                @Override
                public void onActivityResult(ActivityResult result)
                {
                    if (result.getResultCode() == RESULT_OK)
                    {
                        // Extra key written by LabpadActivity.
                        mSampleRecord = (SampleRecord) result.getData().getSerializableExtra("fr.raldario.thuit.activities.dmdiv.LabpadActivity.record");
                        initPrescription();
                        initAnalysis(false);
                        initSample();
                        initDmdiv();
                        mAdapterRenewable.setSampleRecord(mSampleRecord);
                        if (mAdapterSample != null)
                        {
                            mAdapterSample.setSampleRecord(mSampleRecord);
                        }
                    }
                }
            });

    private final ActivityResultLauncher<Intent> mCoagucheckResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>()
            {
                // Receives the record after CoagucheckActivity; the same redraw set as the Labpad
                // launcher is used because both write into the appointment's device result list.
                @Override
                public void onActivityResult(ActivityResult result)
                {
                    if (result.getResultCode() == RESULT_OK)
                    {
                        // Extra key written by CoagucheckActivity.
                        mSampleRecord = (SampleRecord) result.getData().getSerializableExtra("fr.raldario.thuit.activities.dmdiv.CoagucheckActivity.record");
                        initPrescription();
                        initAnalysis(false);
                        initSample();
                        initDmdiv();
                        mAdapterRenewable.setSampleRecord(mSampleRecord);
                        if (mAdapterSample != null)
                        {
                            mAdapterSample.setSampleRecord(mSampleRecord);
                        }
                    }
                }
            });

    private ActivityResultLauncher<Intent> mDmdivCloudLumiraDxActivityResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Lambda form of the same pattern; inside a lambda this refers to the activity, so
                // this.mAdapterSample is the same field the other launchers use.
                if (result.getResultCode() == RESULT_OK)
                {
                    mSampleRecord = (SampleRecord) result.getData().getSerializableExtra("fr.raldario.thuit.activities.dmdiv.LumiraDxActivity.record");
                    initPrescription();
                    initAnalysis(false);
                    // Only the cloud device group is rebuilt, since checkLumiraDx reads the
                    // record's QR-code display state that LumiraDxActivity updates.
                    initDmdivCloud();
                    mAdapterRenewable.setSampleRecord(mSampleRecord);
                    if (this.mAdapterSample != null)
                    {
                        this.mAdapterSample.setSampleRecord(mSampleRecord);
                    }
                }
            });

    private final ActivityResultLauncher<Intent> mClinicResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>()
            {
                // ClinicActivity hands the record back without any section being redrawn; only the
                // adapters get the new reference.
                @Override
                public void onActivityResult(ActivityResult result)
                {
                    if (result.getResultCode() == RESULT_OK)
                    {
                        // Extra key written by ClinicActivity.
                        mSampleRecord = (SampleRecord) result.getData().getSerializableExtra("fr.raldario.thuit.activities.ClinicActivity.record");
                        mAdapterRenewable.setSampleRecord(mSampleRecord);
                        if (mAdapterSample != null)
                        {
                            mAdapterSample.setSampleRecord(mSampleRecord);
                        }
                    }
                }
            });

    private final ActivityResultLauncher<Intent> mResultAnalysisCameraResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>()
            {
                // Receives a picture taken from the result dialog; the file is not attached to a
                // result yet, only handed to the open dialog, and saveDmdiv attaches and uploads
                // it when the user saves.
                @Override
                public void onActivityResult(ActivityResult result)
                {
                    if (result.getResultCode() == RESULT_OK)
                    {
                        final String filename = result.getData().getStringExtra("fr.raldario.thuit.activities.CameraActivity.filename");
                        EnclosureBeans enclosureBeans = new EnclosureBeans();
                        // The file name returned by CameraActivity serves as both the local link
                        // and the original name; uploaded and sync start false so the later
                        // FileSync call treats it as new.
                        enclosureBeans.setLink(filename);
                        enclosureBeans.setOriginalFileName(filename);
                        enclosureBeans.setUploaded(false);
                        enclosureBeans.setSync(false);
                        // The dialog may already be closed when the camera returns, in which case
                        // the picture is dropped.
                        if (mResultAnalysisDialog != null)
                        {
                            mResultAnalysisDialog.setNewEnclosure(enclosureBeans);
                        }
                        mAdapterRenewable.setSampleRecord(mSampleRecord);
                        if (mAdapterSample != null)
                        {
                            mAdapterSample.setSampleRecord(mSampleRecord);
                        }
                    }
                }
            });

    /**
     * Selected listener for renewable prescription choice
     */

    private SelectedListener selectedListenerRenewable = new SelectedListener()
    {
        // A tap either deselects the current main prescription (tap on the same one) or replaces
        // it with the tapped one, moving the analyses listed by each prescription in or out of the
        // appointment.
        @Override
        public void onSelectedItem(Context context, Environment environment, View v, int position)
        {
            AppointmentBeans appointment = mSampleRecord.getAppointment();
            // Finished records are read-only, so the tap is ignored.
            if (appointment.isOver())
            {
                return;
            }
            // Null when no main prescription is chosen yet; then nothing is removed and the tapped
            // one is simply added.
            AppointmentPrescriptionBeans appointmentPrescription = appointment.getMainPrescription();
            PrescriptionBeans selectedPrescription = mRenewables.get(position);
            if (appointmentPrescription != null)
            {
                // Analysis PKs are stored as a '#'-separated string; a set drops duplicates, and
                // empty pieces are skipped. For "#12#34#" split gives "", "12" and "34", leaving
                // {12, 34}.
                Set<String> oldAnalysisPK = new HashSet<>();

                if (appointmentPrescription.getPrescription().getAnalysisIdList() != null &&
                        !appointmentPrescription.getPrescription().getAnalysisIdList().isEmpty())
                {
                    String[] splitAnalysisIdList = appointmentPrescription.getPrescription().getAnalysisIdList().split("#");
                    for (String split : splitAnalysisIdList)
                    {
                        if (!split.trim().isEmpty())
                        {
                            oldAnalysisPK.add(split);
                        }
                    }
                }

                // Analyses brought in by the old prescription are removed only when canBeRemove
                // allows it; any others stay on the appointment even though their prescription
                // goes away.
                for (String pk : oldAnalysisPK)
                {
                    // An explicit iterator is used so matching entries can be removed during the
                    // scan without a ConcurrentModificationException.
                    Iterator<AnalysisBeans> iterator = appointment.getAnalysisList().iterator();
                    while (iterator.hasNext())
                    {
                        AnalysisBeans item = iterator.next();
                        if (pk.equals(item.getAnalysisPK()))
                        {
                            if (mSampleRecord.canBeRemove(context, item, environment))
                            {
                                // Clearing the answered mark lets commentAllAnalysis propose the
                                // comment again if the same analysis comes back later.
                                mSampleRecord.removeAnalysisAnswered(item.getAnalysis());
                                iterator.remove();
                                // The device or TROD result bound to the removed analysis is
                                // dropped with it so no orphan result is sent.
                                DmdivResultBeans resultBeans = mSampleRecord.getDmdivResult(item.getAnalysis());
                                if (resultBeans != null)
                                {
                                    appointment.getDmdivResultList().remove(resultBeans);
                                }
                                Logger.log(LogLevel.DEBUG, AppointmentActivity.this, mEnvironment, "Analysis removed " + item.getAnalysis().getCode());
                            }
                        }
                    }
                }
                // The old prescription is detached before the new one is checked, so it is gone
                // even if the selection below is rejected.
                appointment.removePrescription(appointmentPrescription.getPrescription());

                // Tapping the prescription that was already main acts as a deselect: after the
                // removal above, every section is redrawn and nothing new is added.
                if (appointmentPrescription.getPrescription().equals(selectedPrescription))
                {
                    Logger.log(LogLevel.DEBUG, AppointmentActivity.this, mEnvironment, "Prescription " + selectedPrescription.getServerId() + " deselected", getClass(), "onSelectedItem");

                    initPrescription();
                    mAdapterRenewable.setSampleRecord(mSampleRecord);
                    initAnalysis(false);
                    initSample();
                    initDmdiv();
                    initDmdivCloud();
                    initTrod();
                    return;
                }
            }

            // A list rather than a set, so the order of the prescription string becomes the order
            // numbers given to the new analyses.
            List<String> newAnalysisPK = new ArrayList<>();
            if (selectedPrescription.getAnalysisIdList() != null && !selectedPrescription.getAnalysisIdList().isEmpty())
            {
                String[] splitAnalysisIdList = selectedPrescription.getAnalysisIdList().split("#");
                for (String split : splitAnalysisIdList)
                {
                    if (!split.trim().isEmpty())
                    {
                        newAnalysisPK.add(split);
                    }
                }
            }

            final Long phoneSampleId;
            // TUBE_FORM_GREINER and TUBE_FORM_STANDARD are the tube form ids used for the Greiner
            // and standard phone sample modes. The same pair is used in initSample, initDmdivLabPad
            // and controlAnalysis.
            if (CatalogDao.PHONE_SAMPLE_TUBE_GREINER.equals(mEnvironment.getSampler().getPhoneSamplePK()))
            {
                phoneSampleId = CatalogDao.TUBE_FORM_GREINER;
            }
            else
            {
                phoneSampleId = CatalogDao.TUBE_FORM_STANDARD;
            }

            boolean error = false;

            // Vérification de la présense des analyses dans le catalogue de biologie
            for (String pk : newAnalysisPK)
            {
                // Every new PK must exist in the biology catalogue, list the performer in its
                // platform string (wrapped in '#', so performer 7 matches "#3#7#" but not "#17#")
                // and accept the phone tube form; the first failure stops the scan and rejects the
                // whole prescription.
                BiologyAnalysisBeans biologyAnalysis = new BiologyAnalysisDaoImpl(AppointmentActivity.this).findByServerPK(mEnvironment, pk);
                if (!(biologyAnalysis != null && biologyAnalysis.getPlatform().contains("#" + mEnvironment.getLaboratoryPerformerPK() +
                        "#") && biologyAnalysis.hasTubeType(phoneSampleId)))
                {
                    error = true;
                    break;
                }
            }

            if (error)
            {
                // On rejection the appointment keeps no main prescription, since the old one was
                // already removed above.
                Toast.makeText(AppointmentActivity.this, getString(R.string.appointment_error_prescription_analysis_unknown), Toast.LENGTH_LONG).show();
            }
            else
            {
                Logger.log(LogLevel.DEBUG, AppointmentActivity.this, mEnvironment, "Prescription " + selectedPrescription.getServerId() + "selected", getClass(), "selectedListenerRenewable");

                // The new link is appended to the appointment's prescription list, where
                // getMainPrescription is expected to find it.
                AppointmentPrescriptionBeans prescriptionAppointment = new AppointmentPrescriptionBeans(appointment, selectedPrescription);
                appointment.getPrescriptionList().add(prescriptionAppointment);

                List<String> analysisLabels = new ArrayList<>();
                List<AnalysisBeans> analysisList = new ArrayList<>();
                int i = 0;
                // PKs already present on the appointment are skipped, so a prescription shared
                // with existing analyses adds nothing twice; i counts only the analyses created
                // here, starting at 0.
                for (String pk : newAnalysisPK)
                {
                    boolean isAdd = false;
                    Iterator<AnalysisBeans> iterator = appointment.getAnalysisList().iterator();
                    while (iterator.hasNext())
                    {
                        AnalysisBeans analysis = iterator.next();
                        if (analysis.getAnalysisPK().equals(pk))
                        {
                            isAdd = true;
                            break;
                        }
                    }
                    if (!isAdd)
                    {
                        BiologyAnalysisBeans biologyAnalysis = new BiologyAnalysisDaoImpl(AppointmentActivity.this).findByServerPK(mEnvironment,
                                pk);
                        AnalysisBeans analysis = new AnalysisBeans();
                        analysis.setAppointment(appointment);
                        analysis.setAnalysis(biologyAnalysis);
                        analysis.setAnalysisPK(pk);
                        analysis.setOrder(i++);
                        analysisList.add(analysis);
                        // Labels of added analyses whose getDateO is set are gathered for a
                        // warning toast instead of blocking the selection.
                        if (analysis.getDateO() != null)
                        {
                            analysisLabels.add(analysis.getAnalysis().getLabel());
                        }
                    }
                }

                // New analyses are added after the loop so the duplicate scan above only compares
                // against analyses that existed before this tap.
                appointment.getAnalysisList().addAll(analysisList);

                if (!analysisLabels.isEmpty())
                {
                    // The labels are joined with commas into one message, e.g. "A,B".
                    String format = getResources().getString(R.string.appointment_error_prescription_analysis_number, TextUtils.join(",",
                            analysisLabels));
                    Toast.makeText(AppointmentActivity.this, format, Toast.LENGTH_LONG).show();
                }

                // Same redraw order as the deselect branch: prescription, renewable list,
                // analyses, tubes, devices, cloud devices and TROD.
                initPrescription();
                mAdapterRenewable.setSampleRecord(mSampleRecord);
                initAnalysis(false);
                initSample();
                initDmdiv();
                initDmdivCloud();
                initTrod();
            }
        }

        // A long press opens the prescription's scanned file full screen; returning false when
        // there is no local link leaves the press unconsumed.
        @Override
        public boolean onLongPressItem(Context context, Environment environment, View v, int position)
        {
            PrescriptionBeans beans = mRenewables.get(position);
            if (beans.getEnclosure().getLink() == null)
            {
                return false;
            }
            EnclosureBeans enclosureBeans = beans.getEnclosure();
            // Enclosure links are relative to the app's internal files directory.
            File file = new File(getFilesDir(), enclosureBeans.getLink());

            String filename = enclosureBeans.getOriginalFileName();
            // The extension is the text after the last dot, e.g. "scan.jpg" gives "jpg"; with no
            // dot lastIndexOf returns -1 and the whole name is used.
            String ext = filename.substring(filename.lastIndexOf('.') + 1);

            startActivity(ImageFullScreenActivity.newInstance(AppointmentActivity.this, file.getAbsolutePath(), ext));

            return true;
        }
    };

    /**
     * Selected listener for scan tube actvity launch
     */
    private SelectedListener selectedListenerScan = new SelectedListener()
    {
        // Launches the scanner that matches the sampler's phone sample mode; any mode other than
        // the standard and Greiner ones does nothing on tap.
        @Override
        public void onSelectedItem(Context context, Environment environment, View v, int position)
        {
            // Tubes of a finished record cannot be rescanned.
            if (mSampleRecord.getAppointment().isOver())
            {
                return;
            }
            if (mEnvironment.getSampler().getPhoneSamplePK().equals(CatalogDao.PHONE_SAMPLE_TUBE_STANDARD))
            {
                Intent intent = TubeScanStandardActivity.newInstance(context, mSampleRecord);
                mTubeScanStandardResultLauncher.launch(intent);
            }
            else if (mEnvironment.getSampler().getPhoneSamplePK().equals(CatalogDao.PHONE_SAMPLE_TUBE_GREINER))
            {
                BarCodeParamDaoImpl barCodeParamDao = new BarCodeParamDaoImpl(context);
                // The bar code parameters handed to the Greiner scanner are the record with server
                // PK "-70373".
                BarCodeParamBeans barCodeParamBeans = barCodeParamDao.findByServerPK(mEnvironment, "-70373");
                Intent intent = TubeScanGreinerActivity.newInstance(context, mSampleRecord, barCodeParamBeans);
                mTubeScanGreinerResultLauncher.launch(intent);
            }
        }

        @Override
        public boolean onLongPressItem(Context context, Environment environment, View v, int position)
        {
            // Long press is not handled for tubes.
            return false;
        }
    };

    /**
     * Result tube scan activity launcher
     */
    private final ActivityResultLauncher<Intent> mTubeScanStandardResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>()
            {
                @Override
                public void onActivityResult(ActivityResult result)
                {
                    // A cancelled scan keeps the current tubes.
                    if (result.getResultCode() == RESULT_OK)
                    {
                        mSampleRecord = (SampleRecord) result.getData().getSerializableExtra("fr.raldario.thuit.activities.sample.TubeScanStandardActivity.record");
                        // The tube list is rebuilt so scanned tubes show with the returned record.
                        initSample();
                        mAdapterRenewable.setSampleRecord(mSampleRecord);
                        if (mAdapterSample != null)
                        {
                            mAdapterSample.setSampleRecord(mSampleRecord);
                        }
                    }
                }
            });

    private final ActivityResultLauncher<Intent> mTubeScanGreinerResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>()
            {
                @Override
                public void onActivityResult(ActivityResult result)
                {
                    // Same handling as the standard scanner, with the Greiner scanner's extra key.
                    if (result.getResultCode() == RESULT_OK)
                    {
                        mSampleRecord = (SampleRecord) result.getData().getSerializableExtra("fr.raldario.thuit.activities.sample.TubeScanGreinerActivity.record");
                        initSample();
                        mAdapterRenewable.setSampleRecord(mSampleRecord);
                        if (mAdapterSample != null)
                        {
                            mAdapterSample.setSampleRecord(mSampleRecord);
                        }
                    }
                }
            });

    /**
     * selected listener for trod result
     */

    private SelectedListener selectedListenerTrod = new SelectedListener()
    {
        // Opens the result dialog for a TROD result already listed; saving writes the values
        // through saveDmdiv and rebuilds the TROD list so the new value shows.
        @Override
        public void onSelectedItem(Context context, Environment environment, View v, int position)
        {
            if (mSampleRecord.getAppointment().isOver())
            {
                return;
            }
            final DmdivResultBeans dmdivResultBeans = mTrod.get(position);
            // The stored analysis id is turned into a string to look up the catalogue entry by
            // server PK.
            final BiologyAnalysisBeans analysis = new BiologyAnalysisDaoImpl(AppointmentActivity.this).findByServerPK(mEnvironment,
                    dmdivResultBeans.getAnalysisId().toString());
            mResultAnalysisDialog = new AnalysisDmdivResultDialog(AppointmentActivity.this, mEnvironment, analysis, dmdivResultBeans);
            // Save reads from mResultAnalysisDialog, which is this same dialog because it was
            // stored in the field just before.
            mResultAnalysisDialog.setOnSaveListener((dialogInterface, i) -> {
                saveDmdiv(dmdivResultBeans, analysis);
                initTrod();
            });
            // Gives the dialog the camera and full-screen hooks shared with requestDmdivResult.
            mResultAnalysisDialog.setListener(mAnalysisDmdivResultDialogListener);
            mResultAnalysisDialog.show();
        }

        @Override
        public boolean onLongPressItem(Context context, Environment environment, View v, int position)
        {
            // Long press is not handled for TROD rows.
            return false;
        }
    };

    /**
     * Result patient activity launcher
     */
    private final ActivityResultLauncher<Intent> mPatientResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>()
            {
                @Override
                public void onActivityResult(ActivityResult result)
                {
                    // Only an OK result carries an edited patient back.
                    if (result.getResultCode() == RESULT_OK)
                    {
                        Intent intent = result.getData();

                        // Only the patient is replaced here; the rest of the record is kept as it
                        // was before PatientActivity opened.
                        mSampleRecord.getAppointment().setPatient((PatientBeans)
                                intent.getSerializableExtra("fr.raldario.thuit.activities.PatientActivity.patient"));

                        // The patient's sex may have changed, which changes the header gradients.
                        setHeaderColor();
                        initPatient();
                        // initAnalysis(false) re-runs initPatientRedirect, whose visibility
                        // depends on whether the patient now has a phone number.
                        initAnalysis(false);

                        String filename = intent.getStringExtra("fr.raldario.thuit.activities.PatientActivity.identityCard");
                        // An identity card picture is attached only when the Welnolin parameter is
                        // YES_PJ; it is stored under document type -318 and marks older
                        // attachments obsolete (see createAttachment).
                        if (filename != null && mEnvironment.getParams().getWelnolin() != null
                                && mEnvironment.getParams().getWelnolin() == ThuitParamsBeans.Arianext.YES_PJ)
                        {
                            createAttachment(filename, -318L);
                            initAttachment();
                        }

                        // The flag only ever sets the Welnolin id here; a false flag leaves the
                        // existing value.
                        if (intent.getBooleanExtra("fr.raldario.thuit.activities.PatientActivity.welnolin", false))
                        {
                            mSampleRecord.getAppointment().setWelnolinId(CatalogDao.YES);
                        }

                        // Patient mode changes only from PATIENT_NA to PATIENT_EDITED, and only
                        // when PatientActivity reports a change; any other mode is kept.
                        if (intent.getBooleanExtra("fr.raldario.thuit.activities.PatientActivity.patientChange", false) && CatalogDao.PATIENT_NA.equals(
                                mSampleRecord.getAppointment().getPatientModeId()))
                        {
                            mSampleRecord.getAppointment().setPatientModeId(CatalogDao.PATIENT_EDITED);
                        }

                        mAdapterRenewable.setSampleRecord(mSampleRecord);
                        if (mAdapterSample != null)
                        {
                            mAdapterSample.setSampleRecord(mSampleRecord);
                        }
                    }
                }
            });

    /**
     * Listener for result analysis dialog
     */
    private AnalysisDmdivResultDialogListener mAnalysisDmdivResultDialogListener = new AnalysisDmdivResultDialogListener()
    {

        // Maps the prescription filter parameter to a camera filter; GREYSCALE and BLACK_WHITE
        // pass through and any other value falls back to ORIGINAL. Pictures are taken at SCALE4.
        @Override
        public void onTakePicturePress(AnalysisDmdivResultDialog dialog)
        {
            final FilterActivity.Filter filter;
            switch (mEnvironment.getParams().getPrescriptionFilter())
            {
                case GREYSCALE:
                    filter = FilterActivity.Filter.GREYSCALE;
                    break;
                case BLACK_WHITE:
                    filter = FilterActivity.Filter.BLACK_WHITE;
                    break;
                default:
                    filter = FilterActivity.Filter.ORIGINAL;
                    break;
            }

            Intent intent = CameraActivity.newInstance(AppointmentActivity.this, true, filter, FilterActivity.Scale.SCALE4);
            // The picture comes back through mResultAnalysisCameraResultLauncher, which hands it
            // to the open dialog.
            mResultAnalysisCameraResultLauncher.launch(intent);
        }

        // Full screen is offered only when the dialog supplies a file.
        @Override
        public void onFullScreen(AnalysisDmdivResultDialog dialog, File link)
        {
            if (link != null)
            {
                startActivity(ImageFullScreenActivity.newInstance(AppointmentActivity.this, link.getAbsolutePath()));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);

        // Record sending is paused while a record is open; cancelRecord restarts the queue when
        // the user abandons the record.
        SampleRecordWaitingQueue.getInstance().stopQueue();

        // After a configuration change or process restart the record comes from the saved bundle;
        // on first launch it comes from the intent extras.
        Bundle extras = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        mSampleRecord = (SampleRecord) extras.getSerializable(EXTRA_RECORD);

        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();

        // Replace the Up button icon with a delete icon while the record is editable
        if (!appointmentBeans.isOver())
        {
            // Up triggers cancelRecord(true) in onOptionsItemSelected for unfinished records, so
            // the icon shows a delete symbol instead of an arrow.
            getSupportActionBar().setHomeAsUpIndicator(android.R.drawable.ic_menu_delete);
        }

        // Récupération de la tournée de dépôt du bureau
        if (mEnvironment.getOffice() != null)
        {
            // Deposit round of the office currently set in the environment, if any.
            mDepositRacingId = mEnvironment.getOffice().getDepositRacingId();
        }

        // The checks run in order and the first one that throws skips the others; its message is
        // shown in a non-cancelable dialog whose only button closes the screen.
        try
        {
            controlPatient();
            controlLaboratory();
            controlAnalysis();
        }
        catch (SampleRecordException e)
        {
            // Setting the flag keeps initAnalysis(true), called later in onCreate, from opening
            // comment dialogs behind this alert.
            mLoadingError = true;
            Logger.log(LogLevel.WARNING, this, mEnvironment, e.getMessage());
            new AlertDialog.Builder(AppointmentActivity.this)
                    .setMessage(e.getMessage())
                    .setCancelable(false)
                    .setPositiveButton(R.string._back, (dialogInterface, i) -> AppointmentActivity.this.finish())
                    .create().show();
        }

        if (!mLoadingError && !appointmentBeans.isOver())
        {
            // Contrôle si le patient a déjà été prélevé récemment
            AppointmentDaoImpl appointmentDao = new AppointmentDaoImpl(AppointmentActivity.this);
            // The last appointment is only searched when the establishment PK is known; otherwise
            // there is no warning.
            AppointmentBeans lastAppointment = appointmentBeans.getEstablishmentSamplePK() != null
                    ? appointmentDao.findLast(mEnvironment, appointmentBeans.getPatient().getPK(), appointmentBeans.getEstablishmentSamplePK()) : null;

            // Warns when the patient was sampled less than two hours ago at the same
            // establishment: last sample at 10:00 and now 11:30 gives 12:00, which is after now,
            // so the dialog shows; at 12:30 it does not.
            if (lastAppointment != null && DateUtils.addHour(lastAppointment.getDateSample(), 2).after(new Date()))
            {
                mLoadingError = true;

                // "No" abandons the record without a second confirmation; "Yes" clears the flag
                // and starts the comment dialogs that the flag had held back.
                new AlertDialog.Builder(AppointmentActivity.this)
                        .setMessage(R.string.appointment_error_already_sampled)
                        .setCancelable(false)
                        .setNegativeButton(R.string._no, (dialogInterface, i) -> AppointmentActivity.this.cancelRecord(false))
                        .setPositiveButton(R.string._yes, (dialogInterface, i) -> {
                            mLoadingError = false;
                            AppointmentActivity.this.commentAllAnalysis(true);
                        }).show();
            }
        }

        if (!appointmentBeans.isOver())
        {
            // Sample record permits
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            {
                // Asked only on API 23 to 28; a refusal offers the app's settings page when the
                // device can open it, and either button closes the screen.
                PermissionRequest.checkRecordSyncPermission(this, new PermissionCallback()
                {
                    @Override
                    public void permissionGranted()
                    {

                    }

                    @Override
                    public void permissionRefused()
                    {
                        Logger.log(LogLevel.ERROR, AppointmentActivity.this, mEnvironment, "Permissions refusées",
                                getClass(), "onCreate");

                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                        intent.setData(uri);

                        // The settings screen may not exist on every device, so the button is
                        // added only when the intent resolves.
                        boolean isSettingsExist = intent.resolveActivityInfo(getPackageManager(), 0) != null;

                        AlertDialog.Builder builder = new AlertDialog.Builder(AppointmentActivity.this).setMessage(getString(R.string.permission_error_record_sync))
                                .setNegativeButton(android.R.string.cancel, (dialog, which) -> AppointmentActivity.this.finish());

                        if (isSettingsExist)
                        {
                            builder.setPositiveButton(R.string.permission_settings, (dialog, which) -> {
                                AppointmentActivity.this.startActivity(intent);
                                AppointmentActivity.this.finish();
                            });
                        }

                        builder.setCancelable(false).create().show();
                    }
                });
            }

            // Logged only when a record is opened for editing.
            Logger.log(LogLevel.INFO, this, mEnvironment, "Création d'un dossier pour le patient " + appointmentBeans.getPatient().getExternalPk(),
                    getClass(), "onCreate");
        }

        mVisualisation = findViewById(R.id.appointment_visualisation);

        mFastingLayout = findViewById(R.id.appointment_layout_fasting);
        mRefererringDoctorLastName = findViewById(R.id.appointment_referring_doctor_lastname);
        mRefererringDoctorFirstName = findViewById(R.id.appointment_referring_doctor_firstname);

        mLinearLayoutAttachment = findViewById(R.id.appointment_attachment_linear_layout);

        // Initialisation des données de prescriptions
        mTextPrescription = findViewById(R.id.appointment_prescription_label);
        mTextPrescriptionDetail = findViewById(R.id.appointment_prescription_label_detail);

        // Bouton de la prescription principale
        mLayoutPrescription = findViewById(R.id.appointment_prescription);
        mImagePrescription = findViewById(R.id.appointment_prescription_image);

        // Initialisation des prescriptions renouvelables
        RecyclerView renewableView = findViewById(R.id.appoitment_renewable);
        renewableView.setLayoutManager(new LinearLayoutManager(this));
        ViewCompat.setNestedScrollingEnabled(renewableView, false);
        // The renewable adapter is created here, once, and stored in mAdapterRenewable; every
        // result launcher later hands it the new record.
        renewableView.setAdapter(mAdapterRenewable = new AppointmentRenewableAdapter(this, mEnvironment));
        mAdapterRenewable.setSelectedListener(selectedListenerRenewable);

        // Initialisation des boutons des autres prescriptions
        mLayoutOtherPrescriptions = findViewById(R.id.appoitment_other_prescriptions);
        mTextOtherPrescriptions = findViewById(R.id.appointment_other_prescriptions_label);

        // Initialisation des données de pièces jointes
        mLayoutAttachments = findViewById(R.id.appoitment_attachments);
        mTextAttachments = findViewById(R.id.appointment_attachments_label);

        // Bouton des analyses
        mLinearLayoutAnalysis = findViewById(R.id.appointment_analysis_linear_layout);
        mLayoutAnalysis = findViewById(R.id.appoitment_analysis);
        mTextAnalysis = findViewById(R.id.appointment_analysis_label);

        // Spinner des types de patients en fonction du contexte
        mLayoutPatientTypology = findViewById(R.id.appointment_patient_typology);
        mSpinnerPatientTypology = findViewById(R.id.appointment_patient_typology_label);
        // Each CatalogAdapter lists the catalogue entries of one type; the init methods look
        // positions up in them by server id.
        mPatientTypologyAdapter = new CatalogAdapter(this, mEnvironment, CatalogDao.TYPE_PATIENT_TYPOLOGY);

        // Spinner apparition des symptômes
        mLayoutSymptomAppearance = findViewById(R.id.appointment_symptom_appearance);
        mSpinnerSymptomAppearance = findViewById(R.id.appointment_symptom_appearance_label);
        mSymptomAppearanceAdapter = new CatalogAdapter(this, mEnvironment, CatalogDao.TYPE_SYMPTOM_APPEARANCE);

        // Spinner des profession de santé
        mLayoutHealthProfessional = findViewById(R.id.appointment_health_professional);
        mSpinnerHealthProfessional = findViewById(R.id.appointment_health_professional_label);
        mHealthProfessionalAdapter = new CatalogAdapter(this, mEnvironment, CatalogDao.TYPE_HEALTH_PROFESSIONAL);

        // Spinner des contacts covid
        mLayoutContactCovid = findViewById(R.id.appointment_contact_covid);
        mSpinnerContactCovid = findViewById(R.id.appointment_contact_covid_label);
        mContactCovidAdapter = new CatalogAdapter(this, mEnvironment, CatalogDao.TYPE_CONTACT_COVID);

        // Spinner de pays
        mLayoutCountry = findViewById(R.id.appointment_country);
        mSpinnerCountry = findViewById(R.id.appointment_country_label);
        mCountryAdapter = new LandAdapter(this, mEnvironment);

        // Spinner de parcourt à l'étranger
        mLayoutForeignCountry = findViewById(R.id.appointment_foreign_country);
        mSpinnerForeignCountry = findViewById(R.id.appointment_foreign_country_label);
        mForeignCountryAdapter = new LandAdapter(this, mEnvironment, true);

        // Adresse temporaire ou villegiature
        mLayoutTempAddress = findViewById(R.id.appointment_temp_address);
        mSpinnerTempAddressType = findViewById(R.id.appointment_temp_address_type);
        // The array's order matters: the type spinner listener maps position 0 to zip code, 1 to
        // department and 2 to country, and initTempAddress looks positions up by those labels.
        mTempAddressTypeAdapter = ArrayAdapter.createFromResource(this, R.array.appointment_temp_address_type, R.layout.row_spinner_label_left);
        mInputTempAddressZipCode = findViewById(R.id.appointment_temp_address_zipcode);
        mSpinnerTempAddressDepartment = findViewById(R.id.appointment_temp_address_department);
        mSpinnerTempAddressCountry = findViewById(R.id.appointment_temp_address_country);
        mTempAddressDepartmentAdapter = new CatalogAdapter(this, mEnvironment, CatalogDao.TYPE_DEPARTMENT, true);
        mTempAddressCountryAdapter = new LandAdapter(this, mEnvironment, true);

        // numero de compagne de dépistage
        mLayoutCampaignNumber = findViewById(R.id.appointment_campaign_number);
        mInputCampaignNumber = findViewById(R.id.appointment_campaign_number_input);

        // redirection vers le patient
        mLayoutPatientRedirect = findViewById(R.id.appointment_patient_redirect);
        mPatientRedirectTitle = findViewById(R.id.appointment_patient_redirect_title);

        // redirection vers la prescription
        mLayoutPrescriptionRedirect = findViewById(R.id.appointment_prescription_redirect);
        mPrescriptionRedirectTitle = findViewById(R.id.appointment_prescription_redirect_title);

        // Initialisation des prélèvements
        mLinearLayoutSample = findViewById(R.id.appointment_sample_linear_layout);
        mRecyclerViewSample = findViewById(R.id.appointment_sample);

        // Initialisation des DMDIV
        mLinearLayoutDmdiv = findViewById(R.id.appointment_dmdiv_linear_layout);
        mDmdivCoagucheckView = findViewById(R.id.dmdivCoagucheckView);
        mDmdivLabPadView = findViewById(R.id.dmdivLabPadView);
        mDmdivLabPadTitle = findViewById(R.id.dmdivLabPadTitle);
        mDmdivLabPadResult = findViewById(R.id.appointment_labpad_result);

        mDmdivCoagucheckTitle = findViewById(R.id.dmdivCoagucheckTitle);
        mDmdivCoagucheckValueTextField = findViewById(R.id.dmdivCoagucheckValueTextField);
        deleteCoagucheck = findViewById(R.id.deleteCoagucheck);

        // Initialisation des DMDIV cloud
        mLinearLayoutDmdivCloud = findViewById(R.id.appointment_dmdivcloud_linear_layout);
        mDmdivCloudLumiraDxView = findViewById(R.id.appointment_dmdivcloud_lumiradx_layout);
        mDmdivCloudLumiraDxTitle = findViewById(R.id.appointment_dmdivcloud_lumiradx_title);

        mLinearLayoutTrod = findViewById(R.id.appointment_trod_linear_layout);
        mRecyclerViewTrod = findViewById(R.id.appointment_trod);

        // Transmission du résultat
        mLayoutPatientResult = findViewById(R.id.appointment_patient_result);
        mSpinnerPatientResult = findViewById(R.id.appointment_patient_result_label);
        mTransmissionAdapter = new CatalogAdapter(this, mEnvironment, CatalogDao.TYPE_TRANSMISSION_PATIENT);

        mLayoutPharmacy = findViewById(R.id.appointment_pharmacy);
        mSpinnerPharmacy = findViewById(R.id.appointment_pharmacy_label);
        mPharmacyAdapter = new PharmacyAdapter(AppointmentActivity.this, mEnvironment);

        // Centre de soins
        mLayoutLaboratoryCare = findViewById(R.id.appointment_laboratory_care);
        mSpinnerLaboratoryCare = findViewById(R.id.appointment_laboratory_care_label);
        mLaboratoryCareAdapter = new LaboratoryCareAdapter(this, mEnvironment);

        // Dépose le dossier (si défini)
        mLayoutDeposit = findViewById(R.id.appointment_deposit);
        mSpinnerDeposit = findViewById(R.id.appointment_deposit_label);
        mCollectorAdapter = new CollectorAdapter(this, mEnvironment);

        // Si le temps est vide, on le reset
        if (appointmentBeans.getDateSample() == null)
        {
            // A missing sample date becomes now, so initHeader has a date to format and the
            // pickers have a starting value.
            appointmentBeans.setDateSample(new Date());
        }

        try
        {
            // A replacement sampler with a current office takes its laboratory-care setting from
            // the link to that office's establishment; otherwise the sampler's own setting is used.
            if (mEnvironment.getOffice() != null && mEnvironment.getSampler().getFonctionId().equals(SamplerBeans.SAMPLER_FUNCTION_REMPLACEMENT))
            {
                // The care laboratory setting comes from the sampler–establishment link of the
                // office's server PK.
                mLaboratoryCareMultiplePK = Long.toString(
                        new SamplerEstablishmentDaoImpl(AppointmentActivity.this).findByEstablishmentSample(mEnvironment,
                                Long.parseLong(mEnvironment.getOffice().getServerPK())).getLaboratoryCareMultipleId());
            }
            else
            {
                mLaboratoryCareMultiplePK = mEnvironment.getSampler().getLaboratoryCareMultiplePK();
            }
        }
        catch (DaoException e)
        {
            // The value stays null after a lookup failure, so initLaboratoryCare hides its
            // section.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        if (mSampleRecord.getAppointment().isOver())
        {
            // The read-only banner shows only for finished records.
            mVisualisation.setVisibility(View.VISIBLE);
        }
        else
        {
            mVisualisation.setVisibility(View.GONE);
        }

        // Initialisation des différents dossiers
        setHeaderColor();
        // initHeader also fills the patient card, the fasting buttons and the referring doctor
        // fields.
        initHeader();
        initAttachements();
        // First-load mode: comment dialogs opened here also offer to cancel the whole record.
        initAnalysis(true);
        initSample();
        initDmdiv();
        initDmdivCloud();
        initTrod();
        // Decides whether the pharmacy row is shown, from the stored transmission mode.
        initPatientResult();
        initPharmacy();
        initLaboratoryCare();
        initDeposit();
        initUrgent();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Lets other code know through isActive that a screen of this type is between onStart and
        // onStop.
        active = true;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        active = false;
    }

    /**
     * Static read of the flag set in onStart and cleared in onStop.
     */
    public static boolean isActive()
    {
        return active;
    }

    /**
     * Builds two gradients from the patient's sex: one with all corners rounded for the patient
     * card and one rounded only at the top for the section headers.
     */
    private void setHeaderColor()
    {
        GradientDrawable genderRoundHeader, genderHeader;
        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();

        try
        {
            // An obsolete or deceased patient makes controlPatient throw, so the unknown-sex
            // colours are used.
            controlPatient();
            // Only the exact codes "M" and "F" pick the male or female colours; any other value,
            // null included, uses the unknown colours.
            if ("M".equals(appointmentBeans.getPatient().getSex()))
            {
                genderRoundHeader = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                        getResources().getColor(R.color.section_male),
                        getResources().getColor(R.color.section_male_gradient)
                });

                genderHeader = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                        getResources().getColor(R.color.section_male),
                        getResources().getColor(R.color.section_male_gradient)
                });
            }
            else if ("F".equals(appointmentBeans.getPatient().getSex()))
            {
                genderRoundHeader = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                        getResources().getColor(R.color.section_female),
                        getResources().getColor(R.color.section_female_gradient)
                });
                genderHeader = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                        getResources().getColor(R.color.section_female),
                        getResources().getColor(R.color.section_female_gradient)
                });
            }
            else
            {
                genderRoundHeader = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                        getResources().getColor(R.color.section_unknow),
                        getResources().getColor(R.color.section_unknow_gradient)
                });
                genderHeader = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                        getResources().getColor(R.color.section_unknow),
                        getResources().getColor(R.color.section_unknow_gradient)
                });
            }
        }
        catch (SampleRecordException e)
        {
            genderRoundHeader = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                    getResources().getColor(R.color.section_unknow),
                    getResources().getColor(R.color.section_unknow_gradient)
            });

            genderHeader = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                    getResources().getColor(R.color.section_unknow),
                    getResources().getColor(R.color.section_unknow_gradient)
            });
        }

        // setCornerRadius takes pixels, so the radius does not scale with screen density.
        genderRoundHeader.setCornerRadius(15f);
        // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left; only the
        // first two corners get 15, so the headers are rounded at the top.
        genderHeader.setCornerRadii(new float[]{15f, 15f, 15f, 15f, 0f, 0f, 0f, 0f});

        // The card takes the fully rounded drawable; the same genderHeader instance is then set on
        // the eight section headers below.
        RelativeLayout patientLayout = this.findViewById(R.id.patient_layout);
        patientLayout.setBackground(genderRoundHeader);
        patientLayout = this.findViewById(R.id.appointment_information_layout);
        patientLayout.setBackground(genderHeader);
        patientLayout = this.findViewById(R.id.appointment_attachment_layout);
        patientLayout.setBackground(genderHeader);
        patientLayout = this.findViewById(R.id.appointment_analysis_layout);
        patientLayout.setBackground(genderHeader);
        patientLayout = this.findViewById(R.id.appointment_sample_layout);
        patientLayout.setBackground(genderHeader);
        patientLayout = this.findViewById(R.id.appointment_dmdiv_layout);
        patientLayout.setBackground(genderHeader);
        patientLayout = this.findViewById(R.id.appointment_dmdivcloud_layout);
        patientLayout.setBackground(genderHeader);
        patientLayout = this.findViewById(R.id.appointment_trod_layout);
        patientLayout.setBackground(genderHeader);
        patientLayout = this.findViewById(R.id.appointment_transmission_layout);
        patientLayout.setBackground(genderHeader);
    }

    /**
     * Initialise les valeurs de l'en-tête du dossier
     */
    private void initHeader()
    {
        initPatient();

        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();

        EditText bookingDate = findViewById(R.id.booking_date);
        // Date and time are formatted with the device's locale settings.
        bookingDate.setText(DateFormat.getLongDateFormat(getApplicationContext()).format(appointmentBeans.getDateSample()));

        EditText appointmentTime = findViewById(R.id.appointment_time);
        appointmentTime.setText(DateFormat.getTimeFormat(getApplicationContext()).format(appointmentBeans.getDateSample()));

        TextView appointmentFasting = findViewById(R.id.appointment_fasting);
        // The fasting label shows for both fasting modes and is hidden for any other mode.
        if (CatalogDao.APPOINTMENT_MODE_FASTING.equals(appointmentBeans.getModeId()) ||
                CatalogDao.APPOINTMENT_MODE_URGENT_AND_FASTING.equals(appointmentBeans.getModeId()))
        {
            appointmentFasting.setVisibility(View.VISIBLE);
        }
        else
        {
            appointmentFasting.setVisibility(View.GONE);
        }

        TextView appointmentAccess = findViewById(R.id.appointment_access);
        // Without a place the access line is hidden; otherwise it shows the place as stored.
        if (mSampleRecord.getAppointment().getAppointmentPlace() == null)
        {
            appointmentAccess.setVisibility(View.GONE);
        }
        else
        {
            appointmentAccess.setText(mSampleRecord.getAppointment().getAppointmentPlace());
        }

        // A finished record keeps its date and time fixed.
        if (appointmentBeans.isOver())
        {
            bookingDate.setEnabled(false);
            appointmentTime.setEnabled(false);
        }

        // A jeun
        initFasting();

        // Médecin traitant
        initDoctor();
    }

    private void initPatient()
    {
        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
        PatientBeans patient = appointmentBeans.getPatient();
        PatientView patientView = findViewById(R.id.appointment_patient);
        // A finished record's patient card cannot be opened for editing.
        patientView.setEnabled(!appointmentBeans.isOver());

        // The patient is shown only if controlPatient passes; an obsolete or deceased patient
        // leaves the card as it was.
        try
        {
            controlPatient();
            patientView.setPatient(patient);
        }
        catch (SampleRecordException e)
        {
        }

        // The edit icon turns white when checkPatient passes and takes the mandatory colour when a
        // required patient field is missing or invalid.
        if (checkPatient())
        {
            patientView.getEditIcon().setColorFilter(ContextCompat.getColor(AppointmentActivity.this, android.R.color.white));
        }
        else
        {
            patientView.getEditIcon().setColorFilter(ContextCompat.getColor(AppointmentActivity.this,
                    R.color.constant_mandatory_gradient));
        }
    }

    /**
     * Initialise la saisie des mode à jeun
     */
    private void initFasting()
    {
        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
        CatalogDao catalogDao = new CatalogDaoImpl(AppointmentActivity.this);
        List<CatalogBeans> fasting = catalogDao.findByType(mEnvironment, CatalogDao.TYPE_FASTING);

        // Buttons are built only when at least two options exist; with zero or one the block is
        // hidden, and checkFasting then accepts the record without a choice.
        if (fasting.size() >= 2)
        {
            LinearLayout linearLayoutHorizontal = null;
            for (int i = 0; i < fasting.size(); i++)
            {
                final CatalogBeans item = fasting.get(i);

                Button button = new Button(AppointmentActivity.this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                layoutParams.setMargins(8, 8, 8, 8);
                button.setLayoutParams(layoutParams);

                // Two buttons per row: an even index starts a new horizontal row with weight sum 2
                // and each button has weight 1. With three options the rows hold [0, 1] and [2],
                // the last button taking half the width.
                if ((i & 1) == 0)
                {
                    linearLayoutHorizontal = new LinearLayout(AppointmentActivity.this);
                    linearLayoutHorizontal.setWeightSum(2);
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            0, 1.0f);
                    linearLayoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayoutHorizontal.setLayoutParams(linearLayoutParams);
                    mFastingLayout.addView(linearLayoutHorizontal);
                }

                button.setText(item.getLabel());
                button.setSelected(false);
                button.setBackgroundColor(ContextCompat.getColor(AppointmentActivity.this, R.color.background));
                button.setTextColor(ContextCompat.getColor(AppointmentActivity.this, R.color.primary_text));
                button.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // The server id is the tag that updateFasting later passes to findViewWithTag to
                // find each button again.
                button.setTag(item.getServerId());

                if (!appointmentBeans.isOver())
                {
                    // A tap stores the chosen server id on the appointment and restyles every
                    // button.
                    button.setOnClickListener(view -> {
                        Logger.log(LogLevel.DEBUG, AppointmentActivity.this, mEnvironment, "Fasting " + item.getServerId() + " selected", getClass()
                                , "initFasting");

                        mSampleRecord.getAppointment().setFoodConsumptionId(item.getServerId());
                        updateFasting();
                    });
                }

                // Never null here, because index 0 is even and creates the first row before any
                // button is added.
                linearLayoutHorizontal.addView(button);
            }

            // Applies the initial style from the stored choice.
            updateFasting();
        }
        else
        {
            mFastingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Restyles the buttons from the stored fasting choice: the chosen one grey and bold with a
     * checked box, the others on the plain background, with mandatory-coloured text while nothing
     * is chosen.
     */
    private void updateFasting()
    {
        CatalogDao catalogDao = new CatalogDaoImpl(AppointmentActivity.this);
        List<CatalogBeans> fasting = catalogDao.findByType(mEnvironment, CatalogDao.TYPE_FASTING);
        for (CatalogBeans item : fasting)
        {
            // Looks the button up by the tag set in initFasting; the catalogue is read again, so
            // both reads must return the same entries.
            Button button = mFastingLayout.findViewWithTag(item.getServerId());
            if (item.getServerId().equals(mSampleRecord.getAppointment().getFoodConsumptionId()))
            {
                button.setSelected(true);
                button.setBackgroundColor(ContextCompat.getColor(AppointmentActivity.this, R.color.grey));
                button.setTextColor(ContextCompat.getColor(AppointmentActivity.this, R.color.primary_text));
                button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_checkbox_checked, 0, 0, 0);
            }
            else
            {
                button.setSelected(false);
                if (mSampleRecord.getAppointment().getFoodConsumptionId() == null)
                {
                    button.setTextColor(ContextCompat.getColor(AppointmentActivity.this, R.color.constant_mandatory_gradient));
                }
                else
                {
                    button.setTextColor(ContextCompat.getColor(AppointmentActivity.this, R.color.primary_text));
                }
                button.setBackgroundColor(ContextCompat.getColor(AppointmentActivity.this, R.color.background));
                button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * Initialisation de la valeur du médecin
     */
    private void initDoctor()
    {
        AppointmentBeans appointment = mSampleRecord.getAppointment();

        // A linked doctor shows its own names; otherwise the free-text names stored on the
        // appointment are shown.
        if (appointment.getReferringDoctor() != null)
        {
            mRefererringDoctorLastName.setText(appointment.getReferringDoctor().getName());
            mRefererringDoctorFirstName.setText(appointment.getReferringDoctor().getFirstName());
        }
        else
        {
            mRefererringDoctorLastName.setText(appointment.getReferringDoctorName());
            mRefererringDoctorFirstName.setText(appointment.getReferringDoctorFirstName());
        }

        if (appointment.isOver())
        {
            mRefererringDoctorLastName.setEnabled(false);
            mRefererringDoctorFirstName.setEnabled(false);
        }
        else
        {
            // One adapter serves both fields, so a suggestion can be found from either the last or
            // the first name.
            final DoctorAdapter adapter = new DoctorAdapter(AppointmentActivity.this, mEnvironment, mRefererringDoctorLastName,
                    mRefererringDoctorFirstName);

            // Picking a suggestion links that doctor through onDoctorSelected.
            AdapterView.OnItemClickListener itemClickListener = (adapterView, view, i, l) -> onDoctorSelected(adapter.getItem(i));

            final TextWatcher textWatcher = new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
                {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
                {
                    AppointmentBeans appointment = mSampleRecord.getAppointment();

                    CityDoctorBeans doctor = appointment.getReferringDoctor();
                    // Any edit that makes the fields differ from the linked doctor, compared
                    // ignoring case, unlinks the doctor from both patient and appointment and
                    // keeps the text as free names; typing "ABD" over a linked "ABC" stores "ABD"
                    // as a free name.
                    if (doctor == null ||
                            !(mRefererringDoctorLastName.getText().toString().equalsIgnoreCase(doctor.getName())) ||
                            !(mRefererringDoctorFirstName.getText().toString().equalsIgnoreCase(doctor.getFirstName())))
                    {
                        appointment.getPatient().setReferringDoctor(null);
                        appointment.setReferringDoctor(null);
                        appointment.setReferringDoctorName(mRefererringDoctorLastName.getText().toString());
                        appointment.setReferringDoctorFirstName(mRefererringDoctorFirstName.getText().toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable editable)
                {

                }
            };

            // Suggestions start after a single character.
            mRefererringDoctorLastName.setThreshold(1);
            mRefererringDoctorLastName.setAdapter(adapter);
            mRefererringDoctorLastName.setOnItemClickListener(itemClickListener);
            mRefererringDoctorLastName.addTextChangedListener(textWatcher);

            mRefererringDoctorFirstName.setThreshold(1);
            mRefererringDoctorFirstName.setAdapter(adapter);
            mRefererringDoctorFirstName.setOnItemClickListener(itemClickListener);
            mRefererringDoctorFirstName.addTextChangedListener(textWatcher);
        }
    }

    /**
     * setText fires the text watcher first, which unlinks the old doctor and stores free names;
     * the lines after it then link the chosen doctor and clear the free names, so this order must
     * be kept.
     */
    private void onDoctorSelected(CityDoctorBeans cityDoctorBeans)
    {
        mRefererringDoctorLastName.setText(cityDoctorBeans.getName());
        mRefererringDoctorFirstName.setText(cityDoctorBeans.getFirstName());

        AppointmentBeans appointment = mSampleRecord.getAppointment();
        appointment.getPatient().setReferringDoctor(cityDoctorBeans);
        appointment.setReferringDoctor(cityDoctorBeans);
        appointment.setReferringDoctorName(null);
        appointment.setReferringDoctorFirstName(null);
    }

    /**
     * Initialisation des éléments principaux de collecte
     */
    private void initAttachements()
    {
        // The whole block is hidden when the sampler's phone prescription PK is not "0" or none of
        // section bits 1, 2 and 4 is set; sectionInput 0x18 gives 0x18 & 7 = 0, so it is hidden.
        if (!"0".equals(mEnvironment.getSampler().getPhonePrescriptionPK()) || (mEnvironment.getParams().getSectionInput() & 7) == 0)
        {
            mLinearLayoutAttachment.setVisibility(View.GONE);
        }
        else
        {
            initPrescription();
            initRenewable();
            initAttachment();
            initOtherPrescriptions();
        }
    }

    private void initPrescription()
    {
        // Section bit 1 enables the main prescription row.
        if (!"0".equals(mEnvironment.getSampler().getPhonePrescriptionPK()) || (mEnvironment.getParams().getSectionInput() & 1) == 0)
        {
            mLayoutPrescription.setVisibility(View.GONE);
        }
        else
        {
            AppointmentPrescriptionBeans appointmentPrescriptionBeans = mSampleRecord.getAppointment().getMainPrescription();
            // No main prescription yet: the row invites a new one and the detail line is hidden.
            if (appointmentPrescriptionBeans == null)
            {
                mTextPrescription.setText(R.string.appointment_label_new_prescription);
                mTextPrescriptionDetail.setVisibility(View.GONE);
                mTextPrescriptionDetail.setText(null);
            }
            else
            {
                mTextPrescription.setText(R.string.appointment_label_attachment_prescription_selected);

                PrescriptionBeans prescriptionBeans = appointmentPrescriptionBeans.getPrescription();
                // The detail line shows the end date, the remaining count, both, or nothing,
                // depending on which of end date and multiple number are set.
                if (prescriptionBeans.getEndDate() == null || prescriptionBeans.getMultipleNumber() <= 0)
                {
                    if (prescriptionBeans.getEndDate() != null)
                    {
                        mTextPrescriptionDetail.setVisibility(View.VISIBLE);
                        final java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
                        mTextPrescriptionDetail.setText(getResources().getString(R.string
                                .appointment_label_attachment_prescription_validity_date, dateFormat.format(prescriptionBeans.getEndDate())));
                    }
                    else if (prescriptionBeans.getMultipleNumber() > 0)
                    {
                        mTextPrescriptionDetail.setVisibility(View.VISIBLE);
                        // The remaining count is the allowed number minus the appointments already
                        // made; 3 allowed and 1 made gives 2, which also picks the plural form.
                        int count = prescriptionBeans.getMultipleNumber() - prescriptionBeans.getMultipleAppointmentCount();
                        mTextPrescriptionDetail.setText(getResources().getQuantityString(
                                R.plurals.appointment_label_attachment_prescription_validity_number, count, count));
                    }
                    else
                    {
                        mTextPrescriptionDetail.setVisibility(View.GONE);
                        mTextPrescriptionDetail.setText(null);
                    }
                }
                else
                {
                    mTextPrescriptionDetail.setVisibility(View.VISIBLE);
                    final java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
                    int count = prescriptionBeans.getMultipleNumber() - prescriptionBeans.getMultipleAppointmentCount();
                    mTextPrescriptionDetail.setText(getResources().getQuantityString(
                            R.plurals.appointment_label_attachment_prescription_validity_date_number, count, count, dateFormat.format(prescriptionBeans.getEndDate())));
                }
            }

            mImagePrescription.setImageResource(R.drawable.btn_appointment_plus);
            // Opens PrescriptionActivity on the current main prescription, or on null to create
            // one; the answer comes back through mPrescriptionResultLauncher.
            mLayoutPrescription.setOnClickListener(new SingleTapOnClickListener()
            {
                @Override
                public void onSingleClick(View view)
                {
                    AppointmentPrescriptionBeans appointmentPrescriptionBeans = mSampleRecord.getAppointment().getMainPrescription();

                    PrescriptionBeans prescriptionBeans = null;
                    if (appointmentPrescriptionBeans != null)
                    {
                        prescriptionBeans = appointmentPrescriptionBeans.getPrescription();
                    }
                    Intent intent = PrescriptionActivity.newInstance(AppointmentActivity.this, mSampleRecord, prescriptionBeans, true);
                    mPrescriptionResultLauncher.launch(intent);
                }
            });

            // The label takes the mandatory colour while checkPrescription fails.
            if (checkPrescription())
            {
                mTextPrescription.setTextColor(getResources().getColor(R.color.primary_text));
            }
            else
            {
                mTextPrescription.setTextColor(getResources().getColor(R.color.constant_mandatory_gradient));
            }
        }
    }

    /**
     * Initialisation des prescriptions renouvelables
     */
    private void initRenewable()
    {
        // Runs under the same condition that shows the main prescription row in initPrescription.
        if ("0".equals(mEnvironment.getSampler().getPhonePrescriptionPK()) && (mEnvironment.getParams().getSectionInput() & 1) != 0)
        {
            AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
            try
            {
                // A patient without a server PK has no stored prescriptions, so the list is left
                // empty.
                String patientPK = appointmentBeans.getPatient().getServerPK();
                if (patientPK != null)
                {
                    PrescriptionDaoImpl prescriptionDao = new PrescriptionDaoImpl(this);
                    mRenewables = prescriptionDao.findRenewableByPatient(mEnvironment, patientPK);
                }
                else
                {
                    mRenewables = new ArrayList<>();
                }
            }
            catch (DaoException e)
            {
                // A lookup failure also leaves an empty list so the adapter and the log below
                // still work.
                mRenewables = new ArrayList<>();
            }

            mAdapterRenewable.setSampleRecord(mSampleRecord);
            mAdapterRenewable.setPrescriptions(mRenewables);
            Logger.log(LogLevel.DEBUG, this, mEnvironment, mRenewables.size() + " prescription found", getClass(), "initRenewable");

            // Fetches missing prescription files in the background, then refreshes the renewable
            // list.
            new PrescriptionsFileSync(this, mEnvironment).execute(mRenewables);
        }
    }

    private void initOtherPrescriptions()
    {
        // Section bit 2 enables the other prescriptions row.
        if (!"0".equals(mEnvironment.getSampler().getPhonePrescriptionPK()) || (mEnvironment.getParams().getSectionInput() & 2) == 0)
        {
            mLayoutOtherPrescriptions.setVisibility(View.GONE);
        }
        else
        {
            final List<AppointmentPrescriptionBeans> prescriptionBeans = mSampleRecord.getAppointment().getOtherPrescriptions();

            // The plural form follows the count, e.g. 0, 1 or several other prescriptions.
            mTextOtherPrescriptions.setText(getResources().getQuantityString(R.plurals.appointment_label_prescription_other_number,
                    prescriptionBeans.size(), prescriptionBeans.size()));
            mLayoutOtherPrescriptions.setOnClickListener(v -> {
                Intent intent = OtherPrescriptionActivity.newInstance(AppointmentActivity.this, mSampleRecord);
                mOtherPrescriptionResultLauncher.launch(intent);
            });

            Logger.log(LogLevel.DEBUG, this, mEnvironment, prescriptionBeans.size() + " other prescriptions found", getClass(),
                    "initOtherPrescriptions");
        }
    }

    private void initAttachment()
    {
        // Section bit 4 enables attachments, and only when the sampler's multi-picture PK is "0".
        if (!"0".equals(mEnvironment.getSampler().getPhonePrescriptionPK()) || (mEnvironment.getParams().getSectionInput() & 4) == 0
                || !"0".equals(mEnvironment.getSampler().getMultiPictsPk()))
        {
            mLayoutAttachments.setVisibility(View.GONE);
        }
        else
        {
            // The count covers the appointment's attachments plus the latest patient document of
            // each configured type; the set merges facts that FactBeans considers equal.
            final Set<FactBeans> attachments = new HashSet<>();

            for (AppointmentAttachmentBeans appointmentAttachmentBeans : mSampleRecord.getAppointment().getAttachmentList())
            {
                attachments.add(appointmentAttachmentBeans.getFact());
            }

            for (CatalogBeans documentTypeBeans : new ThuitCatalogDaoImpl(this)
                    .findPatientAttachmentDocumentType(mEnvironment, mEnvironment.getParams().getAppointmentDocumentTypeIdList()))
            {
                FactDaoImpl factDao = new FactDaoImpl(this);
                // Only the most recent document of each type is counted.
                FactBeans factBeans = factDao.findLastDocument(mEnvironment, documentTypeBeans.getServerPK(),
                        mSampleRecord.getAppointment().getPatient());
                if (factBeans != null)
                {
                    attachments.add(factBeans);
                }
            }

            mTextAttachments.setText(getResources().getQuantityString(R.plurals.appointment_label_attachment_other_number, attachments.size(),
                    attachments.size()));
            mLayoutAttachments.setOnClickListener(v -> {
                Intent intent = AttachmentsActivity.newInstance(AppointmentActivity.this, mSampleRecord);
                mAttachmentLauncher.launch(intent);
            });

            Logger.log(LogLevel.DEBUG, this, mEnvironment, attachments.size() + " attachments found", getClass(), "initAttachments");
        }
    }

    private void initAnalysis(boolean appInit)
    {
        // Section bit 0x10 enables the analysis block with its conditional questions.
        if (!"0".equals(mEnvironment.getSampler().getPhoneAnalysisPK()) || (mEnvironment.getParams().getSectionInput() & 0x10) == 0)
        {
            mLinearLayoutAnalysis.setVisibility(View.GONE);
        }
        else
        {
            final int countAnalysis = mSampleRecord.getAppointment().getAnalysisList().size();

            // The plural form follows the analysis count.
            mTextAnalysis.setText(getResources().getQuantityString(R.plurals.appointment_label_analysis_number, countAnalysis, countAnalysis));
            mLayoutAnalysis.setOnClickListener(v -> {
                Intent intent = AnalysisActivity.newInstance(AppointmentActivity.this, mSampleRecord);
                mAnalysisResultLauncher.launch(intent);
            });

            // The label takes the mandatory colour while checkAnalysis fails.
            if (checkAnalysis())
            {
                mTextAnalysis.setTextColor(getResources().getColor(R.color.primary_text));
            }
            else
            {
                mTextAnalysis.setTextColor(getResources().getColor(R.color.constant_mandatory_gradient));
            }

            // Each conditional question decides its own visibility through shouldDisplay and
            // clears its stored value when hidden.
            initPatientTypology();
            initSymptomAppearance();
            initHealthProfessional();
            initContactCovid();
            initCountry();
            initForeignCountry();
            initTempAddress();
            initCampaignNumber();
            initPatientRedirect();
            initPrescriptionRedirect();

            // May open the first result or comment dialog still owed for an analysis.
            commentAllAnalysis(appInit);
        }
    }

    private void initPatientTypology()
    {
        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
        // A hidden question has its value cleared, so an answer given while it was shown is not
        // kept once the analyses no longer require it.
        if (!mSampleRecord.shouldDisplay(this, CatalogDao.BIOLOGICAL_CONTROL_PATIENT_TYPOLOGY, mEnvironment))
        {
            appointmentBeans.setCovidHouseTypologyId(null);
            mLayoutPatientTypology.setVisibility(View.GONE);
        }
        else
        {
            mLayoutPatientTypology.setVisibility(View.VISIBLE);
            // Tapping the whole row opens the spinner's list when the spinner is enabled.
            mLayoutPatientTypology.setOnClickListener(v -> {
                if (mSpinnerPatientTypology.getSpinner().isEnabled())
                {
                    mSpinnerPatientTypology.getSpinner().performClick();
                }
            });

            mSpinnerPatientTypology.getSpinner().setAdapter(mPatientTypologyAdapter);
            // Without a stored value the catalogue default is preselected; the appointment field
            // itself is only written by the listener below.
            if (appointmentBeans.getCovidHouseTypologyId() == null)
            {
                CatalogDao catalogDao = new CatalogDaoImpl(AppointmentActivity.this);
                CatalogBeans catalogBeans = catalogDao.findDefault(mEnvironment, CatalogDao.TYPE_PATIENT_TYPOLOGY);
                mSpinnerPatientTypology.getSpinner().setSelection(mPatientTypologyAdapter.getPosition(catalogBeans.getServerId()));

            }
            else
            {
                mSpinnerPatientTypology.getSpinner().setSelection(mPatientTypologyAdapter.getPosition(appointmentBeans.getCovidHouseTypologyId
                        ()));
            }

            // A finished record shows the value without the spinner's background and cannot be
            // changed.
            if (appointmentBeans.isOver())
            {
                mSpinnerPatientTypology.getSpinner().setEnabled(false);
                mSpinnerPatientTypology.getSpinner().setBackground(null);
            }
            else
            {
                mSpinnerPatientTypology.setOnItemChosenListener(new FloatLabelSpinner.OnItemChosenListener()
                {
                    @Override
                    public void onItemChosen(View labelView, AdapterView<?> parentView, View selectedItemView, int position, long id)
                    {
                        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
                        // Stores the server id of the chosen entry.
                        appointmentBeans.setCovidHouseTypologyId(mPatientTypologyAdapter.getItem(position).getServerId());
                        Logger.log(LogLevel.DEBUG, AppointmentActivity.this, mEnvironment, "Patient typology changed " + appointmentBeans
                                .getCovidHouseTypologyId(), getClass(), "initPatientTypology");
                    }

                    @Override
                    public void onNothingChosen(View labelView, AdapterView<?> parentView)
                    {

                    }
                });
            }
        }
    }

    private void initSymptomAppearance()
    {
        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
        // Same pattern as the patient typology question, for the first-symptom onset.
        if (!mSampleRecord.shouldDisplay(this, CatalogDao.BIOLOGICAL_CONTROL_SYMPTOM_APPEARANCE, mEnvironment))
        {
            appointmentBeans.setCovidFirstSymptomOnsetId(null);
            mLayoutSymptomAppearance.setVisibility(View.GONE);
        }
        else
        {
            mLayoutSymptomAppearance.setVisibility(View.VISIBLE);
            mLayoutSymptomAppearance.setOnClickListener(v -> {
                if (mSpinnerSymptomAppearance.getSpinner().isEnabled())
                {
                    mSpinnerSymptomAppearance.getSpinner().performClick();
                }
            });

            mSpinnerSymptomAppearance.getSpinner().setAdapter(mSymptomAppearanceAdapter);
            // Without a stored value the catalogue default of that type is preselected.
            if (appointmentBeans.getCovidFirstSymptomOnsetId() == null)
            {
                CatalogDao catalogDao = new CatalogDaoImpl(AppointmentActivity.this);
                CatalogBeans catalogBeans = catalogDao.findDefault(mEnvironment, CatalogDao.TYPE_SYMPTOM_APPEARANCE);
                mSpinnerSymptomAppearance.getSpinner().setSelection(mSymptomAppearanceAdapter.getPosition(catalogBeans.getServerId()));
            }
            else
            {
                mSpinnerSymptomAppearance.getSpinner().setSelection(mSymptomAppearanceAdapter.getPosition(appointmentBeans.getCovidFirstSymptomOnsetId
                        ()));
            }

            if (appointmentBeans.isOver())
            {
                mSpinnerSymptomAppearance.getSpinner().setEnabled(false);
                mSpinnerSymptomAppearance.getSpinner().setBackground(null);
            }
            else
            {
                mSpinnerSymptomAppearance.setOnItemChosenListener(new FloatLabelSpinner.OnItemChosenListener()
                {
                    @Override
                    public void onItemChosen(View labelView, AdapterView<?> parentView, View selectedItemView, int position, long id)
                    {
                        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
                        appointmentBeans.setCovidFirstSymptomOnsetId(mSymptomAppearanceAdapter.getItem(position).getServerId());
                        Logger.log(LogLevel.DEBUG, AppointmentActivity.this, mEnvironment, "Symptom appareance changed " + appointmentBeans
                                .getCovidFirstSymptomOnsetId(), getClass(), "initSymptomAppearance");
                    }

                    @Override
                    public void onNothingChosen(View labelView, AdapterView<?> parentView)
                    {

                    }
                });
            }
        }
    }

    private void initHealthProfessional()
    {
        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
        // Same pattern for the health professional question, without a whole-row tap handler.
        if (!mSampleRecord.shouldDisplay(this, CatalogDao.BIOLOGICAL_CONTROL_HEALTH_PROFESSIONAL, mEnvironment))
        {
            appointmentBeans.setHealthProfessionnalId(null);
            mLayoutHealthProfessional.setVisibility(View.GONE);
        }
        else
        {
            mLayoutHealthProfessional.setVisibility(View.VISIBLE);
            mSpinnerHealthProfessional.getSpinner().setAdapter(mHealthProfessionalAdapter);

            // Without a stored value the catalogue default is preselected.
            if (appointmentBeans.getHealthProfessionnalId() == null)
            {
                CatalogDao catalogDao = new CatalogDaoImpl(AppointmentActivity.this);
                CatalogBeans catalogBeans = catalogDao.findDefault(mEnvironment, CatalogDao.TYPE_HEALTH_PROFESSIONAL);
                mSpinnerHealthProfessional.getSpinner().setSelection(mHealthProfessionalAdapter.getPosition(catalogBeans.getServerId()));
            }
            else
            {
                mSpinnerHealthProfessional.getSpinner().setSelection(mHealthProfessionalAdapter.getPosition(appointmentBeans
                        .getHealthProfessionnalId()));
            }

            if (appointmentBeans.isOver())
            {
                mSpinnerHealthProfessional.getSpinner().setEnabled(false);
                mSpinnerHealthProfessional.getSpinner().setBackground(null);
            }
            else
            {
                mSpinnerHealthProfessional.setOnItemChosenListener(new FloatLabelSpinner.OnItemChosenListener()
                {
                    @Override
                    public void onItemChosen(View labelView, AdapterView<?> parentView, View selectedItemView, int position, long id)
                    {
                        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
                        appointmentBeans.setHealthProfessionnalId(mHealthProfessionalAdapter.getItem(position).getServerId());
                        Logger.log(LogLevel.DEBUG, AppointmentActivity.this, mEnvironment, "Health professional changed " + appointmentBeans
                                .getHealthProfessionnalId(), getClass(), "initHealthProfessional");
                    }

                    @Override
                    public void onNothingChosen(View labelView, AdapterView<?> parentView)
                    {

                    }
                });
            }
        }
    }

    private void initContactCovid()
    {
        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
        // Same pattern for the contact question, without a whole-row tap handler.
        if (!mSampleRecord.shouldDisplay(this, CatalogDao.BIOLOGICAL_CONTROL_PATIENT_CONTACT, mEnvironment))
        {
            appointmentBeans.setCovidContactId(null);
            mLayoutContactCovid.setVisibility(View.GONE);
        }
        else
        {
            mLayoutContactCovid.setVisibility(View.VISIBLE);
            mSpinnerContactCovid.getSpinner().setAdapter(mContactCovidAdapter);

            // Without a stored value the catalogue default is preselected.
            if (appointmentBeans.getCovidContactId() == null)
            {

                CatalogDao catalogDao = new CatalogDaoImpl(AppointmentActivity.this);
                CatalogBeans catalogBeans = catalogDao.findDefault(mEnvironment, CatalogDao.TYPE_CONTACT_COVID);
                mSpinnerContactCovid.getSpinner().setSelection(mContactCovidAdapter.getPosition(catalogBeans.getServerId()));
            }
            else
            {
                mSpinnerContactCovid.getSpinner().setSelection(mContactCovidAdapter.getPosition(appointmentBeans.getCovidContactId()));
            }

            if (appointmentBeans.isOver())
            {
                mSpinnerContactCovid.getSpinner().setEnabled(false);
                mSpinnerContactCovid.getSpinner().setBackground(null);
            }
            else
            {
                mSpinnerContactCovid.setOnItemChosenListener(new FloatLabelSpinner.OnItemChosenListener()
                {
                    @Override
                    public void onItemChosen(View labelView, AdapterView<?> parentView, View selectedItemView, int position, long id)
                    {
                        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
                        appointmentBeans.setCovidContactId(mContactCovidAdapter.getItem(position).getServerId());
                        Logger.log(LogLevel.DEBUG, AppointmentActivity.this, mEnvironment, "Contact covid changed " + appointmentBeans
                                .getCovidContactId(), getClass(), "initContactCovid");
                    }

                    @Override
                    public void onNothingChosen(View labelView, AdapterView<?> parentView)
                    {

                    }
                });
            }
        }
    }

    private void initCountry()
    {
        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
        // Same pattern for the country question, with the default land from LandDaoImpl.
        if (!mSampleRecord.shouldDisplay(this, CatalogDao.BIOLOGICAL_CONTROL_COUNTRY, mEnvironment))
        {
            appointmentBeans.setCovidCountryId(null);
            mLayoutCountry.setVisibility(View.GONE);
        }
        else
        {
            mLayoutCountry.setVisibility(View.VISIBLE);
            mSpinnerCountry.getSpinner().setAdapter(mCountryAdapter);
            // The default country comes from the land table rather than the generic catalogue.
            if (appointmentBeans.getCovidCountryId() == null)
            {
                LandDaoImpl landDao = new LandDaoImpl(AppointmentActivity.this);
                LandBeans landBeans = landDao.findDefault(mEnvironment);
                mSpinnerCountry.getSpinner().setSelection(mCountryAdapter.getPosition(landBeans.getServerId()));
            }
            else
            {
                mSpinnerCountry.getSpinner().setSelection(mCountryAdapter.getPosition(appointmentBeans.getCovidCountryId()));
            }

            if (appointmentBeans.isOver())
            {
                mSpinnerCountry.getSpinner().setEnabled(false);
                mSpinnerCountry.getSpinner().setBackground(null);
            }
            else
            {
                mSpinnerCountry.setOnItemChosenListener(new FloatLabelSpinner.OnItemChosenListener()
                {
                    @Override
                    public void onItemChosen(View labelView, AdapterView<?> parentView, View selectedItemView, int position, long id)
                    {
                        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
                        appointmentBeans.setCovidCountryId(mCountryAdapter.getItem(position).getServerId());
                        Logger.log(LogLevel.DEBUG, AppointmentActivity.this, mEnvironment, "Country changed " + appointmentBeans
                                .getCovidCountryId(), getClass(), "initCountry");
                    }

                    @Override
                    public void onNothingChosen(View labelView, AdapterView<?> parentView)
                    {

                    }
                });
            }
        }
    }

    private void initForeignCountry()
    {
        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
        // Same pattern for the foreign country question, but with no default.
        if (!mSampleRecord.shouldDisplay(this, CatalogDao.BIOLOGICAL_CONTROL_FOREIGN_COUNTRY, mEnvironment))
        {
            appointmentBeans.setCovidForeignCountryId(null);
            mLayoutForeignCountry.setVisibility(View.GONE);
        }
        else
        {
            mLayoutForeignCountry.setVisibility(View.VISIBLE);
            mSpinnerForeignCountry.getSpinner().setAdapter(mForeignCountryAdapter);
            // Nothing is preselected when no foreign country is stored.
            if (appointmentBeans.getCovidForeignCountryId() != null)
            {
                mSpinnerForeignCountry.getSpinner().setSelection(mForeignCountryAdapter.getPosition(appointmentBeans.getCovidForeignCountryId()));
            }

            if (appointmentBeans.isOver())
            {
                mSpinnerForeignCountry.getSpinner().setEnabled(false);
                mSpinnerForeignCountry.getSpinner().setBackground(null);
            }
            else
            {
                mSpinnerForeignCountry.setOnItemChosenListener(new FloatLabelSpinner.OnItemChosenListener()
                {
                    @Override
                    public void onItemChosen(View labelView, AdapterView<?> parentView, View selectedItemView, int position, long id)
                    {
                        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
                        LandBeans foreignCountry = mForeignCountryAdapter.getItem(position);
                        // A null entry keeps the previous value instead of clearing it.
                        if (foreignCountry != null)
                        {
                            appointmentBeans.setCovidForeignCountryId(foreignCountry.getServerId());
                        }
                        Logger.log(LogLevel.DEBUG, AppointmentActivity.this, mEnvironment, "Foreign ountry changed " + appointmentBeans
                                .getCovidForeignCountryId(), getClass(), "initForeignCountry");
                    }

                    @Override
                    public void onNothingChosen(View labelView, AdapterView<?> parentView)
                    {

                    }
                });
            }
        }
    }

    private void initTempAddress()
    {
        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
        // Zip code, department and country are three exclusive ways to give the temporary address;
        // hiding the question clears all three.
        if (!mSampleRecord.shouldDisplay(this, CatalogDao.BIOLOGICAL_CONTROL_TEMP_ZIPCODE, mEnvironment))
        {
            appointmentBeans.setCovidTemporaryZipCode(null);
            appointmentBeans.setCovidTemporaryDepartmentId(null);
            appointmentBeans.setCovidTemporaryCountryId(null);
            mLayoutTempAddress.setVisibility(View.GONE);
        }
        else
        {
            mLayoutTempAddress.setVisibility(View.VISIBLE);
            mSpinnerTempAddressType.setAdapter(mTempAddressTypeAdapter);
            // Définition du format d'entrée par défaut
            if (appointmentBeans.getCovidTemporaryDepartmentId() != null)
            {
                // A stored department wins over a stored country, which wins over the zip code;
                // the type spinner is positioned by matching its label text.
                mSpinnerTempAddressType.setSelection(mTempAddressTypeAdapter.getPosition(getString(R.string.appointment_label_patient_covid_temp_department)));
                initTempAddressDepartment();
            }
            else if (appointmentBeans.getCovidTemporaryCountryId() != null)
            {
                mSpinnerTempAddressType.setSelection(mTempAddressTypeAdapter.getPosition(getString(R.string.appointment_label_patient_covid_temp_country)));
                initTempAddressCountry();
            }
            else
            {
                mSpinnerTempAddressType.setSelection(mTempAddressTypeAdapter.getPosition(getString(R.string.appointment_label_patient_covid_temp_zipcode)));
                initTempAddressZipCode();
            }

            if (appointmentBeans.isOver())
            {
                mSpinnerTempAddressType.setEnabled(false);
                mSpinnerTempAddressType.setBackground(null);
            }
            else
            {
                mSpinnerTempAddressType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                    {
                        // Positions follow the string array order: 0 zip code, 1 department, 2
                        // country. Each init method clears the other two values.
                        if (i == 0)
                        {
                            initTempAddressZipCode();
                        }
                        else if (i == 1)
                        {
                            initTempAddressDepartment();
                        }
                        else if (i == 2)
                        {
                            initTempAddressCountry();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView)
                    {

                    }
                });
            }
        }
    }

    /**
     * Shows only the zip code field and clears the department and country, so only one form of the
     * address is stored.
     */
    private void initTempAddressZipCode()
    {
        mInputTempAddressZipCode.setVisibility(View.VISIBLE);
        mSpinnerTempAddressDepartment.setVisibility(View.GONE);
        mSpinnerTempAddressCountry.setVisibility(View.GONE);

        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
        appointmentBeans.setCovidTemporaryDepartmentId(null);
        appointmentBeans.setCovidTemporaryCountryId(null);

        // Shows the stored zip code, which may be null.
        mInputTempAddressZipCode.setText(appointmentBeans.getCovidTemporaryZipCode());

        if (appointmentBeans.isOver())
        {
            mInputTempAddressZipCode.setEnabled(false);
        }

        mInputTempAddressZipCode.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable editable)
            {
                // An empty field stores null rather than an empty string.
                if (!editable.toString().isEmpty())
                {
                    appointmentBeans.setCovidTemporaryZipCode(editable.toString());
                }
                else
                {
                    appointmentBeans.setCovidTemporaryZipCode(null);
                }
                Logger.log(LogLevel.DEBUG, AppointmentActivity.this, mEnvironment, "Temp zipcode changed " + appointmentBeans
                        .getCovidTemporaryZipCode(), getClass(), "initTempAddressZipCode");
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }
        });
    }

    /**
     * Shows only the department spinner and clears the zip code and country.
     */
    private void initTempAddressDepartment()
    {
        mInputTempAddressZipCode.setVisibility(View.GONE);
        mSpinnerTempAddressDepartment.setVisibility(View.VISIBLE);
        mSpinnerTempAddressCountry.setVisibility(View.GONE);

        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
        appointmentBeans.setCovidTemporaryZipCode(null);
        appointmentBeans.setCovidTemporaryCountryId(null);

        mSpinnerTempAddressDepartment.setAdapter(mTempAddressDepartmentAdapter);

        // Without a stored department the spinner keeps the adapter's first position.
        if (appointmentBeans.getCovidTemporaryDepartmentId() != null)
        {
            mSpinnerTempAddressDepartment.setSelection(mTempAddressDepartmentAdapter.getPosition(appointmentBeans.getCovidTemporaryDepartmentId()));
        }

        if (appointmentBeans.isOver())
        {
            mSpinnerTempAddressDepartment.setEnabled(false);
            mSpinnerTempAddressDepartment.setBackground(null);
        }
        else
        {
            mSpinnerTempAddressDepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                {
                    AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
                    CatalogBeans departmentBeans = mTempAddressDepartmentAdapter.getItem(i);
                    // A null entry clears the department.
                    if (departmentBeans != null)
                    {
                        appointmentBeans.setCovidTemporaryDepartmentId(departmentBeans.getServerId());
                    }
                    else
                    {
                        appointmentBeans.setCovidTemporaryDepartmentId(null);
                    }
                    Logger.log(LogLevel.DEBUG, AppointmentActivity.this, mEnvironment, "Temp department changed " + appointmentBeans
                            .getCovidTemporaryDepartmentId(), getClass(), "initTempAddressDepartment");
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView)
                {

                }
            });
        }
    }

    /**
     * Shows only the country spinner and clears the zip code and department.
     */
    private void initTempAddressCountry()
    {
        mInputTempAddressZipCode.setVisibility(View.GONE);
        mSpinnerTempAddressDepartment.setVisibility(View.GONE);
        mSpinnerTempAddressCountry.setVisibility(View.VISIBLE);

        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
        appointmentBeans.setCovidTemporaryZipCode(null);
        appointmentBeans.setCovidTemporaryDepartmentId(null);

        mSpinnerTempAddressCountry.setAdapter(mTempAddressCountryAdapter);
        // Without a stored country the spinner keeps the adapter's first position.
        if (appointmentBeans.getCovidTemporaryCountryId() != null)
        {
            mSpinnerTempAddressCountry.setSelection(mTempAddressCountryAdapter.getPosition(appointmentBeans.getCovidTemporaryCountryId()));
        }

        if (appointmentBeans.isOver())
        {
            mSpinnerTempAddressCountry.setEnabled(false);
            mSpinnerTempAddressCountry.setBackground(null);
        }
        else
        {
            mSpinnerTempAddressCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                {
                    AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
                    LandBeans countryBeans = mTempAddressCountryAdapter.getItem(i);
                    // A null entry clears the country.
                    if (countryBeans != null)
                    {
                        appointmentBeans.setCovidTemporaryCountryId(countryBeans.getServerId());
                    }
                    else
                    {
                        appointmentBeans.setCovidTemporaryCountryId(null);
                    }
                    Logger.log(LogLevel.DEBUG, AppointmentActivity.this, mEnvironment, "Temp country changed " + appointmentBeans.getCovidCountryId()
                            , getClass(), "initTempAddressCountry");
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView)
                {

                }
            });
        }
    }

    private void initCampaignNumber()
    {
        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
        // A hidden campaign question clears any stored number.
        if (!mSampleRecord.shouldDisplay(this, CatalogDao.BIOLOGICAL_CONTROL_COMPAIGN_NUNMBER, mEnvironment))
        {
            appointmentBeans.setCovidScreeningCampaignNumber(null);
            mLayoutCampaignNumber.setVisibility(View.GONE);
        }
        else
        {
            mLayoutCampaignNumber.setVisibility(View.VISIBLE);
            mInputCampaignNumber.setText(appointmentBeans.getCovidScreeningCampaignNumber());

            if (appointmentBeans.isOver())
            {
                // Disabled but kept in the normal text colour so the number stays readable.
                mInputCampaignNumber.setEnabled(false);
                mInputCampaignNumber.setTextColor(getResources().getColor(R.color.primary_text));
            }

            mInputCampaignNumber.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
                {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
                {
                }

                @Override
                public void afterTextChanged(Editable editable)
                {
                    String value = editable.toString();
                    // An empty field stores null rather than an empty string.
                    if (value.isEmpty())
                    {
                        appointmentBeans.setCovidScreeningCampaignNumber(null);
                    }
                    else
                    {
                        appointmentBeans.setCovidScreeningCampaignNumber(value);
                    }
                    Logger.log(LogLevel.DEBUG, AppointmentActivity.this, mEnvironment, "Campaign number changed " + appointmentBeans
                            .getCovidScreeningCampaignNumber(), getClass(), "initCampaignNumber");
                }
            });
        }
    }

    private void initPatientRedirect()
    {
        PatientBeans patientBeans = mSampleRecord.getAppointment().getPatient();
        // The shortcut shows only when the telephone control applies and the patient has neither a
        // landline nor a mobile number, the same case in which checkPatient fails.
        if (!mSampleRecord.shouldDisplay(this, CatalogDao.BIOLOGICAL_CONTROL_TELEPHONE, mEnvironment) || patientBeans.getPhone() != null ||
                patientBeans.getPortablePhone() != null)
        {
            mLayoutPatientRedirect.setVisibility(View.GONE);
        }
        else
        {
            mLayoutPatientRedirect.setVisibility(View.VISIBLE);

            // Opens the patient editor, whose result goes through mPatientResultLauncher.
            mLayoutPatientRedirect.setOnClickListener(v -> openPatient());
        }
    }

    private void initPrescriptionRedirect()
    {
        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();

        // Shows when the prescription date control applies and the main prescription has no begin
        // date, the same case in which checkPrescription fails.
        if (!mSampleRecord.shouldDisplay(this, CatalogDao.BIOLOGICAL_CONTROL_PRESCRIPTION_DATE, mEnvironment) ||
                (appointmentBeans.getMainPrescription() != null && appointmentBeans.getMainPrescription().getPrescription().getBeginDate() != null))
        {
            mLayoutPrescriptionRedirect.setVisibility(View.GONE);
        }
        else
        {
            mLayoutPrescriptionRedirect.setVisibility(View.VISIBLE);

            // Opens the prescription editor like the main prescription row does.
            mLayoutPrescriptionRedirect.setOnClickListener(v -> {
                AppointmentPrescriptionBeans appointmentPrescriptionBeans = mSampleRecord.getAppointment().getMainPrescription();

                PrescriptionBeans prescriptionBeans = null;
                if (appointmentPrescriptionBeans != null)
                {
                    prescriptionBeans = appointmentPrescriptionBeans.getPrescription();
                }
                Intent intent = PrescriptionActivity.newInstance(AppointmentActivity.this, mSampleRecord, prescriptionBeans, true);
                mPrescriptionResultLauncher.launch(intent);
            });
        }
    }

    private void initSample()
    {
        // Hidden when the sampler has no phone sample mode or section bit 8 is not set.
        if (mEnvironment.getSampler().getPhoneSamplePK() == null || (mEnvironment.getParams().getSectionInput() & 8) == 0)
        {
            mLinearLayoutSample.setVisibility(View.GONE);
        }
        else
        {
            // définition du layout manager
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            // Nested scrolling is turned off so the list scrolls with the page.
            mRecyclerViewSample.setLayoutManager(layoutManager);
            ViewCompat.setNestedScrollingEnabled(mRecyclerViewSample, false);

            TubeDaoImpl tubeDao = new TubeDaoImpl(this);
            List<TubeBeans> instances = new ArrayList<>();
            // Standard and Greiner modes list the performer's tubes of the matching form; the
            // quantity mode passes null to the adapter; any other mode hides the section but still
            // builds an adapter with the empty list.
            if (mEnvironment.getSampler().getPhoneSamplePK().equals(CatalogDao.PHONE_SAMPLE_TUBE_STANDARD))
            {
                instances = tubeDao.findSamples(mEnvironment,
                        mEnvironment.getLaboratoryPerformerPK(), CatalogDao.TUBE_FORM_STANDARD);
            }
            else if (mEnvironment.getSampler().getPhoneSamplePK().equals(CatalogDao.PHONE_SAMPLE_TUBE_GREINER))
            {
                instances = tubeDao.findSamples(mEnvironment,
                        mEnvironment.getLaboratoryPerformerPK(), CatalogDao.TUBE_FORM_GREINER);
            }
            else if (mEnvironment.getSampler().getPhoneSamplePK().equals(CatalogDao.PHONE_SAMPLE_TUBE_QUANTITY))
            {
                instances = null;
            }
            else
            {
                mLinearLayoutSample.setVisibility(View.GONE);
            }

            // A new adapter replaces the previous one on every call, and it gets the current
            // record.
            mAdapterSample = new TubeAdapter(this, mEnvironment, instances,
                    mSampleRecord);
            mAdapterSample.setSelectedListener(selectedListenerScan);
            mRecyclerViewSample.setAdapter(mAdapterSample);
        }
    }

    private void initDmdiv()
    {
        initDmdivLabPad();
        initDmdivCoagucheck();

        // The group is hidden only when both device rows are hidden.
        if (mDmdivCoagucheckView.getVisibility() == View.GONE && mDmdivLabPadView.getVisibility() == View.GONE)
        {
            mLinearLayoutDmdiv.setVisibility(View.GONE);
        }
    }

    private void initDmdivLabPad()
    {
        // Initialisation des données
        CatalogDao catalogDao = new CatalogDaoImpl(this);

        // The catalogue entry for LABPAD decides whether the row exists: it must be present, carry
        // no obsolescence date, and the sampler's phone analysis PK must be "0".
        CatalogBeans dmdivLabPad = catalogDao.findByServerPK(mEnvironment, CatalogDao.DMDIV_LABPAD.toString());

        if (dmdivLabPad == null || dmdivLabPad.getDateO() != null || !"0".equals(mEnvironment.getSampler().getPhoneAnalysisPK()))
        {
            mDmdivLabPadView.setVisibility(View.GONE);
        }
        else
        {
            mDmdivLabPadView.setVisibility(View.VISIBLE);
            mDmdivLabPadTitle.setText(dmdivLabPad.getLabel());

            StringBuilder sb = new StringBuilder();
            // The tube form matches the phone sample mode, as in controlAnalysis.
            Long tubeId = CatalogDao.PHONE_SAMPLE_TUBE_GREINER.equals(mEnvironment.getSampler().getPhoneSamplePK()) ? CatalogDao.TUBE_FORM_GREINER :
                    CatalogDao.TUBE_FORM_STANDARD;

            // Builds one line per LABPAD result as "analysis = value", joined with newlines.
            for (DmdivResultBeans dmdivResultBeans : mSampleRecord.getAppointment().getDmdivResultList())
            {
                if (dmdivResultBeans.getDmdivId().equals(CatalogDao.DMDIV_LABPAD))
                {
                    if (sb.length() > 0)
                    {
                        sb.append('\n');
                    }

                    String label;
                    // Type 10 marks a value that is a catalogue PK, which saveDmdiv also uses for
                    // covid result ids, so its label is looked up; other types, such as 1 for
                    // numbers, are shown raw.
                    if (dmdivResultBeans.getResultType1().equals(10))
                    {
                        CatalogBeans catalogBeans = catalogDao.findByPK(mEnvironment, dmdivResultBeans.getResultValue1());

                        if (catalogBeans != null)
                        {
                            label = catalogBeans.getLabel();
                        }
                        else
                        {
                            // An unknown catalogue PK falls back to the raw value.
                            label = dmdivResultBeans.getResultValue1();
                        }
                    }
                    else
                    {
                        label = dmdivResultBeans.getResultValue1();
                    }

                    // The analysis label is looked up by the result's code for the performer and
                    // tube form; without a match the code itself is shown.
                    BiologyAnalysisBeans analysis = new BiologyAnalysisDaoImpl(this).findByLoinc(mEnvironment, dmdivResultBeans.getDmdivAnalysisCode(),
                            mEnvironment.getLaboratoryPerformerPK(), tubeId);
                    sb.append(analysis != null ? analysis.getLabel() : dmdivResultBeans.getDmdivAnalysisCode());
                    sb.append(" = ");
                    sb.append(label);
                }
            }

            // The result line is hidden when there is no LABPAD result.
            if (sb.length() > 0)
            {
                mDmdivLabPadResult.setText(sb.toString());
                mDmdivLabPadResult.setVisibility(View.VISIBLE);
            }
            else
            {
                mDmdivLabPadResult.setText(null);
                mDmdivLabPadResult.setVisibility(View.GONE);
            }
        }

        if (!mSampleRecord.getAppointment().isOver())
        {
            // Only an unfinished record opens LabpadActivity on tap.
            mDmdivLabPadView.setOnClickListener(view -> {
                Intent intent = LabpadActivity.newInstance(AppointmentActivity.this, mSampleRecord);
                mLabpadResultLauncher.launch(intent);
            });
        }

        // The title takes the mandatory colour while checkDmdiv fails.
        if (checkDmdiv())
        {
            mDmdivLabPadTitle.setTextColor(getResources().getColor(R.color.primary_text));
        }
        else
        {
            mDmdivLabPadTitle.setTextColor(getResources().getColor(R.color.constant_mandatory_gradient));
        }
    }

    private void initDmdivCoagucheck()
    {
        // Initialisation des données
        CatalogDao catalogDao = new CatalogDaoImpl(this);
        // The local variable shadows the field of the same name, so the field is written through
        // this. below.
        CatalogBeans dmdivCoagucheck = catalogDao.findByServerPK(mEnvironment, CatalogDao.DMDIV_COAGUCHECK.toString());

        // The row is hidden when the catalogue entry is missing or obsolete.
        if (dmdivCoagucheck == null || dmdivCoagucheck.getDateO() != null)
        {
            mDmdivCoagucheckView.setVisibility(View.GONE);
        }
        else
        {
            mDmdivCoagucheckView.setVisibility(View.VISIBLE);
            mDmdivCoagucheckTitle.setText(dmdivCoagucheck.getLabel());
        }

        // Value and delete button are reset before the scan so a removed result no longer shows.
        mDmdivCoagucheckValueTextField.setText(null);
        deleteCoagucheck.setVisibility(View.INVISIBLE);

        // The first Coagucheck result found is shown as "INR " plus its value and kept in the
        // field for the delete button; the loop stops there.
        for (DmdivResultBeans dmdivResultBeans : mSampleRecord.getAppointment().getDmdivResultList())
        {
            if (dmdivResultBeans.getDmdivId().equals(CatalogDao.DMDIV_COAGUCHECK))
            {
                this.dmdivCoagucheck = dmdivResultBeans;
                mDmdivCoagucheckValueTextField.setText("INR " + dmdivResultBeans.getResultValue1());
                if (mSampleRecord.getAppointment().isOver()) deleteCoagucheck.setVisibility(View.INVISIBLE);
                else
                {
                    deleteCoagucheck.setVisibility(View.VISIBLE);
                    deleteCoagucheck.setImageDrawable(getResources().getDrawable(R.drawable.btn_close));
                }
                break;
            }
        }

        if (!mSampleRecord.getAppointment().isOver())
        {
            mDmdivCoagucheckView.setOnClickListener(view -> {
                Intent intent = CoagucheckActivity.newInstance(AppointmentActivity.this, mSampleRecord, CatalogDao.DMDIV_COAGUCHECK);
                mCoagucheckResultLauncher.launch(intent);
            });

            // Deletion removes the stored result and clears the text; section colours are only
            // updated on the next redraw.
            deleteCoagucheck.setOnClickListener(view -> {
                    deleteCoagucheck.setVisibility(View.INVISIBLE);
                    mSampleRecord.getAppointment().getDmdivResultList().remove(this.dmdivCoagucheck);
                    mDmdivCoagucheckValueTextField.setText("");
            });
        }

        // The title takes the mandatory colour while checkDmdiv fails.
        if (checkDmdiv())
        {
            mDmdivCoagucheckTitle.setTextColor(getResources().getColor(R.color.primary_text));
        }
        else
        {
            mDmdivCoagucheckTitle.setTextColor(getResources().getColor(R.color.constant_mandatory_gradient));
        }
    }

    private void initDmdivCloud()
    {
        initDmdivCloudLumiraDx();

        // The cloud group is hidden when its one row is hidden.
        if (mDmdivCloudLumiraDxView.getVisibility() == View.GONE)
        {
            mLinearLayoutDmdivCloud.setVisibility(View.GONE);
        }
    }

    private void initDmdivCloudLumiraDx()
    {
        // Initialisation des données
        CatalogDao catalogDao = new CatalogDaoImpl(this);
        // Same visibility rule as the LABPAD row: the catalogue entry must exist, carry no
        // obsolescence date, and the phone analysis PK must be "0".
        CatalogBeans dmdivLumiraDx = catalogDao.findByServerPK(mEnvironment, CatalogDao.DMDIVCLOUD_LUMIRADX.toString());

        if (dmdivLumiraDx == null || dmdivLumiraDx.getDateO() != null || !"0".equals(mEnvironment.getSampler().getPhoneAnalysisPK()))
        {
            mDmdivCloudLumiraDxView.setVisibility(View.GONE);
        }
        else
        {
            mDmdivCloudLumiraDxView.setVisibility(View.VISIBLE);
            mDmdivCloudLumiraDxTitle.setText(dmdivLumiraDx.getLabel());

            // The title takes the mandatory colour while checkLumiraDx fails.
            if (checkLumiraDx())
            {
                mDmdivCloudLumiraDxTitle.setTextColor(getResources().getColor(R.color.primary_text));
            }
            else
            {
                mDmdivCloudLumiraDxTitle.setTextColor(getResources().getColor(R.color.constant_mandatory_gradient));
            }
        }

        // Opens LumiraDxActivity; its answer comes back through mDmdivCloudLumiraDxActivityResult.
        mDmdivCloudLumiraDxView.setOnClickListener(view -> {
            Intent intent = LumiraDxActivity.newInstance(AppointmentActivity.this, mSampleRecord);
            mDmdivCloudLumiraDxActivityResult.launch(intent);
        });
    }


    private void initTrod()
    {
        // définition du layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Nested scrolling is turned off so the list scrolls with the page.
        mRecyclerViewTrod.setLayoutManager(layoutManager);
        ViewCompat.setNestedScrollingEnabled(mRecyclerViewTrod, false);

        // The list is rebuilt from the record on each call, so results saved through saveDmdiv
        // appear after the next initTrod.
        mTrod = mSampleRecord.getTrodsWithResult();
        if (mTrod.isEmpty())
        {
            mLinearLayoutTrod.setVisibility(View.GONE);
        }
        else
        {
            mLinearLayoutTrod.setVisibility(View.VISIBLE);
        }
        mAdapterTrod = new TrodAdapter(this, mEnvironment, mTrod);
        // The adapter is told which TROD analysis the record is working on.
        mAdapterTrod.setActiveTrod(mSampleRecord.getTrodAnalysis());
        mAdapterTrod.setSelectedListener(selectedListenerTrod);
        mRecyclerViewTrod.setAdapter(mAdapterTrod);
    }

    private void initPatientResult()
    {
        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();

        mLayoutPatientResult.setOnClickListener(v -> {
            if (mSpinnerPatientResult.getSpinner().isEnabled())
            {
                mSpinnerPatientResult.getSpinner().performClick();
            }
        });

        mSpinnerPatientResult.getSpinner().setAdapter(mTransmissionAdapter);

        // The stored transmission mode picks the starting position, and the entry at that position
        // decides whether the pharmacy row starts hidden.
        int position = mTransmissionAdapter.getPosition(appointmentBeans.getTransmissionModeResultPK());
        CatalogBeans selectedModeResultBeans = mTransmissionAdapter.getItem(position);

        // Mode d'affichage du bouton de la pharmacie
        if (!selectedModeResultBeans.getServerId().equals(CatalogDao.TRANSMISSION_PHARMACY))
        {
            // The pharmacy row stays visible only while the pharmacy transmission mode is
            // selected.
            mLayoutPharmacy.setVisibility(View.GONE);
        }

        mSpinnerPatientResult.getSpinner().setSelection(position);

        if (appointmentBeans.isOver())
        {
            mSpinnerPatientResult.getSpinner().setEnabled(false);
            mSpinnerPatientResult.getSpinner().setBackground(null);
        }
        else
        {
            mSpinnerPatientResult.setOnItemChosenListener(new FloatLabelSpinner.OnItemChosenListener()
            {
                @Override
                public void onItemChosen(View labelView, AdapterView<?> parentView, View selectedItemView, int position, long id)
                {
                    AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
                    CatalogBeans selectedModeResultBeans = mTransmissionAdapter.getItem(position);

                    // Choosing the pharmacy mode shows the pharmacy row; any other mode hides it
                    // and clears the chosen pharmacy.
                    if (selectedModeResultBeans.getServerId().equals(CatalogDao.TRANSMISSION_PHARMACY))
                    {
                        mLayoutPharmacy.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mLayoutPharmacy.setVisibility(View.GONE);
                        appointmentBeans.setTransmissionResultEstablishmentId(null);
                    }

                    // The server PK is stored, while the pharmacy test above compares the server
                    // id.
                    appointmentBeans.setTransmissionModeResultPK(selectedModeResultBeans.getServerPK());
                    Logger.log(LogLevel.DEBUG, AppointmentActivity.this, mEnvironment, "Patient result changed " + appointmentBeans
                            .getTransmissionModeResultPK(), getClass(), "initPatientResult");
                }

                @Override
                public void onNothingChosen(View labelView, AdapterView<?> parentView)
                {

                }
            });
        }
    }

    private void initPharmacy()
    {
        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
        try
        {
            // Pharmacies are loaded for entity types -321 and -70026 linked to the sampler under
            // the pharmacy key.
            final List<EnterpriseBeans> pharmacies = new ThuitEnterpriseDaoImpl(this).findByEntityType(mEnvironment,
                    -321L, -70026L, mEnvironment.getSampler().getServerPK(),
                    UserKeyBeans.SAMPLER_KEY_PHARMACY, true);

            // Sorted by name ignoring case; two names that compare equal, such as "ABC" and "abc",
            // keep only the first one added.
            Collection<EnterpriseBeans> pharmacyBeans = new TreeSet<>(new Comparator<EnterpriseBeans>()
            {
                @Override
                public int compare(EnterpriseBeans o1, EnterpriseBeans o2)
                {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            });
            pharmacyBeans.addAll(pharmacies);
            mPharmacyAdapter.setPharmacies(pharmacyBeans);
        }
        catch (DaoException e)
        {
            // A lookup failure leaves the adapter's earlier list in place.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        mLayoutPharmacy.setOnClickListener(v -> {
            if (mSpinnerPharmacy.getSpinner().isEnabled())
            {
                mSpinnerPharmacy.getSpinner().performClick();
            }
        });

        mSpinnerPharmacy.getSpinner().setAdapter(mPharmacyAdapter);
        // The spinner is disabled when there is no pharmacy to pick.
        mSpinnerPharmacy.getSpinner().setEnabled(!mPharmacyAdapter.getPharmacies().isEmpty());

        if (appointmentBeans.getTransmissionResultEstablishmentId() != null)
        {
            // The stored id is a Long, while the adapter looks positions up by string PK.
            mSpinnerPharmacy.getSpinner().setSelection(mPharmacyAdapter.getPosition(Long.toString(appointmentBeans
                    .getTransmissionResultEstablishmentId())));
        }

        if (appointmentBeans.isOver())
        {
            mSpinnerPharmacy.getSpinner().setEnabled(false);
            mSpinnerPharmacy.getSpinner().setBackground(null);
        }
        else
        {
            mSpinnerPharmacy.setOnItemChosenListener(new FloatLabelSpinner.OnItemChosenListener()
            {
                @Override
                public void onItemChosen(View labelView, AdapterView<?> parentView, View selectedItemView, int position, long id)
                {
                    AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();

                    // Position 0 is treated as no pharmacy and clears the stored id.
                    if (position == 0)
                    {
                        appointmentBeans.setTransmissionResultEstablishmentId(null);
                    }
                    else
                    {
                        EnterpriseBeans enterpriseBeans = mPharmacyAdapter.getItem(position);
                        // The chosen pharmacy's server PK is parsed to a Long before storing.
                        appointmentBeans.setTransmissionResultEstablishmentId(Long.parseLong(enterpriseBeans.getServerPK()));

                        Logger.log(LogLevel.DEBUG, AppointmentActivity.this, mEnvironment, "Pharmacy changed " + appointmentBeans
                                .getTransmissionModeResultPK(), getClass(), "initPharmacy");
                    }
                }

                @Override
                public void onNothingChosen(View labelView, AdapterView<?> parentView)
                {

                }
            });
        }
    }

    private void initLaboratoryCare()
    {
        // The care laboratory picker appears only when the care setting resolved in onCreate is
        // "0".
        if (!"0".equals(mLaboratoryCareMultiplePK))
        {
            mLayoutLaboratoryCare.setVisibility(View.GONE);
        }
        else
        {
            AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
            try
            {
                // Internal establishments linked to the sampler under the care laboratory key.
                final List<EnterpriseBeans> laboratories = new ThuitEnterpriseDaoImpl(this).findByEntityType(mEnvironment,
                        EnterpriseBeans.ENTITY_TYPE_ETAB_INTERN, mEnvironment.getSampler().getServerPK(),
                        UserKeyBeans.SAMPLER_KEY_LABORATORYCARE, true);

                Collection<EnterpriseBeans> laboratoryBeans = new TreeSet<>((o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()));
                Boolean containClinical = false;

                // The environment's default care establishment is matched by server PK and added
                // when missing, so it can always be chosen.
                for (EnterpriseBeans enterpriseBeans : laboratories)
                {
                    if (mEnvironment.getEstablishmentCareDefault().getServerPK().equals(enterpriseBeans.getServerPK()))
                    {
                        containClinical = true;
                    }
                }

                laboratoryBeans.addAll(laboratories);

                // Added after the others so the sorted set places it by name.
                if (!containClinical)
                {
                    laboratoryBeans.add(mEnvironment.getEstablishmentCareDefault());
                }

                mLaboratoryCareAdapter.setLaboratories(laboratoryBeans);
            }
            catch (DaoException e)
            {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            mLayoutLaboratoryCare.setOnClickListener(v -> {
                if (mSpinnerLaboratoryCare.getSpinner().isEnabled())
                {
                    mSpinnerLaboratoryCare.getSpinner().performClick();
                }
            });

            mSpinnerLaboratoryCare.getSpinner().setAdapter(mLaboratoryCareAdapter);
            // The spinner is disabled when the list is empty.
            mSpinnerLaboratoryCare.getSpinner().setEnabled(!mLaboratoryCareAdapter.getLaboratories().isEmpty());
            mSpinnerLaboratoryCare.getSpinner().setSelection(mLaboratoryCareAdapter.getPosition(appointmentBeans.getLaboratoryCarePK()));

            if (appointmentBeans.isOver())
            {
                mSpinnerLaboratoryCare.getSpinner().setEnabled(false);
                mSpinnerLaboratoryCare.getSpinner().setBackground(null);
            }
            else
            {
                mSpinnerLaboratoryCare.setOnItemChosenListener(new FloatLabelSpinner.OnItemChosenListener()
                {
                    @Override
                    public void onItemChosen(View labelView, AdapterView<?> parentView, View selectedItemView, int position, long id)
                    {
                        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
                        EnterpriseBeans enterpriseBeans = mLaboratoryCareAdapter.getItem(position);
                        // Stores the chosen establishment's server PK.
                        appointmentBeans.setLaboratoryCarePK(enterpriseBeans.getServerPK());
                        Logger.log(LogLevel.DEBUG, AppointmentActivity.this, mEnvironment, "Laboratory care changed " + appointmentBeans
                                .getLaboratoryCarePK(), getClass(), "initLaboratoryCare");
                    }

                    @Override
                    public void onNothingChosen(View labelView, AdapterView<?> parentView)
                    {

                    }
                });
            }
        }
    }

    private void initDeposit()
    {
        // The deposit picker is hidden when the sampler's collector PK is not "0" or when the
        // courier option is active.
        if (!mEnvironment.getSampler().getCollectorPK().equals("0") || mEnvironment.getParams().isCoursierActive())
        {
            mLayoutDeposit.setVisibility(View.GONE);
        }
        else
        {
            AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
            try
            {
                // Liste des automates
                final List<EstablishmentSampleBeans> collectors = new EstablishmentSampleDaoImpl(this).findCollector(mEnvironment, true);

                // Liste des dépots liés au préleveur
                final List<EnterpriseBeans> collectorBeans = new ThuitEnterpriseDaoImpl(this).findByEntityType(mEnvironment,
                        -321L, mEnvironment.getSampler().getServerPK(), UserKeyBeans.SAMPLER_KEY_DEPOSIT, true);

                // Ajout dans une liste triée
                Collection<EnterpriseBeans> collectorList = new TreeSet<>((o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()));
                // Collectors and deposits linked to the sampler are merged into one list sorted by
                // name ignoring case; entries whose names compare equal keep only the first added.
                collectorList.addAll(collectors);
                collectorList.addAll(collectorBeans);

                mCollectorAdapter.setCollectors(collectorList);
            }
            catch (DaoException e)
            {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            mLayoutDeposit.setOnClickListener(v -> {
                if (mSpinnerDeposit.getSpinner().isEnabled())
                {
                    mSpinnerDeposit.getSpinner().performClick();
                }
            });

            mSpinnerDeposit.getSpinner().setAdapter(mCollectorAdapter);
            mSpinnerDeposit.getSpinner().setEnabled(!mCollectorAdapter.getCollectors().isEmpty());
            // Preselects the stored collector.
            mSpinnerDeposit.getSpinner().setSelection(mCollectorAdapter.getPosition(appointmentBeans.getCollectorPK()));

            if (appointmentBeans.isOver())
            {
                mSpinnerDeposit.getSpinner().setEnabled(false);
                mSpinnerDeposit.getSpinner().setBackground(null);
            }
            else
            {
                mSpinnerDeposit.setOnItemChosenListener(new FloatLabelSpinner.OnItemChosenListener()
                {
                    @Override
                    public void onItemChosen(View labelView, AdapterView<?> parentView, View selectedItemView, int position, long id)
                    {
                        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
                        // Position 0 is treated as no deposit and clears the stored PK.
                        if (position == 0)
                        {
                            appointmentBeans.setCollectorPK(null);
                        }
                        else
                        {
                            EnterpriseBeans collectorBeans = (EnterpriseBeans) mCollectorAdapter.getItem(position);
                            appointmentBeans.setCollectorPK(collectorBeans.getServerPK());
                            Logger.log(LogLevel.DEBUG, AppointmentActivity.this, mEnvironment, "Deposit changed " + appointmentBeans.getCollectorPK(),
                                    getClass(), "initDeposit");
                        }
                    }

                    @Override
                    public void onNothingChosen(View labelView, AdapterView<?> parentView)
                    {

                    }
                });
            }
        }
    }

    private void initUrgent()
    {
        final Button buttonPriority = findViewById(R.id.appointment_urgent_button);
        final TextInputLayout textInputLayout = findViewById(R.id.appointment_urgent_comment_layout);
        final EditText editText = findViewById(R.id.appointment_urgent_comment);

        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();

        // The watcher writes the comment on every keystroke; it is added before the stored text is
        // set below, so that write stores the same text back.
        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                mSampleRecord.getAppointment().setEmergencyTransmission(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });

        // "0" marks an urgent record here, the same value urgentPressed sets; any other value,
        // null included, shows the normal state.
        if ("0".equals(appointmentBeans.getEmergencyTransmissionPK()))
        {
            textInputLayout.setVisibility(View.VISIBLE);
            editText.setText(appointmentBeans.getEmergencyTransmission());
            buttonPriority.setText(R.string.appointment_button_priority_urgent);
            buttonPriority.setBackgroundColor(getResources().getColor(R.color.holo_red_light));
        }
        else
        {
            textInputLayout.setVisibility(View.GONE);
            buttonPriority.setText(R.string.appointment_button_priority_normal);
            buttonPriority.setBackgroundColor(getResources().getColor(R.color.holo_green_light));
        }

        // A finished record's urgency cannot be changed.
        if (appointmentBeans.isOver())
        {
            buttonPriority.setEnabled(false);
            editText.setEnabled(false);
        }
    }

    /**
     * Contrôle le patient (vérifie si son dossier est valide)
     */
    private void controlPatient() throws SampleRecordException
    {
        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
        Date now = new Date();
        // Only an obsolescence date already past blocks the patient; a future date passes. The
        // same rule applies to the date of death below.
        if (appointmentBeans.getPatient().getDateO() != null && now.after(appointmentBeans.getPatient().getDateO()))
        {
            throw new SampleRecordException(getString(R.string.appointment_error_patient_obso));
        }
        if (appointmentBeans.getPatient().getDeathday() != null && now.after(appointmentBeans.getPatient().getDeathday()))
        {
            throw new SampleRecordException(getString(R.string.appointment_error_patient_dead));
        }
    }

    /**
     * Contrôle que le compte utilisateur comporte un laboratoire partenaire
     */
    private void controlLaboratory() throws SampleRecordException
    {
        UserBeans userBeans = mEnvironment.getUser();

        List<UserKeyBeans> userKeys = new LinkedList<>();
        for (UserKeyBeans userKeyBeans : userBeans.getKeys())
        {
            // Keys of type -112 are counted only to decide whether the check applies at all.
            if (userKeyBeans.getTypeId().equals(-112L))
            {
                userKeys.add(userKeyBeans);
            }
        }

        // A user with no -112 keys passes. Otherwise any key that resolves to an enterprise is
        // accepted: the loop scans every key, not only the -112 ones, and accepts a future
        // obsolescence date or none.
        boolean laboratoryFound = userKeys.isEmpty();
        Date now = new Date();
        for (UserKeyBeans userKeyBeans : userBeans.getKeys())
        {
            try
            {
                EnterpriseDaoImpl laboratoryDao = new EnterpriseDaoImpl(this);
                EnterpriseBeans laboratoryBeans = laboratoryDao.findByServerPK(mEnvironment, String.valueOf(userKeyBeans.getDataId()),
                        EnterpriseBeans.class);

                // A key passes when it resolves to an enterprise with no obsolescence date or one
                // still in the future.
                if (laboratoryBeans != null && (laboratoryBeans.getDateO() == null || laboratoryBeans.getDateO().after(now)))
                {
                    laboratoryFound = true;
                    break;
                }
            }
            catch (DaoException e)
            {
                // A failing lookup is recorded and the next key is tried.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        if (!laboratoryFound)
        {
            throw new SampleRecordException(getString(R.string.appointment_error_laboratory_missing));
        }
    }

    /**
     * Controle les analyses de biologie pour identifier si elles ne sont pas obsolètes et
     * qu'elles valables pour la plateforme actuelle
     */
    private void controlAnalysis() throws SampleRecordException
    {
        // Collects up to three problems into one message: how many analyses are unknown, the
        // labels off the performer's platform and the labels with no usable tube; any problem
        // throws.
        List<String> errorAnalysis = new ArrayList<>();
        List<String> errorTube = new ArrayList<>();
        int unkownAnalysis = 0;
        // The tube form matches the sampler's phone sample mode, as in initSample.
        Long phoneSampleId = CatalogDao.PHONE_SAMPLE_TUBE_GREINER.equals(mEnvironment.getSampler().getPhoneSamplePK()) ? CatalogDao.TUBE_FORM_GREINER : CatalogDao.TUBE_FORM_STANDARD;
        for (AnalysisBeans analysisBeans : mSampleRecord.getAppointment().getAnalysisList())
        {
            BiologyAnalysisBeans analysis = analysisBeans.getAnalysis();
            // Cas ou l'association n'a pas été faite
            if (analysis == null)
            {
                // An analysis not yet linked to its catalogue entry is looked up by PK.
                analysis = new BiologyAnalysisDaoImpl(AppointmentActivity.this).findByServerPK(mEnvironment, analysisBeans.getAnalysisPK());
            }

            // Cas ou l'analyse n'est pas retrouvable
            if (analysis == null)
            {
                unkownAnalysis++;
            }
            else
            {
                // Cas ou elle n'est pas associé à la plateforme du laboratoire
                if (!(analysis.getPlatform().contains("#" + mEnvironment.getLaboratoryPerformerPK() + "#")))
                {
                    // Diagnostic keys for Crashlytics identify the analysis and performer that
                    // failed the platform match.
                    FirebaseCrashlytics.getInstance().setCustomKey("missing_analysis_id", analysis != null ? analysis.getServerPK() : "null");
                    FirebaseCrashlytics.getInstance().setCustomKey("missing_analysis", analysis != null ? analysis.toString() : "null");
                    FirebaseCrashlytics.getInstance().setCustomKey("laboratoryPerformerId", mEnvironment.getLaboratoryPerformerPK());

                    errorAnalysis.add(analysis.getLabel());
                }

                // cas ou ce n'est pas associé au bon type de tube
                boolean in = false;
                // An analysis fits when at least one of its tubes has the phone form and no
                // obsolescence date.
                for (BiologicalAnalysisTubeBeans tubeBeans : analysis.getTubeList())
                {
                    if (tubeBeans.getTube().getFormId().equals(phoneSampleId) && tubeBeans.getTube().getDateO() == null)
                    {
                        in = true;
                        break;
                    }
                }

                if (!in)
                {
                    // Diagnostic keys also record the analysis's tube list.
                    FirebaseCrashlytics.getInstance().setCustomKey("missing_analysis_id", analysis.getServerPK());
                    FirebaseCrashlytics.getInstance().setCustomKey("missing_analysis", analysis.toString());
                    FirebaseCrashlytics.getInstance().setCustomKey("laboratoryPerformerId", mEnvironment.getLaboratoryPerformerPK());
                    FirebaseCrashlytics.getInstance().setCustomKey("tubes", analysis.getTubeList().toString());
                    errorTube.add(analysis.getLabel());
                }
            }
        }

        StringBuilder stringBuilder = new StringBuilder();

        if (unkownAnalysis > 0)
        {
            // The plural form follows the number of unknown analyses.
            stringBuilder.append(getResources().getQuantityString(R.plurals.appointment_error_analysis_unknown, unkownAnalysis, unkownAnalysis));
        }

        if (!errorAnalysis.isEmpty())
        {
            if (stringBuilder.length() > 0)
                stringBuilder.append('\n');

            String analysis = TextUtils.join(", ", errorAnalysis);
            // The performer's name is added to the platform message.
            EnterpriseBeans laboratory = new EnterpriseDaoImpl(this).findByServerPK(mEnvironment, mEnvironment.getLaboratoryPerformerPK());
            // The format arguments are null, the joined labels and the laboratory name, in that
            // order; the plural form follows the number of labels.
            stringBuilder.append(getResources().getQuantityString(R.plurals.appointment_error_analysis_platform, errorAnalysis.size(), null,
                    analysis, laboratory.getName()));
        }

        if (!errorTube.isEmpty())
        {
            if (stringBuilder.length() > 0)
                stringBuilder.append('\n');
            String analysis = TextUtils.join(", ", errorTube);
            // Same pattern for tube problems, without the laboratory name.
            stringBuilder.append(getResources().getQuantityString(R.plurals.appointment_error_analysis_tube, errorTube.size(), null, analysis));
        }

        if (stringBuilder.length() > 0)
            throw new SampleRecordException(stringBuilder.toString());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the edited record under the same key onCreate reads, so edits survive recreation.
        outState.putSerializable(EXTRA_RECORD, mSampleRecord);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        // Hands permission answers to Nammu, which calls the PermissionCallback objects given to
        // PermissionRequest above.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Fonction exécutable sur une activité pour le lancement de l'activité
     *
     * @param context           contexte d'exécution
     * @param sampleRecordBeans bean du contexte
     * @return un intent d'appel pour lancer l'activité
     */
    public static Intent newInstance(Context context, SampleRecord sampleRecordBeans)
    {
        // The record is passed under EXTRA_RECORD, the key onCreate reads.
        Intent intent = new Intent(context, AppointmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_RECORD, sampleRecordBeans);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_appointment, menu);

        // The call action is hidden when no emergency phone is configured.
        if (mEnvironment.getEmergencyPhone() == null)
        {
            menu.findItem(R.id.action_apps_call).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Action de validation du dossier
        if (id == R.id.action_clinic)
        {
            // Contrôle si le dossier en édition peut passer à l'étape de vérification

            if (!Environment.DEBUG && !mSampleRecord.getAppointment().isOver())
            {
                // Validation is skipped in debug builds and for finished records; the first
                // failing check stops the action with a dialog.
                if (!checkPatient() ||
                        !checkFasting() ||
                        !checkPrescription() ||
                        !checkAnalysis() ||
                        !checkDmdiv() ||
                        !checkLumiraDx())
                {
                    Logger.log(LogLevel.DEBUG, this, mEnvironment, "Erreur lors de la validation", getClass(), "onOptionsItemSelected");
                    new AlertDialog.Builder(AppointmentActivity.this).setMessage(R.string.appointment_error_missing_value).setPositiveButton(android.R.string.yes, null).create().show();
                    return false;
                }
            }

            // ClinicActivity receives the record; its answer comes back through
            // mClinicResultLauncher. The method then falls through to super.onOptionsItemSelected.
            Intent intent = ClinicActivity.newInstance(this, mSampleRecord);
            mClinicResultLauncher.launch(intent);
        }

        if (id == R.id.action_apps_call)
        {
            Bundle bundle = new Bundle();

            // The call is logged as an analytics event with an empty bundle before permission is
            // asked.
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AppointmentActivity.this);
            firebaseAnalytics.logEvent("emergency_phone_call", bundle);

            PermissionRequest.checkCallPermission(this, new PermissionCallback()
            {
                @Override
                public void permissionGranted()
                {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // Builds a tel: URI from the configured emergency number.
                    intent.setData(Uri.parse(String.format("tel:%s", mEnvironment.getEmergencyPhone())));
                    AppointmentActivity.this.startActivity(intent);
                }

                @Override
                public void permissionRefused()
                {
                    // The refusal dialog is shown only while the screen is in the foreground.
                    if (AppointmentActivity.this.isInForeground())
                    {
                        new AlertDialog.Builder(AppointmentActivity.this)
                                .setMessage(AppointmentActivity.this.getString(R.string.permission_error_phone))
                                .setPositiveButton(android.R.string.ok, null)
                                .create().show();
                    }
                }
            });

            return true;
        }

        // Gère le retour arrière
        if (id == android.R.id.home)
        {
            // Si le dossier est validé, on quitte sans poser de question
            if (mSampleRecord.getAppointment().isOver())
            {
                // Finished records close without a question.
                finish();
            }
            // Si le dossier n'est pas encore validé, on demande si l'utilisateur veut annuler le dossier en cours.
            else
            {
                // Unfinished records ask before being abandoned.
                cancelRecord(true);
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Vérifie les informations du patients
    private boolean checkPatient()
    {
        FormDaoImpl formDao = new FormDaoImpl(this);
        // Form "-2" supplies the patient field definitions that decide which fields are mandatory;
        // the first failing field returns false.
        FormBeans formBeans = formDao.findByServerPK(mEnvironment, "-2");

        PatientBeans patientBeans = mSampleRecord.getAppointment().getPatient();

        if (!mandatoryControl(formBeans.getField(ThuitFormFieldDao.PATIENT_SEX), patientBeans.getSex()))
        {
            return false;
        }

        if (!mandatoryControl(formBeans.getField(ThuitFormFieldDao.PATIENT_NAME), patientBeans.getName()))
        {
            return false;
        }

        if (!mandatoryControl(formBeans.getField(ThuitFormFieldDao.PATIENT_FIRSTNAME), patientBeans.getFirstName()))
        {
            return false;
        }

        if (!mandatoryControl(formBeans.getField(ThuitFormFieldDao.PATIENT_BIRTHNAME), patientBeans.getBirthName()))
        {
            return false;
        }

        if (!mandatoryControl(formBeans.getField(ThuitFormFieldDao.PATIENT_BIRTHPLACE), patientBeans.getBirthPlace()))
        {
            return false;
        }

        if (!mandatoryControl(formBeans.getField(ThuitFormFieldDao.PATIENT_BIRTH_FIRST_NAME_ALL), patientBeans.getBirthFirstNameAll()))
        {
            return false;
        }

        // Date de naissance
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        // The lower birth date bound is 01/01/1901 read in UTC.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date now = new Date();
        Date minBirthdate;
        try
        {
            minBirthdate = sdf.parse("01/01/1901");
        }
        catch (ParseException e)
        {
            return false;
        }

        // The birth date must be present when required and fall between that bound and now; a
        // non-empty birthday string must be exactly 8 characters, so "19850312" passes and
        // "850312" fails.
        if (!mandatoryControl(formBeans.getField(ThuitFormFieldDao.PATIENT_BIRTHDATE), patientBeans.getBirthday()) ||
                (patientBeans.getBirthday() != null && (patientBeans.getBirthday().before(minBirthdate) || patientBeans.getBirthday().after(now))) ||
                (patientBeans.getBirthdayString() != null && patientBeans.getBirthdayString().length() > 0 && patientBeans.getBirthdayString()
                        .length() != 8))
        {
            return false;
        }

        // Numero de sécurité sociale
        if (!mandatoryControl(formBeans.getField(ThuitFormFieldDao.PATIENT_SOCIAL_SECURITY), patientBeans.getSocialSecurity()) ||
                (patientBeans.getSocialSecurity() != null && !controlSocialSecurity(patientBeans.getSocialSecurity())))
        {
            // Reached when the social security number is required but missing, or present but
            // failing controlSocialSecurity.
            return false;
        }

        if (!mandatoryControl(formBeans.getField(ThuitFormFieldDao.PATIENT_ADDRESS_1), patientBeans.getAdr1()))
        {
            return false;
        }

        if (!mandatoryControl(formBeans.getField(ThuitFormFieldDao.PATIENT_ADDRESS_2), patientBeans.getAdr2()))
        {
            return false;
        }

        if (!mandatoryControl(formBeans.getField(ThuitFormFieldDao.PATIENT_POST_CODE), patientBeans.getPostCodeNumber()))
        {
            return false;
        }

        if (!mandatoryControl(formBeans.getField(ThuitFormFieldDao.PATIENT_MOBILE), patientBeans.getPortablePhone()))
        {
            return false;
        }

        // Email
        if (!mandatoryControl(formBeans.getField(ThuitFormFieldDao.PATIENT_EMAIL), patientBeans.getMail()) ||
                (patientBeans.getMail() != null &&
                        !(Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}").matcher(patientBeans.getMail()).matches() &&
                                Patterns.EMAIL_ADDRESS.matcher(patientBeans.getMail()).matches()
                        )))
        {
            return false;
        }

        // Last rule: when the telephone control applies, the patient needs a landline or mobile
        // number.
        return !mSampleRecord.shouldDisplay(this, CatalogDao.BIOLOGICAL_CONTROL_TELEPHONE, mEnvironment) || patientBeans.getPhone() != null ||
                patientBeans.getPortablePhone() != null;
    }

    private boolean controlSocialSecurity(String socialSecurity)
    {
        // The number must be 15 characters: five digits, then "2A", "2B" or two digits, then eight
        // digits.
        if (socialSecurity != null && Pattern.compile("[0-9]{5}(2[AB]|[0-9]{2})[0-9]{8}").matcher(socialSecurity).matches())
        {
            // "2A" becomes "19" and "2B" becomes "18", so the string can be read as digits.
            String controxInfo = socialSecurity.replace("2A", "19").replace("2B", "18");
            long quotent = Long.parseLong(controxInfo.replaceAll("\\s+", "").substring(0, 13));
            // The first 13 digits give the key 97 minus their remainder by 97, which must equal
            // the last two digits. For "100000000000047", 1000000000000 mod 97 is 50, so the key
            // is 47 and the number passes.
            long control = 97 - (quotent % 97);

            if (Long.parseLong(controxInfo.substring(13)) == control)
            {
                return true;
            }
        }
        return false;
    }

    private boolean mandatoryControl(FormFieldBeans formFieldBeans, Object value)
    {
        if (value instanceof String)
        {
            // An empty string counts as missing.
            value = ((String) value).isEmpty() ? null : value;
        }
        // le champs est obligatoire mais absent
        return !(CatalogDao.FORMFIELD_REQUIRED.equals(formFieldBeans.getInputObligatory()) && value == null);
    }

    // vérifie si le régime a été saisi
    private boolean checkFasting()
    {
        CatalogDao catalogDao = new CatalogDaoImpl(this);
        List<CatalogBeans> fasting = catalogDao.findByType(mEnvironment, CatalogDao.TYPE_FASTING);
        // With one option or none there is nothing to choose, so the check passes.
        return fasting.size() <= 1 || mSampleRecord.getAppointment().getFoodConsumptionId() != null;
    }

    // vérifie la prescription
    private boolean checkPrescription()
    {
        final AppointmentBeans appointment = mSampleRecord.getAppointment();
        final AppointmentPrescriptionBeans appointmentPrescriptionBeans = appointment.getMainPrescription();
        // Bits of the appointment control parameter: 1 requires a prescription, 2 an analysis and
        // 4 a device result.
        int validations = mEnvironment.getParams().getAppointmentControl();

        boolean hasLabpad = false;
        for (DmdivResultBeans dmdivResultBeans : mSampleRecord.getAppointment().getDmdivResultList())
        {
            // A LABPAD result with code 46418-0 or 34714-6 forces the prescription bit below.
            if (dmdivResultBeans.getDmdivId().equals(CatalogDao.DMDIV_LABPAD) &&
                    ("46418-0".equals(dmdivResultBeans.getDmdivAnalysisCode()) ||
                            "34714-6".equals(dmdivResultBeans.getDmdivAnalysisCode())))
            {
                hasLabpad = true;
                break;
            }
        }

        // Vérifie la présence de la date de prescription
        final boolean datePrescription;
        // The prescription date passes when the control does not apply or the main prescription
        // has a begin date.
        if ((!mSampleRecord.shouldDisplay(this, CatalogDao.BIOLOGICAL_CONTROL_PRESCRIPTION_DATE, mEnvironment) ||
                (appointmentPrescriptionBeans != null && appointmentPrescriptionBeans.getPrescription().getBeginDate() != null)))
        {
            datePrescription = true;
        }
        else
        {
            datePrescription = false;
        }

        if (hasLabpad)
        {
            validations = validations | 1;
        }

        final boolean prescription;
        // Fails only when bit 1 is set and there is no main prescription.
        if ((validations & 1) != 0 && appointmentPrescriptionBeans == null)
        {
            prescription = false;
        }
        else
        {
            prescription = true;
        }

        // Vérifie la présence d'une analyse
        final boolean analysis;
        // With such a LABPAD result the analysis path is closed, so only a main prescription
        // satisfies the check.
        if (hasLabpad)
        {
            analysis = false;
        }
        else
        {
            final boolean hasAnalysis, hasDmdiv, configurationPrescription, configurationAnalysis, configurationDmdiv;

            configurationPrescription = (validations & 1) != 0;
            configurationAnalysis = (validations & 2) != 0;
            configurationDmdiv = (validations & 4) != 0;
            hasAnalysis = !appointment.getAnalysisList().isEmpty();
            hasDmdiv = !appointment.getDmdivResultList().isEmpty();

            // Passes if any enabled requirement is met. With validations = 1, no main prescription
            // and no LABPAD, prescription and this value are both false, so the check fails.
            analysis = (configurationAnalysis && hasAnalysis) || (configurationPrescription && prescription) || (configurationDmdiv && hasDmdiv);
        }

        // The date rule must hold, plus either the prescription or the analysis path.
        return (datePrescription && (prescription || analysis));
    }

    // vérifie qu'aucune analyse n'est obsolète
    private boolean checkAnalysis()
    {
        AppointmentBeans appointment = mSampleRecord.getAppointment();
        int controls = mEnvironment.getParams().getAppointmentControl();

        // Any analysis with an obsolescence date fails the check.
        boolean analyzed = true;
        for (AnalysisBeans analysisBeans : mSampleRecord.getAppointment().getAnalysisList())
        {
            if (analysisBeans.getDateO() != null)
            {
                analyzed = false;
                break;
            }
        }

        boolean prescription = (controls & 1) != 0 && appointment.getMainPrescription() != null;
        // The analysis part passes when bit 2 is unset or at least one analysis exists; with
        // controls = 2, an empty list and bit 4 unset the check fails.
        boolean analysis = (controls & 2) == 0 || !appointment.getAnalysisList().isEmpty();
        boolean dmdiv = (controls & 4) != 0 && !appointment.getDmdivResultList().isEmpty();

        return analyzed && (prescription || analysis || dmdiv);
    }

    /**
     * Vérification des DMDIV
     * - Présence de la prescription / DMDIV / Analyse de manière séparée
     * - Tous les DMDIV liée à des analyses sont présente
     */
    private boolean checkDmdiv()
    {
        AppointmentBeans appointment = mSampleRecord.getAppointment();
        int controls = mEnvironment.getParams().getAppointmentControl();

        // Same bits as checkPrescription.
        boolean prescription = (controls & 1) != 0 && appointment.getMainPrescription() != null;
        boolean analysis = (controls & 2) != 0 && !appointment.getAnalysisList().isEmpty();
        // With bit 4 unset this part is true, so the final group passes whatever the other two
        // give.
        boolean dmdiv = (controls & 4) == 0 || !appointment.getDmdivResultList().isEmpty();

        boolean dmdivResult = true;
        for (AnalysisBeans analysisBeans : appointment.getAnalysisList())
        {
            BiologyAnalysisBeans biologyAnalysis = analysisBeans.getAnalysis();
            // Cas ou l'association n'a pas été faite
            if (biologyAnalysis == null)
            {
                biologyAnalysis = new BiologyAnalysisDaoImpl(AppointmentActivity.this).findByServerPK(mEnvironment, analysisBeans.getAnalysisPK());
            }

            // Analyses whose input mode is LABPAD must each have a result on the record; the first
            // one missing fails the check.
            if (biologyAnalysis != null && biologyAnalysis.getInputModeResultId() != null && biologyAnalysis.getInputModeResultId().equals(CatalogDao
                    .INPUT_MODE_LABPAD))
            {
                final DmdivResultBeans dmdivResultBeans = mSampleRecord.getDmdivResult(biologyAnalysis);
                if (dmdivResultBeans == null)
                {
                    dmdivResult = false;
                    break;
                }
            }
        }

        return dmdivResult && (prescription || analysis || dmdiv);
    }

    private boolean checkLumiraDx()
    {
        // Passes when the record has no LumiraDx analysis, or when its QR code has been shown.
        return !mSampleRecord.hasLumiraDxAnalysis(this, mEnvironment) || mSampleRecord.hasDisplayedLumiraDxQrcode();
    }

    @Override
    public void onBackPressed()
    {
        // Back goes through cancelRecord with a confirmation.
        cancelRecord(true);
    }

    /**
     * Annulation du dossier
     */
    private void cancelRecord(boolean showConfirmation)
    {
        // Finished records just leave.
        if (mSampleRecord.getAppointment().isOver())
        {
            super.onBackPressed();
        }
        else
        {
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                Logger.log(LogLevel.INFO, AppointmentActivity.this, mEnvironment, "Annulation d'un dossier pour le patient " + mSampleRecord.getAppointment
                        ().getPatient().getExternalPk());

                // Relance la file d'attente d'envoi des dossiers
                if (mEnvironment.getSampler().getSendPadWaitingTime() == null || mEnvironment.getSampler().getSendPadWaitingTime() > 0)
                {
                    // The queue restarts when the send waiting time is unset or positive; zero or
                    // negative leaves it stopped.
                    SampleRecordWaitingQueue.getInstance().startQueue();
                    SampleRecordWaitingQueue.getInstance().updateQueue(AppointmentActivity.this, mEnvironment);
                }

                // The qualified call runs the inherited onBackPressed, not this class's override,
                // which would route back into cancelRecord.
                AppointmentActivity.super.onBackPressed();
            };

            if (showConfirmation)
            {
                AlertDialog.Builder b = new AlertDialog.Builder(this).setMessage(R.string
                        .appointment_label_check_back).setPositiveButton(R.string._yes, listener)
                        .setNegativeButton(R.string._no, (dialog, which) -> dialog.dismiss());
                b.create().show();
            }
            else
            {
                // Without confirmation the listener runs at once with a null dialog, which it
                // never reads.
                listener.onClick(null, 0);
            }
        }
    }

    private void createAttachment(String filename, Long documentTypeId)
    {
        // Builds a patient document fact linked to the appointment, adds it as an attachment,
        // marks older attachments obsolete and starts uploading the file.
        FactBeans factBeans = new FactBeans();
        factBeans.setDateFait(new Date());

        try
        {
            // If the lookup throws, the fact is saved without a document type or label.
            CatalogBeans documentType = (new CatalogDaoImpl(AppointmentActivity.this)).findByServerPK(mEnvironment, documentTypeId.toString());
            factBeans.setDocumentTypePk(documentType.getServerPK());
            factBeans.setLibel(documentType.getLabel());
        }
        catch (DaoException e)
        {
        }

        factBeans.setAuthorPk(mEnvironment.getUser().getServerPK());
        factBeans.setEntityPk(mSampleRecord.getAppointment().getPatient().getServerPK());
        factBeans.setEntityInternalPk(mSampleRecord.getAppointment().getPatient().getId());
        factBeans.setEntityType(mSampleRecord.getAppointment().getPatient().getEntityType());
        factBeans.setFatherId(mSampleRecord.getAppointment().getServerPK());
        factBeans.setFatherInternalId(mSampleRecord.getAppointment().getId());
        factBeans.setSync(false);

        final EnclosureBeans enclosureBeans = new EnclosureBeans();
        enclosureBeans.setLink(filename);
        enclosureBeans.setOriginalFileName(filename);
        enclosureBeans.setUploaded(false);
        factBeans.setEnclosure(enclosureBeans);

        AppointmentAttachmentBeans appointmentAttachmentBeans = new AppointmentAttachmentBeans();
        appointmentAttachmentBeans.setAppointment(mSampleRecord.getAppointment());
        appointmentAttachmentBeans.setFact(factBeans);
        mSampleRecord.getAppointment().getAttachmentList().add(appointmentAttachmentBeans);

        for (AppointmentAttachmentBeans appointmentAttachments : mSampleRecord.getAppointment().getAttachmentList())
        {
            // The identity test keeps only the new fact current; every other attachment fact gets
            // today as obsolescence date.
            if (factBeans != appointmentAttachments.getFact())
            {
                appointmentAttachments.getFact().setDateO(new Date());
            }
        }

        // FileSync uploads the enclosure.
        new FileSync(AppointmentActivity.this, mEnvironment).execute(enclosureBeans);
    }

    /**
     * Affiche le DatePicker lors de la sélection
     */
    public void datePicker(View view)
    {
        // The sample time must stay within two hours of now: a stored value outside that window is
        // reset to now first.
        Date now = new Date();
        Date minDate = DateUtils.addHour(now, -2);
        Date maxDate = DateUtils.addHour(now, 2);

        if (mSampleRecord.getAppointment().getDateSample().compareTo(minDate) < 0 ||
                mSampleRecord.getAppointment().getDateSample().compareTo(maxDate) > 0)
        {
            mSampleRecord.getAppointment().setDateSample(new Date());
        }

        Calendar calendar = Calendar.getInstance();
        // From 03:00 to 21:59 the window stays inside today, so only the time is asked; near
        // midnight it can cross days, e.g. at 23:30 it runs 21:30 to 01:30, so the date is asked
        // first.
        if (calendar.get(Calendar.HOUR_OF_DAY) > 2 && calendar.get(Calendar.HOUR_OF_DAY) < 22)
        {
            timePicker();
        }
        else
        {
            DatePicker datePickerFragment = DatePicker.newInstance(mSampleRecord.getAppointment().getDateSample(), DateUtils.addHour(now, -2),
                    DateUtils.addHour(now, 2));
            datePickerFragment.setCallBack((picker, year, month, day) -> {
                AppointmentBeans appointment = mSampleRecord.getAppointment();
                Calendar dateUserSelected = new GregorianCalendar();
                dateUserSelected.setTime(appointment.getDateSample());
                // Changes the day and keeps the stored time.
                dateUserSelected.set(year, month, day);

                appointment.setDateSample(dateUserSelected.getTime());
                java.text.DateFormat dateFormat = DateFormat.getLongDateFormat(getApplicationContext());
                EditText bookingDate = findViewById(R.id.booking_date);
                bookingDate.setText(dateFormat.format(appointment.getDateSample()));

                // The time is asked after the date.
                timePicker();
            });
            datePickerFragment.show(getFragmentManager(), "Date Picker");
        }
    }

    /**
     * Affiche le TimePicker lors de la sélection de l'heure
     */
    private void timePicker()
    {
        Date date = mSampleRecord.getAppointment().getDateSample();

        Date now = new Date();
        // The time picker gets the same two-hour bounds.
        TimePicker timePickerFragment = TimePicker.newInstance(date, DateUtils.addHour(now, -2), DateUtils.addHour(now, 2));
        timePickerFragment.setCallBack((TimePickerDialog.OnTimeSetListener) (view, hourOfDay, minute, second) -> {
            AppointmentBeans appointment = mSampleRecord.getAppointment();
            Calendar d1 = new GregorianCalendar();
            d1.setTime(appointment.getDateSample());
            // Hour and minute are replaced; seconds keep their previous value.
            d1.set(Calendar.HOUR_OF_DAY, hourOfDay);
            d1.set(Calendar.MINUTE, minute);

            appointment.setDateSample(d1.getTime());

            java.text.DateFormat dateFormat = DateFormat.getLongDateFormat(getApplicationContext());
            EditText bookingDate = findViewById(R.id.booking_date);
            // Both fields are refreshed, since a time change can move the date.
            bookingDate.setText(dateFormat.format(appointment.getDateSample()));

            java.text.DateFormat timeFormat = DateFormat.getTimeFormat(getApplicationContext());
            EditText appointmentTime = findViewById(R.id.appointment_time);
            appointmentTime.setText(timeFormat.format(appointment.getDateSample()));

            Logger.log(LogLevel.DEBUG, AppointmentActivity.this, mEnvironment, "Changement de date du dossier " + appointment.getDateSample(),
                    AppointmentActivity.this.getClass(), "timePicker");
        });
        timePickerFragment.show(getSupportFragmentManager(), "Time Picker");
    }

    /**
     * Verification de si besoins de commenter les analyses
     */
    private void commentAllAnalysis(boolean firstAnalysis)
    {
        // Runs a chain of dialogs: the list is walked from the start, stopping at the first
        // analysis still owing a result or comment; saving or cancelling that dialog calls back
        // here to walk again.
        if (mSampleRecord.getAppointment().isOver() || mLoadingError)
        {
            return;
        }
        for (AnalysisBeans analysis : mSampleRecord.getAppointment().getAnalysisList())
        {
            // Recherche d'une saisie de résultat DMDIV ou TROD
            if (requestDmdivResult(analysis, firstAnalysis))
            {
                // requestDmdivResult opened a dialog; the chain resumes from its callback.
                return;
            }

            // Recherche du commentaire si n'est pas un TROD
            if (commentAnalysis(analysis, firstAnalysis))
            {
                // commentAnalysis opened a dialog; the chain resumes from its callback.
                return;
            }
        }
        // Once nothing is owed, the TROD list is rebuilt with the results typed in.
        initTrod();
    }

    /**
     * Commentaire d'une analyse
     *
     * @return true si la boite s'est ouverte, false sinon
     */
    private boolean commentAnalysis(AnalysisBeans analysisBeans, boolean firstAnalysis)
    {
        // Proposes a comment when the analysis has value choices and has not been proposed yet.
        BiologyAnalysisBeans biologyAnalysis = analysisBeans.getAnalysis();

        if (biologyAnalysis == null)
        {
            // An analysis not yet linked to its catalogue entry is looked up by PK.
            biologyAnalysis = new BiologyAnalysisDaoImpl(AppointmentActivity.this).findByServerPK(mEnvironment, analysisBeans.getAnalysisPK());
        }

        if (biologyAnalysis.getValueChoice() != null && !mSampleRecord.isAnalysisAnswered(biologyAnalysis))
        {
            final AnalysisCommentDialog analysisCommentDialog = new AnalysisCommentDialog(AppointmentActivity.this, biologyAnalysis);
            analysisCommentDialog.setTitle(biologyAnalysis.getLabel());
            final BiologyAnalysisBeans answeredAnalysis = biologyAnalysis;

            analysisCommentDialog.setOnSaveListener((dialog, which) -> {

                // The comment goes to the first analysis whose PK matches; an empty input leaves
                // any existing comment.
                for (AnalysisBeans analysis : mSampleRecord.getAppointment().getAnalysisList())
                {
                    if (analysis.getAnalysisPK().equals(answeredAnalysis.getServerPK()))
                    {
                        if (!analysisCommentDialog.getInput().getText().toString().isEmpty())
                        {
                            analysis.setComment(analysisCommentDialog.getInput().getText().toString());
                        }
                        break;
                    }
                }

                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(analysisCommentDialog.getInput().getWindowToken(), 0);
                // The keyboard is hidden before the chain moves on to the next analysis.
                commentAllAnalysis(firstAnalysis);
            });

            analysisCommentDialog.setOnCancelListener((dialog, which) -> {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(analysisCommentDialog.getInput().getWindowToken(), 0);
                dialog.cancel();
                commentAllAnalysis(firstAnalysis);
            });

            // application d'un listener pour l'annulation du dossier sans demander si l'utilisateur est déjà passé par la liste d'analyse
            if (firstAnalysis)
            {
                // Only first load offers cancelling the whole record from the comment dialog.
                analysisCommentDialog.setOnCancelAppointmentListener((dialog, which) -> {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(analysisCommentDialog.getInput().getWindowToken(), 0);
                    dialog.cancel();
                    cancelRecord(false);
                });
            }

            // Affiche le dialog
            analysisCommentDialog.show();

            // Donne l'information qu'on viens de proposer le commentaire
            mSampleRecord.addAnalysisAnswered(biologyAnalysis);

            // The analysis is marked as answered right after show, so the next walk of the chain
            // skips it even if the dialog is cancelled.
            return true;
        }

        return false;
    }

    private boolean requestDmdivResult(AnalysisBeans analysisBeans, boolean firstAnalysis)
    {
        BiologyAnalysisBeans biologyAnalysis = analysisBeans.getAnalysis();

        if (biologyAnalysis == null)
        {
            biologyAnalysis = new BiologyAnalysisDaoImpl(AppointmentActivity.this).findByServerPK(mEnvironment, analysisBeans.getAnalysisPK());
        }

        // A result is asked for the record's TROD analysis, or for an analysis whose result type
        // is not NO_RESULT and whose input mode is direct manual or manual with photo.
        if ((mSampleRecord.getTrodAnalysis() != null && mSampleRecord.getTrodAnalysis().equals(biologyAnalysis)) || (!CatalogDao.NO_RESULT.equals
                (biologyAnalysis.getResultId()) && (CatalogDao.INPUT_MODE_DIRECT_MANUAL.equals(biologyAnalysis.getInputModeResultId()) ||
                CatalogDao.INPUT_MODE_DIRECT_MANUAL_PHOTO.equals(biologyAnalysis.getInputModeResultId()))))
        {
            DmdivResultBeans dmdivResultBeans = mSampleRecord.getDmdivResult(biologyAnalysis);
            // An analysis that already has a value is skipped, which moves the chain forward.
            if (dmdivResultBeans != null && dmdivResultBeans.getResultValue1() != null)
            {
                return false;
            }

            final BiologyAnalysisBeans requestedAnalysis = biologyAnalysis;
            // The dialog is kept in the field so the camera launcher and saveDmdiv can reach it.
            mResultAnalysisDialog = new AnalysisDmdivResultDialog(AppointmentActivity.this, mEnvironment, biologyAnalysis, dmdivResultBeans);

            mResultAnalysisDialog.setOnSaveListener((dialog, i) -> {
                // The result is looked up again at save time; if there is still none, saveDmdiv
                // creates it.
                saveDmdiv(mSampleRecord.getDmdivResult(requestedAnalysis), requestedAnalysis);
                commentAllAnalysis(firstAnalysis);
            });

            mResultAnalysisDialog.setOnCancelAppointmentListener((dialogInterface, i) -> {
                // Cancelling from this dialog abandons the record without a second confirmation.
                cancelRecord(false);
            });

            mResultAnalysisDialog.setListener(mAnalysisDmdivResultDialogListener);
            mResultAnalysisDialog.show();
            return true;
        }

        return false;
    }

    private void saveDmdiv(DmdivResultBeans dmdivResultBeans, BiologyAnalysisBeans analysis)
    {
        // With no existing result a DMDIV_TROD_DIVERS result is created, added to the appointment
        // and tied to the analysis by code, appointment uuid and analysis id.
        if (dmdivResultBeans == null)
        {
            dmdivResultBeans = new DmdivResultBeans();
            mSampleRecord.getAppointment().getDmdivResultList().add(dmdivResultBeans);

            dmdivResultBeans.setDmdivId(CatalogDao.DMDIV_TROD_DIVERS);
            dmdivResultBeans.setDmdivAnalysisCode(analysis.getLoincCode());
            dmdivResultBeans.setAppointmentOid(mSampleRecord.getAppointment().getUuid());
            dmdivResultBeans.setAnalysisId(analysis.getServerId());
        }

        dmdivResultBeans.setResultDate(new Date());

        // Covid results are stored as a catalogue id of type 10, numeric results as text of type
        // 1; other result kinds only update the date and enclosure.
        if (CatalogDao.RESULT_COVID.equals(analysis.getResultId()))
        {
            if (mResultAnalysisDialog.getCovidResultId() != null)
            {
                dmdivResultBeans.setResultValue1(mResultAnalysisDialog.getCovidResultId().toString());
                dmdivResultBeans.setResultType1(10);
            }
        }
        else if (CatalogDao.RESULT_NUM.equals(analysis.getResultId()))
        {
            if (mResultAnalysisDialog.getNumResult() != null)
            {
                dmdivResultBeans.setResultValue1(mResultAnalysisDialog.getNumResult());
                dmdivResultBeans.setResultType1(1);
            }
        }

        // A photo taken from the dialog is attached and uploaded with FileSync.
        if (mResultAnalysisDialog.getNewEnclosure() != null)
        {
            dmdivResultBeans.setEnclosure(mResultAnalysisDialog.getNewEnclosure());
            new FileSync(AppointmentActivity.this, mEnvironment).execute(dmdivResultBeans.getEnclosure());

            Logger.log(LogLevel.DEBUG, this, mEnvironment, "New dmdiv enclosure", getClass(), "requestResult");
        }
    }

    /**
     * Action au clique sur l'icône urgent
     */
    public void urgentPressed(View view)
    {
        if (view.getId() == R.id.appointment_urgent_button)
        {
            final TextInputLayout textInputLayout = findViewById(R.id.appointment_urgent_comment_layout);
            final EditText editText = findViewById(R.id.appointment_urgent_comment);
            final Button buttonPriority = findViewById(R.id.appointment_urgent_button);

            AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();
            // Null or "-1" counts as normal, so the press switches to urgent ("0"); any other
            // value switches back to "-1".
            if (appointmentBeans.getEmergencyTransmissionPK() == null || "-1".equals(appointmentBeans.getEmergencyTransmissionPK()))
            {
                appointmentBeans.setEmergencyTransmissionPK("0");
                textInputLayout.setVisibility(View.VISIBLE);
                // Focus and keyboard go to the comment field when urgency is turned on.
                editText.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                buttonPriority.setText(R.string.appointment_button_priority_urgent);
                buttonPriority.setBackgroundColor(getResources().getColor(R.color.holo_red_light));
                Logger.log(LogLevel.DEBUG, this, mEnvironment, "Urgent selected", getClass(), "urgentPressed");
            }
            else
            {
                // Switching back to normal hides the comment but keeps the stored text.
                appointmentBeans.setEmergencyTransmissionPK("-1");
                textInputLayout.setVisibility(View.GONE);
                buttonPriority.setText(R.string.appointment_button_priority_normal);
                buttonPriority.setBackgroundColor(getResources().getColor(R.color.holo_green_light));
                Logger.log(LogLevel.DEBUG, this, mEnvironment, "Urgent unselected", getClass(), "urgentPressed");
            }
        }
    }

    /**
     * Onclick pour ouvrir le patient
     */
    public void onClickPatient(View view)
    {
        // Layout click handler for the patient card.
        openPatient();
    }

    private void openPatient()
    {
        // Passes the current patient, the patient as first loaded and whether a telephone number
        // is required.
        Intent intent = PatientActivity.newInstance(AppointmentActivity.this, mSampleRecord.getAppointment().getPatient(),
                mSampleRecord.getInitialPatient(),
                mSampleRecord.shouldDisplay(AppointmentActivity.this, CatalogDao.BIOLOGICAL_CONTROL_TELEPHONE, mEnvironment));
        mPatientResultLauncher.launch(intent);
    }

    /**
     * Fetches missing prescription files and refreshes the renewable list once done.
     */
    private class PrescriptionsFileSync extends PadAsyncTask<List<PrescriptionBeans>, Void, List<PrescriptionBeans>>
    {
        public PrescriptionsFileSync(Context context, Environment environment)
        {
            super(context, environment);
        }

        @Override
        protected List<PrescriptionBeans> doIt(List<PrescriptionBeans>... params)
        {
            List<PrescriptionBeans> beans = params[0];

            for (PrescriptionBeans prescriptionBeans : beans)
            {
                // Only enclosures with a server file name but no local link are downloaded.
                if (prescriptionBeans.getEnclosure().getCurrentFileName() != null && prescriptionBeans.getEnclosure().getLink() == null)
                {
                    try
                    {
                        EnclosureDaoImpl enclosureDao = new EnclosureDaoImpl(getContext());
                        enclosureDao.download(getEnvironment(), prescriptionBeans.getEnclosure());
                    }
                    catch (HttpStatusCodeException e)
                    {
                        // ne la retourne pas comme téléchargé. On tentera de la récuperer une prochaine fois.
                    }
                }
            }

            return beans;
        }

        @Override
        protected void onSuccessExecute(List<PrescriptionBeans> prescriptionBeans)
        {
            super.onSuccessExecute(prescriptionBeans);
            // Refreshes the renewable rows so downloaded files can be opened with a long press.
            mAdapterRenewable.notifyDataSetChanged();
        }
    }
}
