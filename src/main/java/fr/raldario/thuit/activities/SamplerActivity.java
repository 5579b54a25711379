/*
 * Lets the user edit the current sampler's personal phone, mobile phone, email and linked
 * Monoceros sensor, then sends those fields to the server. onCreate binds the views, loads and
 * sorts the phone indicators from the local catalog, and initValue fills the form from
 * mEnvironment.getSampler(). Scanning a QR code goes through a camera permission check, then
 * ScannerActivity, then the parser, then a DeviceGet task, whose result lands in mMonocerosSensor.
 * The valid menu item runs save, which checks the email, writes the form back onto the shared
 * sampler object, marks it unsynced and starts SamplerSync. When SamplerSync succeeds, the
 * server's sampler replaces the environment's sampler and the activity closes.
 */
package fr.raldario.thuit.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.beans.StaffBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.rest.exception.HttpStatusCodeResponseException;
import fr.raldario.core.dao.rest.utils.LoginException;
import fr.raldario.core.dao.rest.utils.ResetException;
import fr.raldario.core.dao.rest.utils.UpdateException;
import fr.raldario.core.dao.sql.CatalogDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.CatalogAdapter;
import fr.raldario.thuit.activities.adapter.PhoneIndicatorAdapter;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.exception.IntegrityException;
import fr.raldario.thuit.qrcode.result.MonocerosQRCodeResultParser;
import fr.raldario.thuit.qrcode.result.ResultParserException;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.DeviceBeans;
import fr.raldario.thuit_core.beans.SamplerBeans;
import fr.raldario.thuit_core.dao.rest.SamplerDaoImpl;
import fr.raldario.thuit_core.dao.sql.DeviceDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import pl.tajchert.nammu.PermissionCallback;

public class SamplerActivity extends ThuitActivity {

    private TextInputEditText mEmail;
    private Spinner mMobileIndicator;
    private Spinner mPhoneIndicator;
    private TextInputEditText mMobile;
    private TextInputEditText mPhone;
    private CatalogAdapter mMobileIndicatorAdapter;
    private CatalogAdapter mPhoneIndicatorAdapter;
    /**
     * Sorted once in onCreate. initPhones (splitting stored numbers) and save (detecting a typed
     * prefix) both depend on its longest-first order.
     */
    private List<CatalogBeans> mSortedTellIndicators;

    private RelativeLayout mSamplerEmbeddedObject;

    private RelativeLayout mMonocerosSensorLayout;
    private TextView mMonocerosSensorValue;
    private Button mMonocerosSensorClear;

