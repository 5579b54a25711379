/*
 * Lists the appointment's samples that already carry a sample number and lets the user clear them,
 * then hands the edited record back to the caller. The caller builds the launch Intent with
 * newInstance. onCreate reads the record and barcode list from the saved state, or from the Intent
 * extras on first launch, under the same keys. initEditGreinerScan then builds a RecyclerView
 * adapter over the numbered samples. Clearing an item removes the sample from the appointment's
 * own list, so the record returned through setResult on the home button carries the removals.
 */
package fr.raldario.thuit.activities.sample;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.EditGreinerScanAdapter;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit_core.beans.SampleBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EditGreinerScanActivity extends ThuitActivity {

    public static final String EXTRA_RECORD = "fr.raldario.thuit.activities.EditGreinerScanActivity.record";
    public static final String EXTRA_TYPE = "fr.raldario.thuit.activities.EditGreinerScanActivity.type";

    /**
     * Record whose appointment is shared with the adapter. onClearItem changes its sample list in
     * place, and returnTubeScanGreinerActivity sends it back as the result.
     */
    private SampleRecord mSampleRecord;
    /**
     * Barcode list read at creation and written again in onSaveInstanceState, so it survives
     * recreation.
     */
    private ArrayList<String> mType;
    private RecyclerView mRecyclerView;
    private EditGreinerScanAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_greiner_scan);

        // On first launch there is no saved state, so the Intent extras take its place; both
        // bundles use the EXTRA_TYPE and EXTRA_RECORD keys.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        mType = savedInstanceState.getStringArrayList(EXTRA_TYPE);
        mSampleRecord = (SampleRecord) savedInstanceState.getSerializable(EXTRA_RECORD);
        mRecyclerView = findViewById(R.id.edit_greiner_list_scan);

        // Must run after mSampleRecord and mRecyclerView are set, because it reads the appointment
        // and attaches the adapter to the list view.
        initEditGreinerScan();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_edit_greiner_scan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Home (up) returns to the caller with the possibly edited record instead of plain back
        // navigation.
        if (id == android.R.id.home) {
            returnTubeScanGreinerActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public static Intent newInstance(Context context, SampleRecord sampleRecord, long reference) {

        Intent intent = new Intent(context, EditGreinerScanActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_RECORD, sampleRecord);
        bundle.putLong(EXTRA_TYPE, reference);
        intent.putExtras(bundle);

        return intent;
    }

    /**
     * Puts the barcodes under EXTRA_TYPE and the record under EXTRA_RECORD.
     */
    public static Intent newInstance(Context context, SampleRecord sampleRecord, Collection<String> barcodes) {

        Intent intent = new Intent(context, EditGreinerScanActivity.class);
        // The barcodes are copied into an ArrayList because putStringArrayListExtra takes only
        // that type, and onCreate reads them back with getStringArrayList.
        intent.putStringArrayListExtra(EXTRA_TYPE, new ArrayList<>(barcodes));
        intent.putExtra(EXTRA_RECORD, sampleRecord);

        return intent;
    }

    private void returnTubeScanGreinerActivity() {

        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_RECORD, mSampleRecord);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // RESULT_OK is sent on every exit through home, whether or not anything was cleared.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putStringArrayList(EXTRA_TYPE, mType);
        outState.putSerializable(EXTRA_RECORD, mSampleRecord);
    }

    private void initEditGreinerScan() {

        List<SampleBeans> list = new ArrayList<>();

        // Only samples with a non-null, non-empty sample number are shown. For example, of three
        // samples numbered "A1", "" and null, only "A1" appears.
        for (SampleBeans sp : mSampleRecord.getAppointment().getSampleList()) {
            if (sp.getSampleNumber() != null && !sp.getSampleNumber().isEmpty()) {
                list.add(sp);
            }
        }

        mAdapter = new EditGreinerScanAdapter(this, mEnvironment, list);
        mAdapter.setSelectedListener(mSelectedListener);
        mAdapter.setAppointment(mSampleRecord.getAppointment());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL));
    }

    private EditGreinerScanAdapter.EditGreinerSelectedListener mSelectedListener = new EditGreinerScanAdapter.EditGreinerSelectedListener() {
        @Override
        public void onSelectedItem(Context context, Environment environment, View view, int position) {

        }

        @Override
        public boolean onLongPressItem(Context context, Environment environment, View view, int position) {

            return false;
        }

        @Override
        public void onClearItem(Context context, Environment environment, View view, int position, SampleBeans sampleBeans) {
            // Removes the sample from the appointment itself, then rebuilds the same filtered list
            // as initEditGreinerScan so the adapter's positions match the shown rows.
            mSampleRecord.getAppointment().getSampleList().remove(sampleBeans);
            List<SampleBeans> list = new ArrayList<>();

            for (SampleBeans sampleBeans2 : mSampleRecord.getAppointment().getSampleList()) {
                if (sampleBeans2.getSampleNumber() != null && !sampleBeans2.getSampleNumber().isEmpty()) {
                    list.add(sampleBeans2);
                }
            }
            mAdapter.setSamples(list);

            // notifyItemRemoved animates the single row at the cleared position rather than
            // redrawing the whole list.
            mAdapter.notifyItemRemoved(position);
        }
    };


}
