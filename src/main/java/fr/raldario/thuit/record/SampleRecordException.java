/*
 * Checked exception that save throws when the sample date falls outside the accepted window; its
 * constructors only pass the message, cause and stack-trace flags on to Exception.
 */
package fr.raldario.thuit.record;

/**
 * Renvoyé si le dossier créé n'est pas valide
 */
public class SampleRecordException extends Exception {

    public SampleRecordException() {
    }

    public SampleRecordException(String message) {
        super(message);
    }

    public SampleRecordException(String message, Throwable cause) {
        super(message, cause);
    }

    public SampleRecordException(Throwable cause) {
        super(cause);
    }

    public SampleRecordException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
