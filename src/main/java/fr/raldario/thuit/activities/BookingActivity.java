/*
 * Lets the user book one appointment for a patient and stores it locally. onCreate reads the
 * patient from the launch intent or the saved state, shows it in a disabled view, and fills the
 * date and time fields with the current moment. datePicker opens timePicker once a day is chosen,
 * and each callback updates mSelectedDate and the matching text field. The Personal/Organisation
 * toggle decides whether save attaches the environment's sampler. save runs from the validate menu
 * item: it builds the appointment, stores it as unsynchronized and queues a background sync.
 * newInstance builds the launching intent.
 */
package fr.raldario.thuit.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.DatePicker;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.activities.utils.TimePicker;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.record.SampleRecordCallback;
import fr.raldario.thuit.record.SampleRecordFactory;
import fr.raldario.thuit.record.SampleRecordsSync;
import fr.raldario.thuit.view.PatientView;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.SamplerBeans;
import fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

/**
 * Ecran de la prise de RDV
 */
public class BookingActivity extends ThuitActivity {

    private static final String             TAG = "fr.raldario";

    /** The patient. */
    public static final String EXTRA_PATIENT = "fr.raldario.thuit.activities.BookingActivity.patient";

    /**
     * The patient being booked. It comes from the extras or the saved state, is shown in
     * PatientView and is passed to the record factory in save.
     */
    private PatientBeans mPatient;
    /**
     * Starts as the current instant. The date picker replaces only the year, month and day, and
     * the time picker replaces only the hour and minute, so the seconds of the first value are
     * kept.
     */
    private Date         mSelectedDate;

