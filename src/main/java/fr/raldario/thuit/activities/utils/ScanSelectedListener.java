/*
 * Extends SelectedListener with a callback given the context, environment, view and position of an
 * item to clear.
 */
package fr.raldario.thuit.activities.utils;

import android.content.Context;
import android.view.View;

import fr.raldario.thuit_core.environment.Environment;

public interface ScanSelectedListener extends SelectedListener{
    void onClearItem(Context ctx, Environment environment, View v, int position);
}
