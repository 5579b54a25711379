/*
 * Builds a patient's context menu and carries out the entry the user picks. The entries depend on
 * a bit mask of enabled options and on the patient's data. The chosen entry opens an activity,
 * places a call, starts map navigation, saves the device position or launches a teleconsultation,
 * or it sets or clears the death date. fill must run before onSelectedItem, because it stores the
 * context, environment and patient that every action reads. Setting or clearing the death date
 * updates the local database, sends the patient to the server through PatientSave and then
 * notifies the optional PatientMenuCallBack.
 */
package fr.raldario.thuit.activities.menu;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.slc_med_core.dao.sql.PatientDaoImpl;
import fr.raldario.slc_med_core.util.GeocodingUtils;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.AesActivity;
import fr.raldario.thuit.activities.AnalysisResultsActivity;
import fr.raldario.thuit.activities.AppointmentActivity;
import fr.raldario.thuit.activities.BookingActivity;
import fr.raldario.thuit.activities.PermissionRequest;
import fr.raldario.thuit.activities.RenewablesPrescriptionsActivity;
import fr.raldario.thuit.activities.utils.DatePicker;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.externalapp.Conexsante;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.record.SampleRecordFactory;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit.utils.PatientUtils;
import fr.raldario.thuit_core.dao.sql.AnalysisResultHeaderDaoImpl;
import fr.raldario.thuit_core.dao.sql.PrescriptionDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import pl.tajchert.nammu.PermissionCallback;

public class PatientMenu implements ThuitMenu<PatientBeans> {
    /**
     * Each option is a distinct power of two, so options combine with bitwise OR and are tested
     * with AND, and the same value is reused as the menu item id that onSelectedItem switches on.
     */
    public static final int NEW_SAMPLE = 1;
    public static final int NEW_APPOINTMENT = 2;
    public static final int PHONE = 4;
    public static final int MOBILE = 8;
    public static final int NAVIGATION = 16;
    public static final int LOCATION = 32;
    public static final int ANALYSIS_RESULT = 64;
    public static final int PRESCRIPTION = 128;
    public static final int TELECONSULTATION = 256;
    public static final int AES = 512;
    public static final int DCD = 1024;
    private static final String TAG = "fr.raldario";
    /**
     * Bit mask of the options this instance may show; an entry also needs its own data condition
     * in fill before it appears.
     */
    private final int mMenuOption;
    /**
     * Context, environment and patient are null until fill runs, and every action method reads
     * them.
     */
    private Context mContext;
    private Environment mEnvironment;
    private PatientMenuCallBack mCallback;
    private PatientBeans mPatient;


    public PatientMenu() {
        // ORing all eleven bits gives 2047, so the no-argument menu enables every entry.
        this(1024 | 512 | 256 | 128 | 64 | 32 | 16 | 8 | 4 | 2 | 1);
    }

    /**
     * For example, NEW_SAMPLE | PHONE = 5 offers only a new sample entry and, when the patient has
     * a phone number, a phone entry.
     */
    public PatientMenu(int menuOption) {
        super();
        mMenuOption = menuOption;
    }


    public void setCallback(PatientMenuCallBack callback) {
        mCallback = callback;
    }

