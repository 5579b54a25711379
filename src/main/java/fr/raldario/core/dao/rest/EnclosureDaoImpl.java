/*
 * Moves attachment files between the REST server and the app's private files directory, then
 * records the result through the sql package's EnclosureDaoImpl. The download variants fetch raw
 * bytes by attachment key, by fact key, or as an image sized to an ImageView. Each writes the
 * bytes to a file with a random UUID name, stores that name as the bean's link and sets its
 * uploaded flag. Upload posts the linked file as multipart form data. Each network call runs
 * inside the base class's tryThis, and a bean whose uploaded flag is already set is skipped by
 * every transfer method here.
 */
package fr.raldario.core.dao.rest;

import android.content.Context;
import android.widget.ImageView;

import fr.raldario.core.beans.EnclosureBeans;
import fr.raldario.core.beans.FactBeans;
import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.EnclosureDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.utils.TLSSimpleClientHttpRequestFactory;
import fr.raldario.core.dao.utils.DaoException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Implémentation REST du service DAO pour une pièce jointe
 */
public class EnclosureDaoImpl extends AbstractDao implements EnclosureDao {

    private static final String TAG = "fr.raldario";

    public EnclosureDaoImpl(Context pContext) {
        super(pContext);
    }

    /**
     * Supplies the ListResponse<EnclosureBeans> type token to the base class; the anonymous
     * ParameterizedTypeReference subclass keeps the generic argument at runtime, which a plain
     * Class literal cannot.
     */
    @Override
    protected ParameterizedTypeReference getClazz() {
        return new ParameterizedTypeReference<ListResponse<EnclosureBeans>>() {
        };
    }

    /**
     * Plain find/create/update/delete are not offered through this REST DAO; each of the four
     * throws UnsupportedOperationException.
     */
    @Override
    public EnclosureBeans find(Environment pDelegationX, String pPK) {
        throw new UnsupportedOperationException();
    }

    @Override
    public EnclosureBeans create(Environment pDelegationX, EnclosureBeans pEnclosure) {
        throw new UnsupportedOperationException();
    }

