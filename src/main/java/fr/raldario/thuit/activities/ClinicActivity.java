/*
 * Shows and edits the clinical part of one appointment's sample record: weight, height, menstrual
 * and pregnancy dates, drug and anticoagulant counts, barcode and deferred-result scans, free and
 * predefined comments, and a billing distance. The record comes in as a serializable extra, or
 * from saved state after recreation, and each init method fills one section from the record's
 * appointment. Unless the appointment is over, those methods also attach listeners that write
 * edits straight back into it. Sub-screens are started through result launchers, and each one
 * returns a replacement record that overwrites mSampleRecord before the matching section is
 * redrawn. Back and home hand the edited record to the caller, while the save action first runs
 * the mandatory-value checks, then persists the record and may start a sync before opening the
 * appointment list.
 */
package fr.raldario.thuit.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.sql.CatalogDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.core.utils.DateUtils;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.slc_med_core.dao.sql.PatientDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.ScanBarCodeParamAdapter;
import fr.raldario.thuit.activities.adapter.ScanTrodAdapter;
import fr.raldario.thuit.activities.analysis.AnalysisScannerActivity;
import fr.raldario.thuit.activities.utils.DatePicker;
import fr.raldario.thuit.activities.utils.ScanSelectedListener;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.record.SampleRecordCallback;
import fr.raldario.thuit.record.SampleRecordException;
import fr.raldario.thuit.record.SampleRecordWaitingQueue;
import fr.raldario.thuit.record.SampleRecordsSync;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.BarCodeBeans;
import fr.raldario.thuit_core.beans.BarCodeParamBeans;
import fr.raldario.thuit_core.beans.DmdivResultBeans;
import fr.raldario.thuit_core.beans.DrugBeans;
import fr.raldario.thuit_core.beans.EstablishmentBarCodeParamBeans;
import fr.raldario.thuit_core.beans.SamplerBeans;
import fr.raldario.thuit_core.beans.SentenceBeans;
import fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

/**
 * Most handlers read the appointment through mSampleRecord when they run rather than keeping an
 * earlier reference, because every launcher callback below swaps that field for a new record
 * object. mEnvironment, isInForeground and PermissionRequest are used here without being declared
 * in this class.
 */
public class ClinicActivity extends ThuitActivity {

    /**
     * One key serves three bundles: the incoming intent extra, the saved-instance bundle and the
     * result intent returned by returnAppointment. onCreate reads whichever bundle applies under
     * this same key, so changing it on one side alone would lose the record.
     */
    public static final String EXTRA_RECORD = "fr.raldario.thuit.activities.ClinicActivity.record";

    /**
     * This is the working copy that every section edits in place. A sub-screen returning RESULT_OK
     * replaces it wholesale, which is why initBarcode builds new adapters each time it runs
     * instead of reusing the ones that hold the old object.
     */
    private SampleRecord mSampleRecord;

    private LinearLayout mConstante;
    private RelativeLayout mWeight;
    private TextView mLabelWeight;
    /**
     * Shows the weight as the stored integer divided by 1000, with a decimal comma. Edits are
     * written back as the typed value times 1000, truncated to an int.
     */
    private EditText mEditWeight;
    private RelativeLayout mSize;
    private TextView mLabelSize;
    private EditText mEditSize;
    private RelativeLayout mMenstrual;
    private TextView mLabelMenstrual;
    private EditText mEditMenstrual;
    private RelativeLayout mPregnancy;
    private TextView mLabelPregnancy;
    private EditText mEditPregnancy;

    private RelativeLayout mMedoc;
    private TextView mTextMedoc;
    private RelativeLayout mAnticoa;
    private TextView mTextAnticoa;
    /**
     * Each tap removes one anticoagulant entry. The button is shown only while the appointment is
     * editable and at least one anticoagulant is recorded.
     */
    private ImageButton mDeleteAnticoa;

    private LinearLayout mLinearLayoutScan;

