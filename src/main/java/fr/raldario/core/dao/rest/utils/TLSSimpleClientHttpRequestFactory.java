package fr.raldario.core.dao.rest.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.springframework.http.client.SimpleClientHttpRequestFactory;

/**
 * Request factory of the RestManager's template: HTTPS connections use a TLS 1.2 context, which
 * older Android releases do not enable by default.
 */
public class TLSSimpleClientHttpRequestFactory extends SimpleClientHttpRequestFactory {

    @Override
    protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws IOException {
        if (connection instanceof HttpsURLConnection) {
            try {
                SSLContext context = SSLContext.getInstance("TLSv1.2");
                // Null arguments take the platform's default key managers, trust managers and
                // random source.
                context.init(null, null, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
            } catch (GeneralSecurityException e) {
                // Wrapped so that a missing TLSv1.2 fails the request like any other I/O error.
                throw new IOException(e);
            }
        }
        // Called after the socket factory is set, so the parent still applies the timeouts and the
        // method.
        super.prepareConnection(connection, httpMethod);
    }
}
