/*
 * Drives the app end to end from AppStart. Before each test a new LabServer starts and the login
 * screen is launched; the test logs in with AppStart.connect and then walks through screens by
 * clicking views and menu items and passing each activity Robolectric recorded as started to
 * AppStart.start. AppStart.idle runs after actions whose work continues in the background, before
 * assertions read their results. Results are checked on screens, in dialogs read through message()
 * and AppStart.dialog(), in the local SQL DAOs and through REST DAOs that query the server. online
 * switches the shadowed active network to test offline login.
 */
package fr.raldario.thuit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkGenerationalId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;
import java.util.List;

import fr.raldario.core.beans.EnterpriseBeans;
import fr.raldario.core.beans.UserKeyBeans;
import fr.raldario.core.dao.sql.EnterpriseDaoImpl;
import fr.raldario.core.utils.FloatLabelSpinner;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.slc_med_core.dao.sql.PatientDaoImpl;
import fr.raldario.thuit.AppStart;
import fr.raldario.thuit.R;
import fr.raldario.thuit.ThuitApplication;
import fr.raldario.thuit.activities.adapter.PatientAdapter;
import fr.raldario.thuit.activities.admin.AdminActivity;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.record.SampleRecordFactory;
import fr.raldario.thuit.record.SampleRecordSync;
import fr.raldario.thuit.record.SampleRecordWaitingQueue;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.SamplerBeans;
import fr.raldario.thuit_core.beans.SamplerPasserelleBeans;
import fr.raldario.thuit_core.dao.rest.SamplerDaoImpl;
import fr.raldario.thuit_core.dao.rest.SamplerPasserelleDaoImpl;
import fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl;
import fr.raldario.thuit_core.environment.Environment;
import labserver.LabServer;

