/*
 * Fragment base that resolves its Environment in order from saved state, then from the fragment
 * arguments, then from the host application. Any environment taken from a bundle is also set on
 * the application, and onSaveInstanceState stores the current one.
 */
package fr.raldario.thuit.activities.utils;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import fr.raldario.thuit.ThuitApplication;
import fr.raldario.thuit_core.environment.Environment;

public abstract class ThuitFragment extends Fragment {

    private static final String EXTRA_ENVIRONMENT = "fr.raldario.thuit.activities.utils.ThuitFragment.environment";

    protected Environment mEnvironment;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            this.mEnvironment = (Environment) savedInstanceState.getSerializable(EXTRA_ENVIRONMENT);
            ((ThuitApplication) getActivity().getApplication()).setEnvironment(this.mEnvironment);
        } else {
            // Expects arguments to have been set on the fragment. A missing environment extra
            // falls back to the application's environment.
            this.mEnvironment = (Environment) getArguments().getSerializable(EXTRA_ENVIRONMENT);
            if (this.mEnvironment == null) {
                this.mEnvironment = ((ThuitApplication) getActivity().getApplication()).getEnvironment();
            } else {
                ((ThuitApplication) getActivity().getApplication()).setEnvironment(this.mEnvironment);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_ENVIRONMENT, mEnvironment);
    }

}
