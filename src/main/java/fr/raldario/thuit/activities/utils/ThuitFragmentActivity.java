/*
 * Activity base that restores its Environment from saved state, pushing it to the application, or
 * else reads it from the application. onSaveInstanceState stores it for the next recreation.
 */
package fr.raldario.thuit.activities.utils;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import fr.raldario.thuit.ThuitApplication;
import fr.raldario.thuit_core.environment.Environment;

public abstract class ThuitFragmentActivity extends FragmentActivity {

    private static final String EXTRA_ENVIRONMENT = "fr.raldario.thuit.activities.utils.ThuitFragmentActivity.environment";

    protected Environment mEnvironment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The saved copy wins over the application's environment and replaces it.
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

}
