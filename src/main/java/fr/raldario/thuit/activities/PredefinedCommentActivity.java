/*
 * Lets the user tick or untick predefined catalog comments on the appointment of a `SampleRecord`,
 * then hands that record back to the caller as the activity result. `onCreate` takes the record
 * from the saved state or from the launch extras under `EXTRA_RECORD`. It shows the comments held
 * locally and starts `CatalogTask`, which queries the REST catalog and then re-reads the local
 * catalog to refresh the list. Each tap adds or removes a matching `SentenceBeans` in the
 * appointment's sentence list. Back and home both go through `returnClinic`, which returns the
 * edited record.
 */
package fr.raldario.thuit.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.sql.CatalogDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.PredefinedCommentAdapter;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.SentenceBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.util.ArrayList;
import java.util.List;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

/**
 * PredefinedCommentActivity view
 */
public class PredefinedCommentActivity extends ThuitActivity implements SwipeRefreshLayout.OnRefreshListener
{
	// Constants
	public static final String EXTRA_RECORD = "fr.raldario.thuit.activities.PredefinedCommentActivity.record";
	
	private static final String TAG = "fr.raldario";
	
	// Attributes
	private SwipeRefreshLayout mSwipeLayout;

	/**
	 * Record carried in through `EXTRA_RECORD` and back out through `returnClinic`. Selections
	 * change its appointment's sentence list in place, and `onSaveInstanceState` keeps it across
	 * recreation.
	 */
	private SampleRecord mSampleRecord;

	private PredefinedCommentAdapter mAdapter;

	/**
	 * Toggles one comment on the appointment by matching each sentence's catalog key against the
	 * tapped comment's server key. For example, if a sentence with catalog key 7 exists and
	 * comment 7 is tapped, that first match is removed. Tapping comment 7 again adds a fresh
	 * sentence for it.
	 */
	private SelectedListener mSelectedListener = new SelectedListener()
	{
		@Override
		public void onSelectedItem(Context context, Environment environment, View view, int position)
		{
			AppointmentBeans appointment = mSampleRecord.getAppointment();
			CatalogBeans comment = mAdapter.getItem(position);

			SentenceBeans find = null;

			for (SentenceBeans sentence : appointment.getSentenceList())
			{
				if (sentence.getCatalogPK().equals(comment.getServerPK()))
				{
					find = sentence;
					break;
				}
			}

			if (find == null)
			{
				SentenceBeans sentence = new SentenceBeans();
				sentence.setAppointment(appointment);
				sentence.setCatalogPK(comment.getServerPK());
				appointment.getSentenceList().add(sentence);

				Logger.log(LogLevel.DEBUG, PredefinedCommentActivity.this, mEnvironment, "Sentence added " + sentence.getCatalogPK(), getClass(), "onSelectedItem");
			} else
			{
				appointment.getSentenceList().remove(find);

				Logger.log(LogLevel.DEBUG, PredefinedCommentActivity.this, mEnvironment, "Sentence removed " + find.getCatalogPK(), getClass(), "onSelectedItem");
			}

			// The adapter was built with this same appointment object, so a full redraw lets it
			// reflect the changed sentence list.
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public boolean onLongPressItem(Context context, Environment environment, View viewItem, int position)
		{
			// Long presses are not handled.
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_predefined_comment);

		// After a recreation the saved bundle wins over the launch extras, so toggles made before
		// the recreation are kept.
		Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
		mSampleRecord = (SampleRecord) bundle.getSerializable(EXTRA_RECORD);
		AppointmentBeans appointment = mSampleRecord.getAppointment();

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.comment_refresh);
		mSwipeLayout.setOnRefreshListener(this);
		// The spinner stays on until `CatalogTask` clears it in either its success or its fail
		// callback.
		mSwipeLayout.setRefreshing(true);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.comment_list);
		LinearLayoutManager lm = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(lm);

		// When the local read fails, an empty adapter is set so the later refresh and the selection
		// listener can still use it.
		try
		{
			CatalogDao catalogDao = new CatalogDaoImpl(this);

			// Comments already stored locally are shown at once, before the background refresh
			// completes.
			List<CatalogBeans> comments = catalogDao.findByType(mEnvironment, CatalogDao.TYPE_COMMENT);

			mAdapter = new PredefinedCommentAdapter(this, mEnvironment, comments, appointment);
			mAdapter.setSelectedListener(mSelectedListener);
			recyclerView.setAdapter(mAdapter);
		}
		catch (DaoException e)
		{
			FirebaseCrashlytics.getInstance().recordException(e);

			// On a local read failure the screen starts with an empty list. The adapter still
			// exists, so the selection listener and `CatalogTask` can use it.
			mAdapter = new PredefinedCommentAdapter(this, mEnvironment, new ArrayList<CatalogBeans>(), appointment);
			mAdapter.setSelectedListener(mSelectedListener);
			recyclerView.setAdapter(mAdapter);
		}

