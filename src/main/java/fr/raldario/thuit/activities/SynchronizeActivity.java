/*
 * On each resume, the local appointments not yet synced are loaded into the adapter, and the sync
 * button is hidden when there are none. Tapping the button first checks the permission through
 * PermissionRequest; once granted, it hands the unsynced records to SampleRecordsSync. Each
 * success or failure callback reruns refresh, so the list is reread from the database after every
 * record. Nammu only learns the permission outcome because onRequestPermissionsResult forwards it.
 */
package fr.raldario.thuit.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.SynchronizeAdapter;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.record.SampleRecordCallback;
import fr.raldario.thuit.record.SampleRecordsSync;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.util.ArrayList;
import java.util.List;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

/**
 * Lists the records not sent to the server yet and sends them on demand, one at a time through
 * the record sync queue; the list shrinks as each record is sent.
 */
public class SynchronizeActivity extends ThuitActivity {

    /**
     * Created with an empty list; refresh fills it with the unsynced appointments.
     */
    private SynchronizeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_synchronize);

        RecyclerView recyclerView = findViewById(R.id.synchronize_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SynchronizeAdapter(this, mEnvironment, new ArrayList<>());
        recyclerView.setAdapter(mAdapter);

        // The listener is set once; refresh only toggles the button's visibility.
        findViewById(R.id.synchronize_sync).setOnClickListener(v -> synchronize());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up records saved or sent while this screen was hidden.
        refresh();
    }

    private void refresh() {
        try {
            // If the DAO throws, the adapter and the button keep their previous state.
            List<AppointmentBeans> appointments = new AppointmentDaoImpl(this).findNotSync(mEnvironment);
            mAdapter.setAppointments(appointments);
            // An empty result hides the button, so a sync can't be started with nothing to send.
            findViewById(R.id.synchronize_sync).setVisibility(appointments.isEmpty() ? View.GONE : View.VISIBLE);
        } catch (DaoException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The sync reads the device id, hence the phone-state permission asked first.
     */
    private void synchronize() {
        PermissionRequest.checkRecordSyncPermission(this, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                // The callbacks post refresh through runOnUiThread before touching any view,
                // because refresh updates the adapter and the button.
                SampleRecordsSync.addUnsyncRequests(SynchronizeActivity.this, mEnvironment, new SampleRecordCallback() {
                    @Override
                    public void success(Context context, Environment environment, SampleRecord record) {
                        // The sent record itself is not used; the list is reread from the
                        // database, so the sent appointment drops out.
                        runOnUiThread(SynchronizeActivity.this::refresh);
                    }

                    @Override
                    public void fail(Context context, Environment environment, Exception e) {
                        // A null exception is logged as "no message" instead of being
                        // dereferenced.
                        Logger.log(LogLevel.ERROR, context, environment, "Synchro manuelle échouée : "
                                + (e != null ? e.getMessage() : "no message"), SynchronizeActivity.class, "synchronize");
                        // The list is refreshed after a failure too, so it still shows what is
                        // pending.
                        runOnUiThread(SynchronizeActivity.this::refresh);
                    }
                });
            }

            @Override
            public void permissionRefused() {
                // The result can arrive after the screen has left the foreground; in that case the
                // refusal is dropped without a dialog.
                if (isInForeground()) {
                    new AlertDialog.Builder(SynchronizeActivity.this)
                            .setMessage(R.string.permission_error_record_sync)
                            .setPositiveButton(android.R.string.ok, null)
                            .create().show();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Nammu dispatches the result to the PermissionCallback given in synchronize; without this
        // forward, neither permissionGranted nor permissionRefused would run.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes no arguments; the extras bundle is empty.
     */
    public static Intent newInstance(Context context) {
        Intent intent = new Intent(context, SynchronizeActivity.class);
        intent.putExtras(new Bundle());
        return intent;
    }
}
