/*
 * Builds the long-press context menu for one appointment and runs the action picked from it. The
 * menu is filtered twice: once by a bit mask given at construction, and once by the patient's and
 * appointment's data. fill must run before onSelectedItem, because it stores the appointment,
 * context and environment that every action then reads from the instance fields. The context must
 * be an Activity that is also a ThuitActivity, since several actions cast it. Two inner background
 * tasks talk to the server: one downloads a printable document and sends it to the Android print
 * framework, the other pushes an unlocked appointment.
 */
package fr.raldario.thuit.activities.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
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
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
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
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.externalapp.Conexsante;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.record.SampleRecordFactory;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit.utils.PatientUtils;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.dao.sql.AnalysisResultHeaderDaoImpl;
import fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl;
import fr.raldario.thuit_core.dao.sql.PrescriptionDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pl.tajchert.nammu.PermissionCallback;

/**
 * Reused across menu openings: each call to fill replaces the stored appointment, context and
 * environment, so an action acts on the appointment of the most recent fill.
 */
public class AppointmentMenu implements ThuitMenu<AppointmentBeans> {
    /**
     * Each option is a distinct power of two, so options combine into one mask and each also
     * serves as the menu item id that onSelectedItem switches on, e.g. NEW_SAMPLE | PHONE = 0x009
     * enables just those two entries.
     */
    public static final int NEW_SAMPLE = 0x001;
    public static final int NEW_APPOINTMENT = 0x002;
    public static final int UNLOCK = 0x004;
    public static final int PHONE = 0x008;
    public static final int MOBILE = 0x010;
    public static final int NAVIGATION = 0x020;
    public static final int LOCATION = 0x040;
    public static final int ANALYSIS_RESULT = 0x080;
    public static final int PRESCRIPTION = 0x100;
    public static final int TELECONSULTATION = 0x200;
    public static final int AES = 0x400;
    public static final int SIDEP = 0x800;

    private static final String TAG = "fr.raldario";

    /**
     * Option mask fixed at construction; an entry is added only when its bit is set here and its
     * data condition also holds.
     */
    private final int mMenuOption;
    private AppointmentBeans mAppointment;
    private Callback mCallback;
    private Context mContext;
    private Environment mEnvironment;

    /**
     * 0xFFF sets the twelve low bits, 0x001 through 0x800, so every option defined above is
     * enabled.
     */
    public AppointmentMenu() {
        this(0xFFF);
    }

    public AppointmentMenu(int pMenuOption) {
        super();
        mMenuOption = pMenuOption;
    }

