/*
 * Scans barcodes of Greiner blood tubes and records each accepted number as a sample on the
 * appointment passed in. onCreate takes the record and barcode settings from the saved state or
 * the intent extras, then builds the tube list and adapter through initGreinerSample. Each scan
 * goes through onScanSuccess in order: the number must start with a known tube code, must not
 * already be on the appointment, and then passes a server or local uniqueness lookup in a
 * background task. Only after that is the sample added and scanning restarted. Edits are made in
 * EditGreinerScanActivity, whose returned record replaces the current one, and leaving always
 * hands the record back with RESULT_OK.
 */
package fr.raldario.thuit.activities.sample;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.journeyapps.barcodescanner.BarcodeResult;

import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.rest.exception.HttpStatusCodeResponseException;
import fr.raldario.core.dao.rest.utils.LoginException;
import fr.raldario.core.dao.rest.utils.ResetException;
import fr.raldario.core.dao.rest.utils.UpdateException;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.slc_med_core.beans.TubeBeans;
import fr.raldario.slc_med_core.dao.sql.TubeDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.ScannerActivity;
import fr.raldario.thuit.activities.adapter.TubeScanGreinerAdapter;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.BarCodeParamBeans;
import fr.raldario.thuit_core.beans.SampleBeans;
import fr.raldario.thuit_core.dao.rest.SampleDaoImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.web.client.ResourceAccessException;

public class TubeScanGreinerActivity extends ScannerActivity {
    public static final String EXTRA_RECORD = "fr.raldario.thuit.activities.sample.TubeScanGreinerActivity.record";
    public static final String EXTRA_BAR_CODE_PARAM = "fr.raldario.thuit.activities.TubeScanGreinerActivity.barCodeParam";

