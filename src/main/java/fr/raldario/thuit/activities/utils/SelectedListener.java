/*
 * Callbacks for a tap and a long press on a card, each given the context, environment, view and
 * card id.
 */
package fr.raldario.thuit.activities.utils;

import android.content.Context;
import android.view.View;

import fr.raldario.thuit_core.environment.Environment;

public interface SelectedListener {
    boolean onLongPressItem(Context context, Environment environment, View view, int cardId);
    void onSelectedItem(Context context, Environment environment, View view, int cardId);
}