    private RecyclerView mScanBarCodeParamRecycler;
    private ScanBarCodeParamAdapter mScanBarCodeParamAdapter;
    /**
     * Row handler for the barcode-parameter list. A tap opens the barcode scanner for that
     * parameter, and a clear removes the barcode already scanned for it. Both do nothing once the
     * appointment is over.
     */
    private ScanSelectedListener mScanBarcodeParamSelectedListener = new ScanSelectedListener() {

        // Created in the initialiser of an anonymous object that is itself a field initialiser, so
        // this registration happens while the activity is being constructed. That satisfies the
        // Activity Result API rule that launchers be registered before the activity is started.
        private final ActivityResultLauncher<Intent> mBarcodeScannerResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // A cancelled scan leaves the record untouched. On RESULT_OK the scanner's
                        // record replaces the current one, and initBarcode rebuilds both scan
                        // lists from it so the new barcode appears.
                        if (result.getResultCode() == RESULT_OK) {
                            // Each sub-screen returns its record under its own extra key. The key
                            // read here has to match the one the scanner writes, or the cast
                            // yields null and the next init call fails on it.
                            mSampleRecord = (SampleRecord) result.getData().getSerializableExtra("fr.raldario.thuit.activities.BarcodeScannerActivity.record");
                            initBarcode();
                        }
                    }
                });

        @Override
        public void onSelectedItem(Context context, Environment environment, View view, final int position) {
            // A finished appointment is read-only, so a tap neither asks for the camera nor opens
            // the scanner.
            if(mSampleRecord.getAppointment().isOver()) {
                return;
            }
            // The scanner is launched only from permissionGranted. On refusal, the rationale and
            // error flow stays inside the permission helper and the refusal branch below.
            PermissionRequest.checkCameraPermission(ClinicActivity.this, R.string.permission_label_camera_rationale_barcode, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    BarCodeParamBeans barCodeParam = mScanBarCodeParamAdapter.getItem(position);
                    // skip is passed as the fourth argument to the scanner. It stays false when
                    // there is no office, when no office entry matches the tapped parameter, or
                    // when the matching entry has any status other than BARCODE_MANDATORY_SKIP.
                    boolean skip = false;
                    // Only the first matching office entry decides the skip status
                    if (mEnvironment.getOffice() != null)
                    loop:
                    for(EstablishmentBarCodeParamBeans bcode : mEnvironment.getOffice().getBarCodeList()) {
                        if (barCodeParam.getServerId().equals(bcode.getBarCodeParamId())) {
                            if (bcode.getStatusId().equals(EstablishmentBarCodeParamBeans.BARCODE_MANDATORY_SKIP)) {
                                skip = true;
                                break loop;
                            }
                            // A matching entry whose status is not the skip status still ends the
                            // search, so later entries for the same parameter are never consulted.
                            break loop;
                        }
                    }

                    // The row is looked up by position only after permission is granted, using the
                    // adapter that is current at that moment.
                    Intent intent = BarcodeScannerActivity.newInstance(ClinicActivity.this, mSampleRecord, barCodeParam, skip);
                    mBarcodeScannerResultLauncher.launch(intent);
                }

                @Override
                public void permissionRefused() {
                    // The refusal dialog appears only while the activity reports being in the
                    // foreground. A refusal that arrives later is dropped without feedback.
                    if(isInForeground()) {
                        new AlertDialog.Builder(ClinicActivity.this)
                                .setMessage(getString(R.string.permission_error_camera))
                                .setPositiveButton(android.R.string.ok, null)
                                .create().show();
                    }
                }
            });
        }

        // Clearing edits the appointment's barcode list in place. The adapter was built with this
        // same record object, so redrawing the row is enough to show the cleared state.
        @Override
        public void onClearItem(Context context, Environment environment, View view, int position) {
            if(mSampleRecord.getAppointment().isOver()) {
                return;
            }
            BarCodeParamBeans barCodeParamBeans = mScanBarCodeParamAdapter.getItem(position);
            // getBarCode finds the barcode scanned for this parameter, if there is one. When none
            // exists, nothing is removed and the row is only redrawn.
            BarCodeBeans barCodeBeans = mSampleRecord.getBarCode(barCodeParamBeans);
            if (barCodeBeans != null) {
                mSampleRecord.getAppointment().getBarcodeList().remove(barCodeBeans);
            }
            // Only this row is redrawn because only this parameter's barcode changed.
            mScanBarCodeParamAdapter.notifyItemChanged(position);
        }

        @Override
        public boolean onLongPressItem(Context context, Environment environment, View view, int position) {
            return false;
        }
    };

    private RecyclerView mScanTrodRecycler;
    private ScanTrodAdapter mScanTrodAdapter;
    /**
     * Row handler for deferred analyses. A tap opens the analysis scanner, and a clear removes the
     * recorded result. initBarcode attaches this handler only when the appointment's pre-request
     * is not the deferred-result one.
     */
    private ScanSelectedListener mScanTrodSelectedListener = new ScanSelectedListener() {
        @Override
        public void onSelectedItem(Context context, Environment environment, View view, int position) {
            if(mSampleRecord.getAppointment().isOver()) {
                return;
            }
            // The analysis is read before the permission request and captured as final, so the
            // launch uses the row that was tapped even if the callback comes later.
            final BiologyAnalysisBeans analysis = mScanTrodAdapter.getItem(position);
            PermissionRequest.checkCameraPermission(ClinicActivity.this, R.string.permission_label_camera_rationale_barcode, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    // The scanner is started with the "QR_CODE" format string. Its result comes
                    // back through mAnalysisScannerResultLauncher, declared below.
                    Intent intent = AnalysisScannerActivity.newInstance(ClinicActivity.this, mSampleRecord, analysis, "QR_CODE");
                    mAnalysisScannerResultLauncher.launch(intent);
                }

                @Override
                public void permissionRefused() {
                    if(isInForeground()) {
                        new AlertDialog.Builder(ClinicActivity.this)
                                .setMessage(getString(R.string.permission_error_camera))
                                .setPositiveButton(android.R.string.ok, null)
                                .create().show();
                    }
                }
            });
        }

        // Clearing mirrors the barcode case: the result tied to this analysis is removed from the
        // appointment's result list, then the row is redrawn.
        @Override
        public void onClearItem(Context context, Environment environment, View view, int position) {
            if(mSampleRecord.getAppointment().isOver()) {
                return;
            }
            BiologyAnalysisBeans analysisBeans = mScanTrodAdapter.getItem(position);
            // getDmdivResult returns null when this analysis has no result yet. In that case the
            // list is left as it is.
            DmdivResultBeans dmidvResult = mSampleRecord.getDmdivResult(analysisBeans);
            if (dmidvResult != null) {
                mSampleRecord.getAppointment().getDmdivResultList().remove(dmidvResult);
            }
            mScanTrodAdapter.notifyItemChanged(position);
        }

        @Override
        public boolean onLongPressItem(Context context, Environment environment, View view, int position) {
            return false;
        }
    };

    /**
     * Shared by every row of the deferred-analysis list. On RESULT_OK the returned record replaces
     * the current one, and both scan lists are rebuilt.
     */
    private final ActivityResultLauncher<Intent> mAnalysisScannerResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        mSampleRecord = (SampleRecord) result.getData().getSerializableExtra("fr.raldario.thuit.activities.analysis.AnalysisScannerActivity.record");
                        initBarcode();
                    }
                }
            });

    /**
     * The anticoagulant screen edits the record's drug list. Only the anticoagulant section is
     * redrawn afterwards, even though the returned record may also carry other changes.
     */
    private final ActivityResultLauncher<Intent> mAnticoagulantResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        mSampleRecord = (SampleRecord) result.getData().getSerializableExtra("fr.raldario.thuit.activities.AnticoagulantActivity.record");
                        initAnticoagulant();
                    }
                }
            });

    /**
     * Same pattern as the anticoagulant launcher: the returned record replaces the current one,
     * and only the drug count label is refreshed.
     */
    private final ActivityResultLauncher<Intent> mDrugResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        mSampleRecord = (SampleRecord) result.getData().getSerializableExtra("fr.raldario.thuit.activities.DrugActivity.record");
                        initDrug();
                    }
                }
            });

    private EditText mEditComment;
    private TextView mPredefinedComment;
    /**
     * After a predefined comment is chosen, the returned record replaces the current one and the
     * sentence list is redrawn by initPredefinedComment.
     */
    private final ActivityResultLauncher<Intent> mPredefinedCommentResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        mSampleRecord = (SampleRecord) result.getData().getSerializableExtra("fr.raldario.thuit.activities.PredefinedCommentActivity.record");
                        initPredefinedComment();
                    }
                }
            });

    private LinearLayout mBillingLinearLayout;
    private RelativeLayout mBillingLayout;
    private RelativeLayout mDistanceLayout;
    private EditText mEditDistance;

    /**
     * Counts the drugs in the appointment whose type id equals type. For example, a list typed
     * drug, anticoagulant, drug gives 2 for TYPE_DRUG and 1 for TYPE_ANTICOAGULANT, and an empty
     * list gives 0.
     */
    public static int countDrug(long type, AppointmentBeans sample) {
        int result = 0;
        for(DrugBeans drug : sample.getDrugList()) {
            // The comparison unboxes getTypeId against the primitive long parameter.
            if (type == drug.getTypeId()) {
                result++;
            }
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic);

        // After recreation, the saved bundle wins over the launch intent, so edits made before a
        // rotation or process restart come back instead of the caller's original record.
        Bundle record = savedInstanceState==null?getIntent().getExtras():savedInstanceState;
        mSampleRecord = (SampleRecord) record.getSerializable(EXTRA_RECORD);

        mConstante = findViewById(R.id.clinic_constante_linear_layout);
        mWeight = findViewById(R.id.clinic_weight);
        mLabelWeight = findViewById(R.id.clinic_weight_label);
        mEditWeight = findViewById(R.id.clinic_weight_value);
        mSize = findViewById(R.id.clinic_size);
        mLabelSize = findViewById(R.id.clinic_size_label);
        mEditSize = findViewById(R.id.clinic_size_value);
        mMenstrual = findViewById(R.id.clinic_menstrual);
        mLabelMenstrual = findViewById(R.id.clinic_menstrual_label);
        mEditMenstrual = findViewById(R.id.clinic_menstrual_value);
        mPregnancy = findViewById(R.id.clinic_pregnancy);
        mLabelPregnancy = findViewById(R.id.clinic_pregnancy_label);
        mEditPregnancy = findViewById(R.id.clinic_pregnancy_value);

        mMedoc = findViewById(R.id.clinic_medoc);
        mTextMedoc = findViewById(R.id.clinic_medoc_label);
        mAnticoa = findViewById(R.id.clinic_anticoa);
        mTextAnticoa = findViewById(R.id.clinic_anticoa_label);
        mDeleteAnticoa = findViewById(R.id.clinic_anticoa_delete);

        mLinearLayoutScan = findViewById(R.id.clinic_scan_linear_layout);
        mScanBarCodeParamRecycler = findViewById(R.id.clinic_barcode_param_scan);
        mScanTrodRecycler = findViewById(R.id.clinic_trod_scan);

        mEditComment = findViewById(R.id.clinic_comment_edittext);

        mPredefinedComment = findViewById(R.id.clinic_comment_predefined);
        ImageButton addPredefinedComment = findViewById(R.id.clinic_comment_add_predefined);

        // The predefined-comment row and its add button are hidden when the catalog has no comment
        // entries. The comment is then free text only.
        try {
            CatalogDao catalogDao = new CatalogDaoImpl(this);
            if (catalogDao.findByType(mEnvironment, CatalogDao.TYPE_COMMENT).isEmpty()) {
                mPredefinedComment.setVisibility(View.GONE);
                addPredefinedComment.setVisibility(View.GONE);
            }
        } catch (DaoException e) {
            // If the catalog lookup fails, the exception goes to Crashlytics and both
            // predefined-comment views stay visible.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        mBillingLinearLayout = findViewById(R.id.clinic_billing_linear_layout);
        mBillingLayout = findViewById(R.id.clinic_billing_layout);
        mDistanceLayout = findViewById(R.id.clinic_distance_layout);
        mEditDistance = findViewById(R.id.clinic_distance_value);

        // Every view field is assigned above, and the init methods use those fields directly, so
        // these calls must come after the lookups.
        initHeader();
        initWeight();
        initSize();
        initMenstrual();
        initPregnancy();
        initDrug();
        initAnticoagulant();
        initBarcode();
        initPredefinedComment();
        initComment();
        initBilling();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission result to Nammu so it can run the PermissionCallback registered
        // by the camera and call requests below.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Chooses the section colours from the patient's sex: "M" and "F" get their own gradients, and
     * any other value, null included, gets the unknown gradient. The same drawable instance is
     * then set on all five section headers.
     */
    private void initHeader() {
        final AppointmentBeans sample = mSampleRecord.getAppointment();

        GradientDrawable drawable;
        // "M".equals is used rather than calling equals on the sex, so a null sex falls through to
        // the unknown colours without an exception.
        if("M".equals(sample.getPatient().getSex())) {
            drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{getResources().getColor(R.color.section_male), getResources().getColor(R.color.section_male_gradient)});
        } else if("F".equals(sample.getPatient().getSex())) {
            drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{getResources().getColor(R.color.section_female), getResources().getColor(R.color.section_female_gradient)});
        } else {
            drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{getResources().getColor(R.color.section_unknow), getResources().getColor(R.color.section_unknow_gradient)});
        }
        // GradientDrawable reads the radii as x,y pairs for top-left, top-right, bottom-right and
        // bottom-left. Here the top corners get a radius of 15 px and the bottom corners stay
        // square.
        drawable.setCornerRadii(new float[] { 15,15, 15,15, 0,0, 0,0 });
        ((RelativeLayout)findViewById(R.id.clinic_constante_layout)).setBackground(drawable);
        ((RelativeLayout)findViewById(R.id.clinic_drug_layout)).setBackground(drawable);
        ((RelativeLayout)findViewById(R.id.clinic_scan_title_layout)).setBackground(drawable);
        ((RelativeLayout)findViewById(R.id.clinic_comment_layout)).setBackground(drawable);
        ((RelativeLayout)findViewById(R.id.clinic_billing_layout)).setBackground(drawable);
    }

    /**
     * Fills the free-text clinical information. When the appointment is over the field is disabled
     * and no listener is added. Otherwise every change copies the full text into the appointment.
     */
    private void initComment() {
        final AppointmentBeans sample = mSampleRecord.getAppointment();
        mEditComment.setText(sample.getClinicalInformation());

        // Because the listener is skipped for finished appointments, the text shown there can
        // never reach the record.
        if(sample.isOver()) {
            mEditComment.setEnabled(false);
        } else {
            mEditComment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    mSampleRecord.getAppointment().setClinicalInformation(editable.toString());
                }
            });
        }
    }

    /**
     * Hides the whole scan block when the record has neither barcode parameters nor deferred
     * analyses. Otherwise it creates new layout managers and adapters for both lists, so it can be
     * called again after a scan returns a new record.
     */
    private void initBarcode() {
        List<BiologyAnalysisBeans> deferredAnalysis = mSampleRecord.getDeferredAnalysis(this, mEnvironment);
        // Both lists must be empty to hide the block. With barcode parameters but no deferred
        // analyses, the block is shown with an empty deferred-analysis list.
        if(mSampleRecord.getBarCodeParams().isEmpty() && deferredAnalysis.isEmpty()) {
            mLinearLayoutScan.setVisibility(View.GONE);
        } else {

            LinearLayoutManager llm = new LinearLayoutManager(this);
            mScanBarCodeParamRecycler.setLayoutManager(llm);
            // Nested scrolling is turned off so the list scrolls with the enclosing page rather
            // than on its own.
            ViewCompat.setNestedScrollingEnabled(mScanBarCodeParamRecycler, false);
            // The adapter receives the current record, and the row handlers reach the same object
            // through mSampleRecord, so clears made in place are visible to it.
            mScanBarCodeParamAdapter = new ScanBarCodeParamAdapter(this, mEnvironment,
                    mSampleRecord.getBarCodeParams(), mSampleRecord);
            mScanBarCodeParamAdapter.setSelectedListener(mScanBarcodeParamSelectedListener);
            mScanBarCodeParamRecycler.setAdapter(mScanBarCodeParamAdapter);

            LinearLayoutManager llm1 = new LinearLayoutManager(this);
            mScanTrodRecycler.setLayoutManager(llm1);
            ViewCompat.setNestedScrollingEnabled(mScanTrodRecycler, false);
            mScanTrodAdapter = new ScanTrodAdapter(this, mEnvironment, deferredAnalysis, mSampleRecord);
            mScanTrodRecycler.setAdapter(mScanTrodAdapter);
            // When the pre-request is PRE_REQUEST_DEFERRED_RESULT, no handler is attached, so taps
            // and clears on deferred-analysis rows reach nothing in this class.
            if (!CatalogDao.PRE_REQUEST_DEFERRED_RESULT.equals(mSampleRecord.getAppointment().getPreRequestId()))
                mScanTrodAdapter.setSelectedListener(mScanTrodSelectedListener);
        }
    }

    /**
     * Refreshes the anticoagulant count label and the delete button from the current drug list. It
     * is called again after each delete and after the anticoagulant screen returns, and each call
     * registers the click listeners afresh.
     */
    private void initAnticoagulant() {
        final AppointmentBeans sample = mSampleRecord.getAppointment();
        // The plural form is chosen by the count, and the same count fills the label. With 0, 1 or
        // 3 entries, the label uses the matching plural resource entry.
        int numberAnticoa = countDrug(CatalogDao.TYPE_ANTICOAGULANT, sample);
        mTextAnticoa.setText(getResources().getQuantityString(R.plurals.clinic_label_anticoagulant_number, numberAnticoa, numberAnticoa));
        mAnticoa.setOnClickListener((view)-> {
            Intent intent = AnticoagulantActivity.newInstance(ClinicActivity.this, mSampleRecord);
            mAnticoagulantResultLauncher.launch(intent);
        });

        // Example: with two anticoagulants, one tap leaves one and the button stays. A second tap
        // leaves none, and the re-run of this method then hides the button.
        if(!sample.isOver() && numberAnticoa != 0) {
            mDeleteAnticoa.setVisibility(View.VISIBLE);
            mDeleteAnticoa.setOnClickListener((j) -> {
                // An Iterator is used so the entry can be removed during the walk without a
                // ConcurrentModificationException. Only the first anticoagulant in list order is
                // removed.
                final Iterator<DrugBeans> itDrugBeans = sample.getDrugList().iterator();
                while (itDrugBeans.hasNext()) {
                    DrugBeans d = itDrugBeans.next();
                    if (d.getTypeId().equals(CatalogDao.TYPE_ANTICOAGULANT)) {
                        itDrugBeans.remove();
                        break;
                    }
                }

                // Re-running the init method recounts the list, updates the label and decides the
                // delete button's visibility again.
                initAnticoagulant();
            });
        } else {
            mDeleteAnticoa.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the number of TYPE_DRUG entries and opens the drug screen on tap. The drug screen's
     * result handler calls this again to refresh the count.
     */
    private void initDrug() {
        final AppointmentBeans sample = mSampleRecord.getAppointment();
        int numberDrugs = countDrug(CatalogDao.TYPE_DRUG, sample);
        mTextMedoc.setText(getResources().getQuantityString(R.plurals.clinic_label_drug_number, numberDrugs, numberDrugs));
        mMedoc.setOnClickListener((view) -> {
            Intent intent = DrugActivity.newInstance(ClinicActivity.this, mSampleRecord);
            mDrugResultLauncher.launch(intent);
        });
    }

    /**
     * Does nothing for a finished appointment. Otherwise it opens the predefined-comment screen
     * with the current record.
     */
    public void onAddPredefinedCommentClick(View view) {
        if(mSampleRecord.getAppointment().isOver()) {
            return;
        }
        Intent intent = PredefinedCommentActivity.newInstance(this, mSampleRecord);
        mPredefinedCommentResultLauncher.launch(intent);
    }

    /**
     * With no sentences, the row shows a placeholder in the secondary colour and normal style.
     * Otherwise it looks up each sentence's catalog label and shows the distinct labels one per
     * line in grey italics.
     */
    private void initPredefinedComment() {
        final AppointmentBeans sample = mSampleRecord.getAppointment();

        if(sample.getSentenceList().isEmpty()) {
            mPredefinedComment.setTextColor(getResources().getColor(R.color.secondary_text));
            mPredefinedComment.setTypeface(null, Typeface.NORMAL);
            mPredefinedComment.setText(R.string.clinic_label_no_comment);
        } else {
            CatalogDaoImpl catalogDao = new CatalogDaoImpl(this);
            // A TreeSet with CASE_INSENSITIVE_ORDER both sorts and deduplicates. Labels "Fasting",
            // "fasting" and "Allergy" display as "Allergy" then "Fasting", keeping the casing of
            // the first label added.
            Set<String> tmpSentence = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);

            // A sentence whose catalog lookup throws is reported to Crashlytics and left out of
            // the display, and the other sentences still appear.
            for(SentenceBeans b : sample.getSentenceList()) {
                try {
                    CatalogBeans c = catalogDao.findByServerPK(mEnvironment, b.getCatalogPK(), CatalogBeans.class);
                    tmpSentence.add(c.getLabel());
                } catch (DaoException e1) {
                    FirebaseCrashlytics.getInstance().recordException(e1);
                }
            }

            // Labels are joined with newlines, so each distinct sentence takes its own line in the
            // view.
            mPredefinedComment.setText(TextUtils.join("\n", tmpSentence));
            mPredefinedComment.setTextColor(getResources().getColor(android.R.color.darker_gray));
            mPredefinedComment.setTypeface(null, Typeface.ITALIC);
        }
    }

    /**
     * The row is made visible for any sex other than "M", a null sex included. A stored date is
     * shown, and an empty field gets the date pattern as its hint. This method adds no listener,
     * so datePicker can call it again after every change.
     */
    private void initMenstrual() {
        AppointmentBeans sample = mSampleRecord.getAppointment();
        if(!"M".equals(sample.getPatient().getSex())) {
            mMenstrual.setVisibility(View.VISIBLE);

            // The locale's own day, month and year pattern is used, for example day first in a
            // French locale and month first in a US one. The same pattern is used for display and
            // hint.
            final String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMMyyyy");
            if(sample.getPatientMenstrualLastDate() != null) {
                java.text.DateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
                // Dates are stored as midnight UTC by datePicker. Formatting them in UTC stops a
                // device in a zone behind UTC from showing the day before.
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                mEditMenstrual.setText(format.format(sample.getPatientMenstrualLastDate()));
            } else {
                // Only the hint is set here. Text left in the field from an earlier call is
                // cleared by datePicker itself when the date is removed.
                mEditMenstrual.setHint(pattern);
            }
            if(sample.isOver()) {
                mEditMenstrual.setEnabled(false);
            }
            updateMenstrual();
        }
    }

    /**
     * Shows the label in the normal colour when the menstrual check passes and in the mandatory
     * colour when the value is still required.
     */
    private void updateMenstrual() {
        if(checkConstantMenstrual()) {
            mLabelMenstrual.setTextColor(getResources().getColor(R.color.primary_text));
        } else {
            mLabelMenstrual.setTextColor(getResources().getColor(R.color.constant_mandatory_gradient));
        }
    }

    /**
     * Same flow as initMenstrual, applied to the pregnancy date row and its label.
     */
    private void initPregnancy() {
        AppointmentBeans sample = mSampleRecord.getAppointment();
        if(!"M".equals(sample.getPatient().getSex())) {
            mPregnancy.setVisibility(View.VISIBLE);
            final String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMMyyyy");
            if(sample.getPregnancyDate() != null) {
                java.text.DateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                mEditPregnancy.setText(format.format(sample.getPregnancyDate()));
            } else {
                mEditPregnancy.setHint(pattern);
            }
            if(sample.isOver()) {
                mEditPregnancy.setEnabled(false);
            }
            updatePrgnancy();
        }
    }

    private void updatePrgnancy() {
        if(checkConstantPregnancy()) {
            mLabelPregnancy.setTextColor(getResources().getColor(R.color.primary_text));
        } else {
            mLabelPregnancy.setTextColor(getResources().getColor(R.color.constant_mandatory_gradient));
        }
    }

    /**
     * Loads the weight for display, then, if the appointment is editable, attaches the range
     * filter and a watcher that validates the format. The watcher writes the parsed value back and
     * recolours the label.
     */
    private void initWeight() {
        AppointmentBeans sample = mSampleRecord.getAppointment();

        // A null or zero stored weight leaves the field empty. For example, 72500 becomes 72.5f,
        // then "72.5", and is shown as "72,5".
        if(sample.getPatientWeight() != null && !sample.getPatientWeight().equals(0)) {
            float weight = sample.getPatientWeight() / 1000.0f;
            mEditWeight.setText(String.valueOf(weight).replace(".", ","));
        }
        if(sample.isOver()) {
            mEditWeight.setEnabled(false);
        } else {
            // The filter accepts only edits whose resulting text parses as a number from 0 to 299,
            // so "300" cannot be typed while "299,5" can.
            mEditWeight.setFilters(new InputFilter[]{new InputFilterMinMax(0, 299)});
            mEditWeight.addTextChangedListener(new TextWatcher() {

                private CharSequence mText;
                // Whole-string match of up to three digits, optionally followed by a comma or dot
                // and up to three more digits. "72,125" passes, and "72,1255" does not.
                private final String PATTERN = "^\\d{0,3}(?:(\\.|,)\\d{0,3})?$";

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Keeps the text as it was before each change, so a result that fails the
                    // pattern can be put back.
                    mText = mEditWeight.getText().toString();
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if(editable.toString().matches(PATTERN)) {
                        AppointmentBeans sample = mSampleRecord.getAppointment();
                        float weight = 0;
                        // An empty field or a lone separator is read as no weight. Any other text
                        // is parsed with the comma turned into a dot, so "72,5" stores 72500.
                        if(!editable.toString().isEmpty() && !editable.toString().equals(",") && !editable.toString().equals(".")) {
                            weight = Float.parseFloat(editable.toString().replace(",", "."));
                            // The cast truncates toward zero, so digits beyond what fits in
                            // thousandths are lost.
                            sample.setPatientWeight((int) (weight * 1000));
                        } else {
                            // null rather than 0 is stored so that checkConstantWeight treats a
                            // cleared field as missing.
                            sample.setPatientWeight(null);
                        }
                        Logger.log(LogLevel.DEBUG, ClinicActivity.this, mEnvironment, "Weight changed " + weight,
                                getClass(), "afterTextChanged");
                    } else {
                        // The watcher is removed while the old text is restored. Otherwise setText
                        // would fire afterTextChanged again on this same listener. It is re-added
                        // straight after.
                        mEditWeight.removeTextChangedListener(this);
                        mEditWeight.setText(mText);
                        mEditWeight.addTextChangedListener(this);
                    }
                    updateWeight();
                }
            });
        }
        // Also runs for finished appointments, so the label colour reflects the stored weight even
        // when no listener is attached.
        updateWeight();
    }

    private void updateWeight() {
        if(checkConstantWeight()) {
            mLabelWeight.setTextColor(getResources().getColor(R.color.primary_text));
        } else {
            mLabelWeight.setTextColor(getResources().getColor(R.color.constant_mandatory_gradient));
        }
    }

    /**
     * Height is stored as a whole number and edited as up to three digits, within the same 0 to
     * 299 filter range as weight. A null or zero height leaves the field empty.
     */
    private void initSize() {
        AppointmentBeans sample = mSampleRecord.getAppointment();
        if(sample.getPatientHeight() != null && !sample.getPatientHeight().equals(0)) {
            float size = sample.getPatientHeight();
            // String.valueOf on a float appends ".0", for example 175 becomes "175.0", and the
            // replace removes it so the field shows "175".
            mEditSize.setText(String.valueOf(size).replace(".0", ""));
        }
        if(sample.isOver()) {
            mEditSize.setEnabled(false);
        } else {
            mEditSize.setFilters(new InputFilter[]{new InputFilterMinMax(0, 299)});
            mEditSize.addTextChangedListener(new TextWatcher() {

                private CharSequence mText;
                // String.matches requires the whole text to match, so only zero to three digits
                // pass and any separator is rejected.
                private final String PATTERN = "^\\d{0,3}";

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    mText = mEditSize.getText().toString();
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if(editable.toString().matches(PATTERN)) {
                        AppointmentBeans sample = mSampleRecord.getAppointment();
                        int size = 0;
                        // An empty field stores null so the height check treats it as missing.
                        // Otherwise the digits are parsed and stored as is.
                        if(!editable.toString().isEmpty()) {
                            size = Integer.parseInt(editable.toString());
                            sample.setPatientHeight(size);
                        } else {
                            sample.setPatientHeight(null);
                        }
                        Logger.log(LogLevel.DEBUG, ClinicActivity.this, mEnvironment, "Height changed " + size,
                                getClass(), "afterTextChanged");
                    } else {
                        mEditSize.removeTextChangedListener(this);
                        mEditSize.setText(mText);
                        mEditSize.addTextChangedListener(this);
                    }
                    updateSize();
                }
            });
        }
        updateSize();
    }

    private void updateSize() {
        if(checkConstantHeight()) {
            mLabelSize.setTextColor(getResources().getColor(R.color.primary_text));
        } else {
            mLabelSize.setTextColor(getResources().getColor(R.color.constant_mandatory_gradient));
        }
    }

    private void initBilling() {
        // 0x20: billing flag of the section input parameter
        if((mEnvironment.getParams().getSectionInput() & 0x20) != 0) {
            // When the billing flag is set, only the distance field is initialised. The billing
            // block itself is left visible.
            initBillingKm();
        } else {
            // When the flag is clear, the whole billing block is hidden and no distance listener
            // is attached, so getKm keeps whatever the record already holds.
            mBillingLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the distance in whole units, leaving the field empty for null or zero. Unlike weight
     * and height, it has no range filter and no label colouring.
     */
    private void initBillingKm() {
        AppointmentBeans sample = mSampleRecord.getAppointment();
        if(sample.getKm() != null && !sample.getKm().equals(0)) {
            int km = sample.getKm();
            mEditDistance.setText(String.valueOf(km));
        }
        if(sample.isOver()) {
            mEditDistance.setEnabled(false);
        } else {
            mEditDistance.addTextChangedListener(new TextWatcher() {

                private CharSequence mText;
                // Whole-string match of at most three digits, so accepted distances run from 0 to
                // 999. Text that fails is rolled back to the value saved in beforeTextChanged.
                private final String PATTERN = "^\\d{0,3}";

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    mText = mEditDistance.getText().toString();
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // An empty field stores null. Any other matching text is parsed and stored as
                    // an int.
                    if(editable.toString().matches(PATTERN)) {
                        AppointmentBeans sample = mSampleRecord.getAppointment();
                        int km = 0;
                        if(!editable.toString().isEmpty()) {
                            km = Integer.parseInt(editable.toString());
                            sample.setKm(km);
                        } else {
                            sample.setKm(null);
                        }
                        Logger.log(LogLevel.DEBUG, ClinicActivity.this, mEnvironment, "Distance changed " + km,
                                getClass(), "afterTextChanged");
                    } else {
                        mEditDistance.removeTextChangedListener(this);
                        mEditDistance.setText(mText);
                        mEditDistance.addTextChangedListener(this);
                    }
                }
            });
        }
    }

    /**
     * Shared click handler for both date fields, chosen by the clicked view's id. The picker opens
     * on the stored date. A year of 0 in the callback means the date was cleared, and any other
     * year is stored as midnight UTC.
     */
    public void datePicker(View v) {
        int id = v.getId();
        if (id == R.id.clinic_menstrual_value) {
            DatePicker datepicker = DatePicker.newInstance(
                    mSampleRecord.getAppointment().getPatientMenstrualLastDate(), null, null, true);
            datepicker.setCallBack((d, year, month, day) -> {
                AppointmentBeans sample = mSampleRecord.getAppointment();
                // Clearing empties both the appointment's date and the field. The init call below
                // then shows the pattern hint again.
                if(year == 0) {
                    sample.setPatientMenstrualLastDate(null);
                    mEditMenstrual.setText(null);
                } else {
                    // A UTC calendar set to the picked day at 00:00:00 keeps the stored instant on
                    // the same calendar day when initMenstrual formats it in UTC.
                    Calendar persitedDate = Calendar.getInstance();
                    persitedDate.setTimeZone(TimeZone.getTimeZone("UTC"));
                    persitedDate.set(year, month, day, 0, 0, 0);
                    sample.setPatientMenstrualLastDate(persitedDate.getTime());
                    Logger.log(LogLevel.DEBUG, ClinicActivity.this, mEnvironment,
                            "Menstrual changed " + sample.getPatientMenstrualLastDate(), getClass(), "datePicker");
                }
                // Redraws the field text and recolours the label. It is safe to repeat because
                // initMenstrual attaches no listeners.
                initMenstrual();
            });
            datepicker.show(getFragmentManager(), "Date Picker");
        } else if (id == R.id.clinic_pregnancy_value) {
            DatePicker datepicker = DatePicker.newInstance(
                    mSampleRecord.getAppointment().getPregnancyDate(), null, null, true);
            datepicker.setCallBack((d, year, month, day) -> {
                AppointmentBeans sample = mSampleRecord.getAppointment();
                if(year == 0) {
                    sample.setPregnancyDate(null);
                    mEditPregnancy.setText(null);
                } else {
                    Calendar persitedDate = Calendar.getInstance();
                    persitedDate.setTimeZone(TimeZone.getTimeZone("UTC"));
                    persitedDate.set(year, month, day, 0, 0, 0);
                    sample.setPregnancyDate(persitedDate.getTime());
                    Logger.log(LogLevel.DEBUG, ClinicActivity.this, mEnvironment,
                            "Pregnancy changed " + sample.getPregnancyDate(), getClass(), "datePicker");
                }
                initPregnancy();
            });
            datepicker.show(getFragmentManager(), "Date Picker");
        }
    }

    /**
     * Hides the call action when no emergency phone is configured. The validate action is titled
     * OK for a finished appointment and Save otherwise.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_clinic, menu);
        // The call item stays visible for any non-null number, an empty string included.
        if(mEnvironment.getEmergencyPhone() == null) {
            MenuItem item = menu.findItem(R.id.action_apps_call);
            item.setVisible(false);
        }

        // The item is looked up again after inflation because the title depends on whether the
        // appointment is over.
        MenuItem item = menu.findItem(R.id.action_valid);
        if (mSampleRecord.getAppointment().isOver()) {
            item.setTitle(R.string._ok);
        } else {
            item.setTitle(R.string.clinic_button_save);
        }

        return true;
    }

    /**
     * Home returns the record to the caller. Validate either just navigates, for a finished
     * appointment, or checks and saves. Call logs an analytics event and dials after the
     * permission is granted.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result = false;

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Home leaves through returnAppointment, the same path as the back button, so edits go
            // back to the caller unsaved.
            returnAppointment();
            result = true;
        }

        if (id == R.id.action_valid) {
            // A finished appointment is not saved again. The appointment list opens at the start
            // of that appointment's day.
            if(mSampleRecord.getAppointment().isOver()) {
                Intent intent = AppointmentsActivity.newInstance(this,
                        DateUtils.startOfDay(mSampleRecord.getAppointment().getDate()));
                startActivity(intent);
            } else {
                // The checks are skipped entirely when Environment.DEBUG is set. Otherwise they
                // run in order and stop at the first failure, and a failure blocks the save behind
                // an error dialog.
                if (!Environment.DEBUG && (!checkConstantWeight() || !checkConstantHeight() ||
                        !checkConstantMenstrual() || !checkConstantPregnancy() || !checkBarcodeMandatory() ||
                        !checkDeferredResult())) {
                    Logger.log(LogLevel.DEBUG, ClinicActivity.this, mEnvironment, "Erreur lors de la validation", getClass(), "onOptionsItemSelected");
                    new android.app.AlertDialog.Builder(this)
                            .setTitle(R.string._error)
                            .setMessage(R.string.clinic_error_missing_value)
                            .setPositiveButton(android.R.string.yes, null)
                            .create().show();
                    return false;
                }

                // Reached only when every check passed or DEBUG is set.
                save();
            }
        }

        // The analytics event is logged before the permission check, so it is recorded even when
        // the call permission is refused.
        if (id == R.id.action_apps_call) {
            Bundle bundle = new Bundle();
            FirebaseAnalytics.getInstance(this).logEvent("emergency_phone_call", bundle);

            PermissionRequest.checkCallPermission(this, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse(String.format("tel:%s", mEnvironment.getEmergencyPhone())));
                    startActivity(callIntent);
                }

                @Override
                public void permissionRefused() {
                    new AlertDialog.Builder(ClinicActivity.this)
                            .setMessage(getString(R.string.permission_error_phone))
                            .setPositiveButton(android.R.string.ok, null)
                            .create().show();
                }
            });
            result = true;
        }

        // Validate leaves result false, so after it runs the item is also passed to the
        // superclass.
        return result || super.onOptionsItemSelected(item);
    }

    /**
     * Back never discards edits. The current record goes back to the caller with RESULT_OK, and
     * nothing is written to the database here.
     */
    @Override
    public void onBackPressed() {
        returnAppointment();
    }

    /**
     * Packs the current record under EXTRA_RECORD, sets it as an OK result and finishes, which
     * lets the calling screen pick up every edit made here.
     */
    private void returnAppointment() {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_RECORD, mSampleRecord);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Stores the working record so that onCreate restores it, not the launch extra, after
     * recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_RECORD, mSampleRecord);
    }

    /**
     * The record's own save runs first, and a SampleRecordException stops everything after showing
     * its message. Next the patient and then the appointment are written through their DAOs. With
     * automatic phone sync, a sync is then started, and finally the appointment list opens at the
     * sample date.
     */
    private void save() {
        try {
            mSampleRecord.save(this, mEnvironment);
        } catch (SampleRecordException e) {
            // The dialog shows the exception's own message, and the method returns before anything
            // is written through the DAOs.
            new android.app.AlertDialog.Builder(this)
                    .setTitle(R.string._error)
                    .setMessage(e.getMessage())
                    .setPositiveButton(R.string._ok, null)
                    .create().show();
            return;
        }

        final AppointmentBeans sample = mSampleRecord.getAppointment();
        final SamplerBeans sampler = mEnvironment.getSampler();

        PatientDaoImpl patientDao = new PatientDaoImpl(this);
        // The patient is saved before the appointment, and the object the DAO returns replaces the
        // appointment's patient, so the appointment is saved with that returned object.
        sample.setPatient(patientDao.save(mEnvironment, sample.getPatient()));

        AppointmentDaoImpl appointmentDao = new AppointmentDaoImpl(this);
        appointmentDao.save(mEnvironment, sample);

        // The sampler's sync setting is stored as a string, so it is compared with the string form
        // of SYNC_AUTO. Any other value skips syncing altogether.
        if (CatalogDao.SYNC_AUTO.toString().equals(sampler.getPhoneSynchronizationPK())) {
            // Appointments in the waiting-sample section go through the shared waiting queue.
            // Every other section sends a single sync request for this appointment's id.
            if (AppointmentBeans.Section.WAITING_SAMPLE.equals(sample.getSection())) {
                SampleRecordWaitingQueue.getInstance().startQueue();
                SampleRecordWaitingQueue.getInstance().updateQueue(this, mEnvironment);
            } else {
                Logger.log(LogLevel.INFO, this, mEnvironment, "Tentative de synchro après validation pour le dossier du patient "
                        + sample.getPatient().getExternalPk() + " / " + sample.getPatient().getServerId());
                // The callback only logs the outcome, with the patient's external and server ids.
                // Neither success nor failure changes this screen.
                SampleRecordsSync.addRequest(this, mEnvironment, sample.getId(), new SampleRecordCallback() {
                    @Override
                    public void success(Context context, Environment environment, SampleRecord record) {
                        Logger.log(LogLevel.INFO, context, mEnvironment, "Synchro après validation réussi pour le dossier du patient "
                                + sample.getPatient().getExternalPk() + " / " + sample.getPatient().getServerId());
                    }

                    @Override
                    public void fail(Context context, Environment environment, Exception e) {
                        // The failure callback may receive a null exception, in which case "no
                        // message" is logged.
                        String msg = e!=null? e.getMessage() : "no message";
                        Logger.log(LogLevel.ERROR, context, mEnvironment, "Synchro après validation échoué pour le dossier du patient "
                                + sample.getPatient().getExternalPk() + " / " + sample.getPatient().getServerId() + " / " + msg, getClass(), "save");
                    }
                });
            }
        }
        // This opens the list at getDateSample, while validating a finished appointment uses the
        // start of the day of getDate.
        startActivity(AppointmentsActivity.newInstance(this, sample.getDateSample()));
    }

    /**
     * Builds the launch intent with the record under EXTRA_RECORD, the key onCreate reads when
     * there is no saved state.
     */
    public static Intent newInstance(Context context, SampleRecord sample) {
        Intent intent = new Intent(context, ClinicActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_RECORD, sample);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Passes when the weight control is not displayed for this record or a weight is stored. For
     * example, a displayed control with a null weight fails, which colours the label as mandatory
     * and blocks saving.
     */
    private boolean checkConstantWeight() {
        return !mSampleRecord.shouldDisplay(ClinicActivity.this, CatalogDao.BIOLOGICAL_CONTROL_WEIGHT, mEnvironment)
                || mSampleRecord.getAppointment().getPatientWeight() != null;
    }

    private boolean checkConstantHeight() {
        return !mSampleRecord.shouldDisplay(ClinicActivity.this, CatalogDao.BIOLOGICAL_CONTROL_HEIGHT, mEnvironment)
                || mSampleRecord.getAppointment().getPatientHeight() != null;
    }

    private boolean checkConstantMenstrual() {
        // Menstrual and pregnancy dates are never required for sex "M"; a patient without sex is
        // not "M".
        return "M".equals(mSampleRecord.getAppointment().getPatient().getSex())
                || !mSampleRecord.shouldDisplay(ClinicActivity.this, CatalogDao.BIOLOGICAL_CONTROL_MENSTRUAL, mEnvironment)
                || mSampleRecord.getAppointment().getPatientMenstrualLastDate() != null;
    }

    /**
     * Uses the same three-way rule as the menstrual check, applied to the pregnancy control and
     * the pregnancy date.
     */
    private boolean checkConstantPregnancy() {
        return "M".equals(mSampleRecord.getAppointment().getPatient().getSex())
                || !mSampleRecord.shouldDisplay(ClinicActivity.this, CatalogDao.BIOLOGICAL_CONTROL_PREGNANCY, mEnvironment)
                || mSampleRecord.getAppointment().getPregnancyDate() != null;
    }

    /**
     * Fails when some barcode parameter of the record matches an office entry whose status is
     * BARCODE_MANDATORY or BARCODE_MANDATORY_SKIP and no barcode has been scanned for it. Without
     * an office it always passes.
     */
    private boolean checkBarcodeMandatory() {
        if(mEnvironment.getOffice() == null)
            return true;

        for(BarCodeParamBeans bcodePB : mSampleRecord.getBarCodeParams()) {
            for (EstablishmentBarCodeParamBeans bcode : mEnvironment.getOffice().getBarCodeList()) {
                // Here a parameter matches an office entry by comparing its server PK with the
                // string form of the entry's parameter id. The tap handler instead compares the
                // server id.
                if (bcodePB.getServerPK().equals(bcode.getBarCodeParamId().toString())) {
                    List<BiologyAnalysisBeans> l = mSampleRecord.getDeferredAnalysis(ClinicActivity.this, mEnvironment);
                    // True only when there is at least one deferred analysis and every analysis is
                    // deferred. With 3 analyses and 3 deferred, the parameter with server id
                    // -70063 is exempt. With 3 analyses and 2 deferred, it is not.
                    boolean onlyDeferredAnalysis = !l.isEmpty() && l.size() == mSampleRecord.getAppointment().getAnalysisList().size();
                    if ((bcode.getStatusId().equals(EstablishmentBarCodeParamBeans.BARCODE_MANDATORY) ||
                            bcode.getStatusId().equals(EstablishmentBarCodeParamBeans.BARCODE_MANDATORY_SKIP))
                            && (!bcodePB.getServerId().equals(-70063L) || !onlyDeferredAnalysis)
                            && mSampleRecord.getBarCode(bcodePB) == null) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Every deferred analysis needs a recorded result carrying a product external PK. An empty
     * deferred list passes.
     */
    private boolean checkDeferredResult() {
        List<BiologyAnalysisBeans> list = mSampleRecord.getDeferredAnalysis(ClinicActivity.this, mEnvironment);
        for(BiologyAnalysisBeans a : list) {
            DmdivResultBeans r = mSampleRecord.getDmdivResult(a);
            // A result that exists but has no product external PK counts as missing as well.
            if(r == null || r.getProductExternalPk() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Input filter that keeps an edit only when the resulting text parses as a number within the
     * given bounds. Weight and height both use it with 0 and 299.
     */
    public class InputFilterMinMax implements InputFilter {

        private float min, max;

        public InputFilterMinMax(float min, float max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Rebuilds the text as it would read after this edit (source replacing dstart..dend) and
            // parses it, with "," read as "." so decimal commas pass. Returning null keeps the
            // edit; returning "" drops it. Text that does not parse as a number, such as a lone
            // "," or an empty result, is rejected too, so the filter also blocks clearing the
            // field down to an unparsable state.
            try {
                // The edited range dstart..dend is replaced by the inserted characters, so the
                // check is made on the text the field will actually hold.
                float input = Float.parseFloat(new StringBuilder(dest)
                        .replace(dstart, dend, source.subSequence(start, end).toString())
                        .toString()
                        .replace(",", "."));

                // Null tells Android to accept the edit unchanged. Any out-of-range value falls
                // through to the empty-string return and is dropped.
                if (isInRange(input)) return null;

            } catch (NumberFormatException nfe) { }
            return "";
        }

        /**
         * Both bounds are inclusive and may be given in either order. With (0, 299) or (299, 0),
         * 299 passes and 299.5 fails.
         */
        private boolean isInRange(float c) {
            return max > min ? c >= min && c <= max : c >= max && c <= min;
        }
    }
}
