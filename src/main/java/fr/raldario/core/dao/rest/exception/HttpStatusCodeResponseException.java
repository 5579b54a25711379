package fr.raldario.core.dao.rest.exception;

import fr.raldario.core.beans.ErrorResponse;

import java.nio.charset.Charset;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpStatusCodeException;

/**
 * HTTP error answer of the server, with its JSON error body when it could be read. Thrown by the
 * RestManager's template, so callers get it from any REST DAO.
 */
public class HttpStatusCodeResponseException extends HttpStatusCodeException {

    private final ErrorResponse mErrorResponse;

    public HttpStatusCodeResponseException(HttpStatus pStatusCode, String pStatusText, HttpHeaders pHeaders, byte[] pBody, Charset pCharset, ErrorResponse pErrorResponse) {
        // The parent keeps the status, headers and raw body, so the body text is still available
        // when no JSON was parsed.
        super(pStatusCode, pStatusText, pHeaders, pBody, pCharset);
        mErrorResponse = pErrorResponse;
    }

    /**
     * Null when the body was not an error JSON.
     */
    public ErrorResponse getErrorResponse() {
        return mErrorResponse;
    }

    /**
     * The server's message when it sent one, else the status line.
     */
    @Override
    public String getMessage() {
        // A JSON body without a message field also falls back to the parent's message, which is
        // built from the status code and text.
        if (mErrorResponse != null && mErrorResponse.getMessage() != null) {
            return mErrorResponse.getMessage();
        }
        return super.getMessage();
    }
}
