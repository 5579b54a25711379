/*
 * Reads the record, the prescription and the main flag from saved state or from the intent, and
 * builds a new prescription when none is given. Listeners on the date fields, the renewal checkbox
 * and the renewal count write straight into mPrescription. A photo taken through CameraActivity
 * becomes the enclosure and is handed to FileSync, and updatePreview shows it. On Back or Home,
 * returnRecord merges mPrescription into the record and hands the record back as RESULT_OK;
 * onSaveInstanceState keeps all three values.
 */
package fr.raldario.thuit.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import fr.raldario.core.beans.EnclosureBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.DatePicker;
import fr.raldario.thuit.activities.utils.PDFView;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.sync.FileSync;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.AppointmentPrescriptionBeans;
import fr.raldario.thuit_core.beans.PrescriptionBeans;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

/**
 * One prescription of a record, the main one or another: its photo (taken through CameraActivity,
 * or the PDF received), its prescription date and, for the main one, whether it is renewable, how
 * many times and until when. Back and Home put it in the record, which goes back to the caller;
 * a new prescription without a photo is left out.
 */
public class PrescriptionActivity extends ThuitActivity {

    /**
     * These keys serve both the intent extras and the saved state.
     */
    public static final String EXTRA_RECORD = "fr.raldario.thuit.activities.PrescriptionActivity.record";
    public static final String EXTRA_PRESCRIPTION = "fr.raldario.thuit.activities.PrescriptionActivity.prescription";
    public static final String EXTRA_MAIN = "fr.raldario.thuit.activities.PrescriptionActivity.main";

    /**
     * A serialized copy of the caller's record, returned whole through EXTRA_RECORD.
     */
    private SampleRecord mSampleRecord;
    private PrescriptionBeans mPrescription;
    /**
     * Decides whether the renewal section is shown and which main id is set.
     */
    private boolean mMain;

    private ImageView mImage;
    private PDFView mPdf;
    private EditText mDate;
    private EditText mRenewableNumber;
    private EditText mRenewableUntil;
    private View mRenewableData;