    @Override
    public void fill(Context pContext, Environment pEnvironment, Menu pMenu, AppointmentBeans pAppointment) {
        // The cast requires a ContextMenu (a plain Menu has no header title) and throws
        // ClassCastException otherwise.
        final ContextMenu menu = (ContextMenu) pMenu;

        mAppointment = pAppointment;
        mContext = pContext;
        mEnvironment = pEnvironment;

        // Stays null when the environment has no office; it is only passed on as a filter to the
        // analysis-result count.
        String position = null;

        if (mEnvironment.getOffice() != null) {
            position = mEnvironment.getOffice().getServerPK();
        }

        final PatientBeans patient = mAppointment.getPatient();
        menu.setHeaderTitle(PatientUtils.getFullName(mContext, patient));

        // A patient with a death date gets only the header title and no entries.
        if (patient.getDeathday() == null) {
            // The SI-DEP print entry is offered only for a sample appointment that is already
            // synchronized with the server and not marked unprintable, because printing fetches
            // the document by the appointment's server key.
            if ((mMenuOption & SIDEP) != 0) {
                if (mAppointment.getSection().equals(AppointmentBeans.Section.SAMPLE)
                        && mAppointment.getStatus().equals(AppointmentBeans.Status.SYNCHRONIZED)
                        && !mAppointment.getPrintStatus().equals(AppointmentBeans.PrintStatus.UNPRINTABLE)) {
                    menu.add(Menu.NONE, SIDEP, Menu.NONE, mContext.getString(R.string.patient_menu_label_sidep));
                }
            }

            if ((mMenuOption & NEW_SAMPLE) != 0) {
                menu.add(Menu.NONE, NEW_SAMPLE, Menu.NONE, mContext.getString(R.string.patient_menu_label_new_sample));
            }

            if ((mMenuOption & NEW_APPOINTMENT) != 0) {
                menu.add(Menu.NONE, NEW_APPOINTMENT, Menu.NONE, mContext.getString(R.string.patient_menu_label_new_appointment));
            }

            if ((mMenuOption & UNLOCK) != 0) {
                // Unlocking applies only to appointments in the sampler to-do section; unlock
                // moves them back to the establishment section.
                if (mAppointment.getSection().equals(AppointmentBeans.Section.TODO_SAMPLER)) {
                    menu.add(Menu.NONE, UNLOCK, Menu.NONE, mContext.getString(R.string.patient_menu_label_unlock));
                }
            }

            if ((mMenuOption & PHONE) != 0) {
                // The phone number itself becomes the label, and onSelectedItem reads the same
                // field again to dial it.
                if (patient.getPhone() != null) {
                    menu.add(Menu.NONE, PHONE, Menu.NONE, patient.getPhone());
                }
            }

            if ((mMenuOption & MOBILE) != 0) {
                if (patient.getPortablePhone() != null) {
                    menu.add(Menu.NONE, MOBILE, Menu.NONE, patient.getPortablePhone());
                }
            }

            if ((mMenuOption & NAVIGATION) != 0) {
                // The entry appears only when an address can be built for the patient, i.e. the
                // string is non-empty.
                final String destination = GeocodingUtils.getAddress(patient);

                if (!destination.isEmpty()) {
                    menu.add(Menu.NONE, NAVIGATION, Menu.NONE, mContext.getString(R.string.patient_menu_label_gps));
                }
            }

            if ((mMenuOption & LOCATION) != 0) {
                menu.add(Menu.NONE, LOCATION, Menu.NONE, mContext.getString(R.string.patient_menu_label_latlng));
            }

            if ((mMenuOption & ANALYSIS_RESULT) != 0) {
                if (patient.getServerPK() != null) {
                    // Starts at zero so that a failed DAO count is reported to Crashlytics and the
                    // entry is still shown, labelled with a count of 0.
                    Long analysisResultHeadersCount = 0L;

                    try {
                        AnalysisResultHeaderDaoImpl analysisResultHeaderDao = new AnalysisResultHeaderDaoImpl(pContext);
                        analysisResultHeadersCount = analysisResultHeaderDao.count(mEnvironment, mEnvironment.getSampler().getServerPK(), patient.getServerPK(), position, false);
                    } catch (DaoException pE) {
                        FirebaseCrashlytics.getInstance().recordException(pE);
                    }

                    // The count selects the plural form and is also the format argument; e.g. 3
                    // headers picks the quantity form for 3 and substitutes 3 into the label.
                    String label = mContext
                            .getResources()
                            .getQuantityString(R.plurals.patient_menu_label_analysis_result, analysisResultHeadersCount.intValue(), analysisResultHeadersCount.intValue());

                    menu.add(Menu.NONE, ANALYSIS_RESULT, Menu.NONE, label);
                }
            }

            if ((mMenuOption & PRESCRIPTION) != 0) {
                // Both counted entries need the patient's server key, since the DAO queries filter
                // on it.
                if (patient.getServerPK() != null) {
                    Long prescriptionsRenewableCount = 0L;

                    try {
                        PrescriptionDaoImpl prescriptionDao = new PrescriptionDaoImpl(pContext);
                        prescriptionsRenewableCount = prescriptionDao.countRenewableByPatient(mEnvironment, patient.getServerPK());
                    } catch (DaoException pE) {
                        FirebaseCrashlytics.getInstance().recordException(pE);
                    }

                    String label = mContext
                            .getResources()
                            .getQuantityString(R.plurals.patient_menu_label_prescription_renewable, prescriptionsRenewableCount.intValue(), prescriptionsRenewableCount.intValue());

                    menu.add(Menu.NONE, PRESCRIPTION, Menu.NONE, label);
                }
            }

            if ((mMenuOption & TELECONSULTATION) != 0) {
                // Only bit 1 of the teleconsultation parameter enables the feature: a value of 3
                // shows the entry, 2 does not.
                if ((mEnvironment.getParams().getTeleConsultation() & 1) != 0) {
                    if (patient.getSocialSecurity() != null) {
                        menu.add(Menu.NONE, TELECONSULTATION, Menu.NONE, mContext.getString(R.string.patient_menu_label_teleconsultation));
                    }
                }
            }

            if ((mMenuOption & AES) != 0) {
                // Either identifier is enough for the AES entry.
                if (patient.getIpp() != null || patient.getExternalPk() != null) {
                    menu.add(Menu.NONE, AES, Menu.NONE, mContext.getString(R.string.patient_menu_label_aes));
                }
            }
        }
    }

