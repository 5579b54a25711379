/*
 * Base activity that carries an Environment across recreation and listens for broadcasts while it
 * is resumed. onCreate takes the environment from the saved-state bundle and pushes it to the
 * application, or else reads the application's current one. onSaveInstanceState writes it back to
 * the bundle. onResume registers a receiver that logs connectivity changes and another that
 * re-reads the application's environment when an "ENVIRONMENT_REFRESH" broadcast arrives. onPause
 * unregisters only the connectivity receiver, and onDestroy unregisters the refresh receiver.
 */
package fr.raldario.thuit.activities.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.thuit.R;
import fr.raldario.thuit.ThuitApplication;
import fr.raldario.thuit_core.environment.Environment;

public abstract class ThuitActivity extends AppCompatActivity {

    public static final String PREF_IS_IN_FORGROUND = "isInForeground";

    /**
     * Bundle key for the serialized environment in saved instance state.
     */
    protected static final String EXTRA_ENVIRONMENT = "fr.raldario.thuit.activities.utils.ThuitActivity.environment";

    /**
     * True between onResume and onPause, and read through isInForeground.
     */
    private boolean mForeground;
    protected Environment mEnvironment;
    private TextView mOfflineView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // On recreation the saved copy takes precedence and is also set on the application, so the
        // activity and the application hold the same environment afterwards.
        if (savedInstanceState != null) {
            this.mEnvironment = (Environment) savedInstanceState.getSerializable(EXTRA_ENVIRONMENT);
            ((ThuitApplication) getApplication()).setEnvironment(this.mEnvironment);
        } else {
            this.mEnvironment = ((ThuitApplication) getApplication()).getEnvironment();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_ENVIRONMENT, mEnvironment);
    }

    private BroadcastReceiver connectivityStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A null active network means there is no network at all. Both branches only log the
            // state.
            if (activeNetwork == null || !activeNetwork.isConnected()) {
                Logger.log(LogLevel.DEBUG, context, mEnvironment, "Disconnected",
                        getClass(), "onReceive");
            } else {
                Logger.log(LogLevel.DEBUG, context, mEnvironment, "Connected",
                        getClass(), "onReceive");
            }

        }
    };

    private BroadcastReceiver envrionmentRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaces the local reference with whatever the application now holds.
            mEnvironment = ((ThuitApplication) getApplication()).getEnvironment();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        this.mForeground = true;
        registerReceiver(this.connectivityStatusReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(this.envrionmentRefreshReceiver, new IntentFilter("ENVIRONMENT_REFRESH"));
    }


    @Override
    protected void onPause() {
        super.onPause();

        this.mForeground = false;
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // that case is logged instead of crashing.
        try {
            unregisterReceiver(this.connectivityStatusReceiver);
        } catch (IllegalArgumentException e) {
            Logger.log(LogLevel.ERROR, this, mEnvironment, "ConnectivityStatusReceiver is not registered",
                    getClass(), "onPause");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // The refresh receiver is registered in onResume but released only here.
            unregisterReceiver(envrionmentRefreshReceiver);
        } catch (IllegalArgumentException e) {
            Logger.log(LogLevel.ERROR, this, mEnvironment, "passwordChangeReceiver is not registered",
                    getClass(), "onPause");
        }
    }


    public boolean isInForeground() {
        return this.mForeground;
    }

    private void showOfflineView() {
        // The banner is built once and then reused across calls.
        if (mOfflineView == null) {
            mOfflineView = new TextView(this);
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            mOfflineView.setLayoutParams(params);
            mOfflineView.setBackgroundColor(ContextCompat.getColor(this, R.color.holo_red_light));
            mOfflineView.setText(getString(R.string._error_offline, getString(R.string.app_name)));
            mOfflineView.setTextColor(getResources().getColor(R.color.white));
            mOfflineView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        // Attached only when it has no parent, because adding a view that already has a parent
        // makes addView throw.
        if (mOfflineView.getParent() == null) {
            ViewGroup root = findViewById(android.R.id.content);
            root.addView(mOfflineView);
        }
    }

    private void hideOfflineView() {
        // Removed only if the banner was built and is still attached.
        if (mOfflineView != null && mOfflineView.getParent() != null) {
            ViewGroup root = findViewById(android.R.id.content);
            root.removeView(mOfflineView);
        }
    }
}