    private final ActivityResultLauncher<Intent> mCameraResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    // The file name comes back under CameraActivity's own extra key.
                    String path = result.getData().getStringExtra("fr.raldario.thuit.activities.CameraActivity.filename");
                    // The first photo of a prescription creates its enclosure.
                    if (mPrescription.getEnclosure() == null) {
                        mPrescription.setEnclosure(new EnclosureBeans());
                    }
                    // The same path is both the original name and the link; updatePreview resolves
                    // the link under getFilesDir() and picks the view from the name.
                    mPrescription.getEnclosure().setOriginalFileName(path);
                    mPrescription.getEnclosure().setLink(path);
                    // A new file is sent again, with the prescription.
                    mPrescription.getEnclosure().setUploaded(false);
                    mPrescription.getEnclosure().setSync(false);
                    mPrescription.setSync(false);
                    // FileSync is started after the flags are cleared, so it receives the
                    // enclosure marked as not sent.
                    new FileSync(this, mEnvironment).execute(mPrescription.getEnclosure());
                    updatePreview();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prescription);

        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        mSampleRecord = (SampleRecord) bundle.getSerializable(EXTRA_RECORD);
        mPrescription = (PrescriptionBeans) bundle.getSerializable(EXTRA_PRESCRIPTION);
        mMain = bundle.getBoolean(EXTRA_MAIN);
        if (mPrescription == null) {
            mPrescription = new PrescriptionBeans();
            // gives the new prescription the identity the record knows it by
            mPrescription.getUuid();
            // A new prescription belongs to the patient of the record's appointment.
            mPrescription.setPatientId(mSampleRecord.getAppointment().getPatient().getServerId());
            mPrescription.setMultipleId(CatalogDao.NO);
        }
        // Set on every open, for an existing prescription too, so opening one as not main clears
        // its main mark.
        mPrescription.setMainId(mMain ? CatalogDao.YES : CatalogDao.NO);

        mImage = findViewById(R.id.prescription_image);
        mPdf = findViewById(R.id.prescription_pdf);
        findViewById(R.id.prescription_progress).setVisibility(View.GONE);
        findViewById(R.id.prescription_camera).setOnClickListener(v -> takePicture());

        mDate = findViewById(R.id.prescription_date_value);
        // Not focusable, so a tap opens the picker instead of the keyboard.
        mDate.setFocusable(false);
        // The begin date is capped at the current time, and the picker starts from the current
        // value, which may be null.
        mDate.setOnClickListener(v -> pickDate(mPrescription.getBeginDate(), new Date(), date -> {
            mPrescription.setBeginDate(date);
            showDates();
        }));

        // The renewal section is shown only for the main prescription, but a hidden one keeps its
        // values.
        findViewById(R.id.prescription_renawable).setVisibility(mMain ? View.VISIBLE : View.GONE);
        mRenewableData = findViewById(R.id.prescription_renawable_data);
        CheckBox renewable = findViewById(R.id.prescription_renawable_checkbox);
        renewable.setChecked(CatalogDao.YES.equals(mPrescription.getMultipleId()));
        mRenewableData.setVisibility(renewable.isChecked() ? View.VISIBLE : View.GONE);
        // Unchecking only changes the id; the renewal count and end date are kept.
        renewable.setOnCheckedChangeListener((button, checked) -> {
            mPrescription.setMultipleId(checked ? CatalogDao.YES : CatalogDao.NO);
            mRenewableData.setVisibility(checked ? View.VISIBLE : View.GONE);
        });

        mRenewableNumber = findViewById(R.id.prescription_renewable_number);
        // A null or zero count leaves the field empty.
        if (mPrescription.getMultipleNumber() != null && mPrescription.getMultipleNumber() > 0) {
            mRenewableNumber.setText(String.valueOf(mPrescription.getMultipleNumber()));
        }
        mRenewableNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Integer number = null;
                try {
                    // Example: "3" gives 3; an empty field, or a number too large for an int such
                    // as "99999999999", throws and stores null.
                    number = Integer.valueOf(s.toString());
                } catch (NumberFormatException e) {
                    // empty: no number of renewals
                }
                mPrescription.setMultipleNumber(number);
            }
        });

        mRenewableUntil = findViewById(R.id.prescription_renawable_date);
        mRenewableUntil.setFocusable(false);
        // The end date has no upper limit (null max).
        mRenewableUntil.setOnClickListener(v -> pickDate(mPrescription.getEndDate(), null, date -> {
            mPrescription.setEndDate(date);
            showDates();
        }));

        showDates();
        updatePreview();
    }

    /**
     * Receives the date chosen in pickDate.
     */
    private interface OnDate {
        void onDate(Date date);
    }

    /**
     * The chosen day, at midnight UTC.
     */
    private void pickDate(Date initial, Date max, OnDate onDate) {
        DatePicker picker = DatePicker.newInstance(initial, max);
        picker.setCallBack((view, year, month, day) -> {
            Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            // clear() drops the time fields, so the Date is midnight UTC of the chosen day; the
            // picker's month goes straight to Calendar.set, which counts months from 0.
            calendar.clear();
            calendar.set(year, month, day);
            onDate.onDate(calendar.getTime());
        });
        picker.show(getFragmentManager(), "Date Picker");
    }

    private void showDates() {
        DateFormat format = android.text.format.DateFormat.getDateFormat(this);
        // Dates are midnight UTC, so they are formatted in UTC; in a zone at UTC-5 the local
        // format would show 19:00 of the previous day, and so the wrong date.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A null date clears the field.
        mDate.setText(mPrescription.getBeginDate() == null ? null : format.format(mPrescription.getBeginDate()));
        mRenewableUntil.setText(mPrescription.getEndDate() == null ? null : format.format(mPrescription.getEndDate()));
    }

    private void takePicture() {
        // Nammu delivers the result to this callback once onRequestPermissionsResult forwards it.
        PermissionRequest.checkCameraPermission(this, R.string.permission_label_camera_rationale_photo, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                FilterActivity.Filter filter;
                // The filter comes from the parameters; any value other than the two named ones
                // gives ORIGINAL.
                switch (mEnvironment.getParams().getPrescriptionFilter()) {
                    case BLACK_WHITE:
                        filter = FilterActivity.Filter.BLACK_WHITE;
                        break;
                    case GREYSCALE:
                        filter = FilterActivity.Filter.GREYSCALE;
                        break;
                    default:
                        filter = FilterActivity.Filter.ORIGINAL;
                        break;
                }
                mCameraResultLauncher.launch(CameraActivity.newInstance(PrescriptionActivity.this, true, filter,
                        FilterActivity.Scale.SCALE4));
            }

            @Override
            public void permissionRefused() {
                // The dialog is shown only when isInForeground reports true.
                if (isInForeground()) {
                    new AlertDialog.Builder(PrescriptionActivity.this)
                            .setMessage(R.string.permission_error_camera)
                            .setPositiveButton(android.R.string.ok, null)
                            .create().show();
                }
            }
        });
    }

    /**
     * Shows the prescription's file from the app's files: a PDF in the PDF view, else an image.
     */
    private void updatePreview() {
        EnclosureBeans enclosure = mPrescription.getEnclosure();
        // With no enclosure or no link, both views are hidden.
        if (enclosure == null || enclosure.getLink() == null) {
            mImage.setVisibility(View.GONE);
            mPdf.setVisibility(View.GONE);
            return;
        }
        File file = new File(getFilesDir(), enclosure.getLink());
        // The type comes from the original name when there is one, otherwise from the link,
        // ignoring case, so "scan.PDF" opens in the PDF view.
        String name = enclosure.getOriginalFileName() != null ? enclosure.getOriginalFileName() : enclosure.getLink();
        if (name.toLowerCase().endsWith(".pdf")) {
            mImage.setVisibility(View.GONE);
            mPdf.setVisibility(View.VISIBLE);
            mPdf.fromFile(file);
            mPdf.load();
        } else {
            mPdf.setVisibility(View.GONE);
            mImage.setVisibility(View.VISIBLE);
            // Glide does not accept a destroyed activity, so a late call to this method after
            // destruction skips the load.
            if (!isDestroyed()) {
                Glide.with(this).load(file).transition(DrawableTransitionOptions.withCrossFade()).into(mImage);
            }
        }
    }

    private AppointmentPrescriptionBeans findInRecord(PrescriptionBeans prescription) {
        // Matches through PrescriptionBeans.equals against each entry of the appointment's list.
        for (AppointmentPrescriptionBeans appointmentPrescription : mSampleRecord.getAppointment().getPrescriptionList()) {
            if (prescription.equals(appointmentPrescription.getPrescription())) {
                return appointmentPrescription;
            }
        }
        return null;
    }

    /**
     * Puts the prescription in the record, in place of its earlier copy; a new main prescription
     * replaces the record's main one.
     */
    private void returnRecord() {
        AppointmentBeans appointment = mSampleRecord.getAppointment();
        // Three cases: a prescription found in the record replaces its entry; one not found but
        // with an enclosure is added, first removing the current main one when mMain; one not
        // found and with no enclosure changes nothing.
        AppointmentPrescriptionBeans current = findInRecord(mPrescription);
        if (current != null) {
            current.setPrescription(mPrescription);
        } else if (mPrescription.getEnclosure() != null) {
            if (mMain && appointment.getMainPrescription() != null) {
                appointment.getPrescriptionList().remove(appointment.getMainPrescription());
            }
            appointment.getPrescriptionList().add(new AppointmentPrescriptionBeans(appointment, mPrescription));
        }
        // The result is always RESULT_OK with the record, even when nothing changed.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RECORD, mSampleRecord);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Does not call super; returnRecord sets the result and finishes instead.
        returnRecord();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            returnRecord();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so that the PermissionCallback in takePicture is called.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // All three values are saved, because onCreate restores them from this bundle before the
        // intent.
        outState.putSerializable(EXTRA_RECORD, mSampleRecord);
        outState.putSerializable(EXTRA_PRESCRIPTION, mPrescription);
        outState.putBoolean(EXTRA_MAIN, mMain);
    }

    public static Intent newInstance(Context context, SampleRecord sampleRecord, boolean main) {
        // A null prescription makes onCreate build a new one.
        return newInstance(context, sampleRecord, null, main);
    }

    /**
     * @param prescription the record's prescription to edit, or null for a new one
     * @param main         whether it is the record's main prescription
     */
    public static Intent newInstance(Context context, SampleRecord sampleRecord, PrescriptionBeans prescription, boolean main) {
        Intent intent = new Intent(context, PrescriptionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_RECORD, sampleRecord);
        bundle.putSerializable(EXTRA_PRESCRIPTION, prescription);
        // The main flag is also what setMainId receives in onCreate.
        bundle.putBoolean(EXTRA_MAIN, main);
        intent.putExtras(bundle);
        return intent;
    }
}
