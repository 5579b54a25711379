/*
 * Checked exception carrying a LabPadErrorCode, so callers can branch on the code instead of
 * parsing the message.
 */
package fr.raldario.labpad.exception;

public class LabPadException extends Exception {

    private final LabPadErrorCode mLabPadErrorCode;

    public LabPadException(LabPadErrorCode labPadErrorCode) {
        // The code's name() becomes the message, so a null code fails here with a
        // NullPointerException.
        this(labPadErrorCode.name(), labPadErrorCode);
    }

    public LabPadException(String message, LabPadErrorCode labPadErrorCode) {
        super(message);
        mLabPadErrorCode = labPadErrorCode;
    }

    public LabPadErrorCode getLabPadErrorCode() {
        return mLabPadErrorCode;
    }
}
