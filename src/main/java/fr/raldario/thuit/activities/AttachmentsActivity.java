/*
 * Shows every attachment of a sample record and lets the user open or add one. Appointment
 * attachments and patient attachments are merged, with duplicates dropped, and sorted newest
 * first. They are shown in a two-column grid. Tapping an item or the camera button opens
 * AttachmentActivity through a result launcher. A RESULT_OK reply replaces mSampleRecord and
 * rebuilds the list, and leaving the screen returns the possibly updated record with RESULT_OK. A
 * static flag records whether an instance is between onStart and onStop.
 */
package fr.raldario.thuit.activities;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.beans.FactBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.sql.CatalogDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.AttachmentAdapter;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit_core.beans.AppointmentAttachmentBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.tajchert.nammu.PermissionCallback;

public class AttachmentsActivity extends ThuitActivity {

	public static final String EXTRA_RECORD = "fr.raldario.thuit.activities.AttachmentsActivity.record";

	/**
	 * Static, so one value is shared by all instances; it is set in onStart, cleared in onStop and
	 * read through isActive().
	 */
	private static boolean active = false;
	
	private SampleRecord mSampleRecord;

	private List<FactBeans> mAttachments;

	private AttachmentAdapter mAdapter;
	
	private RecyclerView mRecyclerView;

	private List<CatalogBeans> mTypes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attachments);
		
		// After a recreation the saved state wins over the launch intent; both carry the record
		// under EXTRA_RECORD, written by onSaveInstanceState and newInstance.
		final Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
		mSampleRecord = (SampleRecord) bundle.getSerializable(EXTRA_RECORD);
		// Load attachments
		mAttachments = loadAttachment();
		
		// Init Recycle view
		mRecyclerView = findViewById(R.id.attachments_list);
		// Two columns, scrolling vertically, not reversed.
		GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
	    mRecyclerView.setLayoutManager(mLayoutManager);
	    // Add listener
	    mAdapter = new AttachmentAdapter(this, mEnvironment, mSampleRecord.getAppointment());
		mAdapter.setSelectedListener(mSelectedListener);
		mAdapter.setAttachments(mAttachments);
		// Loads the catalog entries of the fact document type; on DaoException the error is
		// swallowed and mTypes keeps its previous value.
		try {
			CatalogDao catalogDao = new CatalogDaoImpl(this);
			mTypes = catalogDao.findByType(this.mEnvironment, CatalogDao.TYPE_FACT_DOCUMENT_TYPE);
		} catch (DaoException e) {}
		
		mRecyclerView.setAdapter(mAdapter);
		
		FloatingActionButton cameraFab = (FloatingActionButton) findViewById(R.id.attachments_camera);
		// Permet la création d'une nouvelle pièce jointe
		if (mSampleRecord.getAppointment().isOver()) {
			cameraFab.setVisibility(View.GONE);
		} else {
			cameraFab.setOnClickListener(v -> {
				Intent intent = AttachmentActivity.newInstance(this, mSampleRecord);
				mAttachmentsResultLauncher.launch(intent);
			});
		}
	}
	
	/**
	 * The HashSet drops duplicates according to FactBeans equality, so a fact linked both to the
	 * appointment and to the patient appears once.
	 */
	private List<FactBeans> loadAttachment() {
		Set<FactBeans> attachSet = new HashSet<>();
		for (AppointmentAttachmentBeans attachment : mSampleRecord.getAppointment().getAttachmentList()) {
			attachSet.add(attachment.getFact());
		}
		
		// Add Patient attachments
		attachSet.addAll(mSampleRecord.getPatientAttachment());
		
		List<FactBeans> result = new ArrayList<>(attachSet);
		// Sort attachments by date
		Collections.sort(result, (o1, o2) -> (o2.getDateFait().compareTo(o1.getDateFait())));
		
		return result;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_attachments, menu);
		// The call item is hidden when no emergency phone is configured, so the call branch below
		// always has a number to dial.
		if(mEnvironment.getEmergencyPhone() == null){
			MenuItem menuItem = menu.findItem(R.id.action_apps_call);
			menuItem.setVisible(false);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			backAction();
			return true;
		}else if (id == R.id.action_apps_call) {
			Bundle params = new Bundle();
			FirebaseAnalytics.getInstance(this).logEvent("emergency_phone_call", params);
			// ACTION_CALL dials straight away, so it is started only after the call permission is
			// granted.
			PermissionRequest.checkCallPermission(this, new PermissionCallback() {
				@Override
				public void permissionGranted() {
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse(String.format("tel:%s", mEnvironment.getEmergencyPhone())));
					startActivity(callIntent);
				}

				@Override
				public void permissionRefused() {
					// The refusal dialog is built only when the activity is in the foreground.
					if (isInForeground()) {
						new AlertDialog.Builder(AttachmentsActivity.this)
								.setMessage(getString(R.string.permission_error_phone))
								.setPositiveButton(android.R.string.ok, null)
								.create()
								.show();

					}
				}
			});
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	// SelectedListener override
	private SelectedListener mSelectedListener = new SelectedListener(){

		@Override
		public void onSelectedItem(Context context, Environment environment, View view, int position) {
			// Get attachment at position
			FactBeans attachment = mAdapter.getItem(position);
			// Opens the tapped attachment; the reply is handled by the same launcher used for new
			// attachments.
			Intent intent = AttachmentActivity.newInstance(context, mSampleRecord, attachment);
				mAttachmentsResultLauncher.launch(intent);
		}

		@Override
		public boolean onLongPressItem(Context context, Environment environment, View view, int position) {
			// Returning false leaves long presses unconsumed.
			return false;
		}};
		
	@Override
	protected void onStart() {
		super.onStart();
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
	public void onBackPressed() {
		backAction();
	}
	
	/**
	 * Hands the current record back to the caller, including any change received from
	 * AttachmentActivity.
	 */
	private void backAction(){
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_RECORD, mSampleRecord);

		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putSerializable(EXTRA_RECORD, mSampleRecord);
	}
	
	public static Intent newInstance(Context context, SampleRecord sampleRecord) {
		Intent intent = new Intent(context, AttachmentsActivity.class);

		// On donne le record à la nouvelle activité
		Bundle bundle = new Bundle();
		bundle.putSerializable(AttachmentsActivity.EXTRA_RECORD, sampleRecord);
		intent.putExtras(bundle);

		return intent;
	}

	/**
	 * Registered in a field initializer, so registration happens before the activity is started,
	 * as the result API requires.
	 */
	private final ActivityResultLauncher<Intent> mAttachmentsResultLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					if (result.getResultCode() == RESULT_OK) {
						Intent data = result.getData();
						// The key is AttachmentActivity's record extra written as a literal, and
						// it must stay equal to the key that activity uses.
						mSampleRecord = (SampleRecord) data.getSerializableExtra("fr.raldario.thuit.activities.AttachmentActivity.record");
						// Update list
						mAttachments = loadAttachment();
						mAdapter.setAttachments(mAttachments);
						mAdapter.notifyDataSetChanged();
					}
				}
			});
}
