/*
 * Shows the uncollected appointments in the SAMPLE or WAITING_SAMPLE sections that the current
 * sampler's DAO query returns for the current date, with all of them preselected. The user scans a
 * collector QR code through CollectorScannerActivity, and the returned bean enables the validate
 * menu item. Validating marks each selected appointment as collected by that collector and saves
 * them. It then appends the collector's server PK to a '#'-joined preference, runs a workflow
 * sync, queues unsynchronized sample records and closes the screen. The selection set is shared
 * between this activity, its adapter and the row listener, which toggles it.
 */
package fr.raldario.thuit.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.raldario.core.beans.EnterpriseBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.AppointmentsCollectorAdapter;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.record.SampleRecordsSync;
import fr.raldario.thuit.sync.WorkFlowSync;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.tajchert.nammu.PermissionCallback;

public class CollectorActivity extends ThuitActivity {

    /**
     * Preference key in the app-named private SharedPreferences; save() appends each collector PK
     * to its value, so after two validations it reads like "12#34".
     */
    public static final String PREF_SYNC_DEPOSIT_APPOINTMENT_WORKFLOW =
            "PREF_SYNC_DEPOSIT_APPOINTMENT_WORKFLOW";

    private TextView mCollectorName;
    private RecyclerView mRecyclerView;
    private AppointmentsCollectorAdapter mAdapter;

