package fr.raldario.thuit.qrcode.result;

/**
 * Thrown by the parsers when a scanned text doesn't have the form of the code they read.
 */
public class ResultParserException extends Exception {

    public ResultParserException(String message) {
        super(message);
    }

    /**
     * Keeps the cause, such as the ParseException of a bad date.
     */
    public ResultParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
