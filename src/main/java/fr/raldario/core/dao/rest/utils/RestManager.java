package fr.raldario.core.dao.rest.utils;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.raldario.core.beans.ErrorResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.exception.HttpClientErrorResponseException;
import fr.raldario.core.dao.rest.exception.HttpStatusCodeResponseException;

import java.io.IOException;
import java.nio.charset.Charset;

import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

/**
 * Holds the base URL of the web services and the RestTemplate every REST DAO uses. Like the
 * database helper, init replaces the instance for a new environment and getInstance builds it
 * once when init was never called.
 */
public class RestManager {

    /**
     * In milliseconds: 10 s to connect, and 10 s with no data while reading.
     */
    private static final int TIMEOUT = 10000;

    /**
     * getInstance returns this instance even when given another environment, so switching
     * environments needs init.
     */
    private static RestManager instance;

    private final String mUrl;

    private final RestTemplate mTemplate;

    /**
     * pContext is not used. Each call builds a new URL and a new template.
     */
    public static void init(Context pContext, Environment pEnvironment) {
        instance = new RestManager(pEnvironment);
    }

    public static RestManager getInstance(Context pContext, Environment pEnvironment) {
        if (instance == null) {
            init(pContext, pEnvironment);
        }
        return instance;
    }

    /**
     * The environment's URL is a template whose "%1$s" takes the laboratory (the client), e.g.
     * "https://%1$s.example" for "abc" gives "https://abc.example/"; the API segment follows. The
     * result ends with "/", as the DAO paths have no leading one.
     */
    private RestManager(Environment pEnvironment) {
        // Arguments the template does not use are ignored, so a URL without "%1$s" is taken as it
        // is.
        StringBuilder url = new StringBuilder(String.format(pEnvironment.getUrl(), pEnvironment.getClient()));
        if (pEnvironment.getApi() != null && !pEnvironment.getApi().isEmpty()) {
            appendSlash(url).append(pEnvironment.getApi());
        }
        mUrl = appendSlash(url).toString();

        TLSSimpleClientHttpRequestFactory requestFactory = new TLSSimpleClientHttpRequestFactory();
        requestFactory.setConnectTimeout(TIMEOUT);
        requestFactory.setReadTimeout(TIMEOUT);
        mTemplate = new RestTemplate(requestFactory);
        // With Spring's default handler, errors would not arrive as
        // HttpStatusCodeResponseException, and Asynchronous2 would not see a 423.
        mTemplate.setErrorHandler(new ErrorHandler());
    }

    private static StringBuilder appendSlash(StringBuilder pUrl) {
        // An empty builder gets "/". A trailing slash already present is not doubled.
        if (pUrl.length() == 0 || pUrl.charAt(pUrl.length() - 1) != '/') {
            pUrl.append('/');
        }
        return pUrl;
    }

    public String getUrl() {
        return mUrl;
    }

    public RestTemplate getTemplate() {
        return mTemplate;
    }

    /**
     * Turns an HTTP error into HttpClientErrorResponseException (4xx) or
     * HttpStatusCodeResponseException, with the JSON error body when there is one.
     */
    private static class ErrorHandler extends DefaultResponseErrorHandler {

        private final ObjectMapper mMapper = new ObjectMapper();

        @Override
        public void handleError(ClientHttpResponse response) throws IOException {
            HttpStatus status = getHttpStatusCode(response);
            byte[] body = getResponseBody(response);
            Charset charset = getCharset(response);
            ErrorResponse errorResponse = null;
            try {
                // An empty or non-JSON body throws here and leaves errorResponse null. The HTTP
                // error below is still thrown.
                errorResponse = mMapper.readValue(body, ErrorResponse.class);
            } catch (IOException e) {
                // not an error JSON
            }
            // A 4xx gets the subclass, and any other status gets the base type. Catching the base
            // type covers both.
            if (status.is4xxClientError()) {
                throw new HttpClientErrorResponseException(status, response.getStatusText(), response.getHeaders(), body, charset, errorResponse);
            }
            throw new HttpStatusCodeResponseException(status, response.getStatusText(), response.getHeaders(), body, charset, errorResponse);
        }
    }
}