    @Override
    public EnclosureBeans update(Environment pDelegationX, EnclosureBeans pEnclosure) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Environment pDelegationX, EnclosureBeans pEnclosure) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void download(Environment pEnvironment, EnclosureBeans pEnclosure) throws DaoException {
        // Runs only for a bean that is not yet flagged and that has a server key to put in the
        // URL; otherwise nothing happens and no request is made.
        if (!pEnclosure.isUploaded() && pEnclosure.getServerPK() != null) {
            tryThis(() -> {

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("stringPK", pEnclosure.getServerPK());

                String uri = getUrl(pEnvironment, "enclosure/file/{stringPK}");
                HttpEntity<Map<String, String>> params = getEntity(pEnvironment, Collections.singletonList(MediaType.APPLICATION_OCTET_STREAM));

                RestTemplate template = getTemplate(pEnvironment);
                ResponseEntity<byte[]> response = template.exchange(uri, HttpMethod.GET, params, byte[].class, map);

                // Bytes are kept only when the environment is synchronous or an original name
                // exists to give an extension; otherwise the body is dropped and the else branch
                // just flags the bean and saves it locally.
                if (pEnvironment.getSynchronous() || pEnclosure.getOriginalFileName() != null) {

                    // The extension is whatever follows the last dot of the original name, e.g.
                    // "report.final.pdf" gives "pdf"; a name with no dot yields the whole name as
                    // extension, and no original name gives none.
                    String extension = pEnclosure.getOriginalFileName() != null ? pEnclosure.getOriginalFileName().substring(pEnclosure.getOriginalFileName().lastIndexOf('.') + 1) : null;
                    String fileName = extension != null ? String.format("%s.%s", UUID.randomUUID().toString(), extension) : UUID.randomUUID().toString();

                    InputStream is = null;
                    OutputStream os = null;
                    try {

                        // The link and uploaded flag below are set whether or not a body was
                        // written. An IOException skips them, leaving the bean unflagged, and
                        // execution still reaches the asynchronous save after the try.
                        if (response.hasBody()) {
                            is = new ByteArrayInputStream(response.getBody());
                            // MODE_PRIVATE puts the file in the app's internal files directory,
                            // the same getFilesDir() location that upload later resolves the link
                            // against.
                            os = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
                            byte[] buffer = new byte[1024];
                            int read;
                            while ((read = is.read(buffer)) != -1) {
                                os.write(buffer, 0, read);
                            }
                        }

                        pEnclosure.setLink(fileName);
                        pEnclosure.setUploaded(true);

                    } catch (IOException e) {
                        //ignoré
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                //ignoré
                            }
                        }
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException e) {
                                //ignoré
                            }
                        }
                    }

                } else {
                    pEnclosure.setUploaded(true);
                    return new fr.raldario.core.dao.sql.EnclosureDaoImpl(mContext).update(pEnvironment, pEnclosure);
                }

                // Only asynchronous mode persists the bean here; in synchronous mode the changes
                // stay on the in-memory bean passed in, and the lambda returns null either way.
                if (!pEnvironment.getSynchronous()) {
                    new fr.raldario.core.dao.sql.EnclosureDaoImpl(mContext).update(pEnvironment, pEnclosure);
                }
                return null;
            });
        }
    }

    /**
     * Unlike download, this method does not check for a server key before building the URL. The
     * server is asked for an image scaled to the view's current size.
     */
    public void downloadImage(Environment pEnvironment, EnclosureBeans pEnclosure, final ImageView pImageView) throws DaoException {

        if (pEnclosure.isUploaded()) {
            return;
        }

        tryThis(new RestMethod<EnclosureBeans>() {

            @Override
            public EnclosureBeans execute() throws DaoException {

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("stringPK", pEnclosure.getServerPK());
                // Before the view has been laid out, Android reports a width and height of 0, and
                // those zeros are sent as they are.
                map.put("width", pImageView.getWidth());
                map.put("height", pImageView.getHeight());

                String uri = getUrl(pEnvironment, "enclosure/image/{stringPK}?width={width}&height={height}");
                HttpEntity<Map<String, String>> params = getEntity(pEnvironment, Collections.singletonList(MediaType.APPLICATION_OCTET_STREAM));

                RestTemplate template = getTemplate(pEnvironment);
                ResponseEntity<byte[]> response = template.exchange(uri, HttpMethod.GET, params, byte[].class, map);

                // The image is always saved with a .jpg extension, whatever the original file
                // name.
                String fileName = String.format("%s.jpg", UUID.randomUUID().toString());

                FileOutputStream out = null;

                InputStream datas = null;
                try {

                    datas = new ByteArrayInputStream(response.getBody());
                    out = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);

                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = datas.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }

                    pEnclosure.setLink(fileName);
                    pEnclosure.setUploaded(true);

                } catch (IOException e) {
                    // ignoré
                } finally {
                    if (datas != null) {
                        try {
                            datas.close();
                        } catch (IOException e) {
                            // ignoré
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            //ignoré
                        }
                    }
                }

                // The local save runs even when the write failed, so the bean is persisted with
                // its previous link and flag in that case.
                return new fr.raldario.core.dao.sql.EnclosureDaoImpl(mContext).update(pEnvironment, pEnclosure);
            }
        });
    }

    /**
     * Downloads the attachment of a fact by the fact's server key, so the caller needs only the
     * fact. The link and flag are set on the enclosure object the fact holds.
     */
    public void download(Environment pEnvironment, final FactBeans pFact) throws DaoException {

        if (pFact.getEnclosure().isUploaded()) {
            return;
        }

        tryThis(new RestMethod<EnclosureBeans>() {
            @Override
            public EnclosureBeans execute() throws DaoException {

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("factPK", pFact.getServerPK());

                String uri = getUrl(pEnvironment, "enclosure/file/fact/{factPK}");
                HttpEntity<Map<String, String>> params = getEntity(pEnvironment, Collections.singletonList(MediaType.APPLICATION_OCTET_STREAM));

                RestTemplate template = getTemplate(pEnvironment);
                ResponseEntity<byte[]> response = template.exchange(uri, HttpMethod.GET, params, byte[].class, map);

                String fileName = String.format("%s.jpg", UUID.randomUUID().toString());

                // When the body is null no file is written and the enclosure keeps its old link
                // and flag, but it is still saved locally below.
                if (response.getBody() != null) {
                    FileOutputStream out = null;
                    InputStream datas = null;
                    try {

                        datas = new ByteArrayInputStream(response.getBody());
                        out = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);

                        byte[] buffer = new byte[1024];
                        int read;
                        while ((read = datas.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }

                        pFact.getEnclosure().setLink(fileName);
                        pFact.getEnclosure().setUploaded(true);

                    } catch (IOException e) {
                        // ignoré
                    } finally {
                        if (datas != null) {
                            try {
                                datas.close();
                            } catch (IOException e) {
                                // ignoré
                            }
                        }
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                //ignoré
                            }
                        }
                    }
                }
                return new fr.raldario.core.dao.sql.EnclosureDaoImpl(mContext).update(pEnvironment, pFact.getEnclosure());
            }
        });
    }

    /**
     * Returns the bean unchanged without any request when it is already flagged or has no local
     * file to send. Otherwise it returns the bean saved by the sql DAO after the POST.
     */
    public EnclosureBeans upload(final Environment pEnvironment, final EnclosureBeans pEnclosure) throws DaoException {

        if (pEnclosure.isUploaded() || pEnclosure.getLink() == null) {
            return pEnclosure;
        }

        return tryThis(new RestMethod<EnclosureBeans>() {
            @Override
            public EnclosureBeans execute() throws DaoException {

                String uri = getUrl(pEnvironment, "enclosure/file");
                MultiValueMap<String, Object> datas = new LinkedMultiValueMap<String, Object>();

                String fileName = pEnclosure.getLink();
                // The link holds only a file name, which is resolved inside the app's internal
                // files directory where the download methods write.
                File fichier = new File(mContext.getFilesDir(), fileName);
                datas.add("file", new FileSystemResource(fichier));

                final String originalFileName = pEnclosure.getOriginalFileName();

                RestTemplate template = getTemplate(pEnvironment);
                // The cast requires the template to be built on TLSSimpleClientHttpRequestFactory;
                // any other factory makes this line throw ClassCastException.
                final TLSSimpleClientHttpRequestFactory requestFactory = (TLSSimpleClientHttpRequestFactory) template.getRequestFactory();
                // The read timeout is raised to 60000 ms for the upload, which can take longer
                // than other calls, and set back to 10000 ms once the exchange returns.
                requestFactory.setReadTimeout(60000);

                MediaType mediaType = MediaType.MULTIPART_FORM_DATA;

                HttpEntity<MultiValueMap<String, Object>> params = getEntity(datas, pEnvironment, mediaType);
                // The response is read as Void, so nothing the server sends back is copied into
                // the bean.
                template.exchange(uri, HttpMethod.POST, params, Void.class);

                requestFactory.setReadTimeout(10000);

                // The uploaded flag is set only if the original file name is unchanged since the
                // upload started.
                if (Objects.equals(originalFileName, pEnclosure.getOriginalFileName())) {
                    pEnclosure.setUploaded(true);
                }
                return new fr.raldario.core.dao.sql.EnclosureDaoImpl(mContext).update(pEnvironment, pEnclosure);
            }
        });
    }

}
