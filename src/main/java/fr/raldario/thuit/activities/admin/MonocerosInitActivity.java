/*
 * Scans QR codes for a Monoceros device and lets the user either initialise or unlock it on the
 * server. The camera permission is checked before every scan; a decoded code is parsed into an ID,
 * which DeviceGet fetches over REST to decide whether Init or Unlock is offered. The Init and
 * Unlock buttons read the local SQL record for the same ID, adjust it and pass it to DeviceSync
 * for a REST save, and a successful save restarts scanning. mSerialNumber is the shared state: the
 * scan callback sets it, startScan clears it, and the button handlers and DeviceGet read it.
 */
package fr.raldario.thuit.activities.admin;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.journeyapps.barcodescanner.BarcodeResult;

import fr.raldario.core.beans.ErrorResponse;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.rest.exception.HttpStatusCodeResponseException;
import fr.raldario.core.dao.rest.utils.LoginException;
import fr.raldario.core.dao.rest.utils.ResetException;
import fr.raldario.core.dao.rest.utils.UpdateException;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.ScannerActivity;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.qrcode.result.MonocerosQRCodeResultParser;
import fr.raldario.thuit.qrcode.result.ResultParserException;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.DeviceBeans;
import fr.raldario.thuit_core.dao.sql.DeviceDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MonocerosInitActivity extends ScannerActivity {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public final static int REQUEST_PERMISSION_CAMERA = 1;

    private RelativeLayout mSerialNumberLayout;
    private TextView mSerialNumberLabelTextView, mSerialNumberTextView;
    private Button mInitBtn, mUnlockBtn;

    private RelativeLayout mBarcodeLayout;

    /**
     * Holds the ID of the last successfully parsed code; it is null after startScan and before any
     * scan succeeds.
     */
    private String mSerialNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so ScannerActivity's onCreate runs with this
        // content view already in place.
        setContentView(R.layout.activity_monoceros_init);
        super.onCreate(savedInstanceState);

        mSerialNumberLayout = (RelativeLayout) findViewById(R.id.monoceros_init_layout_serial_number);
        mSerialNumberLabelTextView = (TextView) findViewById(R.id.monoceros_init_text_view_serial_number_label);
        mSerialNumberTextView = (TextView) findViewById(R.id.monoceros_init_text_view_serial_number);
        mInitBtn = (Button) findViewById(R.id.monoceros_init_button_init);
        mUnlockBtn = (Button) findViewById(R.id.monoceros_init_button_unlock);

        mBarcodeLayout = (RelativeLayout) findViewById(R.id.monoceros_init_layout_barcode);

        /**
         * On configure la regex de lecteur de code barre
         */
        mRegex = "SLCLMNCRS:ID:.+\\/\\/";

        /**
         * On verifie que nous avons les autorisations d'accès à la camera
         */
        if (requestPermission(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA)) {
            startScan();
        }

        getSupportActionBar().show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.log(LogLevel.DEBUG, this, mEnvironment, "Enter view monoceros admin");
    }

    /**
     * Scan button handler that repeats the permission check from onCreate before rescanning.
     */
    public void onScanPress(View view) {
        /**
         * On verifie que nous avons les autorisations d'accès à la camera
         */
        if (requestPermission(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA)) {
            startScan();
        }
    }

    /**
     * Permet de récupérer les autorisations système.
     * Si les autorisations n'ont pas été donné, cette fonction va automatiquement faire une demande d'autorisation.
     *
     * @return VRAI si les autorisations sont valides, FAUX dans le cas contraire
     */
    private boolean requestPermission(String permissions[], final int requestId) {

        /**
         * On vérifie si une permission a été donné ou doit être donné
         */
        List<String> missingPermissions = new ArrayList<>();
        // Collects only the permissions not yet granted, so the request asks for those alone.
        for (String permission : permissions) {
            int grant = ContextCompat.checkSelfPermission(this, permission);
            if (grant != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }

        if (!missingPermissions.isEmpty()) {
            // The request is asynchronous: false means "not yet", and the answer arrives in
            // onRequestPermissionsResult under requestId. For example, with camera granted the
            // list is empty and true is returned at once.
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), requestId);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestId, String[] strings, int[] grantResults) {
        super.onRequestPermissionsResult(requestId, strings, grantResults);

        switch (requestId) {

            // Only the camera is requested under this code, so the first grant result decides; an
            // empty array means the dialog was dismissed and is treated as a refusal.
            case REQUEST_PERMISSION_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (requestId == REQUEST_PERMISSION_CAMERA) {
                        startScan();
                    }

                } else {
                    /**
                     * Si l'utilisateur n'a pas autorisé la permission, on affiche un message d'erreur
                     */

                    /**
                     * On construit la popup d'erreurs
                     */
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // A refusal shows an explanatory dialog, and scanning stays off until the scan
                    // button is pressed again.
                    builder.setTitle(getResources().getString(R.string.monoceros_title_error))
                            .setMessage(getResources().getString(R.string.monoceros_error_permission))
                            .setNeutralButton(android.R.string.ok, null);

                    /**
                     * On lance l'affichage de la popup
                     */
                    builder.show();
                }
                break;
            }
        }
    }

    @Override
    protected void startScan() {
        super.startScan();

        // Clearing the ID means Init or Unlock cannot act on a previous device while a new scan is
        // in progress.
        mSerialNumber = null;

        mSerialNumberLayout.setVisibility(View.GONE);
        mSerialNumberLabelTextView.setVisibility(View.GONE);
        mSerialNumberTextView.setText("");

        mInitBtn.setVisibility(View.GONE);
        mUnlockBtn.setVisibility(View.GONE);

        // The scanner view replaces the serial number panel and buttons that DeviceGet shows after
        // a scan.
        mBarcodeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onScanSuccess(BarcodeResult result) {
        // Whitespace around the decoded text is trimmed before parsing.
        String rawResult = result.getText().trim();
        try {
            // If parsing throws, the assignment never happens, so mSerialNumber keeps its previous
            // value and no fetch starts.
            mSerialNumber = MonocerosQRCodeResultParser.parseQRCode(rawResult).getId();

            new DeviceGet(this, mEnvironment).execute(mSerialNumber);
        } catch (ResultParserException e) {
            // A parse failure is only reported to Crashlytics; the user sees no message.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void onInitPress(View view) {
        /**
         * On verifie si le périfique existe déjà
         */
        DeviceDaoImpl dao = new DeviceDaoImpl(this);
        // This DAO is the local SQL one imported above, unlike the REST DAO used inside the tasks;
        // it is queried on the UI thread.
        DeviceBeans deviceBeans = dao.find(mEnvironment, CatalogDao.DMDIV_MONOCEROS, mSerialNumber);
        if (deviceBeans == null) {
            // With no local record, a new bean is built, so Init also works for devices never
            // stored locally.
            deviceBeans = new DeviceBeans();
        }

        /**
         * On prépare l'object de sync
         */
        deviceBeans.setSync(false);
        deviceBeans.setDateO(null);
        deviceBeans.setSerialNumber(mSerialNumber);
        deviceBeans.setType(CatalogDao.DMDIV_MONOCEROS);

        /**
         * On lance la syncrhonisation
         */
        new DeviceSync(MonocerosInitActivity.this, mEnvironment).execute(deviceBeans);
    }

    public void onUnlockPress(View view) {
        /**
         * On verifie si le périfique existe déjà
         */
        DeviceDaoImpl dao = new DeviceDaoImpl(this);
        DeviceBeans deviceBeans = dao.find(mEnvironment, CatalogDao.DMDIV_MONOCEROS, mSerialNumber);
        // Unlock acts only on a locally known device; without a local record the press does
        // nothing.
        if (deviceBeans != null) {

            /**
             * On prépare l'object de sync
             */
            deviceBeans.setSync(false);
            // Unlock stamps DateO with the current time, the reverse of Init, which clears it.
            deviceBeans.setDateO(new Date());

            /**
             * On lance la syncrhonisation
             */
            new DeviceSync(MonocerosInitActivity.this, mEnvironment).execute(deviceBeans);
        }
    }

    /**
     * Appel de la page d'initialisation des Monoceros
     */
    public static Intent newInstance(Context context) {
        Intent intent = new Intent(context, MonocerosInitActivity.class);

        // A single QR_CODE entry is passed as a Serializable ArrayList under a key named after
        // ScannerActivity.
        ArrayList<String> codeFormats = new ArrayList<>(Collections.singletonList("QR_CODE"));
        intent.putExtra("fr.raldario.thuit.activities.ScannerActivity.types", codeFormats);

        return intent;
    }

    /**
     * AsyncTask de chargement du périphérique Monoceros scanné
     */
    class DeviceGet extends PadAsyncTask<String, String, DeviceBeans> {

        private ProgressDialog mProgressDialog;

        private DeviceGet(Context context, Environment environment) {
            super(context, environment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            if (((ThuitActivity) getContext()).isInForeground()) {
                mProgressDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            mProgressDialog.setMessage(progress[0]);
        }

        @Override
        protected DeviceBeans doIt(String... params) throws DaoException, LoginException, UpdateException, ResetException {
            publishProgress(getString(R.string.monoceros_init_load_data));

            String serialNumber = params[0];

            // The fully qualified name selects the REST device DAO, because the simple name
            // DeviceDaoImpl refers to the SQL class in this file.
            fr.raldario.thuit_core.dao.rest.DeviceDaoImpl dao = new fr.raldario.thuit_core.dao.rest.DeviceDaoImpl(getContext());
            // The result may be null when no device is found; onSuccessExecute treats null as a
            // device to initialise.
            return dao.find(getEnvironment(), CatalogDao.DMDIV_MONOCEROS, serialNumber);
        }

        @Override
        protected void onPostExecute(DeviceBeans result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        @Override
        protected void onSuccessExecute(DeviceBeans deviceBeans) {
            super.onSuccessExecute(deviceBeans);

            /**
             * On met en forme ce qui doit être affiché à l'utilisateur
             */
            mSerialNumberLayout.setVisibility(View.VISIBLE);
            mSerialNumberLabelTextView.setVisibility(View.VISIBLE);
            mSerialNumberTextView.setText(mSerialNumber);

            mBarcodeLayout.setVisibility(View.GONE);

            // For example, a null result or a device with DateO set shows only Init, while a found
            // device with DateO null shows only Unlock.
            if (deviceBeans == null || deviceBeans.getDateO() != null) {
                mInitBtn.setVisibility(View.VISIBLE);
                mUnlockBtn.setVisibility(View.GONE);
            } else {
                mInitBtn.setVisibility(View.GONE);
                mUnlockBtn.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onFailExecute(Exception e) {
            super.onFailExecute(e);
            // Failures show a generic message, and the scanner view and buttons stay as they were.
            showAlertDialog(R.string._error);
        }
    }

    /**
     * AsyncTask d'envoi du périphérique Monoceros au serveur
     */
    class DeviceSync extends PadAsyncTask<DeviceBeans, String, Void> {

        private ProgressDialog mProgressDialog;

        private DeviceSync(Context context, Environment environment) {
            super(context, environment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            if (((ThuitActivity) getContext()).isInForeground()) {
                mProgressDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            mProgressDialog.setMessage(progress[0]);
        }

        @Override
        protected Void doIt(DeviceBeans... params) throws DaoException, LoginException, UpdateException, ResetException {

            publishProgress(getString(R.string.monoceros_init_send_data));

            DeviceBeans deviceBeans = params[0];

            fr.raldario.thuit_core.dao.rest.DeviceDaoImpl dao = new fr.raldario.thuit_core.dao.rest.DeviceDaoImpl(getContext());
            // The bean is saved through the REST DAO only; the local SQL record read in
            // onInitPress or onUnlockPress is not written here.
            dao.save(getEnvironment(), deviceBeans);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        @Override
        protected void onSuccessExecute(Void aVoid) {
            super.onSuccessExecute(aVoid);

            // The buttons are hidden first, then startScan resets the serial number panel and
            // shows the scanner for the next device.
            mInitBtn.setVisibility(View.GONE);
            mUnlockBtn.setVisibility(View.GONE);

            startScan();
        }

        @Override
        protected void onFailExecute(Exception e) {
            super.onFailExecute(e);
            String message = getString(R.string._error);
            // When the server's error body is available, its message replaces the generic error
            // text; otherwise the generic text is shown.
            if (e instanceof HttpStatusCodeResponseException) {
                HttpStatusCodeResponseException ex = (HttpStatusCodeResponseException) e;
                ErrorResponse response = ex.getErrorResponse();
                if (response != null) {
                    message = response.getMessage();
                }
            }
            showAlertDialog(message);
        }
    }
}