    @Override
    public void fill(Context context, Environment environment, Menu pMenu, PatientBeans patient) {
        // The caller must pass a ContextMenu, since the header title is only available there; any
        // other Menu makes this cast throw ClassCastException.
        ContextMenu menu = (ContextMenu) pMenu;

        mPatient = patient;
        mContext = context;
        mEnvironment = environment;

        // The office server key stays null when the environment has no office, and it is passed to
        // the result count as null.
        String serverPK = null;
        if (mEnvironment.getOffice() != null) {
            serverPK = mEnvironment.getOffice().getServerPK();
        }

        menu.setHeaderTitle(PatientUtils.getFullName(mContext, mPatient));
        // A patient without a death date gets every enabled entry; a deceased patient can only get
        // the DCD entry, labelled as revive.
        if (mPatient.getDeathday() == null) {
            if ((mMenuOption & NEW_SAMPLE) != 0)
                menu.add(Menu.NONE, NEW_SAMPLE, Menu.NONE, mContext.getString(R.string.patient_menu_label_new_sample));
            if ((mMenuOption & NEW_APPOINTMENT) != 0)
                menu.add(Menu.NONE, NEW_APPOINTMENT, Menu.NONE, mContext.getString(R.string.patient_menu_label_new_appointment));
            // The phone entries use the number itself as their title and appear only when that
            // number is non-null.
            if ((mMenuOption & PHONE) != 0 && mPatient.getPhone() != null)
                menu.add(Menu.NONE, PHONE, Menu.NONE, mPatient.getPhone());
            if ((mMenuOption & MOBILE) != 0 && mPatient.getPortablePhone() != null)
                menu.add(Menu.NONE, MOBILE, Menu.NONE, mPatient.getPortablePhone());
            if ((mMenuOption & NAVIGATION) != 0 && !GeocodingUtils.getAddress(mPatient).isEmpty())
                menu.add(Menu.NONE, NAVIGATION, Menu.NONE, mContext.getString(R.string.patient_menu_label_gps));
            if ((mMenuOption & LOCATION) != 0)
                menu.add(Menu.NONE, LOCATION, Menu.NONE, mContext.getString(R.string.patient_menu_label_latlng));
            // The result count starts at 0 and keeps that value if the DAO throws, so a failed
            // query still shows the entry with a zero count rather than hiding it.
            if ((mMenuOption & ANALYSIS_RESULT) != 0 && mPatient.getServerPK() != null) {
                Long resultCount = 0L;
                try {
                    AnalysisResultHeaderDaoImpl analysisResultHeaderDao = new AnalysisResultHeaderDaoImpl(context);
                    resultCount = analysisResultHeaderDao.count(mEnvironment, mEnvironment.getSampler().getServerPK(), mPatient.getServerPK(), serverPK, false);
                } catch (DaoException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                // getQuantityString uses the count both to choose the plural form and to fill the
                // label; intValue truncates a count above the int range.
                menu.add(Menu.NONE, ANALYSIS_RESULT, Menu.NONE,
                        mContext.getResources().getQuantityString(R.plurals.patient_menu_label_analysis_result, resultCount.intValue(), resultCount.intValue()));
            }
            if ((mMenuOption & PRESCRIPTION) != 0 && mPatient.getServerPK() != null) {
                Long renewableCount = 0L;
                try {
                    PrescriptionDaoImpl prescriptionDao = new PrescriptionDaoImpl(context);
                    renewableCount = prescriptionDao.countRenewableByPatient(mEnvironment, mPatient.getServerPK());
                } catch (DaoException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                menu.add(Menu.NONE, PRESCRIPTION, Menu.NONE,
                        mContext.getResources().getQuantityString(R.plurals.patient_menu_label_prescription_renewable, renewableCount.intValue(), renewableCount.intValue()));
            }
            // Teleconsultation needs three things: the option bit, the lowest bit of the
            // environment's teleconsultation parameter, and a social security number.
            if ((mMenuOption & TELECONSULTATION) != 0 && (mEnvironment.getParams().getTeleConsultation() & 1) != 0 && mPatient.getSocialSecurity() != null) {
                menu.add(Menu.NONE, TELECONSULTATION, Menu.NONE,
                        context.getString(R.string.patient_menu_label_teleconsultation));
            }
            // The AES entry needs at least one patient identifier, either the IPP or the external
            // PK.
            if ((mMenuOption & AES) != 0 && (mPatient.getIpp() != null || mPatient.getExternalPk() != null))  {
                menu.add(Menu.NONE, AES, Menu.NONE,
                        context.getString(R.string.patient_menu_label_aes));
            }

            if ((mMenuOption & DCD) != 0) {
                MenuItem item = menu.add(Menu.NONE, DCD, Menu.NONE, mContext.getString(R.string.patient_menu_label_kill));
                // The title is wrapped in a SpannableString and coloured red from index 0 to its
                // full length, which turns the whole label red.
                SpannableString mNewTitle = new SpannableString(item.getTitle().toString());
                mNewTitle.setSpan(new ForegroundColorSpan(Color.RED), 0, mNewTitle.length(), 0);
                item.setTitle(mNewTitle);
            }
        } else {
            // Both branches add the same DCD id with different labels, so kill() decides from the
            // death date whether to set it or clear it.
            if ((mMenuOption & DCD) != 0) {
                MenuItem item = menu.add(Menu.NONE, DCD, Menu.NONE, mContext.getString(R.string.patient_menu_label_revive));
                SpannableString mNewTitle = new SpannableString(item.getTitle().toString());
                mNewTitle.setSpan(new ForegroundColorSpan(Color.RED), 0, mNewTitle.length(), 0);
                item.setTitle(mNewTitle);
            }
        }
    }

    @Override
    public boolean onSelectedItem(MenuItem item) {
        Intent intent;
        // Every case matches an id added in fill; unknown ids fall through to default, and the
        // method still returns true, so the selection counts as handled.
        switch (item.getItemId()) {
            case NEW_SAMPLE:
                newSample();
                break;
            case NEW_APPOINTMENT:
                newAppointment();
                break;
            case PHONE:
                call(mPatient.getPhone());
                break;
            case MOBILE:
                call(mPatient.getPortablePhone());
                break;
            case NAVIGATION:
                navigation();
                break;
            case LOCATION:
                location();
                break;
            case ANALYSIS_RESULT:
                intent = AnalysisResultsActivity.newInstance(mContext, mPatient);
                mContext.startActivity(intent);
                break;
            case TELECONSULTATION:
                teleconsultation();
                break;
            case AES:
                intent = AesActivity.newInstance(mContext, mPatient);
                mContext.startActivity(intent);
                break;
            case PRESCRIPTION:
                intent = RenewablesPrescriptionsActivity.newInstance(mContext, mPatient);
                mContext.startActivity(intent);
                break;
            case DCD:
                kill();
                break;
            default:
                break;
        }
        return true;
    }

    private void newSample() {
        // The sample record is built from the environment's current sampler and the stored
        // patient, then handed to AppointmentActivity.
        SampleRecordFactory factory = new SampleRecordFactory(mContext, mEnvironment);
        factory.withSampler(mEnvironment.getSampler()).withPatient(mPatient);
        SampleRecord record = factory.build();

        mContext.startActivity(AppointmentActivity.newInstance(mContext, record));
    }

    private void newAppointment() {
        Intent i = BookingActivity.newInstance(mContext, mPatient);
        mContext.startActivity(i);
    }

    private void call(final String pPhone) {
        Bundle bundle = new Bundle();
        // The analytics event is logged with an empty bundle before the permission check, so it is
        // recorded even when the permission is refused.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        mFirebaseAnalytics.logEvent("patient_call", bundle);
        // The stored context must be an Activity for this cast, and a ThuitActivity for the
        // refusal branch.
        PermissionRequest.checkCallPermission((Activity) mContext, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                Intent intent = new Intent(Intent.ACTION_CALL);
                // ACTION_CALL with a tel: URI dials the number directly instead of opening the
                // dialer, which is why the call permission is needed.
                intent.setData(Uri.parse(String.format("tel:%s", pPhone)));
                mContext.startActivity(intent);
            }

            @Override
            public void permissionRefused() {
                // The refusal dialog is shown only while the activity is in the foreground.
                if (((ThuitActivity) mContext).isInForeground()) {
                    new AlertDialog.Builder(mContext).setMessage(mContext.getString(R.string.permission_error_phone))
                            .setPositiveButton(android.R.string.ok, null).create().show();
                }
            }
        });
    }

