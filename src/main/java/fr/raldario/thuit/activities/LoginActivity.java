/*
 * Runs the sign-in screen. It takes a login, password and laboratory code, builds an Environment
 * from them and hands it to a background LoginTask. That task authenticates against the REST
 * server, or against the local database when there is no network or on some failures. After
 * authentication the user's role picks a delegate: the sampler path chains params, form,
 * establishment, laboratory and reference-data loading with local fallbacks, while the admin path
 * needs the server and opens the admin screen. Failed offline logins are counted in shared
 * preferences, and reaching the configured maximum locks the connect button behind a per-second
 * countdown. Reconnect mode, set through intent extras, keeps the login fixed and returns
 * RESULT_OK to the caller.
 */
package fr.raldario.thuit.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.welnolin.idcheckio.sdk.component.Idcheckio;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.beans.ApplicationParamsBeans;
import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.beans.EnterpriseBeans;
import fr.raldario.core.beans.UserBeans;
import fr.raldario.core.beans.UserKeyBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.rest.CatalogDaoImpl;
import fr.raldario.core.dao.rest.EnclosureDaoImpl;
import fr.raldario.core.dao.rest.FormDaoImpl;
import fr.raldario.core.dao.rest.LandDaoImpl;
import fr.raldario.core.dao.rest.UserDaoImpl;
import fr.raldario.core.dao.rest.VideoDaoImpl;
import fr.raldario.core.dao.rest.VideoSeenDaoImpl;
import fr.raldario.core.dao.rest.exception.HttpStatusCodeResponseException;
import fr.raldario.core.dao.rest.utils.LoginException;
import fr.raldario.core.dao.rest.utils.RestManager;
import fr.raldario.core.dao.sql.EnterpriseDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.core.utils.DateUtils;
import fr.raldario.core.utils.StringUtils;
import fr.raldario.slc_med_core.beans.TubeBeans;
import fr.raldario.slc_med_core.dao.rest.BiologyAnalysisDaoImpl;
import fr.raldario.slc_med_core.dao.rest.MedicationDaoImpl;
import fr.raldario.slc_med_core.dao.sql.TubeDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit.ThuitApplication;
import fr.raldario.thuit.activities.admin.AdminActivity;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.services.Services;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.AnalysisResultHeaderBeans;
import fr.raldario.thuit_core.beans.EstablishmentSampleBeans;
import fr.raldario.thuit_core.beans.SamplerBeans;
import fr.raldario.thuit_core.beans.SamplerEstablishmentBeans;
import fr.raldario.thuit_core.beans.ThuitParamsBeans;
import fr.raldario.thuit_core.dao.rest.AesDaoImpl;
import fr.raldario.thuit_core.dao.rest.AnalysisResultHeaderDaoImpl;
import fr.raldario.thuit_core.dao.rest.BarCodeParamDaoImpl;
import fr.raldario.thuit_core.dao.rest.DeviceDaoImpl;
import fr.raldario.thuit_core.dao.rest.EstablishmentSampleDaoImpl;
import fr.raldario.thuit_core.dao.rest.PatientSamplerDaoImpl;
import fr.raldario.thuit_core.dao.rest.RacingDaoImpl;
import fr.raldario.thuit_core.dao.rest.SamplerDaoImpl;
import fr.raldario.thuit_core.dao.sql.RacingDepositDaoImpl;
import fr.raldario.thuit_core.dao.sql.SamplerEstablishmentDaoImpl;
import fr.raldario.thuit_core.dao.sql.ThuitParamsDaoImpl;
import fr.raldario.thuit_core.dao.sql.util.ThuitCoreDatabaseHelper;
import fr.raldario.thuit_core.environment.Environment;

import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResourceAccessException;

import pl.tajchert.nammu.PermissionCallback;

public class LoginActivity extends ThuitActivity {

	/**
	 * Intent and saved-state keys that onCreate reads and newInstance writes.
	 */
	public static final String EXTRA_RECONNECT = "fr.raldario.thuit.activities.LoginActivity.mReconnect";
	public static final String EXTRA_EXCEPTION = "fr.raldario.thuit.activities.LoginActivity.mException";

	/**
	 * Keys in the preferences file named after the app name string; PREF_LOGIN and PREF_LABO are
	 * written only after a successful login.
	 */
	public static final String PREF_LOGIN = "PREF_LOGIN";
	public static final String PREF_LABO = "PREF_LABO";
	/**
	 * PREF_LAST_LOG_ERROR holds a millisecond timestamp (-1 when cleared) and, with
	 * PREF_NB_LOG_ERROR, drives the lockout computed in shouldLocked.
	 */
	public static final String PREF_LAST_LOG_ERROR = "PREF_LAST_LOG_ERROR";
	private static final String PASS_REGEX = "^((?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])|(?=.*[a-z])(?=.*[A-Z])(?=.*[!@#$%&\\/=?_.,:;\\\\-])|(?=.*[a-z])(?=.*[0-9])(?=.*[!@#$%&\\/=?_.,:;\\\\-])|(?=.*[A-Z])(?=.*[0-9])(?=.*[!@#$%&\\/=?_.,:;\\\\-])).{8,}$";
	public static final String PREF_NB_LOG_ERROR = "PREF_NB_LOG_ERROR";
	/**
	 * True until the first successful login; while it is true, offline login is refused and a 404
	 * from the server is reported as an unknown laboratory.
	 */
	public static final String PREF_FIRST_CONNECTION = "PREF_FIRST_CONNECTION_6_1";


	public static final String PREF_UPDATE_6_0_1 = "update_6_0_1";

	/**
	 * Broadcast action, also used as the extra key, sent after a successful reconnect.
	 */
	public static final String ENVIRONMENT_REFRESH = "ENVIRONMENT_REFRESH";

	protected static final String TAG = "fr.raldario";

	private EditText mLogin;
	private EditText mPassword;
	private Button mConnect;
	private EditText mLabo;
	/**
	 * Main-thread handler that runs the lockout countdown.
	 */
	private final Handler handler = new Handler();

	/**
	 * Set only from the reconnect extras; its message is shown in the reconnect dialog.
	 */
	private Exception mException;

	private ProgressDialog mProgressDialog;
	/**
	 * True when the screen is opened to re-authenticate an existing session: the login field stays
	 * disabled and success returns RESULT_OK to the caller.
	 */
	private boolean mReconnect;
	/**
	 * Telephone of the first internal establishment that has a number, looked up only when a
	 * laboratory is already stored; null hides the call menu item.
	 */
	private String mEmergencyPhone;