    // Personnal / Organisation type appointment button
    private Button mPersonnalButton;
    /**
     * One of the pair is selected at a time; save only checks mPersonnalButton.isSelected().
     */
    private Button mOrganisationButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_booking);

        Bundle args = getIntent().getExtras();

        // On a first launch the patient comes from the intent extras, so the intent must carry
        // them as newInstance provides. After recreation it comes from the bundle written in
        // onSaveInstanceState.
        Bundle savedState = savedInstanceState == null ? args : savedInstanceState;
        mPatient = (PatientBeans) savedState.getSerializable(EXTRA_PATIENT);

        // Check record sync permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Together with the enclosing check, this limits the record sync permission request to
            // API levels 23 to 28.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                PermissionRequest.checkRecordSyncPermission(this, new PermissionCallback() {

                    @Override
                    public void permissionGranted() {
                        // NOP
                    }

                    @Override
                    public void permissionRefused() {
                        Logger.log(LogLevel.ERROR, BookingActivity.this, mEnvironment, "Permissions refusées", getClass(), "onCreate");
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                        intent.setData(uri);
                        // The settings button is added only when some activity can handle this
                        // intent; Cancel is always present and finishes the screen.
                        final boolean canOpenSettings = intent.resolveActivityInfo(getPackageManager(), 0) != null;
                        AlertDialog.Builder alert = new AlertDialog.Builder(BookingActivity.this)
                                .setMessage(getString(R.string.permission_error_record_sync))
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> BookingActivity.this.finish());

                        if (canOpenSettings) {
                            alert.setPositiveButton(R.string.permission_settings, (dialog, which) -> {
                                startActivity(intent);
                                BookingActivity.this.finish();
                            });
                        }

                        // When isInForeground() is false, no dialog is shown and the activity
                        // stays open.
                        if (isInForeground()) {
                            // The dialog cannot be dismissed by back or outside taps, so the user
                            // must pick a button, and every button finishes the activity.
                            alert.setCancelable(false).create().show();
                        }
                    }
                });
            }
        }

        // Patient
        PatientView patientView = (PatientView) this.findViewById(R.id.booking_patient);
        // The patient is shown read-only; this screen cannot change it.
        patientView.setEnabled(false);
        patientView.setPatient(mPatient);

        // Date & time
        mSelectedDate = new Date();
        mPersonnalButton = (Button) findViewById(R.id.booking_appointment_type_personnal);
        mOrganisationButton = (Button) findViewById(R.id.booking_appointment_type_organisation);
        // Personal is the initial choice, so save attaches the sampler unless the user switches to
        // Organisation.
        mPersonnalButton.setSelected(true);

        EditText dateText = (EditText) this.findViewById(R.id.booking_date);
        DateFormat dateFormat = android.text.format.DateFormat.getLongDateFormat(getApplicationContext());
        // Uses the device's long date format, the same one the date picker callback uses to redraw
        // the field.
        dateText.setText(dateFormat.format(mSelectedDate));

        EditText timeText = (EditText) this.findViewById(R.id.appointment_time);
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
        timeText.setText(timeFormat.format(mSelectedDate));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to Nammu lets the library resolve the PermissionCallbacks waiting
        // on this request.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the patient is kept. After recreation onCreate resets mSelectedDate to now and the
        // type to Personal.
        outState.putSerializable(EXTRA_PATIENT, mPatient);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_event, menu);

        // Hides the call action when no emergency number is configured, so the action_apps_call
        // branch only runs when a number exists.
        if (mEnvironment.getEmergencyPhone() == null) {
            MenuItem menuItem = menu.findItem(R.id.action_apps_call);
            menuItem.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            this.finish();
            return true;
        } else if (id == R.id.action_valid) {

            // save returns true on every path, so validating always closes the screen after the
            // save.
            boolean hasBeenSaved = this.save();
            if (hasBeenSaved) {
                this.finish();
            }

            return true;

        } else if (id == R.id.action_apps_call) {
            // Firebase stats
            Bundle bundle = new Bundle();
            // The event carries an empty bundle, so only the occurrence is recorded.
            FirebaseAnalytics.getInstance(this).logEvent("emergency_phone_call", bundle);

            PermissionRequest.checkCallPermission(this, new PermissionCallback() {

                @Override
                public void permissionGranted() {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    // A stored number such as 0123 becomes the URI tel:0123. ACTION_CALL dials
                    // without confirmation, which is why it only runs after the call permission
                    // check.
                    callIntent.setData(Uri.parse(String.format("tel:%s", mEnvironment.getEmergencyPhone())));
                    startActivity(callIntent);
                }

                @Override
                public void permissionRefused() {
                    if (isInForeground()) {
                        // When the permission is refused, an information dialog is shown and the
                        // booking screen stays open.
                        new androidx.appcompat.app.AlertDialog.Builder(BookingActivity.this)
                                .setMessage(BookingActivity.this.getString(R.string.permission_error_phone))
                                .setPositiveButton(android.R.string.ok, null)
                                .create().show();
                    }
                }
            });

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean save() {

        // Sampler
        SamplerBeans sampler = null;
        // When Organisation is selected, sampler stays null and the factory receives no sampler.
        if (mPersonnalButton.isSelected()) {
            sampler = mEnvironment.getSampler();
        }

        // Prépare le rdv
        SampleRecordFactory factory = new SampleRecordFactory(this, mEnvironment);
        factory.withSampler(sampler).withPatient(mPatient).withDate(mSelectedDate);

        final SampleRecord record = factory.build();
        final AppointmentBeans appointment = record.getAppointment();

        // RDV à faire par le préleveur ou par l'établissement
        if (appointment.getSamplerPK() != null) {
            appointment.setSection(AppointmentBeans.Section.TODO_SAMPLER);
        } else {
            appointment.setSection(AppointmentBeans.Section.TODO_ESTABLISHMENT);
        }
        // The status key is stored as the string form of the catalog constant.
        appointment.setCommunicationStatusPK(String.valueOf(CatalogDao.STATUS_APPOINTMENT_CREATED));
        appointment.setWorkId(CatalogDao.NO);
        // Both flags mark the appointment as not yet synchronized before it is written.
        appointment.setStatus(AppointmentBeans.Status.UNSYNCHRONIZED);
        appointment.setSync(false);

        // Enregistrement
        AppointmentDaoImpl appointmentDao = new AppointmentDaoImpl(this);
        // The local save happens before any sync attempt, so the appointment is kept even if the
        // queued sync fails.
        appointmentDao.save(mEnvironment, appointment);

        Toast.makeText(this, this.getString(R.string.booking_label_saved), Toast.LENGTH_SHORT).show();

        // Tentative de synchro tout de suite (en arrière plan)
        Logger.log(LogLevel.INFO, this, mEnvironment, "Tentative de synchro après validation pour le rendez-vous du patient "+appointment.getPatient().getExternalPk(), getClass(), "save");

        // The sync runs in the background with the saved appointment's id. Both callbacks only
        // log, so the user gets no feedback beyond the toast.
        SampleRecordsSync.addRequest(this, mEnvironment, appointment.getId(), new SampleRecordCallback() {

            @Override
            public void success(Context context, Environment env, SampleRecord record) {
                Logger.log(LogLevel.INFO, context, mEnvironment, "Synchro après validation réussi pour le rendez-vous du patient "+appointment.getPatient().getExternalPk(), getClass(), "save");
            }

            @Override
            public void fail(Context context, Environment env, Exception e) {
                // Guards against a failure reported without an exception.
                String msg = e != null ? e.getMessage() : "no message";
                Logger.log(LogLevel.ERROR, context, mEnvironment, "Synchro après validation échoué pour le rendez-vous du patient "+appointment.getPatient().getExternalPk()+" / "+msg, getClass(), "save");
            }
        });

        return true;
    }

    /**
     * Permet d'afficher le datePicker.
     *
     * @param view la vue courante
     */
    public void datePicker(View view) {
        // The picker opens on the currently selected date.
        DatePicker newDatePicker = DatePicker.newInstance(mSelectedDate, null);

        // Choix de la date
        DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                GregorianCalendar wCalendar = new GregorianCalendar();
                wCalendar.setTime(mSelectedDate);
                // Calendar.set(year, month, day) keeps the time of day. monthOfYear is zero-based
                // here, as in Calendar, so 0 is January.
                wCalendar.set(year, monthOfYear, dayOfMonth);
                mSelectedDate = wCalendar.getTime();

                // Affiche la date
                DateFormat wFormat = android.text.format.DateFormat.getLongDateFormat(getApplicationContext());
                EditText wDateEditText = (EditText) BookingActivity.this.findViewById(R.id.booking_date);
                // After the date field is redrawn, the time picker opens straight away, so
                // choosing a date always leads into choosing a time.
                wDateEditText.setText(wFormat.format(mSelectedDate));

                // Open time choice
                timePicker();
            }
        };
        newDatePicker.setCallBack(callBack);
        newDatePicker.show(getFragmentManager(), "Date Picker");
    }

    /**
     * Affiche le sélecteur d'heure
     */
    private void timePicker() {
        TimePicker newTimePicker = TimePicker.newInstance(mSelectedDate);

        // Choix de l'heure
        TimePickerDialog.OnTimeSetListener callBack =
                (dialog, hourOfDay, minute, second) -> {
            GregorianCalendar wCalendar = new GregorianCalendar();
            wCalendar.setTime(mSelectedDate);
            // HOUR_OF_DAY takes 0 to 23, so picking 14 and 30 gives 14:30 on the selected day. The
            // picker's second argument is ignored.
            wCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            wCalendar.set(Calendar.MINUTE, minute);
            mSelectedDate = wCalendar.getTime();

            // Affiche l'heure
            DateFormat wFormat = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
            EditText wTimeEditText = (EditText) findViewById(R.id.appointment_time);
            wTimeEditText.setText(wFormat.format(mSelectedDate));
        };

        newTimePicker.setCallBack(callBack);
        newTimePicker.show(getSupportFragmentManager(), "Time Picker");
    }

    /**
     * Callback of the button "Personal" AND "Organisation"
     * @param view the appointment type button pressed
     */
    public void onAppointmentTypeSwitch(View view) {

        // The pressed view is not read: each call swaps the selection. Tapping the button that is
        // already selected therefore also switches to the other one.
        Button selected = mPersonnalButton;
        Button notSelected = mOrganisationButton;
        if (mPersonnalButton.isSelected()) {
            selected = mOrganisationButton;
            notSelected = mPersonnalButton;
        }

        // The selected button gets a grey background, bold text and a checked checkbox icon on its
        // left.
        selected.setSelected(true);
        selected.setBackgroundColor(ContextCompat.getColor(this, R.color.grey));
        selected.setTextColor(ContextCompat.getColor(this, R.color.primary_text));
        selected.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        selected.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_checkbox_checked, 0, 0, 0);

        // The other button returns to the plain background and normal text, with no icon.
        notSelected.setSelected(false);
        notSelected.setBackgroundColor(ContextCompat.getColor(this, R.color.background));
        notSelected.setTextColor(ContextCompat.getColor(this, R.color.primary_text));
        notSelected.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        notSelected.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    // Intent creation

    /**
     * Create the booking activity intent
     * @param context the context
     * @param patient the patient to book an appointment for
     * @return the intent
     */
    public static Intent newInstance(Context context, PatientBeans patient) {
        Intent intent = new Intent(context, BookingActivity.class);

        Bundle args = new Bundle();
        // onCreate reads the patient back under this same key.
        args.putSerializable(BookingActivity.EXTRA_PATIENT, patient);
        intent.putExtras(args);

        return intent;
    }
}
