package fr.raldario.core.dao.rest.utils;

/**
 * The application must be updated. Unchecked, so a background task can raise it
 * from any step and have it reach onFailExecute.
 */
public class UpdateException extends RuntimeException {

    public UpdateException(String pDetailMessage) {
        super(pDetailMessage);
    }
}