    public static final int MY_PERMISSIONS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tube_scan_greiner);
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent extras. Both carry the same two keys, written by
        // onSaveInstanceState and newInstance.
        Bundle bundle = savedInstanceState;
        if (savedInstanceState == null) {
            bundle = getIntent().getExtras();
        }

        // The permission request does not block, so the rest of onCreate runs whether or not the
        // camera is granted yet.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCamera();
        }
        mSampleRecord = (SampleRecord) bundle.getSerializable(EXTRA_RECORD);
        mListView = (RecyclerView) findViewById(R.id.tube_list_scan);
        // A finished appointment hides the scanner, so no new samples can be scanned.
        if (mSampleRecord.getAppointment().isOver()) {
            mBarcodeView.setVisibility(View.GONE);
        }
        // Needs mSampleRecord and mListView, so it must come after both are assigned above.
        initGreinerSample();
        mBarCodeParam = (BarCodeParamBeans) bundle.getSerializable(EXTRA_BAR_CODE_PARAM);
        // The scanner's accepted pattern comes from the barcode settings passed in the intent.
        mRegex = mBarCodeParam.getRegEx();
        mEdtiable = true;
        mAttemptBeforeEdit = 3;
        getSupportActionBar().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_tube_greiner, menu);
        MenuItem removeItem = menu.findItem(R.id.action_remove);
        // Reads mSampleRecord, so it depends on onCreate having restored the record first.
        if (mSampleRecord.getAppointment().isOver()) {
            removeItem.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // Both the home button and back (onBackPressed) go through returnAppointment, so scanned
        // samples are always sent back to the caller.
        if (id == android.R.id.home) {
            returnAppointment();
            return true;
        } else if (id == R.id.action_remove) {
            goToEditActivity();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        returnAppointment();
    }

    @Override
    protected void onDestroy() {
        dismissAlertDialog();
        super.onDestroy();
    }

    /**
     * The record is put in a bundle and the barcode settings go in directly, but both end up as
     * intent extras read by onCreate. The format id is stored under the key the scanner base class
     * uses.
     */
    public static Intent newInstance(Context context, SampleRecord sampleRecord, BarCodeParamBeans barcodeParam) {
        Intent intent = new Intent(context, TubeScanGreinerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_RECORD, sampleRecord);
        intent.putExtra(EXTRA_BAR_CODE_PARAM, barcodeParam);
        intent.putExtra("fr.raldario.thuit.activities.ScannerActivity.typeCat", barcodeParam.getFormatId());
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Sends the record, with any samples added here, back under EXTRA_RECORD with RESULT_OK and
     * closes the screen.
     */
    private void returnAppointment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(TubeScanGreinerActivity.EXTRA_RECORD, mSampleRecord);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_RECORD, mSampleRecord);
        outState.putSerializable(EXTRA_BAR_CODE_PARAM, mBarCodeParam);
    }

    private BarCodeParamBeans mBarCodeParam;
    private RecyclerView mListView;
    private TubeScanGreinerAdapter mAdapterSample;
    private ProgressDialog mProgressDialog;
    private SampleRecord mSampleRecord;
    private List<TubeBeans> tubes;

    /**
     * Registered when the field is initialized, which is before the activity starts, as the
     * activity result API requires. On RESULT_OK the edited record replaces the current one and
     * the tube list and adapter are rebuilt from it. Any other result leaves the state unchanged.
     */
    private final ActivityResultLauncher<Intent> mEditGreinerScanesultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent resultData = result.getData();
                        mSampleRecord = (SampleRecord) resultData.getSerializableExtra("fr.raldario.thuit.activities.EditGreinerScanActivity.record");
                        initGreinerSample();
                    }
                }
            });

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events go to the barcode view first and reach the activity only if the view does not
        // consume them.
        return mBarcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    private void requestCamera() {
        // When Android asks for a rationale, a non-cancelable dialog explains the request before
        // asking again. Otherwise the permission is requested directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            AlertDialog.Builder cameraRequestDialog = new AlertDialog.Builder(this);
            cameraRequestDialog.setTitle("Permission Request").setMessage("camera").setCancelable(false)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> ActivityCompat.requestPermissions(TubeScanGreinerActivity.this,
                    new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS)).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS);
        }
    }

    @Override
    protected void onScanSuccess(final BarcodeResult result) {
        final String sampleNumber = result.getText().trim();

        // Prefix check against the filtered tubes: with a tube code "AB", a scan of "AB123" is
        // accepted and "XY123" is rejected.
        boolean canUse = false;
        for (int i = 0; i < tubes.size(); i++) {
            if (sampleNumber.startsWith(tubes.get(i).getCode())) {
                canUse = true;
                break;
            }
        }
        if (!canUse) {
            showAlertDialog(R.string.sample_greiner_error_no_tube);
            return;
        }
        // A number already on this appointment is rejected before any lookup is made.
        boolean isUsed = false;
        for (SampleBeans sampleBeans : mSampleRecord.getAppointment().getSampleList()
        ) {
            if (sampleNumber.equals(sampleBeans.getSampleNumber())) {
                isUsed = true;
                break;
            }
        }
        if (isUsed) {
            showAlertDialog(R.string.sample_greiner_error_already_scanned);
            return;
        }

        new PadAsyncTask<String, Void, SampleBeans>(TubeScanGreinerActivity.this, mEnvironment) {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                mProgressDialog = new ProgressDialog(getContext());
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMessage(getString(R.string.greiner_label_checking_barcode));
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // The spinner is shown only while the activity is in the foreground, but it is
                // still created so onPostExecute can dismiss it.
                if (((ThuitActivity) getContext()).isInForeground())
                    mProgressDialog.show();
            }

            @Override
            protected SampleBeans doIt(String... code) throws DaoException, LoginException, UpdateException, ResetException {
                // When both flags are set only the server is asked, because of the else-if. A null
                // value or no flags gives null, which is treated as an unused number.
                if (mBarCodeParam.getUnicity() != null) {
                    // flag 2: checked on the server, flag 1: checked in the local database
                    if ((mBarCodeParam.getUnicity() & 2) != 0) {
                        return new SampleDaoImpl(getContext()).find(getEnvironment(), CatalogDao.TUBE_FORM_GREINER, sampleNumber);
                    } else if ((mBarCodeParam.getUnicity() & 1) != 0) {
                        return new fr.raldario.thuit_core.dao.sql.SampleDaoImpl(getContext()).findByNumber(mEnvironment, CatalogDao.TUBE_FORM_GREINER, sampleNumber);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(SampleBeans sampleBeans) {
                super.onPostExecute(sampleBeans);
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }

            @Override
            protected void onSuccessExecute(SampleBeans sampleBeans) {
                super.onSuccessExecute(sampleBeans);
                // A null result means the number is not in use elsewhere. The sample goes to the
                // first tube whose code prefixes the number, and i is that tube's index in tubes,
                // the same list given to the adapter, so only that row is refreshed before
                // scanning resumes.
                if (sampleBeans == null) {
                    SampleBeans sample = new SampleBeans();
                    for (int i = 0; i < tubes.size(); i++) {
                        TubeBeans tube = tubes.get(i);
                        if (sampleNumber.startsWith(tube.getCode())) {
                            sample.setColorPK(tube.getServerPK());
                            sample.setSampleNumber(sampleNumber);
                            sample.setColorSampleCount(1);
                            mSampleRecord.getAppointment().getSampleList().add(sample);
                            mAdapterSample.setSampleRecord(mSampleRecord);
                            mAdapterSample.notifyItemChanged(i);
                            startScan();
                            return;
                        }
                    }
                } else {
                    // A sample found by the lookup means the number is already used, so it is
                    // refused.
                    TubeScanGreinerActivity.this.showAlertDialog(R.string.sample_greiner_error_already_used);
                }
            }

            @Override
            protected void onFailExecute(Exception e) {
                super.onFailExecute(e);
                // Network errors and HTTP 5xx responses show the no-network alert. Other HTTP
                // status errors show nothing and do not restart scanning, while any other
                // exception quietly restarts scanning.
                if (e instanceof ResourceAccessException) {
                    showAlertDialog(R.string.greiner_error_barcode_nonetwork);
                } else if (e instanceof HttpStatusCodeResponseException) {
                    if ((((HttpStatusCodeResponseException) e).getStatusCode().is5xxServerError())) {
                        showAlertDialog(R.string.greiner_error_barcode_nonetwork);
                    }
                } else {
                    startScan();
                }
            }
        }.execute(sampleNumber);
    }

    private void goToEditActivity() {
        // The edit screen is started through the result launcher, so its returned record comes
        // back through the callback above.
        Intent intent = EditGreinerScanActivity.newInstance(this, mSampleRecord, CatalogDao.EDIT_GREINER_SCAN);
        mEditGreinerScanesultLauncher.launch(intent);
    }

    /**
     * Loads the Greiner tubes for the laboratory performer and keeps only blood tubes whose
     * management is barcode or barcode with algorithm. It then builds a new adapter bound to the
     * current record, so it must run again whenever mSampleRecord is replaced.
     */
    private void initGreinerSample() {
        TubeDaoImpl tubeDao = new TubeDaoImpl(this);
        tubes = new ArrayList<>();
        tubes = tubeDao.findSamples(mEnvironment, mEnvironment.getLaboratoryPerformerPK(), CatalogDao.TUBE_FORM_GREINER);
        // The iterator's remove is used so tubes can be dropped while the list is being walked.
        for (Iterator<TubeBeans> iterator = tubes.iterator(); iterator.hasNext(); ) {
            TubeBeans t = iterator.next();
            if (!(CatalogDao.TUBE_FORM_BARCODE.equals(t.getManagementId()) ||
                    CatalogDao.TUBE_FORM_BARCODE_ALGO.equals(t.getManagementId())) ||
                    !CatalogDao.TUBE_TYPE_BLOOD.equals(t.getTypeId())
            ) {
                iterator.remove();
            }
        }

        mAdapterSample = new TubeScanGreinerAdapter(TubeScanGreinerActivity.this, mEnvironment, tubes);
        mAdapterSample.setSampleRecord(mSampleRecord);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setAdapter(mAdapterSample);
        mListView.addItemDecoration(new DividerItemDecoration(mListView.getContext(), DividerItemDecoration.VERTICAL));

    }
}