    /**
     * Item ids are the option flags used in fill, so each case matches one entry; an unknown id
     * runs no action but still reaches closeMenu, and true is always returned to mark the
     * selection handled.
     */
    @Override
    public boolean onSelectedItem(MenuItem item) {

        final PatientBeans patient = mAppointment.getPatient();

        switch (item.getItemId()) {
            case NEW_SAMPLE:
                newSample();

                break;

            case NEW_APPOINTMENT:
                newAppointment();

                break;

            case UNLOCK:
                unlock();

                break;

            case PHONE:
                call(patient.getPhone());
                break;

            case MOBILE:
                call(patient.getPortablePhone());
                break;

            case NAVIGATION:
                navigation();
                break;

            case LOCATION:
                location();
                break;

            case ANALYSIS_RESULT:
                analysisResults(patient);
                break;

            case PRESCRIPTION:
                prescriptionsRenewable(patient);
                break;

            case TELECONSULTATION:
                teleconsultation();
                break;

            case AES:
                openAes(patient);
                break;

            case SIDEP:
                printSidep();
                break;
        }

        // Called after every selection, before any background task has finished, so the callback
        // sees the appointment as it is at that moment.
        closeMenu(item.getItemId());

        return true;
    }

    private void newSample() {
        final PatientBeans patient = mAppointment.getPatient();

        SampleRecordFactory sampleRecordFactory = new SampleRecordFactory(mContext, mEnvironment);
        sampleRecordFactory
                .withSampler(mEnvironment.getSampler())
                .withPatient(patient);

        final SampleRecord sampleRecord = sampleRecordFactory.build();

        mContext.startActivity(AppointmentActivity.newInstance(mContext, sampleRecord));
    }

    private void newAppointment() {
        final PatientBeans patient = mAppointment.getPatient();

        final Intent intent = BookingActivity.newInstance(mContext, patient);

        mContext.startActivity(intent);
    }

    private void unlock() {
        // Clears the sampler assignment, puts the appointment back in the establishment to-do list
        // and flags it as unsynchronized. The local row is saved first, then the server update
        // runs in the background, so the local copy changes even if the server call fails.
        mAppointment.setSamplerPK(null);
        mAppointment.setSection(AppointmentBeans.Section.TODO_ESTABLISHMENT);
        mAppointment.setStatus(AppointmentBeans.Status.UNSYNCHRONIZED);
        mAppointment.setSync(false);

        AppointmentDaoImpl appointmentDao = new AppointmentDaoImpl(mContext);
        appointmentDao.update(mEnvironment, mAppointment);

        final PadAsyncTask<AppointmentBeans, Void, AppointmentBeans> saveTask = new AppointmentSave(mContext, mEnvironment);

        saveTask.execute(mAppointment);

        // Logs an info entry tagged with the patient's external key, this class and the method
        // name.
        Logger.log(LogLevel.INFO, mContext, mEnvironment, "Synchro après transfert réussi pour le dossier du patient " + mAppointment.getPatient().getExternalPk(),
                getClass(), "unlock");
    }

