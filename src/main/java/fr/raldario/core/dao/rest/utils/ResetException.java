package fr.raldario.core.dao.rest.utils;

/**
 * The local data must be reset. Unchecked, so a background task can raise it
 * from any step and have it reach onFailExecute.
 */
public class ResetException extends RuntimeException {

    public ResetException(String pDetailMessage) {
        // This text is what getMessage returns in onFailExecute.
        super(pDetailMessage);
    }
}
