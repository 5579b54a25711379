/*
 * Sends a log file to the server as a multipart upload and removes it from the device once sent.
 * upload builds the log URL with getUrl and wraps the file as the form part named file. It asks
 * getEntity for a multipart entity and posts it through the RestTemplate from getTemplate, all
 * inside a RestMethod run by tryThis. No reply body is read, and getClazz returns null.
 */
package fr.raldario.core.dao.rest;

import android.content.Context;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;

import java.io.File;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class LogDaoImpl extends AbstractDao {

    public LogDaoImpl(Context pContext){
        super(pContext);
    }

    public void upload(final Environment pEnvironment, final File pFile) throws DaoException {
        tryThis(new RestMethod<Void>() {
            @Override
            public Void execute() throws DaoException {
                String ws = getUrl(pEnvironment, "log");
                MultiValueMap<String, Object> formData = new LinkedMultiValueMap<String, Object>();
                formData.add("file", new FileSystemResource(pFile));
                // MULTIPART_FORM_DATA selects the content type for the entity that carries the
                // file part.
                HttpEntity httpEntity = getEntity(formData, pEnvironment, MediaType.MULTIPART_FORM_DATA);
                // Exécution du Web Service
                RestTemplate restTemplate = getTemplate(pEnvironment);
                // RestTemplate is called directly with Void.class, so the reply body is discarded
                // and the ResponseEntity is not inspected. If exchange throws, the delete that
                // follows is never reached and the file stays on disk.
                ResponseEntity responseEntity = restTemplate.exchange(ws, HttpMethod.POST, httpEntity, Void.class);
                //Suppression du fichier
                pFile.delete();
                return null;
            }
        });

    }

    @Override
    protected ParameterizedTypeReference getClazz() {
        // upload does not go through the typed exchange helper, so no reply type is declared here.
        return null;
    }
}
