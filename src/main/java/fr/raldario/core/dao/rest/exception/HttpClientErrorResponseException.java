/*
 * Gives REST callers a distinct type for client errors, so they can catch 4xx answers apart from
 * other statuses.
 */
package fr.raldario.core.dao.rest.exception;

import fr.raldario.core.beans.ErrorResponse;

import java.nio.charset.Charset;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;

/**
 * A 4xx answer of the server.
 */
public class HttpClientErrorResponseException extends HttpStatusCodeResponseException {

    /**
     * Passes every argument unchanged to the parent. pErrorResponse is null when the body did not
     * parse as an error JSON, and getMessage then falls back to the status line.
     */
    public HttpClientErrorResponseException(HttpStatus pStatusCode, String pStatusText, HttpHeaders pHeaders, byte[] pBody, Charset pCharset, ErrorResponse pErrorResponse) {
        super(pStatusCode, pStatusText, pHeaders, pBody, pCharset, pErrorResponse);
    }
}
