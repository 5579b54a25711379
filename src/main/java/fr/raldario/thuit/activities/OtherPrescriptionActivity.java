/*
 * Shows the other prescriptions of a SampleRecord's appointment in a two-column grid, and opens or
 * adds one through PrescriptionActivity. The record arrives serialized in the launching intent, or
 * in the saved-instance bundle after recreation. It is replaced by the copy PrescriptionActivity
 * returns with RESULT_OK and is handed back to the caller with RESULT_OK when the user leaves by
 * back or home. A static flag reports whether an instance is between onStart and onStop. The
 * options menu adds an emergency call, hidden when no phone number is configured.
 */
package fr.raldario.thuit.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.OtherPrescriptionAdapter;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit_core.beans.AppointmentPrescriptionBeans;
import fr.raldario.thuit_core.beans.PrescriptionBeans;
import fr.raldario.thuit_core.environment.Environment;

import pl.tajchert.nammu.PermissionCallback;

public class OtherPrescriptionActivity extends ThuitActivity {

	/**
	 * The same key is used for the launching intent, the saved instance state and the result
	 * handed back to the caller.
	 */
	public static final String EXTRA_RECORD = "fr.raldario.thuit.activities.OtherPrescriptionsActivity.record";
	/**
	 * The flag is static, so it is shared by every instance of this activity and is not tied to
	 * one screen.
	 */
	private static boolean active = false;
	private OtherPrescriptionAdapter mAdapter;
	private SampleRecord mSampleRecord;
	private RecyclerView mRecyclerView;
	private SelectedListener mSelectedListener = new SelectedListener() {
		@Override
		public void onSelectedItem(Context context, Environment environment, View view, int position) {

			// The position is used as an index into the appointment's other-prescription list, and
			// each element is cast to AppointmentPrescriptionBeans. The grid rows must therefore
			// follow that list's order.
			PrescriptionBeans prescription = ((AppointmentPrescriptionBeans) mSampleRecord.getAppointment().getOtherPrescriptions().get(position)).getPrescription();

			Intent intent = PrescriptionActivity.newInstance(context, mSampleRecord, prescription, false);
			mPrescriptionResultLauncher.launch(intent);
		}

		public boolean onLongPressItem(Context context, Environment environment, View view, int position) {
			return false;
		}

	};
	/**
	 * The launcher is registered in a field initializer, which runs before the activity starts, as
	 * registerForActivityResult requires. Both opening and adding a prescription go through it.
	 */
	private final ActivityResultLauncher<Intent> mPrescriptionResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					if (result.getResultCode() == Activity.RESULT_OK) {
						// The record is read under PrescriptionActivity's key, not EXTRA_RECORD.
						// Replacing mSampleRecord here means a later back or home returns the
						// updated record. Any non-OK result keeps the previous record.
						Intent data = result.getData();
						// les changements sont déjà sauvés dans le SampleRecord
						mSampleRecord = (SampleRecord) data.getSerializableExtra("fr.raldario.thuit.activities.PrescriptionActivity.record");

						mAdapter.setAppointment(mSampleRecord.getAppointment());
					}
				}
			});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_other_prescriptions);

		Bundle bundle = getIntent().getExtras();
		// The saved state takes priority over the intent extras, so changes from earlier returns
		// survive recreation; onSaveInstanceState writes the record under the same key.
		if (savedInstanceState != null) {
			bundle = savedInstanceState;
		}
		mSampleRecord = (SampleRecord) bundle.getSerializable(EXTRA_RECORD);

		mRecyclerView = this.findViewById(R.id.other_prescription_list);
		GridLayoutManager mCarVendorLayoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
		mRecyclerView.setLayoutManager(mCarVendorLayoutManager);

		mAdapter = new OtherPrescriptionAdapter(this, mEnvironment);
		mAdapter.setSelectedListener(mSelectedListener);
		mAdapter.setAppointment(mSampleRecord.getAppointment());
		mRecyclerView.setAdapter(mAdapter);

		FloatingActionButton add = this.findViewById(R.id.other_prescription_camera);
		// When the appointment is over, the add button is removed, but existing prescriptions can
		// still be opened.
		if (mSampleRecord.getAppointment().isOver()) {
			add.setVisibility(View.GONE);
		} else {
			add.setOnClickListener(view -> {
				addOtherPrescription();
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_other_prescriptions, menu);

		if (mEnvironment.getEmergencyPhone() == null) {
			MenuItem callMenuItem = menu.findItem(R.id.action_apps_call);
			callMenuItem.setVisible(false);
		}

		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The flag is true while started, from onStart until onStop.
		active = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		active = false;
	}

	public static boolean isActive() {
		return active;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		// Home goes through backAction like the back key, so the caller always receives the
		// current record.
		if (id == android.R.id.home) {
			backAction();
			return true;
		}


		if (id == R.id.action_apps_call) {
			Bundle bundle = new Bundle();
			FirebaseAnalytics.getInstance(this).logEvent("emergency_phone_call", bundle);

			// The call is placed only once the permission is granted. After a refusal the dialog
			// is shown only while the activity is in the foreground.
			PermissionRequest.checkCallPermission(this, new PermissionCallback() {
				@Override
				public void permissionGranted() {
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse(String.format("tel:%s", mEnvironment.getEmergencyPhone())));
					startActivity(intent);
				}

				@Override
				public void permissionRefused() {
					if (isInForeground()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(OtherPrescriptionActivity.this);
						builder.setMessage(getString(R.string.permission_error_phone));
						builder.setPositiveButton(android.R.string.ok, null);
						AlertDialog dialog = builder.create();
						dialog.show();
					}
				}
			});

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		backAction();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(EXTRA_RECORD, mSampleRecord);
	}

	/**
	 * The result is always RESULT_OK, even when nothing changed, and carries the current
	 * mSampleRecord under EXTRA_RECORD.
	 */
	private void backAction() {

		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_RECORD, mSampleRecord);
		Intent resultIntent = new Intent();
		resultIntent.putExtras(bundle);
		this.setResult(AppCompatActivity.RESULT_OK, resultIntent);
		finish();
	}

	private void addOtherPrescription() {

		// New prescriptions also return through mPrescriptionResultLauncher, so the grid refreshes
		// from the record PrescriptionActivity sends back.
		Intent intent = PrescriptionActivity.newInstance(this, mSampleRecord, false);
		mPrescriptionResultLauncher.launch(intent);
	}


	public static Intent newInstance(Context context, SampleRecord currentSample) {

		Intent intent = new Intent(context, OtherPrescriptionActivity.class);

		Bundle args = new Bundle();
		// The record is serialized into the extras, and onCreate reads it back under the same key.
		args.putSerializable(EXTRA_RECORD, currentSample);
		intent.putExtras(args);

		return intent;
	}
}
