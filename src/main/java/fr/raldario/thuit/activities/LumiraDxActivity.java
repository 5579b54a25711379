/*
 * Lets the user pick LumiraDx analyses for a sample record's appointment and shows a QR code with
 * the patient's identity and the record identifier. The SampleRecord comes in through the intent
 * or the saved state. It is changed in place as list items are toggled, and it goes back to the
 * caller as the RESULT_OK extra when the user leaves with back or home. Each toggle that changes
 * the record refreshes the list row, the help text and the QR section. The QR bitmap itself is
 * drawn only once per activity instance.
 */
package fr.raldario.thuit.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.slc_med_core.dao.sql.BiologyAnalysisDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.LumiraDxAnalysisAdapter;
import fr.raldario.thuit.activities.analysis.AnalysisCommentDialog;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.qrcode.LumiraDxQRCode;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.view.PatientView;
import fr.raldario.thuit_core.beans.AnalysisBeans;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.DmdivResultBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.util.List;

public class LumiraDxActivity extends ThuitActivity {

    /**
     * One key serves the launch extra, the saved state and the result extra.
     */
    public static final String EXTRA_RECORD
        = "fr.raldario.thuit.activities.dmdiv.LumiraDxActivity.record";

    private SampleRecord mSampleRecord;
    private NestedScrollView mScrollView;
    private PatientView mPatientView;
    private TextView mHelp;
    private Button mHelpLink;
    private TextView mAnalysis;
    private RecyclerView mRecyclerViewAnalysis;
    private TextView mAnalysisEmpty;
    private RelativeLayout mQRCodeLayout;
    private TextView mIdentifier;
    private ImageView mQrcodeImg;
    private LumiraDxAnalysisAdapter mAdapterAnalysis;
    /**
     * Handles taps on the analysis list. A tap adds the analysis when the record has none for that
     * catalogue entry and removes it otherwise.
     */
    private SelectedListener mSelectedListener = new SelectedListener() {

        @Override
        public void onSelectedItem(
            Context context,
            Environment environment,
            View v,
            int position
        ) {
            BiologyAnalysisBeans biologyAnalysis = mAdapterAnalysis.getItem(position);
            AnalysisBeans analysis = mSampleRecord.getAnalysis(biologyAnalysis);

            boolean refresh;
            if (analysis == null) {
                refresh = addAnalysis(biologyAnalysis);
            } else {
                refresh = removeAnalysis(biologyAnalysis, analysis);
            }

            // Only a real change to the record redraws the row and re-evaluates the help text and
            // the QR visibility; a refused removal leaves the screen as it was.
            if (refresh) {
                mAdapterAnalysis.notifyItemChanged(position);
                initHelp();
                initQRCode();
            }
        }

        // A long press toggles the analysis exactly like a tap and reports the event as consumed.
        @Override
        public boolean onLongPressItem(
            Context context,
            Environment environment,
            View v,
            int position
        ) {
            onSelectedItem(
                context,
                environment,
                v,
                position
            );

            return true;
        }

        // Appends a new AnalysisBeans linked both to the catalogue entry (with its server key) and
        // to the appointment, so that later getAnalysis lookups find it; it always returns true.
        private boolean addAnalysis(BiologyAnalysisBeans biologyAnalysis) {
            AppointmentBeans appointment = mSampleRecord.getAppointment();

            AnalysisBeans analysis = new AnalysisBeans();
            analysis.setAnalysis(biologyAnalysis);
            analysis.setAnalysisPK(biologyAnalysis.getServerPK());
            analysis.setAppointment(appointment);
            appointment.getAnalysisList().add(analysis);

            // An analysis with a value choice asks for a comment. It is marked answered as soon as
            // the dialog is shown, not when the comment is saved. removeAnalysis clears that mark,
            // so an analysis that is removed and added again asks a second time.
            if (biologyAnalysis.getValueChoice() != null
                && !mSampleRecord.isAnalysisAnswered(biologyAnalysis)) {
                commentAnalysis(biologyAnalysis);
                mSampleRecord.addAnalysisAnswered(biologyAnalysis);
            }

            Logger.log(
                LogLevel.DEBUG, LumiraDxActivity.this, mEnvironment,
                "Analysis added "  + analysis.getAnalysis().getCode()
            );

            return true;
        }

        private void commentAnalysis(BiologyAnalysisBeans biologyAnalysis) {
            AnalysisCommentDialog dialog =
                new AnalysisCommentDialog(LumiraDxActivity.this, biologyAnalysis);
            dialog.setTitle(biologyAnalysis.getLabel());
            // On save, the comment goes to the first appointment analysis whose analysisPK equals
            // the entry's server key. Empty input leaves any existing comment unchanged.
            dialog.setOnSaveListener((dialogInterface, which) -> {
                for (AnalysisBeans analysisBeans : mSampleRecord.getAppointment().getAnalysisList()) {
                    if (analysisBeans.getAnalysisPK().equals(biologyAnalysis.getServerPK())) {
                        if (!dialog.getInput().getText().toString().isEmpty()) {
                            analysisBeans.setComment(dialog.getInput().getText().toString());
                        }
                        break;
                    }
                }
            });
            // Cancelling only closes the dialog; the analysis stays added, with no comment.
            dialog.setOnCancelListener((dialogInterface, which) -> dialogInterface.cancel());
            dialog.show();
        }

        // Removal is refused when canBeRemove says no. Otherwise it drops the answered mark, the
        // analysis itself and any DMDIV result tied to the same catalogue entry, so no result is
        // left behind without its analysis.
        public boolean removeAnalysis(
            BiologyAnalysisBeans biologyAnalysis,
            AnalysisBeans analysisBeans
        ) {
            if (mSampleRecord.canBeRemove(
                LumiraDxActivity.this, analysisBeans, mEnvironment
            )) {
                mSampleRecord.removeAnalysisAnswered(biologyAnalysis);
                mSampleRecord.getAppointment()
                    .getAnalysisList().remove(analysisBeans);

                DmdivResultBeans dmdivResultBeans
                    = mSampleRecord.getDmdivResult(biologyAnalysis);

                if (dmdivResultBeans != null) {
                    mSampleRecord.getAppointment()
                        .getDmdivResultList().remove(dmdivResultBeans);
                }

                Logger.log(
                    LogLevel.DEBUG, LumiraDxActivity.this, mEnvironment,
                    "Analysis deleted "  + analysisBeans.getAnalysis().getCode()
                );

                return true;
            }

            return false;
        }

    };
    /**
     * Set once the QR data has been drawn, so later refreshes only toggle the section's
     * visibility. It is not saved, so a recreated activity draws the code again.
     */
    private boolean mQrcodeGenerated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lumira_dx);

        Bundle bundle = getIntent().getExtras();
        // After recreation, the saved record, including any analyses toggled before, replaces the
        // one from the intent.
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        }

        mSampleRecord = (SampleRecord) bundle.getSerializable(EXTRA_RECORD);

        mScrollView = (NestedScrollView) findViewById(R.id.lumiradx_scrollview);
        mPatientView = (PatientView) findViewById(R.id.lumiradx_patient);
        mHelp = (TextView) findViewById(R.id.lumiradx_help);
        mHelpLink = (Button) findViewById(R.id.lumiradx_help_link);
        mAnalysis = (TextView) findViewById(R.id.lumiradx_analysis_title);
        mRecyclerViewAnalysis = (RecyclerView) findViewById(R.id.lumiradx_analysis);
        mAnalysisEmpty = (TextView) findViewById(R.id.lumiradx_analysis_empty);
        mQRCodeLayout = (RelativeLayout) findViewById(R.id.lumiradx_qrcode_layout);
        mIdentifier = (TextView) findViewById(R.id.lumiradx_identifier);
        mQrcodeImg = (ImageView) findViewById(R.id.lumiradx_qrcode);

        initPatient();
        initHelp();
        initAnalysis();
        initQRCode();
    }

    private void initPatient() {
        PatientBeans patient = mSampleRecord.getAppointment().getPatient();

        // The patient is shown read-only on this screen.
        mPatientView.setEnabled(false);
        mPatientView.setPatient(patient);
    }

    private void initHelp() {
        // When the record has a LumiraDx analysis, the help points to the QR code and an
        // underlined link scrolls down to the bottom of the QR image. Otherwise the link is
        // hidden. The help then either disappears for a finished appointment or shows the check
        // message in the mandatory colour.
        if (mSampleRecord.hasLumiraDxAnalysis(this, mEnvironment)) {
            mHelp.setText(R.string.lumiradx_label_help_qrcode);
            mHelp.setTextColor(getResources().getColor(R.color.primary_text));
            mHelpLink.setPaintFlags(mHelpLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            mHelpLink.setVisibility(View.VISIBLE);
            mHelpLink.setOnClickListener(btn ->
                mScrollView.smoothScrollTo(
                    0, mQrcodeImg.getBottom()
                )
            );

        } else {
            if (mSampleRecord.getAppointment().isOver()) {
                mHelp.setVisibility(View.GONE);
            } else {
                mHelp.setText(R.string.lumiradx_label_help_check);
                mHelp.setTextColor(getResources().getColor(R.color.constant_mandatory_gradient));
            }
            mHelpLink.setVisibility(View.GONE);
        }
    }

    private void initAnalysis() {
        Long basePK;
        // The Greiner phone sample tube selects the Greiner tube form as the base key for the
        // catalogue query; every other sample uses the standard form.
        if (CatalogDao.PHONE_SAMPLE_TUBE_GREINER.equals(mEnvironment.getSampler().getPhoneSamplePK())) {
            basePK = CatalogDao.TUBE_FORM_GREINER;
        } else {
            basePK = CatalogDao.TUBE_FORM_STANDARD;
        }
        BiologyAnalysisDaoImpl dao = new BiologyAnalysisDaoImpl(this);
        List<BiologyAnalysisBeans> listToDisplay = dao.findLumiraDx(
            mEnvironment,
            mEnvironment.getLaboratoryPerformerPK(),
            basePK
        );

        // When the laboratory has no LumiraDx analysis, the list and its title give way to the
        // empty message, and mAdapterAnalysis is left null.
        if (listToDisplay.isEmpty()) {
            mRecyclerViewAnalysis.setVisibility(View.GONE);
            mAnalysis.setVisibility(View.INVISIBLE);
            mAnalysisEmpty.setVisibility(View.VISIBLE);

        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            mRecyclerViewAnalysis.setLayoutManager(layoutManager);
            // Nested scrolling is off, so the list scrolls together with the outer
            // NestedScrollView instead of on its own.
            ViewCompat.setNestedScrollingEnabled(mRecyclerViewAnalysis, false);
            mAdapterAnalysis = new LumiraDxAnalysisAdapter(
                this, mEnvironment, mSampleRecord, listToDisplay
            );
            mAdapterAnalysis.setSelectedListener(mSelectedListener);
            mRecyclerViewAnalysis.setAdapter(mAdapterAnalysis);
            mRecyclerViewAnalysis.setVisibility(View.VISIBLE);
            mAnalysis.setVisibility(View.VISIBLE);
            mAnalysisEmpty.setVisibility(View.GONE);
        }
    }

    private void initQRCode() {
        // visibility
        if (mSampleRecord.hasLumiraDxAnalysis(this, mEnvironment)) {
            mQRCodeLayout.setVisibility(View.VISIBLE);
            // Marks on the record that the QR code was displayed; nothing here sets it back to
            // false.
            mSampleRecord.setDisplayedLumiraDxQrcode(true);

        } else {
            mQRCodeLayout.setVisibility(View.GONE);
        }

        // data
        if (!mQrcodeGenerated) {
            mIdentifier.setText(
                getString(
                    R.string.lumiradx_label_identifier,
                    mSampleRecord.getIdentifier()
                )
            );
            PatientBeans patient =
                mSampleRecord.getAppointment().getPatient();
            LumiraDxQRCode lumiraDxQRCode = new LumiraDxQRCode();
            lumiraDxQRCode.setVersion("1");
            lumiraDxQRCode.setPatientLastName(patient.getName());
            lumiraDxQRCode.setPatientFirstName(patient.getFirstName());
            lumiraDxQRCode.setPatientSex(patient.getSex());
            lumiraDxQRCode.setPatientBirthday(patient.getBirthday());
            lumiraDxQRCode.setIdentifier(mSampleRecord.getIdentifier());
            // The laboratory code is upper-cased before it goes into the payload.
            lumiraDxQRCode.setLaboratory(mEnvironment.getLabo().toUpperCase());
            try {
                // Drawn as a 600 by 600 pixel bitmap. An encoding failure is reported to
                // Crashlytics and leaves the image empty, and the flag below is still set, so the
                // encoding is not retried.
                Bitmap bitmap =
                    lumiraDxQRCode.toQRCode(
                        BarcodeFormat.QR_CODE,
                        600,
                        600
                    );
                mQrcodeImg.setImageBitmap(bitmap);
            } catch (WriterException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            mQrcodeGenerated = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up button acts like back, so both paths return the record.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always finishes with RESULT_OK and the current record, so the caller receives every
        // toggle made on this screen.
        returnAppointment();
    }

    private void returnAppointment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_RECORD, mSampleRecord);

        Intent intent = new Intent();
        intent.putExtras(bundle);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The whole record is saved, including analyses added or removed since launch.
        savedInstanceState.putSerializable(EXTRA_RECORD, mSampleRecord);
    }

    /**
     * The caller reads the edited record back from the result extras under the same EXTRA_RECORD
     * key.
     */
    public static Intent newInstance(Context context, SampleRecord sampleRecord) {
        Intent intent = new Intent(context, LumiraDxActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_RECORD, sampleRecord);

        intent.putExtras(bundle);

        return intent;
    }

}