    /**
     * Stays null until a scan returns RESULT_OK; while it is null the validate item is disabled
     * and save() returns immediately.
     */
    private EnterpriseBeans mCollector;
    /**
     * Starts as every loaded appointment, so everything is preselected; selectedListener adds and
     * removes entries, and save() updates exactly these.
     */
    private Set<AppointmentBeans> mSelecteds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collector);

        Bundle extras = getIntent().getExtras();

        mCollectorName = findViewById(R.id.collector_name);
        mRecyclerView = findViewById(R.id.collector_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // Restricts the query to appointments not yet collected and in either the SAMPLE or
        // WAITING_SAMPLE section.
        AppointmentDaoImpl.AppointmentFilter appointmentFilter = new AppointmentDaoImpl.AppointmentFilter();
        appointmentFilter.collected = false;
        appointmentFilter.sections.add(AppointmentBeans.Section.SAMPLE);
        appointmentFilter.sections.add(AppointmentBeans.Section.WAITING_SAMPLE);

        AppointmentDaoImpl appointmentDao = new AppointmentDaoImpl(this);

        List<AppointmentBeans> appointments = (List<AppointmentBeans>) appointmentDao.findBySampler(
                mEnvironment,
                mEnvironment.getSampler().getServerPK(),
                mEnvironment.getSampler().getEstablishmentSamplerPK(),
                new Date(),
                appointmentFilter
        );

        mSelecteds = new HashSet<>(appointments);

        mAdapter = new AppointmentsCollectorAdapter(this, mEnvironment);
        mAdapter.setAppointments(appointments);
        // Hands the adapter the same set that selectedListener edits; after each toggle the
        // listener notifies the adapter for that row.
        mAdapter.setSelecteds(mSelecteds);
        mAdapter.setSelectedListener(selectedListener);

        mRecyclerView.setAdapter(mAdapter);

        // With nothing to collect the scan button is disabled and dimmed, so no collector can be
        // chosen and validate stays disabled.
        if (appointments.isEmpty()) {
            ImageButton btnScanner = findViewById(R.id.collector_qrcode);
            btnScanner.setEnabled(false);
            btnScanner.setAlpha(0.2f);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_collector, menu);
        // Enabled only once a collector is known; updateCollector() calls invalidateOptionsMenu()
        // so this runs again after a successful scan.
        menu.findItem(R.id.action_valid).setEnabled(mCollector != null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // save() closes the activity only when a collector is set; with none it does nothing and
        // the event falls through to super.
        if (id == R.id.action_valid) {
            save();
        }

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Camera permission is checked first; when it is granted, the scanner is launched with its
     * QR-code-only intent and the answer arrives in mColectorScannerResultLauncher.
     */
    public void onScanCollectorClick(View v) {
        PermissionRequest.checkCameraPermission(
                this,
                R.string.permission_label_camera_rationale_barcode,
                new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        Intent intent = CollectorScannerActivity.newInstance(CollectorActivity.this);
                        mColectorScannerResultLauncher.launch(intent);
                    }

                    @Override
                    public void permissionRefused() {
                        // The refusal dialog is shown only while this activity is in the
                        // foreground, which avoids building a dialog for a screen the user has
                        // left.
                        if (isInForeground()) {
                            new AlertDialog.Builder(CollectorActivity.this)
                                    .setMessage(getString(R.string.permission_error_camera))
                                    .setPositiveButton(android.R.string.ok, null)
                                    .create().show();
                        }
                    }
                }
        );

    }

    /**
     * Registered as a field initializer, so registration happens while the activity is being
     * constructed, before it starts, as registerForActivityResult requires.
     */
    private final ActivityResultLauncher<Intent> mColectorScannerResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Cancelled or failed scans leave any previously chosen collector in place.
                    if (result.getResultCode() == RESULT_OK) {
                        mCollector = (EnterpriseBeans) result.getData()
                                .getSerializableExtra(CollectorScannerActivity.EXTRA_COLLECTOR);
                        updateCollector();
                    }
                }
            });

    private void updateCollector() {
        if (mCollectorName != null) {
            mCollectorName.setText(mCollector.getName());
        }
        // Rebuilds the menu so the validate item reflects the new collector.
        invalidateOptionsMenu();
    }

    private void save() {
        if (mCollector == null)return;

        // Each selected appointment is marked over, given the collector PK and the current date as
        // collection date, moved to SAMPLE, and flagged UNSYNCHRONIZED with sync false; the
        // collector and collection-date attribute ids are appended to its attribute array.
        for (AppointmentBeans appointment : mSelecteds) {
            appointment.setOver(true);
            appointment.setCollectorPK(mCollector.getServerPK());
            appointment.setDateCollection(new Date());
            appointment.setSection(AppointmentBeans.Section.SAMPLE);
            appointment.setStatus(AppointmentBeans.Status.UNSYNCHRONIZED);
            appointment.setSync(false);
            appointment.appendAttrsArray(new long[]{
                    AppointmentBeans.ATTR_COLLECTOR_ID,
                    AppointmentBeans.ATTR_DATE_COLLECTION
            });
        }

        AppointmentDaoImpl appointmentDao = new AppointmentDaoImpl(this);
        // All selected appointments are saved in one call; with an empty selection the loop does
        // nothing, but the collector PK is still recorded below and the sync still runs.
        appointmentDao.save(mEnvironment, mSelecteds);

        // Register workflows

        SharedPreferences preferences = getSharedPreferences(
                getString(R.string.app_name), MODE_PRIVATE);
        // An empty stored value takes the PK alone, otherwise it is appended after '#': "" becomes
        // "12", then "12" becomes "12#34"; the same PK can appear more than once.
        String collected = preferences.getString(PREF_SYNC_DEPOSIT_APPOINTMENT_WORKFLOW, "");
        if (collected.isEmpty()) {
            collected = mCollector.getServerPK();
        } else {
            collected += "#" + mCollector.getServerPK();
        }
        // apply() writes asynchronously, so the value is updated in memory before WorkFlowSync
        // starts.
        preferences.edit().putString(PREF_SYNC_DEPOSIT_APPOINTMENT_WORKFLOW, collected).apply();
        WorkFlowSync workFlowSync = new WorkFlowSync(this, mEnvironment);
        workFlowSync.execute();

        SampleRecordsSync.addUnsyncRequests(this, mEnvironment, null);
        finish();
    }

    /**
     * Toggles membership of the tapped row's appointment, which relies on AppointmentBeans
     * equality and hashing for contains and remove.
     */
    private SelectedListener selectedListener = new SelectedListener() {
        @Override
        public void onSelectedItem(Context context, Environment environment, View item, int position) {
            AppointmentBeans sample = mAdapter.getItem(position);
            if (mSelecteds.contains(sample)) mSelecteds.remove(sample);
            else mSelecteds.add(sample);
            mAdapter.notifyItemChanged(position);
        }

        @Override
        public boolean onLongPressItem(Context context, Environment environment, View item, int position) {
            // Long presses are consumed with no action.
            return true;
        }
    };

    public static Intent newInstance(Context context) {
        return new Intent(context, CollectorActivity.class);
    }

}
