/*
 * Synchronises appointments between a REST server and the AppointmentDaoImpl of the dao.sql
 * package, wrapping every call in tryThis. Reads pull one or many appointments and save them
 * through that DAO by server key. Writes POST or PUT a bean, then merge the server's reply with
 * state from the sent bean before updating through the dao.sql DAO. print downloads a PDF into app
 * private storage and returns its generated file name. Path variable maps must use the exact
 * placeholder names, which differ in case between methods (stringPk versus stringPK).
 */
package fr.raldario.thuit_core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.EnclosureBeans;
import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.rest.utils.QueryParam;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.AppointmentAttachmentBeans;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.AppointmentPrescriptionBeans;
import fr.raldario.thuit_core.dao.AppointmentDao;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class AppointmentDaoImpl extends AbstractDao implements AppointmentDao {

    public AppointmentDaoImpl(Context pContext){
        super(pContext);
    }

    /**
     * Supplies the response type as a generic token so ListResponse<AppointmentBeans> keeps its
     * type argument at runtime.
     */
    @Override
    protected ParameterizedTypeReference<ListResponse<AppointmentBeans>> getClazz() {
        return new ParameterizedTypeReference<ListResponse<AppointmentBeans>>() {};
    }

    @Override
    public AppointmentBeans find(Environment pEnvironment, String pPK) {
        return tryThis(new RestMethod<AppointmentBeans>() {
            @Override
            public AppointmentBeans execute() throws DaoException {
                Map<String, Object> params = new HashMap<>();
                params.put("stringPk", pPK);

                ListResponse<AppointmentBeans> response = exchange(pEnvironment, HttpMethod.GET, "appointment/{stringPk}", params);

                fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl dao = new fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl(mContext);

                // Only the first bean of the response is used; an empty bean list makes get(0)
                // throw IndexOutOfBoundsException.
                return dao.saveByServerPK(pEnvironment, response.getBeans().get(0));
            }
        });
    }

    /**
     * Pushes a bean only when it is not yet synced: a bean without a server key is created by
     * POST, and one with a key is replaced by PUT. The merged reply is marked synced before the
     * dao.sql update, so calling save again on the returned bean returns at once without a
     * request.
     */
    public AppointmentBeans save(Environment pEnvironment, AppointmentBeans pBean) throws DaoException{

        if(pBean.isSync()){
            return pBean;
        }

        return tryThis(new RestMethod<AppointmentBeans>() {
            @Override
            public AppointmentBeans execute() throws DaoException {
                ListResponse<AppointmentBeans> response;
                Map<String, Object> params = new HashMap<>();

                if(pBean.getServerPK() == null){
                    response = exchange(pEnvironment, HttpMethod.POST, "appointment", params, pBean);
                }else{
                    params.put("stringPK", pBean.getServerPK());
                    response = exchange(pEnvironment, HttpMethod.PUT, "appointment/{stringPK}", params, pBean);
                }

                // The reply becomes the stored bean, so merge copies enclosure links and status
                // fields from the sent bean onto it first.
                AppointmentBeans bean = merge(response.getBeans().get(0), pBean);
                bean.setSync(true);

                fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl dao = new fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl(mContext);

                return dao.update(pEnvironment, bean);

            }
        });

    }

    /**
     * Always POSTs, even if the bean already has a server key, and unlike save does not set the
     * sync flag.
     */
    @Override
    public AppointmentBeans create(Environment pEnvironment, AppointmentBeans pBean) {
       return tryThis(new RestMethod<AppointmentBeans>() {
           @Override
           public AppointmentBeans execute() throws DaoException {
               Map<String, Object> params = new HashMap<>();
               ListResponse<AppointmentBeans> response = exchange(pEnvironment, HttpMethod.POST, "appointment", params, pBean);

               AppointmentBeans bean = merge(response.getBeans().get(0), pBean);

               fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl dao = new fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl(mContext);

               return dao.update(pEnvironment, bean);
           }
       });
    }

    /**
     * Always PUTs to the bean's server key and, like create, does not mark the result synced.
     */
    @Override
    public AppointmentBeans update(Environment pEnvironment, AppointmentBeans pBean) {
        return tryThis(new RestMethod<AppointmentBeans>() {
            @Override
            public AppointmentBeans execute() throws DaoException {
                Map<String, Object> params = new HashMap<>();
                params.put("stringPK", pBean.getServerPK());

                ListResponse<AppointmentBeans> response = exchange(pEnvironment, HttpMethod.PUT, "appointment/{stringPK}", params, pBean);

                AppointmentBeans bean = merge(response.getBeans().get(0), pBean);

                fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl dao = new fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl(mContext);

                return dao.update(pEnvironment, bean);
            }
        });
    }

    /**
     * Copies state from the sent bean onto the received one and returns the received bean, mutated
     * in place. Prescriptions and attachments are paired by comparing every received entry with
     * every sent one, using Objects.equals on the prescription or fact, so each match costs a full
     * scan of the sent list. For each pair, the received enclosure takes the sent link and
     * uploaded flag.
     */
    public AppointmentBeans merge(AppointmentBeans pBeanReceive, AppointmentBeans pBeanSend){

        for (AppointmentPrescriptionBeans papbPresc : pBeanReceive.getPrescriptionList()){

            for(AppointmentPrescriptionBeans ppbPresc : pBeanSend.getPrescriptionList()){

                if(Objects.equals(papbPresc.getPrescription(), ppbPresc.getPrescription())){
                    EnclosureBeans eb1 = papbPresc.getPrescription().getEnclosure();
                    EnclosureBeans eb2 = ppbPresc.getPrescription().getEnclosure();

                    eb1.setLink(eb2.getLink());
                    eb1.setUploaded(eb2.isUploaded());
                }
            }
        }

        for (AppointmentAttachmentBeans aabFile : pBeanReceive.getAttachmentList()){

            for(AppointmentAttachmentBeans aabLocalFile : pBeanSend.getAttachmentList()){

                if(Objects.equals(aabFile.getFact(), aabLocalFile.getFact())){
                    EnclosureBeans eb1 = aabFile.getFact().getEnclosure();
                    EnclosureBeans eb2 = aabLocalFile.getFact().getEnclosure();

                    eb1.setLink(eb2.getLink());
                    eb1.setUploaded(eb2.isUploaded());
                }
            }
        }

        // These fields always take the sent bean's values, overriding whatever the server
        // returned.
        pBeanReceive.setError(pBeanSend.isError());
        pBeanReceive.setErrorMessage(pBeanSend.getErrorMessage());
        pBeanReceive.setOver(pBeanSend.isOver());
        pBeanReceive.setSection(pBeanSend.getSection());
        pBeanReceive.setStatus(pBeanSend.getStatus());
        pBeanReceive.setDateValidation(pBeanSend.getDateValidation());
        pBeanReceive.setQrcodeOrigin(pBeanSend.getQrcodeOrigin());

        return pBeanReceive;
    }

    /**
     * The DELETE response is typed as Void and discarded; the method returns 0 whatever happens
     * inside tryThis.
     */
    @Override
    public int delete(Environment pEnvironment, AppointmentBeans pBean) {
        tryThis(new RestMethod<Void>() {
            @Override
            public Void execute() throws DaoException {
               Map<String, Object> map = new HashMap<>();
               map.put("stringPK", pBean.getServerPK());

               RestTemplate template = getTemplate(pEnvironment);
               template.exchange(getUrl(pEnvironment, "appointment/{stringPK}"), HttpMethod.DELETE,
                       getEntity(pEnvironment), Void.class, map);

               return null;
            }
        });

        return 0;
    }

    public AppointmentBeans findByInfPat(Environment pEnvironment, String pVersion, String pData) throws DaoException {
        return tryThis(new RestMethod<AppointmentBeans>() {
            @Override
            public AppointmentBeans execute() throws DaoException {
                Map<String, Object> params = new HashMap<>();

                params.put("version", pVersion);
                // The raw patient data is URL-encoded as UTF-8 before it goes into the {data}
                // placeholder; an UnsupportedEncodingException is rethrown as DaoException.
                try {
                    params.put("data", URLEncoder.encode(pData, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new DaoException(e);
                }

                ListResponse<AppointmentBeans> response = exchange(pEnvironment, HttpMethod.GET, "appointment/infpat/{version}/{data}", params);

                fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl dao = new fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl(mContext);

                return dao.saveByServerPK(pEnvironment, response.getBeans().get(0));
            }
        });
    }

    public void findBySampler(Environment pEnvironment, String pSamplerPK, Long[] pTodoIds) throws DaoException {
        tryThis(new RestMethod<Void>() {
            @Override
            public Void execute() throws DaoException {
                Map<String, Object> map = new HashMap<>();
                map.put("samplerID", pSamplerPK);
                List<QueryParam> params = new ArrayList<>();

                for(int i = 0; i < pTodoIds.length; i++){
                    params.add(new QueryParam("todos", pTodoIds[i]));
                }

                exchange(pEnvironment, HttpMethod.GET, "appointment/sampler/{samplerID}", map, params, 50, new LimitHandler<AppointmentBeans>() {
                    @Override
                    public void finish(ListResponse<AppointmentBeans> pResponse) throws DaoException {
                        fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl dao = new fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl(mContext);
                        dao.saveByServerPK(pEnvironment, pResponse.getBeans());

                    }

                    // Responses passed to publish are ignored; only the response given to finish
                    // is saved.
                    @Override
                    public void publish(ListResponse<AppointmentBeans> pResponse) throws DaoException {

                    }
                });

                return null;
            }
        });
    }

    /**
     * Refreshes from the server first, then answers from the dao.sql DAO, so the label, date and
     * filter arguments narrow only that second query and are never sent to the server.
     */
    public List<AppointmentBeans> findBySampler(Environment pEnvironment, String pSamplerPK, Long[] pTodoIds, String pLabelSampler, Date pDate, fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl.AppointmentFilter pFilter) throws DaoException {
        findBySampler(pEnvironment, pSamplerPK, pTodoIds);

        fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl dao = new fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl(mContext);

        return dao.findBySampler(pEnvironment, pSamplerPK, pLabelSampler, pDate, pFilter);
    }

    /**
     * Downloads the appointment's printable PDF into a new randomly named file in app private
     * storage and returns that name. It returns null when the body is null or empty, or when
     * copying fails with an IOException.
     */
    public String print(Environment pEnvironment, String pPK) throws DaoException {
        return tryThis(() -> {
            Map<String, Object> map = new HashMap<>();
            map.put("stringPk", pPK);

            String url = getUrl(pEnvironment, "appointment/print/{stringPk}");

            HttpEntity entity = getEntity(pEnvironment, Collections.singletonList(new MediaType("application", "pdf")));
            RestTemplate template = getTemplate(pEnvironment);

            ResponseEntity<byte[]> response = template.exchange(url, HttpMethod.GET, entity, byte[].class, map);

            if(response.getBody() != null && response.getBody().length > 0){
                String filename = String.format("%s.pdf", UUID.randomUUID().toString());

                InputStream inputStream = null;
                OutputStream outputStream = null;

                try{
                    inputStream = new ByteArrayInputStream(response.getBody());
                    outputStream = this.mContext.openFileOutput(filename, Context.MODE_PRIVATE);

                    byte[] buffer = new byte[1024];
                    int length;

                    while ((length = inputStream.read(buffer)) != -1){
                        outputStream.write(buffer, 0, length);
                    }

                }catch(IOException e){
                    // The finally block still closes both streams before this null is returned.
                    return null;
                }finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }

                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (Exception ex) { }

                }

                return filename;
            }

            return null;
        });
    }

    /**
     * Looks up one appointment by its dmdiv id and external key, both passed as path variables,
     * and saves the first returned bean by server key.
     */
    public AppointmentBeans findByDmdivResult(Environment pEnvironment, Long pDmdivId, String pExternalPk) throws DaoException {

        return tryThis(() -> {
            Map<String, Object> params = new HashMap<>();

            params.put("dmdivId", pDmdivId);
            params.put("externalPk", pExternalPk);

            ListResponse<AppointmentBeans> response = exchange(pEnvironment, HttpMethod.GET, "appointment/dmdivId/{dmdivId}/externalPk/{externalPk}", params);

            fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl dao = new fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl(mContext);

            return dao.saveByServerPK(pEnvironment, response.getBeans().get(0));
        });
    }
}
