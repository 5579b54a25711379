/*
 * Shows the analyses attached to a sample record's appointment and lets the user add analyses
 * through a pager screen, open one in a detail screen, multi-select rows to delete them, or place
 * an emergency call. The record arrives as a serialized extra, or from the saved state after
 * recreation, and is held in mSampleRecord. It is replaced whole whenever the pager screen returns
 * RESULT_OK. Row selection lives in the adapter, and the delete menu item is shown only while at
 * least one row is selected. Leaving through the home button or a back press hands the possibly
 * modified record back to the caller as a RESULT_OK extra.
 */
package fr.raldario.thuit.activities.analysis;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.slc_med_core.dao.sql.BiologyAnalysisDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.PermissionRequest;
import fr.raldario.thuit.activities.analysis.adapter.AnalysisAdapter;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit_core.beans.AnalysisBeans;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.DmdivResultBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.util.Iterator;
import java.util.Set;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class AnalysisActivity extends ThuitActivity {

    /**
     * Key used for the launch extra, for the saved instance state and for the result returned to
     * the caller.
     */
    public static final String EXTRA_RECORD = "fr.raldario.thuit.activities.analysis.AnalysisActivity.record";

    private SampleRecord mSampleRecord;
    private AnalysisAdapter mAdapter;
    /**
     * Captured in onCreateOptionsMenu; the selection listener reads it to toggle the delete item,
     * so it stays null until the menu has been created.
     */
    private Menu mMenu;

    /**
     * Registered as a field initializer, so it exists before the activity starts. On RESULT_OK the
     * record is swapped for the pager's copy and the adapter is reloaded from its appointment; a
     * canceled pager leaves the current record as it was.
     */
    private final ActivityResultLauncher<Intent> mAnalysisPagerResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        // The pager returns the record under its own key, not under EXTRA_RECORD.
                        mSampleRecord = (SampleRecord) result.getData().getSerializableExtra("fr.raldario.thuit.activities.analysis.AnalysisPagerActivity.record");
                        final AppointmentBeans appointment = mSampleRecord.getAppointment();
                        mAdapter.setAnalysises(appointment.getAnalysisList());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });

    /**
     * Handed to the adapter: a plain tap toggles selection, a detail tap opens the detail screen,
     * and a long press is not consumed.
     */
    private AnalysisAdapter.AnalysisSelectedListerner mSelectedListener = new AnalysisAdapter.AnalysisSelectedListerner() {
        @Override
        public boolean onLongPressItem(final Context context, final Environment environment, final View view, final int position) {
            // Returning false reports the long press as not handled.
            return false;
        }

        @Override
        public void onSelectedItem(final Context context, final Environment environment, final View view, final int position) {
            // Once the appointment is over, taps neither change the selection nor reveal the
            // delete action.
            if (mSampleRecord.getAppointment().isOver()) {
                return;
            }

            mAdapter.cellSelected(position);
            mAdapter.notifyDataSetChanged();

            // The delete item is pinned to the action bar while something is selected and hidden
            // otherwise.
            MenuItem menuItem = mMenu.findItem(R.id.action_delete);
            if (mAdapter.hasRowSelected()) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuItem.setVisible(true);
            } else {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                menuItem.setVisible(false);
            }
        }

        @Override
        public void onSelectedDetailItem(final Context context, final Environment environment, final View view, final int position) {
            AnalysisBeans analysisBeans = mAdapter.getItem(position);
            // Uses the activity's own environment rather than the one passed to the callback.
            context.startActivity(AnalysisDetailActivity.newIntance(context, mEnvironment, analysisBeans.getAnalysis()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);

        Bundle bundle = getIntent().getExtras();
        // After recreation the saved bundle wins over the launch extras, so changes made before
        // the restart, such as deletions, are kept.
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        }

        mSampleRecord = (SampleRecord) bundle.getSerializable(EXTRA_RECORD);
        final AppointmentBeans appointment = mSampleRecord.getAppointment();

        RecyclerView recyclerView = findViewById(R.id.analysis_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AnalysisAdapter(this, mEnvironment, mSampleRecord);
        mAdapter.setAnalysises(appointment.getAnalysisList());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setSelectedListener(mSelectedListener);

        final FloatingActionButton addButton = findViewById(R.id.analysis_add);
        // An appointment that is over is read-only, so no add button is offered.
        if (appointment.isOver()) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setOnClickListener((view) -> {
                Intent intent = AnalysisPagerActivity.newInstance(this, mSampleRecord);
                mAnalysisPagerResultLauncher.launch(intent);
            });
        }
        // An editable appointment with no analyses opens the pager immediately instead of showing
        // an empty list first.
        if (!appointment.isOver() && appointment.getAnalysisList().isEmpty()) {
            Intent intent = AnalysisPagerActivity.newInstance(this, mSampleRecord);
            mAnalysisPagerResultLauncher.launch(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to Nammu so the PermissionCallback given to
        // PermissionRequest.checkCallPermission learns whether the call permission was granted.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static Intent newInstance(Context context, SampleRecord record) {
        Intent intent = new Intent(context, AnalysisActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_RECORD, record);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_analysis, menu);
        // The call action is hidden when no emergency number is configured.
        if (mEnvironment.getEmergencyPhone() == null) {
            menu.findItem(R.id.action_apps_call)
                    .setVisible(false);
        }
        mMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        AppointmentBeans appointment = mSampleRecord.getAppointment();
        if (id == android.R.id.home) {
            returnAppointment();
            return true;
        }
        if (id == R.id.action_apps_call) {
            final Bundle bundle = new Bundle();
            final FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            // The analytics event is logged before the permission check, so it counts refused
            // attempts too.
            mFirebaseAnalytics.logEvent("emergency_phone_call", bundle);

            PermissionRequest.checkCallPermission(this, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse(String.format("tel:%s", mEnvironment.getEmergencyPhone())));
                    startActivity(callIntent);
                }

                @Override
                public void permissionRefused() {
                    // The refusal dialog is shown only while the activity is in the foreground.
                    if (isInForeground()) {
                        new AlertDialog.Builder(AnalysisActivity.this)
                                .setMessage(getString(R.string.permission_error_phone))
                                .setPositiveButton(android.R.string.ok, null)
                                .create().show();
                    }
                }
            });

            return true;
        }
        if (id == R.id.action_delete) {

            final Set<Integer> selectedSet = mAdapter.getSelectedIndexes();
            final Iterator<AnalysisBeans> iterator = appointment.getAnalysisList().iterator();

            // The index counts every element, including removed ones, so it stays aligned with the
            // selected positions the adapter recorded before deletion. For example, with [A, B, C]
            // and selection {0, 2}, A and C are removed and [B] remains.
            for (int index = 0; iterator.hasNext(); ++index) {
                AnalysisBeans analysisBeans = iterator.next();
                if (selectedSet.contains(index)) {

                    BiologyAnalysisBeans biologyAnalysisBeans = analysisBeans.getAnalysis();
                    // When the analysis object is not loaded, it is looked up by server key in the
                    // local database so the matching dmdiv result can be found and its code
                    // logged.
                    if (biologyAnalysisBeans == null) {
                        BiologyAnalysisDaoImpl dao = new BiologyAnalysisDaoImpl(this);
                        biologyAnalysisBeans = dao.findByServerPK(mEnvironment, analysisBeans.getAnalysisPK());
                    }

                    // Any dmdiv result tied to this analysis is removed from the appointment along
                    // with it.
                    DmdivResultBeans dmdivResult = mSampleRecord.getDmdivResult(biologyAnalysisBeans);
                    if (dmdivResult != null) {
                        mSampleRecord.getAppointment()
                                .getDmdivResultList().remove(dmdivResult);
                    }

                    iterator.remove();
                    mAdapter.cellSelected(index);
                    mSampleRecord.removeAnalysisAnswered(analysisBeans.getAnalysis());
                    Logger.log(LogLevel.DEBUG, this, mEnvironment, "Analysis deleted " + biologyAnalysisBeans.getCode(), getClass(), "onOptionsItemSelected");
                }
            }

            // The shortened list is given back to the adapter, and the delete item is hidden
            // because the selection has been consumed.
            mAdapter.setAnalysises(appointment.getAnalysisList());
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            item.setVisible(false);
        }
        // Delete and any unhandled item still reach the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        returnAppointment();
    }

    /**
     * Back and home both end here, so the caller always gets the record back with RESULT_OK, even
     * if nothing changed.
     */
    private void returnAppointment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(AnalysisActivity.EXTRA_RECORD, mSampleRecord);
        Intent returnIntent = new Intent();
        returnIntent.putExtras(bundle);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key onCreate reads back when the bundle comes from
        // savedInstanceState.
        outState.putSerializable(EXTRA_RECORD, mSampleRecord);
    }
}