    /**
     * The chosen sensor, or null when none is linked. It is set from local data at start, by
     * DeviceGet after a scan, and cleared by the clear button; save stores its server id or null.
     */
    private DeviceBeans mMonocerosSensor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sampler);

        mPhoneIndicator = (Spinner) findViewById(R.id.sampler_phone_indicator);
        mPhone = (TextInputEditText) findViewById(R.id.sampler_phone);
        mMobileIndicator = (Spinner) findViewById(R.id.sampler_mobile_indicator);
        mMobile = (TextInputEditText) findViewById(R.id.sampler_mobile);
        mEmail = (TextInputEditText) findViewById(R.id.sampler_email);

        mSamplerEmbeddedObject = (RelativeLayout) findViewById(R.id.sampler_embedded_object);

        mMonocerosSensorLayout = (RelativeLayout) findViewById(R.id.sampler_embedded_object_sensor_monoceros);
        mMonocerosSensorValue = (TextView) findViewById(R.id.sampler_embedded_object_sensor_monoceros_value);
        mMonocerosSensorClear = (Button) findViewById(R.id.sampler_embedded_object_sensor_monoceros_clear);

        // Each spinner gets its own adapter instance. Selections are made by passing a catalog
        // server PK to getPosition.
        mPhoneIndicatorAdapter = new PhoneIndicatorAdapter(this, mEnvironment);
        mPhoneIndicator.setAdapter(mPhoneIndicatorAdapter);

        mMobileIndicatorAdapter = new PhoneIndicatorAdapter(this, mEnvironment);
        mMobileIndicator.setAdapter(mMobileIndicatorAdapter);

        CatalogDao catalogDao = new CatalogDaoImpl(this);

        mSortedTellIndicators = catalogDao.findByType(mEnvironment, CatalogDao.TYPE_TEL_INDICATOR);
        // Sorts the phone indicators by mnemo length, longest first, so the prefix loops below
        // take the first, longest indicator that fits. Example: if both "+3" and "+33" are in the
        // catalog, "+33 612" matches "+33" first. The sort is done in place on the list returned by
        // the DAO.
        Collections.sort(mSortedTellIndicators, (t1, t2) -> Integer.compare(t2.getMnemo().length(), t1.getMnemo().length()));

        // Must run after the sort above, since initPhones takes the first indicator that matches.
        initValue();
    }

    private void initValue() {
        initPhones();
        initEmail();
        initMonocerosSensor();
    }

    /**
     * Shows each stored number first in full, then tries to split it into indicator and local
     * part. Example: stored "+33 612345678" matches the mnemo "+33", so that indicator is selected
     * and the field shows "612345678". If nothing matches, the field keeps the full stored string.
     */
    private void initPhones() {
        mPhone.setText(mEnvironment.getSampler().getPhonePersonal());
        mMobile.setText(mEnvironment.getSampler().getPhonePortable());

        boolean mobileOK = false;
        boolean phoneOK = false;
        for (CatalogBeans indicator : mSortedTellIndicators) {
            // Parentheses are removed before comparing, so a mnemo written as "(+33)" is tested as
            // "+33", which is the form save writes.
            String mnemo = indicator.getMnemo().replaceAll("[()]", "");

            // The phoneOK flag stops a later, shorter indicator from overwriting the first and
            // longest match.
            if (mEnvironment.getSampler().getPhonePersonal() != null && !phoneOK && mEnvironment.getSampler().getPhonePersonal().startsWith(mnemo)) {
                mPhoneIndicator.setSelection(mPhoneIndicatorAdapter.getPosition(indicator.getServerPK()));
                // Only the leading mnemo is taken off, with the space that save() put after it.
                mPhone.setText(mEnvironment.getSampler().getPhonePersonal().substring(mnemo.length()).trim());
                phoneOK = true;
            }
            if (mEnvironment.getSampler().getPhonePortable() != null && !mobileOK && mEnvironment.getSampler().getPhonePortable().startsWith(mnemo)) {
                mMobileIndicator.setSelection(mMobileIndicatorAdapter.getPosition(indicator.getServerPK()));
                mMobile.setText(mEnvironment.getSampler().getPhonePortable().substring(mnemo.length()).trim());
                mobileOK = true;
            }
            // Stops scanning once both numbers have found their indicator. A null number never
            // matches, so its flag stays false.
            if (phoneOK && mobileOK) {
                break;
            }
        }
        CatalogDao catalogDao = new CatalogDaoImpl(this);
        // Any number with no matching indicator, including a null one, gets the catalog's default
        // indicator selected.
        CatalogBeans defaultIndcator = catalogDao.findDefault(mEnvironment, CatalogDao.TYPE_TEL_INDICATOR);
        if (!phoneOK) {
            mPhoneIndicator.setSelection(mPhoneIndicatorAdapter.getPosition(defaultIndcator.getServerPK()));
        }
        if (!mobileOK) {
            mMobileIndicator.setSelection(mMobileIndicatorAdapter.getPosition(defaultIndcator.getServerPK()));
        }
    }

    private void initEmail() {
        mEmail.setText(mEnvironment.getSampler().getMailPersonal());
    }

    /**
     * Hides the whole embedded-object section when the Monoceros catalog entry is missing or has a
     * dateO. Otherwise, tapping the section asks for camera permission and opens the scanner
     * limited to QR codes. An already linked device is loaded from the local SQL DAO by the
     * sampler's stored id.
     */
    private void initMonocerosSensor() {
        CatalogDao catalogDao = new CatalogDaoImpl(this);
        CatalogBeans monoceros = catalogDao.findByServerPK(mEnvironment, CatalogDao.DMDIV_MONOCEROS.toString());
        // A non-null dateO disables the entry. DeviceGet applies the same test to a scanned
        // device.
        if (monoceros == null || monoceros.getDateO() != null) {
            mSamplerEmbeddedObject.setVisibility(View.GONE);
            mMonocerosSensorLayout.setVisibility(View.GONE);
        } else {
            mMonocerosSensorLayout.setOnClickListener(v -> PermissionRequest.checkCameraPermission(SamplerActivity.this, R.string.permission_label_camera_rationale_barcode, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    Intent intent = ScannerActivity.newInstance(SamplerActivity.this, Collections.singleton("QR_CODE"));
                    mMonocerosSensorQrcodeScannerResult.launch(intent);
                }

                @Override
                public void permissionRefused() {
                    if (isInForeground()) {
                        new androidx.appcompat.app.AlertDialog.Builder(SamplerActivity.this)
                                .setMessage(getString(R.string.permission_error_camera))
                                .setPositiveButton(android.R.string.ok, null)
                                .create().show();
                    }
                }
            }));
            if (mEnvironment.getSampler().getMonocerosDeviceId() != null) {
                mMonocerosSensor = new DeviceDaoImpl(this).findByServerPK(mEnvironment, mEnvironment.getSampler().getMonocerosDeviceId().toString());
            }
            // Called in both cases, so the label shows either the serial number or the placeholder
            // from the start.
            updateMonocerosSensor();
        }
    }

    /**
     * Registered as a field initializer, because the Activity Result API needs registration before
     * the activity reaches STARTED. Any result code other than RESULT_OK, such as a cancelled
     * scan, is ignored.
     */
    private final ActivityResultLauncher<Intent> mMonocerosSensorQrcodeScannerResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    String id = data.getStringExtra("fr.raldario.thuit.activities.ScannerActivity.result");
                    try {
                        // The raw scanned text is parsed, and only the parser's id is sent to
                        // DeviceGet. Text in a bad format raises ResultParserException.
                        MonocerosQRCodeResultParser monocerosQRCodeResultParser = MonocerosQRCodeResultParser.parseQRCode(id);

                        id = monocerosQRCodeResultParser.getId();
                        new DeviceGet(this, mEnvironment).execute(id);
                    } catch (ResultParserException e) {
                        // The dialog appears only when the activity is in the foreground, but the
                        // parse failure is reported to Crashlytics in every case.
                        if (isInForeground()) {
                            new AlertDialog.Builder(SamplerActivity.this)
                                    .setTitle(R.string._error)
                                    .setMessage(R.string.sampler_error_embedded_object_sensor_monoceros_bad_format)
                                    .setPositiveButton(android.R.string.ok, null)
                                    .create().show();
                        }
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            });

    /**
     * Redraws the sensor row from mMonocerosSensor. With a sensor, it shows the serial number and
     * a clear button. Clearing sets the field to null and calls this method again, which shows the
     * placeholder and hides the button.
     */
    private void updateMonocerosSensor() {
        if (mMonocerosSensor != null) {
            mMonocerosSensorValue.setText(mMonocerosSensor.getSerialNumber());
            mMonocerosSensorClear.setOnClickListener(v -> {
                mMonocerosSensor = null;
                updateMonocerosSensor();
            });
            mMonocerosSensorClear.setVisibility(View.VISIBLE);
        } else {
            mMonocerosSensorValue.setText(R.string.sampler_label_embedded_object_sensor_monoceros_value_placeholder);
            mMonocerosSensorClear.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sampler, menu);
        return true;
    }

    /**
     * The valid item calls save and then falls through to super, so the method returns super's
     * result for it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_valid) {
            save();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds each stored phone string as the indicator mnemo without parentheses, a space, then
     * the typed text. Example: indicator "(+33)" with typed "612" stores "+33 612", but typed
     * "+33612" is stored as typed. An empty field stores null. The sampler in mEnvironment is
     * changed before the request is sent, so these values stay on it even if the sync fails.
     */
    private void save() {
        try {
            // control either returns true or throws. The return check covers a false result as
            // well.
            if (!control()) {
                return;
            }
        } catch (IntegrityException e) {
            displayError(e.getMessage());
            return;
        }

        CatalogBeans mTelIndicator;

        if (mPhone.getText() != null && mPhone.getText().length() > 0) {
            // Takes the indicator currently selected in the spinner, which initPhones set to the
            // matched or default indicator.
            mTelIndicator = mPhoneIndicatorAdapter.getItem(mPhoneIndicator.getSelectedItemPosition());
            String mnemo = mTelIndicator.getMnemo().replaceAll("[()]", "");
            mEnvironment.getSampler().setPhonePersonal(mnemo + " " + mPhone.getText());
            for (CatalogBeans indicator : mSortedTellIndicators) {
                // If the typed number already starts with an indicator mnemo, it is stored exactly
                // as typed, so the prefix is not added twice. Like the loading code, this test
                // strips the parentheses from the mnemo.
                if (mPhone.getText().toString().startsWith(indicator.getMnemo().replaceAll("[()]", ""))) {
                    mEnvironment.getSampler().setPhonePersonal(mPhone.getText().toString());
                    break;
                }
            }
        } else {
            mEnvironment.getSampler().setPhonePersonal(null);
        }

        if (mMobile.getText() != null && mMobile.getText().length() > 0) {
            mTelIndicator = mMobileIndicatorAdapter.getItem(mMobileIndicator.getSelectedItemPosition());
            String mnemo = mTelIndicator.getMnemo().replaceAll("[()]", "");
            mEnvironment.getSampler().setPhonePortable(mnemo + " " + mMobile.getText());
            for (CatalogBeans indicator : mSortedTellIndicators) {
                if (mMobile.getText().toString().startsWith(indicator.getMnemo().replaceAll("[()]", ""))) {
                    mEnvironment.getSampler().setPhonePortable(mMobile.getText().toString());
                    break;
                }
            }
        } else {
            mEnvironment.getSampler().setPhonePortable(null);
        }

        // An empty email is stored as null rather than an empty string.
        if (mEmail.getText() != null && mEmail.getText().length() > 0) {
            mEnvironment.getSampler().setMailPersonal(mEmail.getText().toString());
        } else {
            mEnvironment.getSampler().setMailPersonal(null);
        }

        // Saves the device's server id, or null when the user cleared the sensor or never picked
        // one.
        mEnvironment.getSampler().setMonocerosDeviceId(mMonocerosSensor != null ? mMonocerosSensor.getServerId() : null);

        // Marks the sampler as not yet synced before the request. On success, onSuccessExecute
        // replaces the whole object with the server's result.
        mEnvironment.getSampler().setSync(false);

        new SamplerSync(this, mEnvironment).execute(mEnvironment.getSampler());
    }

    private boolean control() throws IntegrityException {
        if (mEmail.getText() != null && mEmail.getText().length() > 0) {
            Pattern pattern = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}");
            if (!pattern.matcher(mEmail.getText()).matches()) {
                throw new IntegrityException(getString(R.string.sampler_error_email));
            }
        }

        return true;
    }

    /**
     * Used for validation errors from control. Unlike the task dialogs, it does not check
     * isInForeground.
     */
    private void displayError(String msg) {
        new AlertDialog.Builder(SamplerActivity.this)
                .setMessage(msg)
                .setPositiveButton(R.string._ok, null)
                .create()
                .show();
    }

    /**
     * Sends the edited sampler to the server through the REST SamplerDaoImpl, with a blocking
     * spinner shown while the request runs.
     */
    private class SamplerSync extends PadAsyncTask<SamplerBeans, Void, SamplerBeans> {

        private SamplerBeans mSampler;
        private ProgressDialog mProgressDialog;

        SamplerSync(Context ctx, Environment env) {
            super(ctx, env);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is always created, even when it is not shown, so onPostExecute can always
            // dismiss it. Because it cannot be cancelled, the user cannot act during the request.
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            if (((ThuitActivity) getContext()).isInForeground()) {
                mProgressDialog.show();
            }
        }

        @Override
        protected SamplerBeans doIt(SamplerBeans... params) {
            mSampler = params[0];
            // The array lists the only attributes the update sends: personal mail, personal phone,
            // mobile phone and Monoceros device id.
            return new SamplerDaoImpl(getContext()).update(getEnvironment(), mSampler, new long[]{StaffBeans.ATTR_MAIL_PERSO,
                    StaffBeans.ATTR_TEL_PERSO, StaffBeans.ATTR_TEL_PORTBL, SamplerBeans.ATTR_MONOCEROS_DEVICE_ID});
        }

        @Override
        protected void onPostExecute(SamplerBeans result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        @Override
        protected void onSuccessExecute(SamplerBeans result) {
            super.onSuccessExecute(result);
            // The sampler returned by the server becomes the environment's sampler, then the
            // screen closes.
            SamplerActivity.this.mEnvironment.setSampler(result);
            SamplerActivity.this.finish();
        }

        @Override
        protected void onFailExecute(Exception e) {
            super.onFailExecute(e);

            String message;
            // HTTP status errors show the server's own message. Any other failure shows the
            // generic message that a connection is needed.
            if (e instanceof HttpStatusCodeResponseException) {
                message = ((HttpStatusCodeResponseException) e).getErrorResponse().getMessage();
            } else {
                message = SamplerActivity.this.getString(R.string._error_need_connexion);
            }
            if (((ThuitActivity) getContext()).isInForeground()) {
                new AlertDialog.Builder(getContext())
                        .setMessage(message)
                        .setPositiveButton(R.string._ok, null)
                        .create().show();
            }
        }
    }

    /**
     * Looks up a scanned Monoceros id on the server through the REST DeviceDaoImpl. A device that
     * is found and not disabled becomes the selected sensor; a missing or disabled one shows a
     * "not found" dialog.
     */
    class DeviceGet extends PadAsyncTask<String, String, DeviceBeans> {

        private ProgressDialog mProgressDialog;

        private DeviceGet(Context ctx, Environment env) {
            super(ctx, env);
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
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Receives the loading text published at the start of doIt and shows it in the spinner
            // dialog.
            mProgressDialog.setMessage(values[0]);
        }

        @Override
        protected DeviceBeans doIt(String... id) throws LoginException, UpdateException, ResetException {

            publishProgress(SamplerActivity.this.getString(R.string.monoceros_init_load_data));

            String code = id[0];

            // The Monoceros type from the catalog and the scanned code together identify the
            // device. A null result is handled as "not found" in onSuccessExecute.
            return new fr.raldario.thuit_core.dao.rest.DeviceDaoImpl(getContext())
                    .find(getEnvironment(), CatalogDao.DMDIV_MONOCEROS, code);

        }

        @Override
        protected void onPostExecute(DeviceBeans deviceBeans) {
            super.onPostExecute(deviceBeans);

            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        @Override
        protected void onSuccessExecute(DeviceBeans deviceBeans) {
            super.onSuccessExecute(deviceBeans);

            // A device with a dateO is refused in the same way as one that was not found, matching
            // the catalog test in initMonocerosSensor.
            if (deviceBeans != null && deviceBeans.getDateO() == null) {
                mMonocerosSensor = deviceBeans;
                updateMonocerosSensor();
            } else {
                if (((ThuitActivity) getContext()).isInForeground()) {
                    new AlertDialog.Builder(getContext())
                            .setMessage(SamplerActivity.this.getString(R.string.sampler_error_embedded_object_sensor_monoceros_not_found))
                            .setPositiveButton(android.R.string.ok, null)
                            .create().show();
                }
            }
        }

        @Override
        protected void onFailExecute(Exception e) {
            super.onFailExecute(e);

            // Any exception from the lookup shows only a generic error. It is not reported to
            // Crashlytics here, unlike the parse failure.
            if (((ThuitActivity) getContext()).isInForeground()) {
                new androidx.appcompat.app.AlertDialog.Builder(getContext())
                        .setMessage(SamplerActivity.this.getString(R.string._error))
                        .setPositiveButton(android.R.string.ok, null)
                        .create().show();
            }
        }
    }

    /**
     * The intent carries no extras; the activity reads all its data from mEnvironment.
     */
    public static Intent newInstance(Context ctx) {
        return new Intent(ctx, SamplerActivity.class);
    }
}
