/*
 * Shows the current sampler's orders in a pull-to-refresh list and opens an order's detail screen
 * on tap, or the article list from the add button. onCreate fills the adapter from the local SQL
 * store, then starts OrdersTask, which calls the REST article and order DAOs, discards their
 * results and re-reads the local store. OrdersTask's callbacks replace the list when a non-empty
 * result arrives and stop the refresh spinner. Between onResume and onPause a receiver for the
 * "SYNC_ORDER" broadcast is registered and reloads the list from the local store. The options menu
 * offers an emergency call, hidden when no phone number is configured.
 */
package fr.raldario.thuit.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.OrdersAdapter;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.OrderHeaderBeans;
import fr.raldario.thuit_core.dao.rest.ArticleDaoImpl;
import fr.raldario.thuit_core.dao.sql.OrderHeaderDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.util.List;

import pl.tajchert.nammu.PermissionCallback;

public class OrdersActivity extends ThuitActivity implements SwipeRefreshLayout.OnRefreshListener {

	private static final String TAG = "fr.raldario";
	private OrdersAdapter mAdapter;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * The position is used as an index into the adapter's current order list, so a tap opens the
	 * order shown on that row. Long presses are not consumed, because onLongPressItem returns
	 * false.
	 */
	private SelectedListener mSelectedListener = new SelectedListener() {
		@Override
		public void onSelectedItem(Context context, Environment environment, View view, int position) {

			OrderHeaderBeans order = mAdapter.getOrders().get(position);

			Intent intent = OrderActivity.newInstance(OrdersActivity.this, order);
			startActivity(intent);

		}

		public boolean onLongPressItem(Context context, Environment environment, View view, int position) {
			return false;
		}
	};
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a broadcast that carries extras triggers a reload, and the extras themselves
			// are never read. A DaoException is sent to Crashlytics and leaves the list as it was.
			Bundle extras = intent.getExtras();
			if (extras != null) {
				try {
					List<OrderHeaderBeans> orders = new OrderHeaderDaoImpl(OrdersActivity.this).findBySampler(mEnvironment, mEnvironment.getSampler().getServerPK());
					mAdapter.setOrders(orders);
					mAdapter.notifyDataSetChanged();
				} catch (DaoException e) {
					FirebaseCrashlytics.getInstance().recordException(e);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_orders);

		mSwipeLayout = this.findViewById(R.id.orders_refresh);
		mSwipeLayout.setOnRefreshListener(this);
		// The spinner is shown right away. Only OrdersTask's success or fail callback turns it off
		// again.
		mSwipeLayout.setRefreshing(true);

		RecyclerView recyclerView = findViewById(R.id.orders_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		// The adapter is created first, so it exists even when the local query fails.
		mAdapter = new OrdersAdapter(this, mEnvironment);
		mAdapter.setSelectedListener(mSelectedListener);
		recyclerView.setAdapter(mAdapter);

		try {
			// The local query runs before the remote task, so stored orders appear without waiting
			// for the network. On a DaoException the adapter stays empty but still attached.
			List<OrderHeaderBeans> orders = new OrderHeaderDaoImpl(this).findBySampler(mEnvironment, mEnvironment.getSampler().getServerPK());
			mAdapter.setOrders(orders);
			mAdapter.notifyDataSetChanged();
		} catch (DaoException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}

		findViewById(R.id.orders_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = ArticlesActivity.newInstance(OrdersActivity.this);
				startActivity(intent);
			}
		});

		// The same task is started again by onRefresh, so a swipe repeats this whole sequence.
		OrdersTask task = new OrdersTask(this, mEnvironment);
		task.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This registration happens on every resume and is matched by the unregisterReceiver call
		// in onPause. Broadcasts sent while the activity is paused are therefore not received.
		registerReceiver(receiver, new IntentFilter("SYNC_ORDER"));

		try {
			// The list is re-read on every resume, so it matches the local store after the user
			// returns from another screen.
			List<OrderHeaderBeans> orders = new OrderHeaderDaoImpl(this).findBySampler(mEnvironment, mEnvironment.getSampler().getServerPK());
			mAdapter.setOrders(orders);
			mAdapter.notifyDataSetChanged();
		} catch (DaoException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	@Override
	public void onRefresh() {

		OrdersTask task = new OrdersTask(OrdersActivity.this, mEnvironment);
		task.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_orders, menu);

		if (mEnvironment.getEmergencyPhone() == null) {
			MenuItem callMenuItem = menu.findItem(R.id.action_apps_call);
			callMenuItem.setVisible(false);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if (id == android.R.id.home) {
			finish();
			return true;
		}

		if (id == R.id.action_apps_call) {
			Bundle bundle = new Bundle();
			FirebaseAnalytics.getInstance(this).logEvent("emergency_phone_call", bundle);

			// The call is placed only once the permission is granted. After a refusal the dialog
			// is shown only while the activity is in the foreground, so no dialog is built for an
			// activity the user has left.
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
						AlertDialog.Builder builder = new AlertDialog.Builder(OrdersActivity.this);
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

	/**
	 * The class is static, so it holds no implicit reference to the activity. It reaches mAdapter
	 * and mSwipeLayout by casting getContext() to OrdersActivity, so the context passed to the
	 * constructor must be that activity.
	 */
	private static class OrdersTask extends PadAsyncTask<Void, List<OrderHeaderBeans>, List<OrderHeaderBeans>> {

		OrdersTask(Context context, Environment environment) {
			super(context, environment);
		}

		@Override
		protected List<OrderHeaderBeans> doIt(Void... voids) {

			try {
				// The results of both REST calls are discarded, and the returned list always comes
				// from the local SQL DAO. The REST OrderHeaderDaoImpl needs its full package name
				// because the SQL class of the same simple name is imported.
				new ArticleDaoImpl(getContext()).find(getEnvironment());
				new fr.raldario.thuit_core.dao.rest.OrderHeaderDaoImpl(getContext()).findBySampler(getEnvironment(), getEnvironment().getSampler().getServerPK());
				return new OrderHeaderDaoImpl(getContext()).findBySampler(getEnvironment(), getEnvironment().getSampler().getServerPK());
			} catch (DaoException e) {
				Log.w(TAG, "warning", e);
			}
			// A DaoException is only logged and produces null, which onSuccessExecute handles like
			// an empty list.
			return null;
		}

		@Override
		protected void onSuccessExecute(List<OrderHeaderBeans> order) {
			// A null or empty result leaves the current list untouched. A failed sync therefore
			// does not blank orders that were already loaded, but a server that really has no
			// orders does not clear the list either.
			if ((order != null) && (!order.isEmpty())) {

				((OrdersActivity) getContext()).mAdapter.setOrders(order);
				((OrdersActivity) getContext()).mAdapter.notifyDataSetChanged();
			}

			((OrdersActivity) getContext()).mSwipeLayout.setRefreshing(false);
		}

		@Override
		protected void onFailExecute(Exception e) {
			// Unlike onSuccessExecute, this path checks for a null context before casting.
			if(getContext() != null) {
				((OrdersActivity) getContext()).mSwipeLayout.setRefreshing(false);
			}
			super.onFailExecute(e);
		}
	}

	public static Intent newInstance(Context context) {

		// The bundle is empty, so the activity needs no extras to start.
		Intent intent = new Intent(context, OrdersActivity.class);
		Bundle args = new Bundle();

		intent.putExtras(args);
		return intent;
	}
}