		// Force une mise a jour des commantaires afin d'avoir la liste la plus recente
		new CatalogTask(this, mEnvironment).execute();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_predefined_comment, menu);

		// The call action is hidden when no emergency number is configured.
		if (mEnvironment.getEmergencyPhone() == null)
		{
			MenuItem item = menu.findItem(R.id.action_apps_call);
			item.setVisible(false);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		if (id == android.R.id.home)
		{
			returnClinic();

			return true;
		} else if (id == R.id.action_apps_call)
		{
			Bundle bundleLog = new Bundle();
			
			FirebaseAnalytics.getInstance(this).logEvent("emergency_phone_call", (bundleLog));

			// The call is placed only after the phone permission is granted, using the emergency
			// number inside a `tel:` URI.
			PermissionRequest.checkCallPermission(this, new PermissionCallback(){
				@Override
			    public void permissionGranted()
			    {
			    	Intent intent = new Intent(Intent.ACTION_CALL);
			        intent.setData(Uri.parse(String.format("tel:%s", mEnvironment.getEmergencyPhone())));
			        startActivity(intent);
			    }

				@Override
			    public void permissionRefused()
			    {
					// The refusal dialog is shown only while the activity reports itself in the
					// foreground.
					if (isInForeground())
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(PredefinedCommentActivity.this);
	
						builder.setMessage(PredefinedCommentActivity.this.getString(R.string.permission_error_phone));
						builder.setPositiveButton(android.R.string.ok, null);
	
						AlertDialog alertDialog = builder.create();
						alertDialog.show();
					}
			    }
			});

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRefresh()
	{
		// Pull-to-refresh reruns the same fetch that `onCreate` starts.
		new CatalogTask(this, mEnvironment).execute();
	}

	/**
	 * Static task that reaches the activity by casting `getContext()`, so it must be constructed
	 * with a `PredefinedCommentActivity`.
	 */
	private static class CatalogTask extends PadAsyncTask<Void, List<CatalogBeans>, List<CatalogBeans>>
	{
		CatalogTask(Context context, Environment environment)
		{
			super(context, environment);
		}

		@Override
		protected List<CatalogBeans> doIt(Void... params)
		{
			try
			{
				fr.raldario.core.dao.rest.CatalogDaoImpl catalogDaoImpl = new fr.raldario.core.dao.rest.CatalogDaoImpl(getContext());
				// The REST result is discarded. The list returned below comes from the local DAO.
				catalogDaoImpl.findByType(getEnvironment(), CatalogDao.TYPE_COMMENT);

				return new CatalogDaoImpl(getContext()).findByType(getEnvironment(), CatalogDao.TYPE_COMMENT);
			}
			catch (DaoException e)
			{
				// A `DaoException` yields null, which `onSuccessExecute` treats like an empty
				// result.
				return null;
			}
		}

		@Override
		protected void onSuccessExecute(List<CatalogBeans> values)
		{
			// A null or empty result keeps the list already shown rather than blanking it.
			if (values != null && !values.isEmpty())
			{
				((PredefinedCommentActivity)getContext()).mAdapter.setComments(values);
			}
			
			((PredefinedCommentActivity)getContext()).mSwipeLayout.setRefreshing(false);
		}

		@Override
		protected void onFailExecute(Exception e)
		{
			// The spinner is cleared on failure as well as on success.
			super.onFailExecute(e);
			
			((PredefinedCommentActivity)getContext()).mSwipeLayout.setRefreshing(false);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back behaves like the home button and returns the record.
		returnClinic();
	}

	private void returnClinic()
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_RECORD, mSampleRecord);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		// The result is always `RESULT_OK` and carries the possibly edited record under the same
		// key it arrived with.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Stored under `EXTRA_RECORD` because `onCreate` reads the saved bundle with that key.
		outState.putSerializable(EXTRA_RECORD, mSampleRecord);
	}

	/**
	 * Builds the launch intent with the record under `EXTRA_RECORD`, which `onCreate` reads
	 * unconditionally.
	 */
	public static Intent newInstance(Context context, SampleRecord sampleRecord)
	{
		Intent intent = new Intent(context, PredefinedCommentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_RECORD, sampleRecord);
		intent.putExtras(bundle);

		return intent;
	}
}
