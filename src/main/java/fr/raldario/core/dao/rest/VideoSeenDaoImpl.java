/*
 * Syncs the record of seen videos with the server: find downloads the full list, create posts one
 * new entry, and each stores the server's reply through the SQL VideoSeenDaoImpl. Both run as
 * RestMethods inside tryThis and call exchange, find with GET on videoSeen and create with POST on
 * the same path carrying the bean. The keyed find and update return null and delete returns 0
 * without a request.
 */
package fr.raldario.core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.beans.VideoSeenBeans;
import fr.raldario.core.dao.VideoSeenDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;

import java.util.HashMap;
import java.util.List;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

/**
 * Implémentation du DAO
 */
public class VideoSeenDaoImpl extends AbstractDao implements VideoSeenDao {

    public VideoSeenDaoImpl(Context pContext){
        super(pContext);
    }

    @Override
    public List<VideoSeenBeans> find(final Environment pEnvironment) {
        return tryThis(new RestMethod<List<VideoSeenBeans>>() {
            @Override
            public List<VideoSeenBeans> execute() throws DaoException {
                // Exécution du web service
                ListResponse response = exchange(pEnvironment, HttpMethod.GET, "videoSeen");
                // Traitement du résultats
                fr.raldario.core.dao.sql.VideoSeenDaoImpl dao = new fr.raldario.core.dao.sql.VideoSeenDaoImpl(mContext);
                // The list overload of saveByServerPK receives every reply bean, and its result is
                // returned.
                return dao.saveByServerPK(pEnvironment, response.getBeans());
            }
        });
    }

    @Override
    public VideoSeenBeans create(final Environment pEnvironment, final VideoSeenBeans pBean) {
        // The URI map stays empty because videoSeen has no placeholders, and pBean is handed to
        // exchange as the payload.
        return tryThis(new RestMethod<VideoSeenBeans>() {
            @Override
            public VideoSeenBeans execute() throws DaoException {
                // Préparation des arguments
                HashMap<String, Object> uri = new HashMap<>();
                // Exécution du web service
                ListResponse response = exchange(pEnvironment, HttpMethod.POST, "videoSeen", uri, pBean);
                // Traitement du résultats
                fr.raldario.core.dao.sql.VideoSeenDaoImpl dao = new fr.raldario.core.dao.sql.VideoSeenDaoImpl(mContext);
                // Only the first reply bean is saved and returned. The cast is needed because
                // response is declared as a raw ListResponse, so getBeans yields untyped elements.
                return dao.saveByServerPK(pEnvironment, (VideoSeenBeans) response.getBeans().get(0));
            }
        });
    }

    @Override
    public VideoSeenBeans find(Environment pEnvironment, String pPK) {
        return null;
    }

    @Override
    public VideoSeenBeans update(Environment pEnvironment, VideoSeenBeans pBean) {
        return null;
    }

    @Override
    public int delete(Environment pEnvironment, VideoSeenBeans pBean) {
        return 0;
    }

    @Override
    protected ParameterizedTypeReference getClazz() {
        // Declares ListResponse of VideoSeenBeans as the reply type, kept generic by the anonymous
        // subclass.
        return new ParameterizedTypeReference<ListResponse<VideoSeenBeans>>(){};
    }
}