/**
 * Login from the app's start, through LoginActivity and its tasks, against the laboratory server stand-in. The
 * screens draw natively, as in the start command (StartTest); this also keeps the SDK's once-per-process preload,
 * which LoginActivity runs, out of the SDK's own tests' sandbox (IdcheckioTest expects to be the first preload).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginActivityTest {

    private LabServer mServer;
    private Activity mLogin;
    private ConnectivityManager mConnectivity;
    /**
     * The network info seen at start is kept so that online(true) can restore it after
     * online(false) has replaced it with null.
     */
    private NetworkInfo mNetwork;

    @Before
    public void start() throws Exception {
        mServer = AppStart.startServer();
        mLogin = AppStart.launch();
        mConnectivity = (ConnectivityManager) mLogin.getSystemService(Context.CONNECTIVITY_SERVICE);
        mNetwork = mConnectivity.getActiveNetworkInfo();
    }

    @After
    public void stop() {
        // If startServer threw, mServer is still null and stopping it is skipped, so the teardown
        // does not hide the first error.
        if (mServer != null) {
            mServer.stop();
        }
    }

    private static String message() {
        // Reads the standard message view of the dialog returned by AppStart.dialog; it fails with
        // a NullPointerException if no dialog is showing.
        return ((TextView) AppStart.dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private void online(boolean online) {
        // With null set as the active network info, the app sees no connection.
        shadowOf(mConnectivity).setActiveNetworkInfo(online ? mNetwork : null);
    }

    @Test
    public void samplerLoadsTheLaboratoryAndSeesTheDaysAppointments() {
        // With the demo laboratory, the test expects the appointments screen, the login screen
        // finishing, the default care establishment "30", and two stored patients matching two
        // list rows.
        Activity next = AppStart.connect(mLogin, "nurse", "nurse", "demo");

        assertTrue(next instanceof AppointmentsActivity);
        assertTrue(mLogin.isFinishing());
        ThuitApplication application = (ThuitApplication) RuntimeEnvironment.getApplication();
        assertEquals("30", application.getEnvironment().getEstablishmentCareDefault().getServerPK());
        assertEquals(2, new PatientDaoImpl(next).count(application.getEnvironment(), PatientBeans.class));
        assertEquals(2, ((RecyclerView) next.findViewById(R.id.apps_list)).getAdapter().getItemCount());
    }

    @Test
    public void anAppointmentWithNoPatientIsListedWithNoName() {
        Activity appointments = AppStart.connect(mLogin, "nurse", "nurse", "demo");
        ThuitApplication application = (ThuitApplication) RuntimeEnvironment.getApplication();
        Environment environment = application.getEnvironment();
        AppointmentDaoImpl dao = new AppointmentDaoImpl(application);
        AppointmentBeans appointment = dao.findByServerPK(environment, "200");
        appointment.setPatient(null);
        // Only the local copy of appointment "200" loses its patient; the list must then be
        // refreshed to show it.
        dao.update(environment, appointment);

        // a record's sending refreshes the list from the phone's appointments
        LocalBroadcastManager.getInstance(application).sendBroadcast(new Intent(SampleRecordSync.ACTION_SYNCHRONIZE)
                .putExtra(SampleRecordSync.NOTIFICATION_RESULT, Activity.RESULT_OK));
        // Idling lets the refresh triggered by the broadcast finish before the list is read.
        AppStart.idle();
        RecyclerView list = appointments.findViewById(R.id.apps_list);
        // Measuring and laying out at a fixed width creates the child views; without this the
        // RecyclerView has no children and findViewHolderForAdapterPosition returns null. A height
        // spec of 0 is UNSPECIFIED.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 480, 2000);

        assertEquals(2, list.getChildCount());
        // The first row must show an empty name rather than fail when its appointment has no
        // patient.
        assertEquals("", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_appointment_name)).getText().toString());
    }

    @Test
    public void samplerOpensTheFirstAppointmentsRecord() {
        RecyclerView list = AppStart.connect(mLogin, "nurse", "nurse", "demo").findViewById(R.id.apps_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click only records the start intent; AppStart.start launches it so that the screen's
        // lifecycle runs.
        Activity record = AppStart.start(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());

        assertTrue(record instanceof AppointmentActivity);
        assertFalse(record.isFinishing());
        // The screen's description is the assertion message, so a failure shows what the screen
        // held.
        assertTrue(AppStart.describe(record), AppStart.describe(record).contains("MARTIN"));
        // the patient's renewable prescription, drawn with its picture as downloaded from the server
        RecyclerView renewables = record.findViewById(R.id.appoitment_renewable);
        renewables.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        renewables.layout(0, 0, 480, 2000);
        assertEquals(1, renewables.getChildCount());
    }

    @Test
    public void samplerWhosePartnerLaboratoryEndsLaterOpensARecord() {
        RecyclerView list = AppStart.connect(mLogin, "nurse", "nurse", "demo").findViewById(R.id.apps_list);
        ThuitApplication application = (ThuitApplication) RuntimeEnvironment.getApplication();
        Environment environment = application.getEnvironment();
        // the seed's laboratory, the sampler's partner until next year
        EnterpriseDaoImpl enterprises = new EnterpriseDaoImpl(application);
        EnterpriseBeans laboratory = enterprises.findByServerPK(environment, "30");
        // One year ahead in milliseconds, 365 × 24 × 3600 × 1000 = 31,536,000,000, is computed in
        // long from the 365L onward, because the product does not fit in an int.
        laboratory.setDateO(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000));
        enterprises.save(environment, laboratory);
        UserKeyBeans partner = new UserKeyBeans();
        partner.setTypeId(-112L);
        partner.setFormFieldId(UserKeyBeans.SAMPLER_KEY_LABORATORYCARE);
        partner.setDataId(30L);
        // The key links the sampler to laboratory 30 through the laboratory-care field; it is
        // added only to the environment's user in memory.
        environment.getUser().getKeys().add(partner);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity record = AppStart.start(shadowOf((Application) application).getNextStartedActivity());

        // The test expects the record to open with no dialog showing and without the screen
        // finishing.
        assertNull(AppStart.dialog());
        assertFalse(record.isFinishing());
    }

    @Test
    public void replacementSamplerWithNoOfficeOpensANewRecordOfAPatient() {
        AppStart.connect(mLogin, "nurse", "nurse", "demo");
        ThuitApplication application = (ThuitApplication) RuntimeEnvironment.getApplication();
        Environment environment = application.getEnvironment();
        // a replacement sampler whose chosen establishment the phone doesn't hold, as the appointment list leaves it
        environment.getSampler().setFonctionId(SamplerBeans.SAMPLER_FUNCTION_REMPLACEMENT);
        // A replacement function and a null office leave the record no establishment from the
        // office, so the laboratory must come from elsewhere.
        environment.setOffice(null);
        PatientBeans patient = new AppointmentDaoImpl(application).findByServerPK(environment, "200").getPatient();
        SampleRecord record = new SampleRecordFactory(application, environment).withSampler(environment.getSampler())
                .withPatient(patient).build();

        Activity screen = AppStart.start(AppointmentActivity.newInstance(application, record));

        assertFalse(screen.isFinishing());
        // Even with no office, the record's appointment is expected to carry laboratory care "30".
        assertEquals("30", record.getAppointment().getLaboratoryCarePK());
    }

    @Test
    public void samplerOpensTheDrugsOfARecord() {
        AppStart.connect(mLogin, "nurse", "nurse", "demo");
        ThuitApplication application = (ThuitApplication) RuntimeEnvironment.getApplication();
        Environment environment = application.getEnvironment();
        AppointmentBeans appointment = new AppointmentDaoImpl(application).findByServerPK(environment, "200");
        SampleRecord record = new SampleRecordFactory(application, environment).withAppointment(appointment).build();

        // the laboratory's drugs come from the server while the screen opens, before its first layout
        Activity drugs = AppStart.start(DrugActivity.newInstance(application, record));

        assertFalse(drugs.isFinishing());
        // The drug spinner must hold the single drug the server returns for this laboratory.
        assertEquals(1, ((FloatLabelSpinner) drugs.findViewById(R.id.drug_name)).getSpinner().getCount());
    }

    @Test
    public void samplerWhoWaitsSavesARecordThatItsWaitingQueueJobSends() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        RecyclerView list = AppStart.connect(mLogin, "gnurse", "gnurse", "demo").findViewById(R.id.apps_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The record screen opened from the first row is started and its clinic menu item clicked,
        // which records the clinic screen for the next line to start.
        shadowOf(AppStart.start(shadowOf(application).getNextStartedActivity())).clickMenuItem(R.id.action_clinic);
        Activity clinic = AppStart.start(shadowOf(application).getNextStartedActivity());
        // the office asks for the cold bag's and the transport box's codes
        AppStart.officeCodes(clinic);
        shadowOf(clinic).clickMenuItem(R.id.action_valid);

        // gnurse syncs automatically and waits 15 minutes: his saved record waits, its job is scheduled at once
        Environment environment = ((ThuitApplication) application).getEnvironment();
        AppointmentDaoImpl appointments = new AppointmentDaoImpl(application);
        AppointmentBeans saved = appointments.findByServerPK(environment, "202");
        assertEquals(AppointmentBeans.Section.WAITING_SAMPLE, saved.getSection());
        // The unique work name is the queue's tag followed by the appointment's local id, so
        // exactly one enqueued item belongs to this record.
        List<WorkInfo> waiting = WorkManager.getInstance(application)
                .getWorkInfosForUniqueWork(SampleRecordWaitingQueue.TAG + saved.getId()).get();
        assertEquals(1, waiting.size());
        assertEquals(WorkInfo.State.ENQUEUED, waiting.get(0).getState());

        // the appointments list that the save opens sends the records not sent, but not the waiting one
        AppStart.start(shadowOf(application).getNextStartedActivity());
        // The pause gives the sync started by the list time to run on its own threads; appointment
        // 202 must still be unsent afterwards.
        Thread.sleep(1000);
        assertFalse(appointments.findByServerPK(environment, "202").isSync());

        // its job, run as WorkManager runs it once the 15 minutes are over, sends it
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(application);
        String work = waiting.get(0).getId().toString();
        // Setting the last enqueue time to 0 puts the end of the initial delay in the past, and
        // startWork then runs the work at generation 0 at once instead of waiting for a scheduler.
        workManager.getWorkDatabase().workSpecDao().setLastEnqueuedTime(work, 0);
        workManager.startWork(new StartStopToken(new WorkGenerationalId(work, 0)));
        // Polls at most 100 times at 100 ms, about 10 seconds, idling the main looper each round
        // so callbacks posted there can run, until the status becomes SYNCHRONIZED.
        for (int i = 0; i < 100 && appointments.findByServerPK(environment, "202").getStatus() != AppointmentBeans.Status.SYNCHRONIZED; i++) {
            Thread.sleep(100);
            AppStart.idle();
        }
        assertEquals(AppointmentBeans.Status.SYNCHRONIZED, appointments.findByServerPK(environment, "202").getStatus());
    }

    /** Opens a screen from the appointment list's menu, once the task that some items run has ended. */
    private static Activity menu(Activity appointments, int item) {
        shadowOf(appointments).clickMenuItem(item);
        AppStart.idle();
        return AppStart.start(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void samplerKeepsHisPhonesAcrossAReopenAndSave() {
        Activity appointments = AppStart.connect(mLogin, "nurse", "nurse", "demo");
        Environment environment = ((ThuitApplication) RuntimeEnvironment.getApplication()).getEnvironment();
        Activity profile = menu(appointments, R.id.action_apps_profil);
        ((TextView) profile.findViewById(R.id.sampler_phone)).setText("612345678");
        ((TextView) profile.findViewById(R.id.sampler_mobile)).setText("633123456");
        shadowOf(profile).clickMenuItem(R.id.action_valid);
        AppStart.idle();
        SamplerDaoImpl server = new SamplerDaoImpl(profile);
        // The first save is read back from the server through the REST DAO, as the reference for
        // the second save.
        SamplerBeans saved = server.findByServerPK(environment, environment.getSampler().getServerPK());

        // reopened, the profile shows the numbers as typed; saved unchanged, the server keeps them
        profile = menu(appointments, R.id.action_apps_profil);
        assertEquals("612345678", ((TextView) profile.findViewById(R.id.sampler_phone)).getText().toString());
        assertEquals("633123456", ((TextView) profile.findViewById(R.id.sampler_mobile)).getText().toString());
        shadowOf(profile).clickMenuItem(R.id.action_valid);
        AppStart.idle();
        SamplerBeans resaved = server.findByServerPK(environment, saved.getServerPK());
        // The second, unchanged save is compared with what the server held after the first save,
        // not with the typed text, so the server may store the numbers in its own format as long
        // as it keeps them.
        assertEquals(saved.getPhonePersonal(), resaved.getPhonePersonal());
        assertEquals(saved.getPhonePortable(), resaved.getPhonePortable());
    }

    @Test
    public void samplerMarksAVideoSeen() {
        Activity videos = menu(AppStart.connect(mLogin, "nurse", "nurse", "demo"), R.id.action_apps_vod);
        RecyclerView list = videos.findViewById(R.id.video_list);
        // Two unseen videos are listed at first; after clicking the first one and idling, only one
        // must remain.
        assertEquals(2, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppStart.idle();

        // the server answers with the seen record, kept on the phone: the video is no longer among the unseen ones
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void samplerSeesTheArticlesPicturesInTheCatalogue() {
        // The orders screen opens from the menu, and its add button records the catalogue screen,
        // started on the next line.
        menu(AppStart.connect(mLogin, "nurse", "nurse", "demo"), R.id.action_apps_orders).findViewById(R.id.orders_add).performClick();
        RecyclerView list = AppStart.start(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity())
                .findViewById(R.id.articles_list);

        assertEquals(2, list.getAdapter().getItemCount());
        // each picture, downloaded from the server, is shown in its row
        for (int i = 0; i < 2; i++) {
            assertTrue(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.row_article_image).isShown());
        }
    }

    @Test
    public void samplerCreatesHisPrivateSalesAccountThenReopensAndUpdatesIt() {
        ThuitApplication application = (ThuitApplication) RuntimeEnvironment.getApplication();
        Activity appointments = AppStart.connect(mLogin, "nurse", "nurse", "demo");
        menu(appointments, R.id.action_apps_private_sales);
        // With no account yet, the private sales item shows a dialog with the no-account message,
        // whose positive button then opens the account form.
        assertEquals(application.getString(R.string.private_sales_no_account_message), message());
        ((AlertDialog) AppStart.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        Activity account = AppStart.start(shadowOf((Application) application).getNextStartedActivity());
        int[] fields = {R.id.account_private_login, R.id.account_private_password, R.id.account_private_confirm,
                R.id.account_private_adr1, R.id.account_private_zip_code, R.id.account_private_city,
                R.id.account_private_phone, R.id.account_private_mobile_phone};
        // Values match the fields array index by index, so the password and its confirmation are
        // the same.
        String[] values = {"julie@example.org", "Secret12", "Secret12", "1 rue A", "69003", "Lyon", "0400000001", "0600000001"};
        for (int i = 0; i < fields.length; i++) {
            ((TextView) account.findViewById(fields[i])).setText(values[i]);
        }
        shadowOf(account).clickMenuItem(R.id.action_valid_account);
        // Idling lets the account creation reach the server before the success dialog and the
        // stored login are checked.
        AppStart.idle();

        assertEquals(application.getString(R.string.account_private_sales_success_title_create),
                ((TextView) AppStart.dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        SamplerPasserelleBeans sent = new SamplerPasserelleDaoImpl(account).find(application.getEnvironment(),
                application.getEnvironment().getSampler().getServerPK());
        assertEquals("julie@example.org", sent.getLogin());

        // back to the list, then private sales again: the account screen opens on the created account
        ((AlertDialog) AppStart.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        account.finish();
        Activity sales = menu(appointments, R.id.action_apps_private_sales);
        shadowOf(sales).clickMenuItem(R.id.action_account);
        account = AppStart.start(shadowOf((Application) application).getNextStartedActivity());
        TextView login = account.findViewById(R.id.account_private_login);
        assertEquals("julie@example.org", login.getText().toString());
        // Reopened on an existing account, the login field is shown but disabled, so only the
        // other fields can change.
        assertFalse(login.isEnabled());
        ((TextView) account.findViewById(R.id.account_private_city)).setText("Villeurbanne");
        shadowOf(account).clickMenuItem(R.id.action_valid_account);
        AppStart.idle();

        assertEquals(application.getString(R.string.account_private_sales_success_title_update),
                ((TextView) AppStart.dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Villeurbanne", new SamplerPasserelleDaoImpl(account).find(application.getEnvironment(),
                application.getEnvironment().getSampler().getServerPK()).getTown());
        // One local account row after both create and update shows that the update replaced the
        // row instead of adding one.
        assertEquals(1, new fr.raldario.thuit_core.dao.sql.SamplerPasserelleDaoImpl(account)
                .count(application.getEnvironment(), SamplerPasserelleBeans.class));
    }

    @Test
    public void samplerAddsPatientsFromThePatientList() {
        Application application = RuntimeEnvironment.getApplication();
        Activity apps = AppStart.connect(mLogin, "nurse", "nurse", "demo");
        apps.findViewById(R.id.apps_patient).performClick();
        Activity patients = AppStart.start(shadowOf(application).getNextStartedActivity());
        for (String name : new String[]{"Durand", "Petit"}) {
            patients.findViewById(R.id.patients_add).performClick();
            Activity form = AppStart.start(shadowOf(application).getNextStartedActivity());
            ((TextView) form.findViewById(R.id.patient_name)).setText(name);
            ((TextView) form.findViewById(R.id.patient_firstname)).setText("Anne");
            form.findViewById(R.id.patient_sex_f).performClick();
            shadowOf(form).clickMenuItem(R.id.action_valid);
            // The first validation, without a birth date, must keep the form open; the second,
            // with the date, must close it.
            assertFalse(form.isFinishing());
            ((TextView) form.findViewById(R.id.patient_birthdate)).setText("14/03/1985");
            shadowOf(form).clickMenuItem(R.id.action_valid);
            AppStart.idle();
            assertTrue(form.isFinishing());
            // The patient list is paused and resumed as it would be when the form closed over it,
            // before the next patient is added.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(patients);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(patients);
        }

        RecyclerView list = patients.findViewById(R.id.patients_list);
        // Four rows: the two patients already stored plus the two just added.
        assertEquals(4, list.getAdapter().getItemCount());
        SearchView search = (SearchView) shadowOf(patients).getOptionsMenu().findItem(R.id.action_search).getActionView();
        for (String name : new String[]{"durand", "petit"}) {
            search.setQuery(name, false);
            // Filtering ends asynchronously, so the loop idles up to 50 times until a single row
            // remains.
            for (int i = 0; i < 50 && list.getAdapter().getItemCount() != 1; i++) {
                AppStart.idle();
            }
            assertEquals(1, list.getAdapter().getItemCount());
            // the server stand-in gave it its key
            assertNotNull(((PatientAdapter) list.getAdapter()).getItem(0).getServerPK());
        }
    }

    @Test
    public void samplerWhosePasswordWasNeverSetMustSetIt() {
        // A sampler whose password was never set is expected to land on the password screen
        // instead of the appointments.
        assertTrue(AppStart.connect(mLogin, "newnurse", "newnurse", "demo") instanceof SamplerPasswordActivity);
    }

    @Test
    public void adminOpensTheAdministration() {
        assertTrue(AppStart.connect(mLogin, "admin", "admin", "demo") instanceof AdminActivity);
    }

    @Test
    public void samplerLogsInAfterAnAdministrationSession() {
        Activity admin = AppStart.connect(mLogin, "admin", "admin", "demo");
        // Back on the administration screen shows a confirmation dialog whose positive button
        // closes it; a new login screen is then launched for the sampler.
        admin.onBackPressed();
        ((AlertDialog) AppStart.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertTrue(admin.isFinishing());

        assertTrue(AppStart.connect(AppStart.launch(), "nurse", "nurse", "demo") instanceof AppointmentsActivity);
    }

    @Test
    public void wrongPasswordIsRefusedAndCountsTowardTheLockout() {
        // Online, a wrong password gives no next screen and a fixed text rather than a string
        // resource.
        assertNull(AppStart.connect(mLogin, "nurse", "wrong", "demo"));
        assertEquals("Wrong login or password", message());

        // A successful online login comes first, so the later offline attempts are checked against
        // stored credentials.
        AppStart.connect(mLogin, "nurse", "nurse", "demo");
        Activity login = AppStart.launch();
        online(false);
        AppStart.connect(login, "nurse", "wrong", "demo");
        assertEquals(login.getString(R.string.login_error_info_connexion), message());
        AppStart.connect(login, "nurse", "wrong", "demo");
        AppStart.connect(login, "nurse", "wrong", "demo");
        // After the third offline failure, the lock message is shown with 15 as its format
        // argument.
        assertEquals(login.getString(R.string.login_error_lock_connexion, 15), message());
        // locked: even the right password is no longer tried
        assertNull(AppStart.connect(login, "nurse", "nurse", "demo"));
        assertFalse(login.findViewById(R.id.login_connect).isEnabled());
    }

    @Test
    public void unknownLaboratoryIsSaid() {
        // An unknown laboratory code is refused with its own message, separate from a wrong
        // password.
        assertNull(AppStart.connect(mLogin, "nurse", "nurse", "nowhere"));
        assertEquals(mLogin.getString(R.string.login_error_unknow_laboratory), message());
    }

    @Test
    public void offlineLoginNeedsOneOnlineLogin() {
        online(false);
        // Offline, with no earlier online login, even the right password is refused.
        assertNull(AppStart.connect(mLogin, "nurse", "nurse", "demo"));
        assertEquals(mLogin.getString(R.string.login_error_need_connexion), message());

        online(true);
        assertTrue(AppStart.connect(mLogin, "nurse", "nurse", "demo") instanceof AppointmentsActivity);
        Activity login = AppStart.launch();
        online(false);
        // After one online login on this phone, the same credentials are accepted offline.
        assertTrue(AppStart.connect(login, "nurse", "nurse", "demo") instanceof AppointmentsActivity);
    }
}
