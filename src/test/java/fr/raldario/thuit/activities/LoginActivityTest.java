package fr.raldario.thuit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.slc_med_core.dao.sql.PatientDaoImpl;
import fr.raldario.thuit.AppStart;
import fr.raldario.thuit.R;
import fr.raldario.thuit.ThuitApplication;
import fr.raldario.thuit.activities.admin.AdminActivity;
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
        if (mServer != null) {
            mServer.stop();
        }
    }

    private static String message() {
        return ((TextView) AppStart.dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private void online(boolean online) {
        shadowOf(mConnectivity).setActiveNetworkInfo(online ? mNetwork : null);
    }

    @Test
    public void samplerLoadsTheLaboratoryAndSeesTheDaysAppointments() {
        Activity next = AppStart.connect(mLogin, "nurse", "nurse", "demo");

        assertTrue(next instanceof AppointmentsActivity);
        assertTrue(mLogin.isFinishing());
        ThuitApplication application = (ThuitApplication) RuntimeEnvironment.getApplication();
        assertEquals("30", application.getEnvironment().getEstablishmentCareDefault().getServerPK());
        assertEquals(2, new PatientDaoImpl(next).count(application.getEnvironment(), PatientBeans.class));
        assertEquals(2, ((RecyclerView) next.findViewById(R.id.apps_list)).getAdapter().getItemCount());
    }

    @Test
    public void samplerOpensTheFirstAppointmentsRecord() {
        RecyclerView list = AppStart.connect(mLogin, "nurse", "nurse", "demo").findViewById(R.id.apps_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity record = AppStart.start(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());

        assertTrue(record instanceof AppointmentActivity);
        assertFalse(record.isFinishing());
        assertTrue(AppStart.describe(record), AppStart.describe(record).contains("MARTIN"));
    }

    @Test
    public void samplerWhosePasswordWasNeverSetMustSetIt() {
        assertTrue(AppStart.connect(mLogin, "newnurse", "newnurse", "demo") instanceof SamplerPasswordActivity);
    }

    @Test
    public void adminOpensTheAdministration() {
        assertTrue(AppStart.connect(mLogin, "admin", "admin", "demo") instanceof AdminActivity);
    }

    @Test
    public void samplerLogsInAfterAnAdministrationSession() {
        Activity admin = AppStart.connect(mLogin, "admin", "admin", "demo");
        admin.onBackPressed();
        ((AlertDialog) AppStart.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertTrue(admin.isFinishing());

        assertTrue(AppStart.connect(AppStart.launch(), "nurse", "nurse", "demo") instanceof AppointmentsActivity);
    }

    @Test
    public void wrongPasswordIsRefusedAndCountsTowardTheLockout() {
        assertNull(AppStart.connect(mLogin, "nurse", "wrong", "demo"));
        assertEquals("Wrong login or password", message());

        AppStart.connect(mLogin, "nurse", "nurse", "demo");
        Activity login = AppStart.launch();
        online(false);
        AppStart.connect(login, "nurse", "wrong", "demo");
        assertEquals(login.getString(R.string.login_error_info_connexion), message());
        AppStart.connect(login, "nurse", "wrong", "demo");
        AppStart.connect(login, "nurse", "wrong", "demo");
        assertEquals(login.getString(R.string.login_error_lock_connexion, 15), message());
        // locked: even the right password is no longer tried
        assertNull(AppStart.connect(login, "nurse", "nurse", "demo"));
        assertFalse(login.findViewById(R.id.login_connect).isEnabled());
    }

    @Test
    public void unknownLaboratoryIsSaid() {
        assertNull(AppStart.connect(mLogin, "nurse", "nurse", "nowhere"));
        assertEquals(mLogin.getString(R.string.login_error_unknow_laboratory), message());
    }

    @Test
    public void offlineLoginNeedsOneOnlineLogin() {
        online(false);
        assertNull(AppStart.connect(mLogin, "nurse", "nurse", "demo"));
        assertEquals(mLogin.getString(R.string.login_error_need_connexion), message());

        online(true);
        assertTrue(AppStart.connect(mLogin, "nurse", "nurse", "demo") instanceof AppointmentsActivity);
        Activity login = AppStart.launch();
        online(false);
        assertTrue(AppStart.connect(login, "nurse", "nurse", "demo") instanceof AppointmentsActivity);
    }
}