	/**
	 * Registered as a field initializer because AndroidX requires result launchers to be
	 * registered before the activity is started. It receives the result of
	 * SamplerPasswordActivity, launched after a sampler login; any result other than RESULT_OK
	 * leaves this screen open and does nothing else.
	 */
	private final ActivityResultLauncher<Intent> mPasswordChangeResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					if (result.getResultCode() == Activity.RESULT_OK) {
						// In reconnect mode the caller gets RESULT_OK and this screen closes;
						// otherwise the appointments screen is opened on top of it.
						if (mReconnect) {
							Bundle data = new Bundle();
							Intent intent = new Intent();
							intent.putExtras(data);
							setResult(Activity.RESULT_OK, intent);
							finish();
						} else {
							Intent intent = AppointmentsActivity.newInstance(LoginActivity.this, null, true);
							startActivity(intent);
						}
					}
				}
			});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// When the launcher starts this activity into a task that already holds other activities,
		// this new instance closes at once, so a second login screen does not stack over the
		// running app.
		if (!isTaskRoot()
				&& getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
				&& getIntent().getAction() != null
				&& getIntent().getAction().equals(Intent.ACTION_MAIN)) {
			finish();
			return;
		}

		// With no saved state the intent extras are read instead, so the reconnect flag and
		// exception are picked up both on first launch and on recreation.
		if (savedInstanceState == null) {
			savedInstanceState = getIntent().getExtras();
		}
		if (savedInstanceState != null) {
			mReconnect = savedInstanceState.getBoolean(EXTRA_RECONNECT);
			mException = (Exception) savedInstanceState.getSerializable(EXTRA_EXCEPTION);
		}

		// Reconnecting clears the application-wide Environment and the inherited mEnvironment
		// before asking for a new sign-in; the dialog shows the passed exception's message, or a
		// generic text when none was passed.
		if (mReconnect) {

			((ThuitApplication)getApplicationContext().getApplicationContext()).setEnvironment(null);
			mEnvironment = null;

			String message;
			if (mException != null) {
				message = mException.getMessage();
			} else {
				message = getString(R.string._label_reconnect);
			}

			// Not cancelable, so the user must press OK, and OK only closes the dialog.
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string._title_reconnect))
					.setMessage(message)
					.setPositiveButton(R.string._ok, (dialogInterface, which) -> {
						// rien
                    })
					.setCancelable(false)
					.create();
			dialog.show();
		}

		mLogin = (EditText) findViewById(R.id.login_login);
		mPassword = (EditText) findViewById(R.id.login_password);
		mLabo = (EditText) findViewById(R.id.login_labo);
		// Drops every whitespace character from typed or pasted text, so pasting " AB C" into the
		// laboratory field yields "ABC".
		mLabo.setFilters(new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder sb = new StringBuilder();
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					if (!Character.isWhitespace(c)) {
						sb.append(c);
					}
				}
				return sb.toString();
			}
		} });

		mConnect = (Button) findViewById(R.id.login_connect);
		mConnect.setOnClickListener(connectListener);

		// Mode 0 is private mode; every preference used in this class lives in this one file.
		SharedPreferences settings = this.getSharedPreferences(getString(R.string.app_name), 0);

		String lastLogin = settings.getString(PREF_LOGIN, null);
		if (lastLogin != null) {
			mLogin.setText(lastLogin);
		}

		String lastLabo = settings.getString(PREF_LABO, null);
		if (lastLabo != null) {
			// The Done key on the password field submits only when a laboratory is already stored,
			// because in release builds enabled() then disables the laboratory field, which leaves
			// the password as the last editable field.
			mPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
			mPassword.setOnEditorActionListener((v, actionId, event) -> {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					connexion();
					return true;
				}
				return false;
			});

			mLabo.setText(lastLabo);

			// An Environment holding only the laboratory is enough to open the local database, so
			// a lockout left by earlier failures shows as soon as the screen opens, and the
			// emergency number can be read.
			Environment environment = new Environment();
			environment.setLabo(lastLabo);
			ThuitCoreDatabaseHelper.init(this, environment);
			if (shouldLocked(environment)) {
				lock(environment);
			}
			// Only the first internal establishment that carries a telephone supplies the
			// emergency number.
			List<EnterpriseBeans> establishments = new EnterpriseDaoImpl(this)
					.findByEntityType(environment, EnterpriseBeans.ENTITY_TYPE_ETAB_INTERN, -290L);
			if (establishments != null) {
				for (EnterpriseBeans enterprise : establishments) {
					if (enterprise.getTel() != null) {
						mEmergencyPhone = enterprise.getTel();
						break;
					}
				}
			}

		}
		// enabled(true) runs after lock(), but the runnable that lock() posted disables the button
		// again on its first tick.
		enabled(true);
		// Done on the laboratory field submits directly.
		mLabo.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mLabo.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				connexion();
				return true;
			}
			return false;
		});

		Idcheckio.preload(this, true);
	}

    @SuppressWarnings("RedundantOperationOnEmptyContainer")
	private void connexion() {

		// The inputs stay disabled for the whole attempt; LoginTask.onFailExecute re-enables them,
		// and a lockout keeps the button disabled until its countdown ends.
		enabled(false);

		// Values are trimmed; in debug builds each empty value is replaced by its Environment
		// default.
		String login = mLogin.getText().toString().trim();
		String password = mPassword.getText().toString().trim();
		String labo = mLabo.getText().toString().trim();
		if (Environment.DEBUG && (login == null || login.isEmpty())) {
			login = Environment.LOGIN;
		}
		if (Environment.DEBUG && (password == null || password.isEmpty())) {
			password = Environment.PASSWORD;
		}
		if (Environment.DEBUG && (labo == null || labo.isEmpty())) {
			labo = Environment.LABORATORY;
		}

		String url = Environment.URL;

		// Each attempt builds a new Environment from the typed values and Environment constants;
		// its user bean holds only the mnemonic until the server or local database supplies the
		// real user.
		Environment environment = initEnvironment(login, password, labo, Environment.API, Environment.VERSION_CODE, url, Environment.ROOT_APPLICATION);

		// A Play services failure is only logged, and the login goes on without the updated
		// security provider.
		try {
			// add compatibility with play service
			ProviderInstaller.installIfNeeded(getApplication());
		} catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
			Logger.log(LogLevel.WARNING, this, environment,
					"Impossible d'installer le service google play", getClass(), "conexion");
		}

		// The REST client and the local database are set up for this laboratory before the lockout
		// check, because shouldLocked reads its limits from that database.
		RestManager.init(this, environment);
		ThuitCoreDatabaseHelper.init(this, environment);

		// A lockout still active from earlier failures skips the login task and starts the
		// countdown instead.
		if (shouldLocked(environment)) {
			lock(environment);
		} else {
			new LoginTask(this, environment, mReconnect).execute();
		}
	}

	/**
	 * Returns true while the last failure is still inside the configured window and the count has
	 * reached the maximum. The limits come from the locally stored params, and the lockout is off
	 * when none are stored or either limit is 0. Example: a delay of 5 minutes gives 5 × 1000 × 60
	 * = 300000 ms, so with the count at the maximum a failure at time T locks until T + 300000.
	 */
	private boolean shouldLocked(Environment environment) {
		SharedPreferences settings = getSharedPreferences(getString(R.string.app_name), 0);
		long lastError = settings.getLong(PREF_LAST_LOG_ERROR, -1);
		int nbErrors = settings.getInt(PREF_NB_LOG_ERROR, 0);

		ApplicationParamsBeans applicationParamsBeans = new ThuitParamsDaoImpl(this).find(environment);
		if (applicationParamsBeans != null
				&& applicationParamsBeans.getLoginDelay() != 0
				&& applicationParamsBeans.getLoginQuantityMax() != 0) {
			if (lastError != -1) {
				long delay = (applicationParamsBeans.getLoginDelay() * 1000L) * 60;
				Date forgotError = new Date(lastError + delay);
				// Once the window has passed, both counters are reset, so the next failure starts
				// a new count at 1 and this check itself writes preferences.
				if (forgotError.before(new Date())) {
					settings.edit().putLong(PREF_LAST_LOG_ERROR, -1L).apply();
					settings.edit().putInt(PREF_NB_LOG_ERROR, 0).apply();
				} else if (nbErrors >= applicationParamsBeans.getLoginQuantityMax()) {
					return true;
				}

			}
		}
		return false;
	}

	/**
	 * Touches views and posts to the main-thread handler, so it is called from the UI thread
	 * (onCreate and connexion). It repeats shouldLocked's window arithmetic to find the unlock
	 * moment, and does nothing when no failure timestamp is stored.
	 */
	private void lock(Environment environment) {
		SharedPreferences settings = getSharedPreferences(getString(R.string.app_name), 0);
		long lastError = settings.getLong(PREF_LAST_LOG_ERROR, -1);

		ApplicationParamsBeans applicationParamsBeans = new ThuitParamsDaoImpl(this).find(environment);
		if (applicationParamsBeans != null
				&& applicationParamsBeans.getLoginDelay() != 0
				&& applicationParamsBeans.getLoginQuantityMax() != 0) {
			if (lastError != -1) {
				long delay = (applicationParamsBeans.getLoginDelay() * 1000L) * 60;
				Date forgotError = new Date(lastError + delay);
				displayLockTime(forgotError);
				final Date finalLastError = forgotError;
				// The runnable reposts itself every 1000 ms and refreshes the remaining time until
				// the unlock moment has passed, then restores the button through unlock().
				handler.post(new Runnable() {
					@Override
					public void run() {
						displayLockTime(finalLastError);
						if (finalLastError.after(new Date())) {
							handler.postDelayed(this, 1000);
						} else {
							unlock();
						}
					}
				});
				// A grey background marks the locked state; unlock() restores the primary colour.
				mConnect.setBackgroundColor(ContextCompat.getColor(this, android.R.color.darker_gray));
			}
		}
	}

	private void displayLockTime(Date forgotError) {
		// The remaining time can be zero or negative on the last tick, just before unlock()
		// replaces the text; the button is disabled again on every tick.
		long remainingTime = forgotError.getTime() - System.currentTimeMillis();
		String errorMessage = getString(R.string.login_error_lock_connexion_time, DateUtils.getFormattedTimeInterval(this, remainingTime));
		mConnect.setText(errorMessage);
		mConnect.setEnabled(false);
	}

	/**
	 * Restores the label and colour and re-enables the inputs through enabled(true).
	 */
	private void unlock() {
		mConnect.setText(R.string.login_button_connection);
		enabled(true);
		mConnect.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
	}

	/**
	 * Builds the Environment for one attempt; the language id is a fixed constant and the other
	 * values are passed through as given.
	 */
	private Environment initEnvironment(String login, String password, String labo, String api, int version, String url, Long root) {
		Environment environment = new Environment();
		SamplerBeans user = new SamplerBeans();
		user.setMnemonic(login);
		environment.setUser(user);
		environment.setPassword(password);
		environment.setLabo(labo);
		environment.setApi(api);
		environment.setVersion(version);
		environment.setUrl(url);
		environment.setLang(-280L);
		environment.setRootApplication(root);
		return environment;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_login, menu);
		// The call item shows only when onCreate found an emergency number; the About item is
		// hidden in reconnect mode.
		if (mEmergencyPhone == null) {
			menu.findItem(R.id.action_apps_call).setVisible(false);
		}
		if (mReconnect) {
			menu.findItem(R.id.action_about).setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.action_about:
				startActivity(AboutActivity.newInstance(this));
				return true;
			// The analytics event is logged before the permission check, so it counts taps even
			// when the permission is refused.
			case R.id.action_apps_call:
				Bundle bundel = new Bundle();
				FirebaseAnalytics.getInstance(this).logEvent("emergency_phone_call", bundel);
				// ACTION_CALL places the call directly and needs the call permission, hence the
				// check; a refusal shows a dialog only while the screen is in the foreground.
				PermissionRequest.checkCallPermission(this, new PermissionCallback() {
					@Override
					public void permissionGranted() {
						Intent intent = new Intent(Intent.ACTION_CALL);
						intent.setData(Uri.parse(String.format("tel:%s", mEmergencyPhone)));
						startActivity(intent);
					}

					@Override
					public void permissionRefused() {
						if (isInForeground()) {
							new androidx.appcompat.app.AlertDialog.Builder(LoginActivity.this)
									.setMessage(getString(R.string.permission_error_phone))
									.setPositiveButton(android.R.string.ok, null)
									.create()
									.show();
						}
					}
				});
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private View.OnClickListener connectListener = view -> connexion();

	/**
	 * Dismisses only a dialog that is showing; called from onDestroy and from
	 * LoginTask.onPostExecute.
	 */
	private void dismissProgressDialog() {
		if(mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		super.onDestroy();
	}

	/**
	 * Toggles the inputs together. The login field stays disabled in reconnect mode whatever the
	 * argument; in release builds the laboratory field is editable only until a laboratory has
	 * been stored, while debug builds always follow the argument.
	 */
	public void enabled(boolean enabled) {
		mLogin.setEnabled(enabled && !mReconnect);
		mPassword.setEnabled(enabled);
		mConnect.setEnabled(enabled);
		if (!Environment.DEBUG) {
			String lastLabo = getSharedPreferences(getString(R.string.app_name), 0).getString(PREF_LABO, null);
			mLabo.setEnabled(enabled && lastLabo == null);
		} else {
			mLabo.setEnabled(enabled);
		}
	}

	/**
	 * Both extras are put as Serializable, which matches getBoolean and getSerializable in
	 * onCreate; a null exception is allowed and leads to the generic reconnect message.
	 */
	public static Intent newInstance(Context context, boolean reconnect, Exception exception) {
		Intent intent = new Intent(context, LoginActivity.class);
		Bundle data = new Bundle();
		data.putSerializable(EXTRA_RECONNECT, reconnect);
		data.putSerializable(EXTRA_EXCEPTION, exception);
		intent.putExtras(data);
		return intent;
	}

	/**
	 * Inner task, so it reaches the outer activity's fields, setResult, finish and the password
	 * launcher directly, and keeps a weak reference that onPostExecute checks. doIt authenticates
	 * and loads data off the UI thread; failures leave it as exceptions, most of them a
	 * LoginException that carries a message for the user.
	 */
	private class LoginTask extends PadAsyncTask<Void, String, Void> {

		private static final String TAG = "fr.raldario";
		/**
		 * Copy of the flag taken when the task is built; it shadows the activity's field.
		 */
		private boolean mReconnect;

		private final WeakReference<LoginActivity> activityReference;

		/**
		 * Chosen by role in connected() and null until then; onSuccessExecute calls it without a
		 * null check.
		 */
		private LoginTaskDelegate mDelegate;

		LoginTask(LoginActivity context, Environment environment, boolean reconnect) {
			super(context, environment);

			activityReference = new WeakReference<>(context);

			mReconnect = reconnect;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is stored on the activity so its onDestroy can dismiss it; it is created
			// even in the background but shown only while in the foreground.
			activityReference.get().mProgressDialog = new ProgressDialog(getContext());
			activityReference.get().mProgressDialog.setCancelable(false);
			activityReference.get().mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			if (LoginActivity.this.isInForeground()) {
				activityReference.get().mProgressDialog.show();
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// Progress strings come from publishProgress calls in doIt and the delegates; only the
			// first value is used.
			if (LoginActivity.this.isInForeground()) {
				activityReference.get().mProgressDialog.setMessage(values[0]);
			}
		}

		@Override
		protected Void doIt(Void... args) {
			publishProgress(getContext().getString(R.string.login_label_load_user));

			// With no active network the server is skipped entirely; with one, connectOnline can
			// still fall back to connectOffline.
			ConnectivityManager cm = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

			if (isConnected) {
				connectOnline();
			} else {
				connectOffline();
			}

			return null;
		}

		private void connectOnline() {
			try {
				// The password on the server's user is replaced by the SHA-256 of the typed
				// password before the local save, and the copy returned by saveByServerPK becomes
				// the environment's user.
				UserBeans user = new UserDaoImpl(getContext()).connect(getEnvironment());
				user.setPassword(StringUtils.sha256(getEnvironment().getPassword()));

				user = new fr.raldario.core.dao.sql.UserDaoImpl(getContext()).saveByServerPK(getEnvironment(), user);
				getEnvironment().setUser(user);

				connected(true);
			} catch (ResourceAccessException e) {
				// An unknown host is rethrown and fails the login; other I/O errors fall back to
				// the local check.
				if (e.getCause() != null && e.getCause() instanceof UnknownHostException) {
					throw e;
				}
				connectOffline();
			} catch (HttpStatusCodeResponseException e) {
				// A 404 is treated as a laboratory the server doesn't know. After a first
				// successful login and outside reconnect it falls back to offline; otherwise the
				// user sees the unknown-laboratory message. Other HTTP statuses propagate.
				if (e.getStatusCode() == HttpStatus.NOT_FOUND) {
					SharedPreferences settings = getContext().getSharedPreferences(getContext().getString(R.string.app_name), 0);
					if (!settings.getBoolean(PREF_FIRST_CONNECTION, true) && !mReconnect) {
						connectOffline();
					} else {
						throw new LoginException(getContext().getString(R.string.login_error_unknow_laboratory));
					}
				} else {
					throw e;
				}
			}
		}

		private void connectOffline() {
			SharedPreferences settings = getContext().getSharedPreferences(getContext().getString(R.string.app_name), 0);
			// Offline login needs an earlier successful login and is refused in reconnect mode;
			// the refusal message differs when a laboratory is already stored.
			if (!settings.getBoolean(PREF_FIRST_CONNECTION, true) && !mReconnect) {

				UserBeans user = new fr.raldario.core.dao.sql.UserDaoImpl(getContext()).connect(getEnvironment());
				// In the shown code, failures are counted only here. Each one stamps the current
				// time and adds one to the count, then shouldLocked decides: with a maximum of 3
				// and two earlier failures inside the window, this third one returns the lock
				// message with the delay in minutes.
				if(user == null) {
					int nbErrors = settings.getInt(PREF_NB_LOG_ERROR, 0);
					settings.edit().putLong(PREF_LAST_LOG_ERROR, new Date().getTime()).apply();
					settings.edit().putInt(PREF_NB_LOG_ERROR, nbErrors + 1).apply();

					if (((LoginActivity) getContext()).shouldLocked(getEnvironment())) {
						ThuitParamsBeans params = new ThuitParamsDaoImpl(getContext()).find(getEnvironment());
						throw new LoginException(getContext().getString(R.string.login_error_lock_connexion, params.getLoginDelay()));
					} else {
						throw new LoginException(getContext().getString(R.string.login_error_info_connexion));
					}
				} else {
					Date now = new Date();
					// An account whose begin date is still ahead or whose dateO has passed is
					// refused even when the password matches.
					if ((user.getBeginDate() != null && user.getBeginDate().after(now))
							|| (user.getDateO() != null && user.getDateO().before(now))) {
						throw new LoginException(getContext().getString(R.string.asynchronous_label_disable));
					} else {
						getEnvironment().setUser(user);
					}
				}
				connected(false);
			} else {
				if (settings.getString(PREF_LABO, null) != null && !mReconnect) {
					throw new LoginException(getContext().getString(R.string.login_error_need_connexion_update));
				} else {
					throw new LoginException(getContext().getString(R.string.login_error_need_connexion));

				}
			}
		}

		/**
		 * Tags Crashlytics with client-mnemonic, then picks the delegate by role code: PRELEV and
		 * PRELEV_SLR get the sampler flow, ADMIN gets the admin flow, and any other code fails
		 * with a message that names it.
		 */
		protected void connected(boolean online) {
			FirebaseCrashlytics.getInstance().setUserId(getEnvironment().getClient() + "-" + getEnvironment().getUser().getMnemonic());
			UserBeans user = getEnvironment().getUser();
			if (user.getRoleCode().equals("PRELEV") || user.getRoleCode().equals("PRELEV_SLR")) {
				mDelegate = new SamplerLoginTask(((LoginActivity) getContext()), getEnvironment());
			} else if (user.getRoleCode().equals("ADMIN")) {
				mDelegate = new AdminLoginTask(((LoginActivity) getContext()), getEnvironment());
			}
			if (mDelegate != null) {
				mDelegate.connected(online);
			} else {
				throw new LoginException(getContext().getString(R.string.login_error_unknown_role, user.getRoleCode()));
			}
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// When the activity is gone or destroyed the method returns before super, so whatever
			// the base class does after execution is skipped for a dead screen.
			if(activityReference.get() == null || activityReference.get().isDestroyed()) {
				return;
			}
			activityReference.get().dismissProgressDialog();
			super.onPostExecute(aVoid);
		}

		@Override
		protected void onSuccessExecute(Void result) {
			// A reconnect sends ENVIRONMENT_REFRESH with RESULT_OK as its extra.
			if (mReconnect) {
				Intent refresh = new Intent(ENVIRONMENT_REFRESH);
				refresh.putExtra(ENVIRONMENT_REFRESH, Activity.RESULT_OK);
				getContext().sendBroadcast(refresh);
			}
			// Stores login and laboratory for prefill and clears the first-connection flag.
			// loadLaboratyCare read that flag earlier in doIt, so the first login still did its
			// full foreground load.
			SharedPreferences settings = getContext().getSharedPreferences(getContext().getString(R.string.app_name), 0);
			settings.edit().putString(PREF_LOGIN, getEnvironment().getUser().getMnemonic()).apply();
			settings.edit().putString(PREF_LABO, getEnvironment().getLabo()).apply();
			settings.edit().putBoolean(PREF_FIRST_CONNECTION, false).apply();

			// The delegate moves to the next screen; the logging after it still runs even though
			// finish() may already have been called.
			mDelegate.onSuccessExecute();
			// Logger informations !
			String applicationName = getContext().getString(getContext().getApplicationInfo().labelRes);
			String version = null;
			try {
				version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
			String model = Build.MANUFACTURER + " " + Build.MODEL;
			String androidVersion = Build.VERSION.RELEASE;
			// Analytics gets the same client-mnemonic id as Crashlytics, and the log line carries
			// app name, version (null if the package lookup fails), device model and Android
			// release.
			FirebaseAnalytics.getInstance(getContext()).setUserId(getEnvironment().getClient() + "-" + getEnvironment().getUser().getMnemonic());
			Logger.log(LogLevel.INFO, getContext(), getEnvironment(), "Connexion (" + applicationName + "/" + version + " " + model + " " + androidVersion + ")",
					getClass(), "onSuccessExecute");
		}

		@Override
		protected void onFailExecute(Exception e) {
			((LoginActivity) getContext()).enabled(true);
			// Only these three exception types carry a message meant for the user; anything else,
			// including a rethrown unknown-host error, shows the generic error text.
			String errorMessage = getContext().getString(R.string._error);
			if (e instanceof DaoException || e instanceof HttpStatusCodeResponseException || e instanceof LoginException) {
				errorMessage = e.getMessage();
			}
			displayError(errorMessage);
		}

		/**
		 * The dialog appears only while in the foreground; otherwise the error is dropped and the
		 * inputs are just re-enabled.
		 */
		private void displayError(String errorMessage) {
			if(((ThuitActivity)getContext()).isInForeground()) {
				new androidx.appcompat.app.AlertDialog.Builder(getContext())
						.setMessage(errorMessage)
						.setPositiveButton(android.R.string.ok, null)
						.create()
						.show();
			}
		}

		/**
		 * Role-specific half of the login: connected runs inside doIt off the UI thread, and
		 * onSuccessExecute runs after success. Its getContext shadows the task's and returns the
		 * activity itself.
		 */
		private abstract class LoginTaskDelegate {
			private final LoginActivity mContext;
			private final Environment mEnvironment;

			public LoginTaskDelegate(LoginActivity context, Environment environment) {
				this.mContext = context;
				this.mEnvironment = environment;
			}

			public LoginActivity getContext() {
				return this.mContext;
			}

			public Environment getEnvironment() {
				return this.mEnvironment;
			}

			abstract void connected(boolean online);

			abstract void onSuccessExecute();
		}

		/**
		 * Sampler flow: each step fetches from the server when online, catches HTTP errors to go
		 * on from local data, and leads to loadLaboratyCare; a step that cannot get its data
		 * throws LoginException.
		 */
		private class SamplerLoginTask extends LoginTaskDelegate {

			public SamplerLoginTask(LoginActivity context, Environment environment) {
				super(context, environment);
			}

			@Override
			protected void connected(boolean online) {

				// Online, the sampler record replaces the generic user and its password is stored
				// hashed; an HTTP error on that fetch fails the login with no fallback. Offline,
				// the local sampler record is used.
				if (online) {
					try {
						SamplerBeans sampler = new fr.raldario.thuit_core.dao.rest.SamplerDaoImpl(getContext()).connect(getEnvironment());
						sampler.setPassword(StringUtils.sha256(getEnvironment().getPassword()));

						sampler = new fr.raldario.thuit_core.dao.sql.SamplerDaoImpl(getContext()).saveByServerPK(getEnvironment(), sampler);
						getEnvironment().setUser(sampler);
						findParams(true);
					} catch (HttpStatusCodeException e) {
						throw new LoginException(getContext().getString(R.string.login_error_load_sampler));
					}
				} else {
					SamplerBeans user = new fr.raldario.thuit_core.dao.sql.SamplerDaoImpl(getContext()).connect(getEnvironment());
					getEnvironment().setUser(user);
					findParams(false);
				}
			}

			/**
			 * A DaoException that reaches this catch, from the local params or from a later step
			 * that does not handle its own, is reported with the params message.
			 */
			private void findParams(boolean online) {
				publishProgress(getContext().getString(R.string.login_label_load_params));
				try {
					if (online) {
						try {
							ThuitParamsBeans params = new fr.raldario.thuit_core.dao.rest.ThuitParamsDaoImpl(getContext()).find(getEnvironment());
							getEnvironment().setParams(params);
							findForm(true);
						} catch (HttpStatusCodeException e) {
							findParamsOffline();
						}
					} else {
						findParamsOffline();
					}
				} catch (DaoException e) {
					throw new LoginException(getContext().getString(R.string.login_error_load_params));
				}
			}

			/**
			 * Without local params the sampler flow cannot continue, so the login ends.
			 */
			private void findParamsOffline() throws DaoException {
				ThuitParamsBeans params = new ThuitParamsDaoImpl(getContext()).find(getEnvironment());
				if (params != null) {
					getEnvironment().setParams(params);
					findForm(false);
				} else {
					throw new LoginException(getContext().getString(R.string.login_error_load_params));
				}
			}


			/**
			 * The catch encloses loadEstablishment(true) and everything after it, so an
			 * HttpStatusCodeException that escapes a later online step also lands here, and the
			 * rest of the chain reruns offline from the local form.
			 */
			private void findForm(boolean online) {
				try {
					if (online) {
						try {
							// Online, the fetched form is not used and the step only has to
							// succeed; offline, the login needs the same form in the local store.
							new FormDaoImpl(getContext()).find(getEnvironment(), "-2");
							loadEstablishment(true);
						} catch (HttpStatusCodeException e) {
							findFormOffline();
						}
					} else {
						findFormOffline();
					}
				} catch (DaoException e) {
					throw new LoginException(getContext().getString(R.string.login_error_load_params));
				}
			}

			private void findFormOffline() throws DaoException {
				if (new fr.raldario.core.dao.sql.FormDaoImpl(getContext()).findByServerPK(getEnvironment(), "-2") != null) {
					loadEstablishment(false);
				} else {
					throw new LoginException(getContext().getString(R.string.login_error_load_params));
				}
			}

			/**
			 * Substitute samplers pick their office among several establishments; other samplers
			 * have a single fixed one.
			 */
			private void loadEstablishment(boolean online) {
				publishProgress(getContext().getString(R.string.login_label_load_establishment_sample));

				if (SamplerBeans.SAMPLER_FUNCTION_REMPLACEMENT.equals(getEnvironment().getSampler().getFonctionId())) {
					loadSubstitutesEstablishment(online);
				} else {
					loadSamplerEstablishment(online);
				}
			}

			/**
			 * The online alternate-sampler fetch discards its result, and substitutesOffice reads
			 * establishments from the local store. An online substitute without an office cannot
			 * log in, while offline the office may stay unset.
			 */
			private void loadSubstitutesEstablishment(boolean online) {

				if (online) {
					new EstablishmentSampleDaoImpl(getContext()).findByAlternateSampler(getEnvironment(), getEnvironment().getSampler().getServerId());
				}

				substitutesOffice();

				if (online) {
					if (getEnvironment().getOffice() != null) {
						// Racing deposits are wiped and reloaded, and the racing key reset, only
						// when online.
						new RacingDepositDaoImpl(getContext()).deleteAll(getEnvironment());
						loadRacings();
						getEnvironment().resetRacingKey(getContext());
					} else {
						throw new LoginException(getContext().getString(R.string.login_error_load_establishment_sample_substitutes));
					}
				}
				loadLaboratyCare(online);
			}

			/**
			 * Chooses a substitute's office: the establishment named by the REMPLACEMENT key if
			 * that link is current, else the first current link, whose id is then written into the
			 * key while the user is marked unsynced. Current means begun (begin null, or at or
			 * before now) and not ended (end null or strictly after now), so a link whose end
			 * equals now no longer counts. When nothing is current the office is left as it was.
			 */
			private void substitutesOffice() {
				UserKeyBeans key = null;
				Date now = new Date();
				// The loop walks a copy of the keys, and only the first key with that field id is
				// used.
				List<UserKeyBeans> userKeys = new LinkedList<>(getEnvironment().getUser().getKeys());
				for (UserKeyBeans userKey : userKeys) {
					if (userKey.getFormFieldId().equals(UserKeyBeans.REMPLACEMENT_SAMPLER_ESTABLISHMENT_SAMPLE)) {
						key = userKey;
						break;
					}
				}
				SamplerEstablishmentBeans defaultEstablishment = null;
				List<SamplerEstablishmentBeans> currentEstablishments = new ArrayList<>();
				for (SamplerEstablishmentBeans samplerEstablishment : getEnvironment().getSampler().getSamplerEstablishmentList()) {
					if ((samplerEstablishment.getBeginDate() == null || now.after(samplerEstablishment.getBeginDate()) || now.equals(samplerEstablishment.getBeginDate()))
							&& (samplerEstablishment.getEndDate() == null || now.before(samplerEstablishment.getEndDate()))) {
						currentEstablishments.add(samplerEstablishment);
						if (key != null && samplerEstablishment.getEstablishmentSampleId().equals(key.getDataId())) {
							defaultEstablishment = samplerEstablishment;
						}
					}
				}
				if (defaultEstablishment != null) {
					EstablishmentSampleBeans office = new fr.raldario.thuit_core.dao.sql.EstablishmentSampleDaoImpl(getContext()).findByServerPK(getEnvironment(),
                            defaultEstablishment.getEstablishmentSampleId().toString());
					getEnvironment().setOffice(office);
				} else if (!currentEstablishments.isEmpty()) {
					defaultEstablishment = currentEstablishments.get(0);
					if (key == null) {
						UserKeyBeans userKey = new UserKeyBeans();
						userKey.setTypeId(UserKeyBeans.KEY_TYP_NUM_LONG);
						userKey.setUserId(Long.valueOf(getEnvironment().getUser().getServerPK()));
						userKey.setDataId(defaultEstablishment.getEstablishmentSampleId());
						userKey.setFormFieldId(UserKeyBeans.REMPLACEMENT_SAMPLER_ESTABLISHMENT_SAMPLE);
						getEnvironment().getUser().getKeys().add(userKey);
					} else {
						getEnvironment().getUser().getKeys().remove(key);
						key.setDataId(defaultEstablishment.getEstablishmentSampleId());
						getEnvironment().getUser().getKeys().add(key);
					}
					getEnvironment().getUser().setSync(false);
					EstablishmentSampleBeans office = new fr.raldario.thuit_core.dao.sql.EstablishmentSampleDaoImpl(getContext()).findByServerPK(getEnvironment(),
                            Long.toString(defaultEstablishment.getEstablishmentSampleId()));
					getEnvironment().setOffice(office);
				}
			}

			/**
			 * Only a sampler with an establishment PK gets an office. Online, the server copy is
			 * fetched, the office is read back from the local store rather than taken from the
			 * call's result, and racing deposits are replaced; without a PK the flow goes straight
			 * to the laboratory step.
			 */
			private void loadSamplerEstablishment(boolean online) {
				if (online) {
					if (getEnvironment().getSampler().getEstablishmentSamplerPK() != null) {
						new EstablishmentSampleDaoImpl(getContext()).find(getEnvironment(), getEnvironment().getSampler().getEstablishmentSamplerPK());
						EstablishmentSampleBeans office = new fr.raldario.thuit_core.dao.sql.EstablishmentSampleDaoImpl(getContext()).findByServerPK(getEnvironment(),
                                getEnvironment().getSampler().getEstablishmentSamplerPK());
						getEnvironment().setOffice(office);
						new RacingDepositDaoImpl(getContext()).deleteAll(getEnvironment());
						loadRacings();
						getEnvironment().resetRacingKey(getContext());
					}
					loadLaboratyCare(true);
				} else {
					if (getEnvironment().getSampler().getEstablishmentSamplerPK() != null) {
						EstablishmentSampleBeans office = new fr.raldario.thuit_core.dao.sql.EstablishmentSampleDaoImpl(getContext()).findByServerPK(getEnvironment(),
								getEnvironment().getSampler().getEstablishmentSamplerPK());
						getEnvironment().setOffice(office);
					}
					loadLaboratyCare(false);
				}
			}

			/**
			 * Substitutes collect every linked establishment found locally that has a deposit
			 * racing id; others use only the office their caller has just set.
			 */
			private void loadRacings() {
				publishProgress(getContext().getString(R.string.login_label_load_racing));

				List<EstablishmentSampleBeans> establishmentSamples = new ArrayList<>();

				if (getEnvironment().getSampler().getFonctionId().equals(SamplerBeans.SAMPLER_FUNCTION_REMPLACEMENT)) {

					for (SamplerEstablishmentBeans samplerEstablishment : getEnvironment().getSampler().getSamplerEstablishmentList()) {
						EstablishmentSampleBeans establishmentSample = new fr.raldario.thuit_core.dao.sql.EstablishmentSampleDaoImpl(getContext()).findByServerPK(getEnvironment(),
                                Long.toString(samplerEstablishment.getEstablishmentSampleId()));
						if (establishmentSample != null && establishmentSample.getDepositRacingId() != null) {
							establishmentSamples.add(establishmentSample);
						}
					}
				} else {
					if (getEnvironment().getOffice().getDepositRacingId() != null) {
						establishmentSamples.add(getEnvironment().getOffice());
					}
				}

				loadRacings(establishmentSamples);
			}

			/**
			 * Each racing is fetched by its deposit racing id; results are not used here and
			 * errors propagate.
			 */
			private void loadRacings(List<EstablishmentSampleBeans> establishmentSamples) {
				for (EstablishmentSampleBeans establishmentSample : establishmentSamples) {
					new RacingDaoImpl(getContext()).find(getEnvironment(), Long.toString(establishmentSample.getDepositRacingId()));
				}
			}

			/**
			 * The first-connection flag (still true on a first login, since onSuccessExecute
			 * clears it later) and reconnect mode make loadData run inside this task, where
			 * failures are fatal. Otherwise loadData runs in a separate background PadAsyncTask,
			 * so the login finishes without waiting. Offline, no reference data is loaded.
			 */
			private void loadLaboratyCare(boolean online) {
				publishProgress(getContext().getString(R.string.login_label_load_laboratory));

				try {
					if (online) {
						try {
							new fr.raldario.core.dao.rest.EnterpriseDaoImpl(getContext()).findAll(getEnvironment());
						} catch (HttpStatusCodeException e) {
							// the locally stored enterprises are used instead
						}
					}
					setDefaultLaboratoryCare();

					if (online) {
						SharedPreferences settings = getContext().getSharedPreferences(getContext().getString(R.string.app_name), 0);
						boolean firstConnection = settings.getBoolean(PREF_FIRST_CONNECTION, true);
						if (firstConnection || mReconnect) {
							loadData(false);
						} else {
							new PadAsyncTask<Void, Void, Void>(getContext(), getEnvironment()) {
								@Override
								protected Void doIt(Void... args) {
									loadData(true);
									return null;
								}

								@Override
								protected void onFailExecute(Exception e) {
									super.onFailExecute(e);
								}
							}.execute();
						}
					} else {
						publishProgress(getContext().getString(R.string.login_label_load_finish));
					}
				} catch (DaoException e) {
					throw new LoginException(getContext().getString(R.string.login_error_load_laboratory));
				}
			}

			/**
			 * Substitutes take the default laboratory from the sampler-establishment link of the
			 * current office, others from the sampler's own default PK. A DaoException is only
			 * recorded to Crashlytics, and any path that ends without a laboratory fails the
			 * login.
			 */
			private void setDefaultLaboratoryCare() {
				EnterpriseBeans defaultLaboratoryCare = null;
				try {
					if (SamplerBeans.SAMPLER_FUNCTION_REMPLACEMENT.equals(getEnvironment().getSampler().getFonctionId())) {
						SamplerEstablishmentBeans samplerEstablishment = new SamplerEstablishmentDaoImpl(getContext()).findByEstablishmentSample(getEnvironment(),
								Long.parseLong(getEnvironment().getOffice().getServerPK()));
						defaultLaboratoryCare = new EnterpriseDaoImpl(getContext()).findByServerPK(
								getEnvironment(), Long.toString(samplerEstablishment.getLaboratoryCareDefaultId()));
					} else {
						defaultLaboratoryCare = new EnterpriseDaoImpl(getContext()).findByServerPK(
								getEnvironment(), getEnvironment().getSampler().getLaboratoryCareDefaultPK());
					}
				} catch (DaoException e) {
					FirebaseCrashlytics.getInstance().recordException(e);
				}
				if (defaultLaboratoryCare == null) {
					throw new LoginException(getContext().getString(R.string.login_error_load_laboratory));
				} else {
					getEnvironment().setEstablishmentCareDefault(defaultLaboratoryCare);
				}
			}

			/**
			 * The flag is true only when loadLaboratyCare calls this from its background task.
			 * Every loader runs before the sampler is saved locally and then updated on the
			 * server, and patients are skipped when the office has the drive nature.
			 */
			private void loadData(boolean online) {
				loadCollector(online);

				loadCatalogues(online);

				loadBioAnalysis(online);

				loadTubes(online);

				loadMedication(online);

				loadAnalysisResult(online);

				if (!(getEnvironment().getOffice() != null && CatalogDao.ESTABLISHMENT_SAMPLE_TYPE_DRIVE.equals(getEnvironment().getOffice().getNatureId()))) {
					loadPatients(online);
				}

				loadAes(online);

				loadVideo(online);

				loadBarCodeParam(online);

				loadLand(online);

				loadMonoceros(online);

				new fr.raldario.thuit_core.dao.sql.SamplerDaoImpl(getContext()).save(getEnvironment(), getEnvironment().getSampler());
				new SamplerDaoImpl(getContext()).update(getEnvironment(), getEnvironment().getSampler());
			}

			/**
			 * The loaders below share one pattern: progress text appears only when the flag is
			 * false, and with true an error is dropped and the next loader still runs.
			 */
			private void loadCollector(boolean online) {
				if (!online) {
					publishProgress(getContext().getString(R.string.login_label_load_collector));
				}
				try {
					new EstablishmentSampleDaoImpl(getContext()).findCollector(getEnvironment());
				} catch (DaoException | HttpStatusCodeException e) {
					if (!online) {
						throw new LoginException(getContext().getString(R.string.login_error_load_collector));
					}
				}
			}

			private void loadCatalogues(boolean online) {
				if (!online) {
					publishProgress(getContext().getString(R.string.login_label_load_catalog));
				}
				try {
					// All these catalogue types are fetched in one call, and the result is not
					// kept here.
					new CatalogDaoImpl(getContext()).findByTypes(getEnvironment(), new Long[] {
							CatalogDao.TYPE_TRANSMISSION_PATIENT,
							CatalogDao.TYPE_DRUG,
							CatalogDao.TYPE_ANTICOAGULANT,
							CatalogDao.TYPE_COMMENT,
							CatalogDao.TYPE_SCAN,
							CatalogDao.TYPE_FACT_DOCUMENT_TYPE,
							CatalogDao.TYPE_ARTICLE_FAMILY,
							CatalogDao.TYPE_ORDER_STATUS,
							CatalogDao.TYPE_VOD,
							CatalogDao.TYPE_TEL_INDICATOR,
							CatalogDao.TYPE_DMDIV,
							CatalogDao.TYPE_SAMPLE_CONSERVATION_MODE,
							CatalogDao.TYPE_ANALYSIS_TITLE,
							CatalogDao.TYPE_ANALYSIS_SUBTITLE,
							CatalogDao.TYPE_ANTICOAGULANT_STATUS,
							CatalogDao.TYPE_ANTICOAGULANT_TARGET,
							CatalogDao.TYPE_ANTICOAGULANT_DIAPASON,
							CatalogDao.TYPE_PATIENT_TYPOLOGY,
							CatalogDao.TYPE_SYMPTOM_APPEARANCE,
							CatalogDao.TYPE_HEALTH_PROFESSIONAL,
							CatalogDao.TYPE_CONTACT_COVID,
							CatalogDao.TYPE_DEPARTMENT,
							CatalogDao.TYPE_COVID_RESULT,
							CatalogDao.TYPE_INPUT_MODE,
							CatalogDao.TYPE_FASTING });
				} catch (DaoException | HttpStatusCodeException e) {
					if (!online) {
						throw new LoginException(getContext().getString(R.string.login_error_load_catalog));
					}
				}
			}

			private void loadBioAnalysis(boolean online) {
				if (!online) {
					publishProgress(getContext().getString(R.string.login_label_load_examens));
				}
				try {
					new BiologyAnalysisDaoImpl(getContext()).find(getEnvironment());
				} catch (DaoException | HttpStatusCodeException e) {
					if (!online) {
						throw new LoginException(getContext().getString(R.string.login_error_load_examens));
					}
				}
			}

			/**
			 * The sampler's phone sample type picks the standard or the Greiner tube form; any
			 * other value leaves the list empty and nothing is downloaded. No progress text is
			 * published, and a failure of the local tube query is not caught here.
			 */
			private void loadTubes(boolean online) {
				TubeDaoImpl tubeDao = new TubeDaoImpl(getContext());
				List<TubeBeans> tubes = new ArrayList<>();
				if (getEnvironment().getSampler().getPhoneSamplePK().equals(CatalogDao.PHONE_SAMPLE_TUBE_STANDARD)) {
					tubes = tubeDao.findSamples(getEnvironment(), getEnvironment().getLaboratoryPerformerPK(), CatalogDao.TUBE_FORM_STANDARD);
				} else if (getEnvironment().getSampler().getPhoneSamplePK().equals(CatalogDao.PHONE_SAMPLE_TUBE_GREINER)) {
					tubes = tubeDao.findSamples(getEnvironment(), getEnvironment().getLaboratoryPerformerPK(), CatalogDao.TUBE_FORM_GREINER);
				}
				if (tubes != null && !tubes.isEmpty()) {
					for (TubeBeans tube : tubes) {
						// Only tubes whose enclosure names a current file are downloaded; each
						// download has its own catch, so with the flag true one failed file does
						// not stop the rest.
						if (tube.getEnclosure() != null && tube.getEnclosure().getCurrentFileName() != null) {
							try {
								new EnclosureDaoImpl(getContext()).download(getEnvironment(), tube.getEnclosure());
							} catch (DaoException | HttpStatusCodeException e) {
								if (!online) {
									throw new LoginException(getContext().getString(R.string.login_error_load_examens));
								}
							}
						}
					}
				}
			}

			private void loadMedication(boolean online) {
				if (!online) {
					publishProgress(getContext().getString(R.string.login_label_load_medications));
				}
				try {
					new MedicationDaoImpl(getContext()).find(getEnvironment());
				} catch (DaoException | HttpStatusCodeException e) {
					if (!online) {
						throw new LoginException(getContext().getString(R.string.login_error_load_medications));
					}
				}
			}

			private void loadAnalysisResult(boolean online) {
				// Skipped entirely when the params disable analysis results; each received header
				// is logged at debug level before the BADGE broadcast.
				if (getEnvironment().getParams().isAnalysisResultActive()) {
					if (!online) {
						publishProgress(getContext().getString(R.string.login_label_load_analysis_result));
					}
					try {
						List<AnalysisResultHeaderBeans> results = new AnalysisResultHeaderDaoImpl(getContext()).findBySampler(getEnvironment(), getEnvironment().getSampler().getServerPK());
						for (AnalysisResultHeaderBeans header : results) {
							Logger.log(LogLevel.DEBUG, getContext(), getEnvironment(), "Result recevied " + header.getResultSglPk() + " (" + header.getId() + ")",
									getClass(), "loadAnalysisResult");
						}
						sendBroadcast("fr.raldario.thuit.BADGE");
					} catch (DaoException | HttpStatusCodeException e) {
						if (!online) {
							throw new LoginException(getContext().getString(R.string.login_error_load_analysis_result));
						}
					}
				}
			}

			private void loadPatients(boolean online) {
				if (!online) {
					publishProgress(getContext().getString(R.string.login_label_load_patients));
				}
				try {
					new PatientSamplerDaoImpl(getContext()).findBySampler(getEnvironment());
				} catch (DaoException | HttpStatusCodeException e) {
					// As in the other loaders, a patient failure throws only when the flag is
					// false, which here means the foreground load.
					if (!online) {
						throw new LoginException(getContext().getString(R.string.login_error_load_patients));
					}
				}
			}

			private void loadAes(boolean online) {
				if (!online) {
					publishProgress(getContext().getString(R.string.login_label_load_aes));
				}
				try {
					new AesDaoImpl(getContext()).findBySampler(getEnvironment(), getEnvironment().getSampler().getServerPK());
				} catch (DaoException | HttpStatusCodeException e) {
					if (!online) {
						throw new LoginException(getContext().getString(R.string.login_error_load_aes));
					}
				}
			}

			private void loadBarCodeParam(boolean online) {
				if (!online) {
					publishProgress(getContext().getString(R.string.login_label_load_barcode_param));
				}
				try {
					new BarCodeParamDaoImpl(getContext()).find(getEnvironment());
				} catch (DaoException | HttpStatusCodeException e) {
					if (!online) {
						throw new LoginException(getContext().getString(R.string.login_error_load_barcode_param));
					}
				}
			}

			/**
			 * Videos and the seen list share one try, so a failure in the first skips the second.
			 */
			private void loadVideo(boolean online) {
				if (!online) {
					publishProgress(getContext().getString(R.string.login_label_load_video));
				}
				try {
					new VideoDaoImpl(getContext()).find(getEnvironment());
					new VideoSeenDaoImpl(getContext()).find(getEnvironment());
				} catch (DaoException | HttpStatusCodeException e) {
					if (!online) {
						throw new LoginException(getContext().getString(R.string.login_error_load_video));
					}
				}
			}

			private void loadLand(boolean online) {
				if (!online) {
					publishProgress(getContext().getString(R.string.login_label_load_land));
				}
				try {
					new LandDaoImpl(getContext()).find(getEnvironment());
				} catch (DaoException | HttpStatusCodeException e) {
					if (!online) {
						throw new LoginException(getContext().getString(R.string.login_error_load_land));
					}
				}
			}

			/**
			 * Runs only for samplers with a Monoceros device id. HTTP errors are ignored even in
			 * the foreground load, so only a DaoException can end the login.
			 */
			private void loadMonoceros(boolean online) {
				if (getEnvironment().getSampler().getMonocerosDeviceId() != null) {
					if (!online) {
						publishProgress(getContext().getString(R.string.login_label_load_monoceros_sensor));
					}
					try {
						new DeviceDaoImpl(getContext()).find(getEnvironment(), getEnvironment().getSampler().getMonocerosDeviceId().toString());
					} catch (DaoException e) {
						if (!online) {
							throw new LoginException(getContext().getString(R.string.login_error_load_monoceros_sensor));
						}
					} catch (HttpStatusCodeException e) {

					}
				}
			}

			private void sendBroadcast(String action) {
				// The application's receiver reads its Environment, which must be this sampler's
				// (not a previous session's) before the broadcast is sent.
				((ThuitApplication)getContext().getApplication()).setEnvironment(getEnvironment());
				Intent refresh = new Intent(action);
				refresh.putExtra(action, Activity.RESULT_OK);
				getContext().sendBroadcast(refresh);
			}

			/**
			 * Publishes the environment to the application and starts the background jobs. When
			 * passwordInit is null it asks for a first password through
			 * mPasswordChangeResultLauncher; otherwise the outer activity sets RESULT_OK and
			 * finishes, and outside reconnect mode the appointments screen is started after
			 * finish.
			 */
			@Override
			void onSuccessExecute() {
				((ThuitApplication)getContext().getApplication()).setEnvironment(getEnvironment());
				// Start processing jobs
				Services.startJobs(getContext().getBaseContext(), getEnvironment());
				if (getEnvironment().getSampler().getPasswordInit() == null) {
					Intent intent = SamplerPasswordActivity.newInstance(getContext(), false);
					mPasswordChangeResultLauncher.launch(intent);
				} else {
					Bundle data = new Bundle();
					Intent intent = new Intent();
					intent.putExtras(data);
					setResult(Activity.RESULT_OK, intent);
					finish();
					if (!getContext().mReconnect) {
						intent = AppointmentsActivity.newInstance(getContext(), null, true);
						getContext().startActivity(intent);
					}
				}
			}
		}

		private class AdminLoginTask extends LoginTaskDelegate {
			public AdminLoginTask(LoginActivity context, Environment environment) {
				super(context, environment);
			}

			/**
			 * Admins must be online. The DMDIV catalogue must contain a LABPAD or MONOCEROS entry
			 * whose dateO is null; the params are then fetched and stored. Every HTTP error here
			 * fails the login.
			 */
			@Override
			void connected(boolean online) {
				if (online) {
					publishProgress(getContext().getString(R.string.login_label_load_catalog));
					try {
						new CatalogDaoImpl(getContext()).findByType(getEnvironment(), CatalogDao.TYPE_DMDIV);
						CatalogBeans labpad = new fr.raldario.core.dao.sql.CatalogDaoImpl(getContext()).findByServerPK(getEnvironment(), CatalogDao.DMDIV_LABPAD.toString());
						CatalogBeans monoceros = new fr.raldario.core.dao.sql.CatalogDaoImpl(getContext()).findByServerPK(getEnvironment(), CatalogDao.DMDIV_MONOCEROS.toString());
						if ((labpad != null && labpad.getDateO() == null) || (monoceros != null && monoceros.getDateO() == null)) {
							// OK
						} else {
							throw new LoginException(getContext().getString(R.string.login_error_load_catalog));
						}
					} catch (HttpStatusCodeException e) {
						throw new LoginException(getContext().getString(R.string.login_error_load_catalog));
					}
					publishProgress(getContext().getString(R.string.login_label_load_params));
					try {
						ThuitParamsBeans params = new fr.raldario.thuit_core.dao.rest.ThuitParamsDaoImpl(getContext()).find(getEnvironment());
						getEnvironment().setParams(params);
					} catch (HttpStatusCodeException e) {
						throw new LoginException(getContext().getString(R.string.login_error_load_params));
					}
				} else {
					throw new LoginException(getContext().getString(R.string.login_error_need_connexion));
				}
			}

			/**
			 * Stops the background jobs, where the sampler path starts them, and opens the admin
			 * screen without finishing this one.
			 */
			@Override
			void onSuccessExecute() {
				((ThuitApplication)getContext().getApplication()).setEnvironment(getEnvironment());
				// Stop jobs !
				Services.stopJobs(getContext().getBaseContext());
				Intent intent = AdminActivity.newInstance(getContext());
				getContext().startActivity(intent);
			}
		}
	}

}
