/*
 * Lets the user scan the barcodes of a record's standard-form tubes. The record is passed in the
 * intent and is kept in the saved state. The laboratory's standard tubes are loaded and reduced to
 * those managed by barcode. Each scan is checked against the appointment's samples for a
 * duplicate, then matched by prefix to a tube code and added as a new sample. After each change to
 * the sample list, refreshList rebuilds mScanned for the adapter. Back and Home return the
 * modified record; when the appointment is over, the camera view is hidden and the adapter is told
 * so.
 */
package fr.raldario.thuit.activities.sample;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.journeyapps.barcodescanner.BarcodeResult;

import fr.raldario.core.dao.CatalogDao;
import fr.raldario.slc_med_core.beans.TubeBeans;
import fr.raldario.slc_med_core.dao.sql.TubeDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.ScannerActivity;
import fr.raldario.thuit.activities.adapter.TubeScanStandardAdapter;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit_core.beans.SampleBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Scans the barcodes of the standard tubes of a record: each new barcode becomes a sample of the
 * tube whose code starts it, and the list shows the scanned barcodes, each of which can be removed.
 * Back and Home hand the record back with RESULT_OK.
 */
public class TubeScanStandardActivity extends ScannerActivity {
    /**
     * A single key serves three purposes: the launch extra, the saved-state entry and the result
     * extra.
     */
    public static final String EXTRA_RECORD = "fr.raldario.thuit.activities.sample.TubeScanStandardActivity.record";

    /**
     * The working copy of the record. All additions and removals go into its appointment's sample
     * list.
     */
    private SampleRecord mSampleRecord;
    /**
     * These are the only tubes a barcode can match. Their order matters, because the first tube
     * whose code prefixes the barcode wins.
     */
    private List<TubeBeans> mTubes;
    /**
     * One list instance is cleared and refilled by refreshList and handed to the adapter each
     * time.
     */
    private final List<SampleBeans> mScanned = new ArrayList<>();
    private TubeScanStandardAdapter mAdapter;

    public static Intent newInstance(Context context, SampleRecord sampleRecord) {
        Intent intent = new Intent(context, TubeScanStandardActivity.class);
        intent.putExtra(EXTRA_RECORD, sampleRecord);
        return intent;
    }

    /**
     * The content view is set before super.onCreate, so that ScannerActivity finds its barcode view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tube_scan_standard);
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the intent, so scans made before the activity was
        // recreated are kept.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        mSampleRecord = (SampleRecord) bundle.getSerializable(EXTRA_RECORD);

        mTubes = new TubeDaoImpl(this).findSamples(mEnvironment, mEnvironment.getLaboratoryPerformerPK(),
                CatalogDao.TUBE_FORM_STANDARD);
        // Removal goes through the iterator because removing inside a for-each loop would throw
        // ConcurrentModificationException. Only the barcode and barcode-algorithm management ids
        // are kept.
        for (Iterator<TubeBeans> iterator = mTubes.iterator(); iterator.hasNext(); ) {
            TubeBeans tube = iterator.next();
            if (!CatalogDao.TUBE_FORM_BARCODE.equals(tube.getManagementId())
                    && !CatalogDao.TUBE_FORM_BARCODE_ALGO.equals(tube.getManagementId())) {
                iterator.remove();
            }
        }

        boolean over = mSampleRecord.getAppointment().isOver();
        // With the camera hidden, no scan can add samples to a finished appointment.
        if (over) {
            mBarcodeView.setVisibility(View.GONE);
        }
        mAdapter = new TubeScanStandardAdapter(this, over);
        mAdapter.setSelectedListener(new TubeScanStandardAdapter.TubeSelectedListener() {
            @Override
            public void onRemoveItem(String barcode) {
                // Removes every sample carrying that barcode, then refreshes so the row
                // disappears.
                mSampleRecord.getAppointment().getSampleList().removeIf(s -> barcode.equals(s.getSampleNumber()));
                refreshList();
            }

            @Override
            public boolean onLongPressItem(Context context, Environment environment, View view, int cardId) {
                return false;
            }

            @Override
            public void onSelectedItem(Context context, Environment environment, View view, int cardId) {
            }
        });
        RecyclerView list = findViewById(R.id.tube_list_scan);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        list.setAdapter(mAdapter);
        // The first refresh shows the samples the record already holds.
        refreshList();
        // The action bar is shown so that Home is available; Home leads to returnAppointment.
        getSupportActionBar().show();
    }

    private void refreshList() {
        mScanned.clear();
        for (SampleBeans sample : mSampleRecord.getAppointment().getSampleList()) {
            // Samples with a null number are left out of the list of scanned barcodes.
            if (sample.getSampleNumber() != null) {
                mScanned.add(sample);
            }
        }
        mAdapter.setSamples(mScanned);
    }

    /**
     * A barcode must start with the code of one of the tubes and not be in the record yet.
     */
    @Override
    protected void onScanSuccess(BarcodeResult result) {
        // Trimming lets " AB123 " match a stored "AB123", both in the duplicate check and in the
        // prefix test.
        String sampleNumber = result.getText().trim();
        for (SampleBeans sample : mSampleRecord.getAppointment().getSampleList()) {
            if (sampleNumber.equals(sample.getSampleNumber())) {
                // Scanning is not restarted on this path; only a successful scan calls startScan.
                showAlertDialog(R.string.sample_greiner_error_already_scanned);
                return;
            }
        }
        for (TubeBeans tube : mTubes) {
            // Tubes with a null code are skipped. For example, if mTubes holds "AB" before "ABC",
            // the barcode "ABC01" is assigned to "AB".
            if (tube.getCode() != null && sampleNumber.startsWith(tube.getCode())) {
                SampleBeans sample = new SampleBeans();
                // The tube's server key is stored as colorPK; TubeScanView counts a tube's scans
                // by matching this key.
                sample.setColorPK(tube.getServerPK());
                sample.setSampleNumber(sampleNumber);
                // One barcode means one sample, so the count is always 1.
                sample.setColorSampleCount(1);
                mSampleRecord.getAppointment().getSampleList().add(sample);
                refreshList();
                startScan();
                return;
            }
        }
        // Reached only when no tube code prefixes the barcode.
        showAlertDialog(R.string.sample_greiner_error_no_tube);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            returnAppointment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        returnAppointment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets each key first. The default handling runs only when the barcode
        // view does not consume the key.
        return mBarcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key that onCreate reads when the activity is restored.
        outState.putSerializable(EXTRA_RECORD, mSampleRecord);
    }

    /**
     * The result is always RESULT_OK, even when nothing was scanned. onBackPressed does not call
     * super, so this method is the one that finishes the activity.
     */
    private void returnAppointment() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RECORD, mSampleRecord);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
