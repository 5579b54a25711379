package fr.raldario.thuit.record;

import android.content.Context;

import fr.raldario.thuit_core.environment.Environment;

/**
 * Le callback utilisé pour charger un dossier
 */
public interface SampleRecordCallback {

    /**
     * Receives the loaded record once loading has finished.
     */
    void success(Context context, Environment environment, SampleRecord record);

    /**
     * Receives the exception that stopped the record from loading.
     */
    void fail(Context context, Environment environment, Exception ex);
}
