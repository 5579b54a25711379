package fr.raldario.core.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Corps JSON d'une réponse d'erreur du serveur; its message is meant for the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorResponse implements Serializable {

    /**
     * Null when the JSON has no message field. The exception's getMessage then falls back to the
     * status line.
     */
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