    private void call(final String pPhone) {
        Bundle eventBundle = new Bundle();

        FirebaseAnalytics.getInstance(mContext).logEvent("appointment_call", eventBundle);

        // The dial runs only in the permission callback; ACTION_CALL places the call directly,
        // using a tel: URI built from the raw number.
        PermissionRequest.checkCallPermission((Activity) mContext, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                Intent appointmentIntent = new Intent(Intent.ACTION_CALL);
                appointmentIntent.setData(Uri.parse(String.format("tel:%s", pPhone)));

                mContext.startActivity(appointmentIntent);
            }

            @Override
            public void permissionRefused() {
                // The refusal dialog is skipped when the activity is not in the foreground.
                if (((ThuitActivity) mContext).isInForeground()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    final AlertDialog alertDialog = builder.setMessage(mContext.getString(R.string.permission_error_phone))
                            .setPositiveButton(android.R.string.ok, null)
                            .create();

                    alertDialog.show();
                }
            }
        });
    }

    private void navigation() {
        final Bundle eventBundle = new Bundle();

        FirebaseAnalytics.getInstance(mContext).logEvent("save_patient_location", eventBundle);

        // A null URI means no destination could be built for the patient, which is the only case
        // that shows the error toast.
        final String mapsUri = GeocodingUtils.getNavigationUri(mAppointment.getPatient());

        if (mapsUri != null) {
            final Uri uri = Uri.parse(mapsUri);

            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Restricted to the Google Maps package; if Maps is not installed, resolveActivity
            // returns null and nothing opens and no message is shown.
            intent.setPackage("com.google.android.apps.maps");

            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(intent);
            }
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.patient_menu_error_destination), Toast.LENGTH_LONG).show();
        }
    }

    private void location() {
        // Asks for confirmation first; only the Yes button stores the current device position as
        // the patient's location.
        if (((ThuitActivity) mContext).isInForeground()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            final AlertDialog alertDialog = builder.setTitle(mContext.getString(R.string.patient_menu_label_location_title))
                    .setMessage(mContext.getString(R.string.patient_menu_label_location))
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> savePosition())
                    .create();

            alertDialog.show();
        }
    }

    private void savePosition() {
        final LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Null when no location can be obtained, which leads to the error toast.
        final LatLng myLocation = GeocodingUtils.getMyLocation(lm, mContext);

        if (myLocation != null) {
            final PatientBeans patient = mAppointment.getPatient();

            try {
                PatientDaoImpl patientDaoImpl = new PatientDaoImpl(mContext);
                // Re-reads the patient by local key and writes back that stored record with only
                // latitude and longitude changed; the patient object held by the appointment is
                // not modified.
                PatientBeans newPatient = patientDaoImpl.find(mEnvironment, patient.getPK());

                newPatient.setLatitude(myLocation.latitude);
                newPatient.setLongitude(myLocation.longitude);

                patientDaoImpl.update(mEnvironment, newPatient);
            } catch (DaoException pE) {
                Log.e(TAG, "error", pE);

                Toast.makeText(mContext, mContext.getString(R.string._error), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.patient_menu_error_location), Toast.LENGTH_LONG).show();
        }
    }

    private void analysisResults(PatientBeans pPatient) {
        final Intent intent = AnalysisResultsActivity.newInstance(mContext, pPatient);

        mContext.startActivity(intent);
    }

    private void prescriptionsRenewable(PatientBeans pPatient) {
        final Intent intent = RenewablesPrescriptionsActivity.newInstance(mContext, pPatient);

        mContext.startActivity(intent);
    }

    private void teleconsultation() {
        // Opens the external teleconsultation app for this appointment's patient.
        final Conexsante conexsante = new Conexsante(mAppointment.getPatient());

        conexsante.open(mContext);
    }

    private void openAes(PatientBeans pPatient) {
        final Intent intent = AesActivity.newInstance(mContext, pPatient);

        mContext.startActivity(intent);
    }

    private void printSidep() {
        // A new task is created on each selection, since an AsyncTask-style object can run only
        // once.
        final PadAsyncTask<AppointmentBeans, Void, String> printTask = new AppointmentPrint(mContext, mEnvironment);

        printTask.execute(mAppointment);
    }

    /**
     * Lets the owner refresh its list after an action; nothing happens when no callback was set.
     */
    private void closeMenu(int itemId) {
        if (mCallback != null) {
            mCallback.onModify(this, mAppointment, itemId);
        }
    }

    public void setCallback(AppointmentMenu.Callback pCallback) {
        mCallback = pCallback;
    }

    /**
     * Receives the menu, the stored appointment and the selected item id, which is one of the
     * option flags.
     */
    public interface Callback {

        void onModify(AppointmentMenu pAppointmentMenu, AppointmentBeans pAppointment, int pItemId);
    }

    /**
     * Non-static, so it uses the outer menu's context, environment and stored appointment; the
     * onLayout name and the print status update refer to the appointment stored by fill, which is
     * the object printSidep passes in.
     */
    class AppointmentPrint extends PadAsyncTask<AppointmentBeans, Void, String> {

        public AppointmentPrint(Context pContext, Environment pEnv) {
            super(pContext, pEnv);
        }

        /**
         * Only the first argument is used. The returned string is treated as a file name inside
         * the app's files directory, where onWrite reads it; null means nothing to print.
         */
        protected String doIt(AppointmentBeans... pAppointments) {
            AppointmentBeans appointment = pAppointments[0];
            fr.raldario.thuit_core.dao.rest.AppointmentDaoImpl api = new fr.raldario.thuit_core.dao.rest.AppointmentDaoImpl(mContext);

            String file = api.print(mEnvironment, appointment.getServerPK());

            return file;
        }

        @Override
        protected void onPostExecute(String file) {
            super.onPostExecute(file);

            // A null file name shows the print error toast and leaves the print status unchanged.
            if (file != null) {
                PrintManager printManager = (PrintManager) mContext.getSystemService(Context.PRINT_SERVICE);

                printManager.print("Document SI-DEP", new PrintDocumentAdapter() {
                    @Override
                    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metaData) {
                        if (cancellationSignal.isCanceled()) {
                            callback.onLayoutCancelled();
                            return;
                        }

                        PrintDocumentInfo info = (new PrintDocumentInfo.Builder("SI-DEP_"+mAppointment.getServerPK())).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();

                        callback.onLayoutFinished(info, true);
                    }

                    @Override
                    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
                        InputStream input = null;
                        OutputStream output = null;

                        try {
                            // The whole downloaded file is streamed as-is to the print
                            // destination, so its content must already be in a format the print
                            // service accepts, whichever pages were requested.
                            input = new FileInputStream(new File(getContext().getFilesDir(), file));
                            output = new FileOutputStream(destination.getFileDescriptor());

                            byte[] buf = new byte[1024];
                            int bytesRead;

                            // Copies in 1024-byte chunks until read returns -1 at end of file; a
                            // non-empty buffer never yields 0, so the loop ends only at end of
                            // file.
                            while ((bytesRead = input.read(buf)) > 0) {
                                output.write(buf, 0, bytesRead);
                            }

                            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                        } catch (IOException e) {

                        } finally {
                            try {
                                input.close();
                                output.close();
                            } catch (Exception e) {

                            }
                        }

                    }
                }, (new PrintAttributes.Builder()).build());

                // The status becomes PRINTED as soon as the job is handed to the print manager,
                // not when the user completes or cancels printing, and it is saved to the local
                // database.
                mAppointment.setPrintStatus(AppointmentBeans.PrintStatus.PRINTED);

                new AppointmentDaoImpl(mContext).update(mEnvironment, mAppointment);
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.patient_menu_error_print), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Non-static, so it uses the outer menu's context and environment; it sends the unlocked
     * appointment to the REST appointment update.
     */
    class AppointmentSave extends PadAsyncTask<AppointmentBeans, Void, AppointmentBeans> {

        public AppointmentSave(Context pContext, Environment pEnv) {
            super(pContext, pEnv);
        }

        /**
         * Only the first argument is sent; the REST call's result is returned as the task's
         * result.
         */
        protected AppointmentBeans doIt(AppointmentBeans... pAppointments) {
            AppointmentBeans appointment = pAppointments[0];
            fr.raldario.thuit_core.dao.rest.AppointmentDaoImpl api = new fr.raldario.thuit_core.dao.rest.AppointmentDaoImpl(mContext);

            return api.update(mEnvironment, appointment);
        }
    }
}
