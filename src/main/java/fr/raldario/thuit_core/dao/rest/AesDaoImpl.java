/*
 * Fetches AES records and their PDF from a REST server for one sampler and saves them through the
 * AesDaoImpl of the dao.sql package, which has the same simple name. Each network call is wrapped
 * in a RestMethod and handed to tryThis from AbstractDao. download sends the MD5 of the PDF
 * already on disk as If-None-Match. Only a non-empty response body makes it write a new file and
 * update the bean through the dao.sql DAO. The generic CRUD methods are not supported here and
 * throw.
 */
package fr.raldario.thuit_core.dao.rest;

import android.content.Context;
import android.util.Log;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.AesBeans;
import fr.raldario.thuit_core.dao.AesDao;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class AesDaoImpl extends AbstractDao implements AesDao {

    public AesDaoImpl(Context pContext) {
        super(pContext);
    }

    /**
     * Returns an anonymous subclass so the full generic type ListResponse<AesBeans> survives
     * erasure and can be read at runtime, which a plain Class object cannot carry.
     */
    @Override
    protected ParameterizedTypeReference getClazz() {
        return new ParameterizedTypeReference<ListResponse<AesBeans>>() {};
    }

    /**
     * Single-record CRUD is not offered by this REST DAO: find, create, update and delete all
     * throw UnsupportedOperationException, so callers use findBySampler and download instead.
     */
    @Override
    public AesBeans find(Environment pEnvironment, String pPK) {
        throw new UnsupportedOperationException();
    }

    @Override
    public AesBeans create(Environment pEnvironment, AesBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public AesBeans update(Environment pEnvironment, AesBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Environment pEnvironment, AesBeans pBean) {
        throw new UnsupportedOperationException();
    }

    /**
     * Fetches all AES beans for a sampler and returns the list produced by saveByServerPK, so the
     * result is what that save returns rather than the raw response.
     */
    public List<AesBeans> findBySampler(Environment pEnvironment, String pSamplerPK) throws DaoException {
        return tryThis(new RestMethod<List<AesBeans>>() {
            @Override
            public List<AesBeans> execute() throws DaoException {
                Map<String, Object> map = new HashMap<>();
                // The map key must match the {samplerPK} placeholder in the path template exactly.
                map.put("samplerPK", pSamplerPK);
                ListResponse<AesBeans> response = exchange(pEnvironment, HttpMethod.GET, "aes/{samplerPK}", map);

                return new fr.raldario.thuit_core.dao.sql.AesDaoImpl(mContext).saveByServerPK(pEnvironment, response.getBeans());
            }
        });

    }

    public void download(Environment pEnvironment, AesBeans pBean) throws DaoException {

        tryThis(new RestMethod<AesBeans>() {
            @Override
            public AesBeans execute() throws DaoException {
                // Left empty because the aes/pdf path has no placeholders, yet it is still passed
                // as the URI variable map.
                Map<String, Object> map = new HashMap<>();
                String url = getUrl(pEnvironment, "aes/pdf");

                MediaType mt = new MediaType("application", "pdf");
                Map<String, String> headers = new HashMap<>();

                // The conditional header is sent only when the bean names a PDF, that file exists
                // under the app files directory and its checksum could be computed; otherwise the
                // request is unconditional.
                if(pBean.getPdf() != null){
                    File file = new File(mContext.getFilesDir(), pBean.getPdf());

                    if(file.exists()){
                        String md5 = checksum(file);

                        if(md5 != null){
                            headers.put("If-None-Match", md5);
                        }
                    }
                }

                HttpEntity entity = getEntity(pEnvironment, Collections.singletonList(mt), headers);
                RestTemplate template = getTemplate(pEnvironment);

                // A null or zero-length body leaves the bean untouched, and it is returned as is
                // without calling the dao.sql update.
                ResponseEntity<byte[]> response = template.exchange(url, HttpMethod.GET, entity, byte[].class, map);

                if(response.getBody() != null && response.getBody().length > 0){
                    // Each downloaded PDF gets a fresh random name, so a new file is created
                    // instead of overwriting the one the bean already names.
                    String filename = String.format("%s.pdf", UUID.randomUUID().toString());

                    InputStream inputStream = null;
                    OutputStream outputStream = null;


                    try {
                        inputStream = new ByteArrayInputStream(response.getBody());
                        outputStream = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
                        byte[] buffer = new byte[1024];
                        int length;

                        while ((length = inputStream.read(buffer)) != -1){
                            outputStream.write(buffer, 0, length);
                        }

                        // These two setters run only after every byte has been written; an
                        // IOException skips them and the bean keeps its previous pdf name and
                        // flags.
                        pBean.setPdf(filename);
                        pBean.setUploaded(true);
                    } catch (IOException e) {

                    }finally {

                        try {
                            if(inputStream != null){
                                inputStream.close();
                            }

                            if(outputStream != null){
                                outputStream.close();
                            }
                        }catch (Exception e){

                        }
                    }

                    // Reached whenever a body was received, whether or not the write succeeded, so
                    // the bean is passed to update in both cases.
                    fr.raldario.thuit_core.dao.sql.AesDaoImpl dao = new fr.raldario.thuit_core.dao.sql.AesDaoImpl(mContext);

                    return dao.update(pEnvironment, pBean);
                }

                return pBean;
            }
        });
    }

    /**
     * Computes the hex MD5 of a file's contents, or returns null, with the error logged, when
     * reading fails or MD5 is unavailable.
     */
    private String checksum(File pFile){
        String result = null;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            DigestInputStream dis = null;
            InputStream is = null;

            try {
                is = new FileInputStream(pFile);
                dis = new DigestInputStream(is, md);
                byte[] buffer = new byte[1024];
                int read;

                // The digest stream already feeds md; the explicit update adds the same bytes again
                while ((read = dis.read(buffer)) != -1){
                    md.update(buffer, 0, read);
                }

            }finally {

                if(is != null){

                    try {
                        is.close();
                    } catch (IOException e) {

                    }
                }

                if(dis != null){

                    try {
                        dis.close();
                    } catch (IOException e) {

                    }
                }
            }

            byte[] mdBytes = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte mdByte : mdBytes) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded
                // two-digit value: byte 0x0a gives 10+256=266, "10a", then "0a"; byte -1 gives
                // 255+256=511, "1ff", then "ff".
                sb.append(Integer.toString((mdByte & 0xff) + 0x100, 16).substring(1));
            }
            result = sb.toString();

        } catch (IOException | NoSuchAlgorithmException e) {
            Log.e("fr.raldario", "Erreur lors de la génération du checksum", e);
        }

        return result;
    }
}