    private void navigation() {
        Bundle bundle = new Bundle();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        mFirebaseAnalytics.logEvent("patient_location", bundle);

        // A null URI means the patient has no usable destination, and a toast reports this
        // instead.
        String uri = GeocodingUtils.getNavigationUri(mPatient);
        if (uri != null) {
            Uri gmmIntentUri = Uri.parse(uri);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // The intent is restricted to the Google Maps package; if no activity resolves it,
            // nothing happens and no message is shown.
            mapIntent.setPackage("com.google.android.apps.maps");
            if (mapIntent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(mapIntent);
            }
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.patient_menu_error_destination), Toast.LENGTH_LONG).show();
        }
    }

    private void location() {
        // Nothing is saved until the user confirms; the yes button alone triggers savePosition,
        // and no dialog appears when the activity is in the background.
        if (((ThuitActivity) mContext).isInForeground()) {
            new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.patient_menu_label_location_title)).setMessage(mContext.getString(R.string.patient_menu_label_location))
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> savePosition()).create().show();
        }
    }

    private void savePosition() {
        // Reads the device's current position; a null result shows an error toast and nothing is
        // stored.
        LatLng position = GeocodingUtils.getMyLocation((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE), mContext);

        if (position == null) {
            Toast.makeText(mContext, mContext.getString(R.string.patient_menu_error_location), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            PatientDaoImpl dao = new PatientDaoImpl(mContext);
            // The patient is reloaded from the database by local PK and only its coordinates are
            // changed, so the in-memory mPatient does not receive the new latitude and longitude.
            PatientBeans patient = dao.find(mEnvironment, mPatient.getPK());

            patient.setLatitude(position.latitude);
            patient.setLongitude(position.longitude);
            dao.update(mEnvironment, patient);

        } catch (DaoException e) {
            Log.e(TAG, "error", e);
            Toast.makeText(mContext, mContext.getString(R.string._error), Toast.LENGTH_LONG).show();
        }
    }

    private void teleconsultation() {
        Conexsante conexsante = new Conexsante(mPatient);
        conexsante.open(mContext);
    }

    private void kill() {
        // The death date is toggled: a living patient gets a date chosen in a picker, and a
        // deceased patient has the date cleared at once.
        if (mPatient.getDeathday() == null) {
            // The picker opens on today's date.
            DatePicker datePicker = DatePicker.newInstance(null, new Date());

            datePicker.setCallBack(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
                    // Builds midnight UTC on the chosen day; the month comes from the picker
                    // zero-based, as Calendar.set expects, so 0 means January.
                    Calendar cal = new GregorianCalendar();
                    cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                    cal.set(year, month, day, 0, 0, 0);
                    mPatient.setDeathday(cal.getTime());

                    // The patient is flagged unsynchronised, saved locally, then sent to the
                    // server in the background; the server save starts only if the local update
                    // did not throw.
                    mPatient.setSync(false);
                    try {
                        PatientDaoImpl mDaoImpl = new PatientDaoImpl(mContext);
                        mDaoImpl.update(mEnvironment, mPatient);
                        new PatientSave(mContext, mEnvironment).execute(mPatient);
                    } catch (DaoException daoe) {
                        Log.e(TAG, "Impossible de sauvegarder le patient", daoe);
                    }

                    // The callback fires after the date is chosen, even when saving failed; if the
                    // picker is dismissed without a choice, it never fires.
                    closeMenu(DCD);
                }
            });

            datePicker.show(((Activity) mContext).getFragmentManager(), "Date Picker");
        } else {
            // Clearing the death date follows the same steps as setting one: flag unsynchronised,
            // update locally, start the server save and notify the callback.
            mPatient.setDeathday(null);

            mPatient.setSync(false);
            try {
                PatientDaoImpl mDaoImpl = new PatientDaoImpl(mContext);
                mDaoImpl.update(mEnvironment, mPatient);
                new PatientSave(mContext, mEnvironment).execute(mPatient);
            } catch (DaoException daoe) {
                Log.e(TAG, "Impossible de sauvegarder le patient", daoe);
            }

            closeMenu(DCD);
        }
    }

    /**
     * Passes this menu, the patient and the action id to the callback when one is set; otherwise
     * it does nothing.
     */
    private void closeMenu(int action) {
        if (mCallback != null) {
            mCallback.onClose(this, mPatient, action);
        }
    }

    /**
     * Implemented by callers that need to refresh after the death date is set or cleared; the
     * action is always DCD here.
     */
    public interface PatientMenuCallBack {
        void onClose(PatientMenu menu, PatientBeans beans, int action);
    }

    /**
     * Sends a patient to the server in the background; doIt reads only the first parameter and
     * returns the patient the server returns.
     */
    public static class PatientSave extends PadAsyncTask<PatientBeans, Void, PatientBeans> {

        public PatientSave(Context pContext, Environment pEnvironment) {
            super(pContext, pEnvironment);
        }

        @Override
        protected PatientBeans doIt(PatientBeans... params) {
            PatientBeans mPatient = params[0];
            PatientBeans patient;

            // A patient that has no server id yet but has an external PK is saved by that external
            // key; every other patient goes through the plain save.
            if (mPatient.getServerId() == null && mPatient.getExternalPk() != null) {
                patient = new fr.raldario.slc_med_core.dao.rest.PatientDaoImpl(getContext()).saveByExternalPK(getEnvironment(), mPatient);
            } else {
                patient = new fr.raldario.slc_med_core.dao.rest.PatientDaoImpl(getContext()).save(getEnvironment(), mPatient);
            }
            return patient;
        }
    }
}
