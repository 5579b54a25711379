package fr.raldario.core.dao.rest.utils;

/**
 * Login failure with a message fit for the user. Unchecked, so a background task can raise it
 * from any step and have it reach onFailExecute.
 */
public class LoginException extends RuntimeException {

    public LoginException(String pDetailMessage) {
        // This text is what getMessage returns in onFailExecute.
        super(pDetailMessage);
    }
}
