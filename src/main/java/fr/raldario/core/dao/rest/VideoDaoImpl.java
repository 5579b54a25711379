/*
 * Retrieves the video list from the server and records it in the local SQL store. The list find
 * runs a GET on the video path through a RestMethod passed to tryThis. It returns the list from
 * the SQL VideoDaoImpl's saveByServerPK. The keyed find, create and update return null and delete
 * returns 0 without any request.
 */
package fr.raldario.core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.beans.VideoBeans;
import fr.raldario.core.dao.VideoDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;

import java.util.List;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

/**
 * Implémentation du DAO
 */
public class VideoDaoImpl extends AbstractDao implements VideoDao {
    public VideoDaoImpl(Context pContext){
        super(pContext);
    }

    @Override
    public List<VideoBeans> find(final Environment pEnvironment) {
        return tryThis(new RestMethod<List<VideoBeans>>() {
            @Override
            public List<VideoBeans> execute() throws DaoException {
                // This exchange call passes no URI-variable map, as the video path has no
                // placeholders.
                ListResponse response = exchange(pEnvironment, HttpMethod.GET, "video");
                fr.raldario.core.dao.sql.VideoDaoImpl dao = new fr.raldario.core.dao.sql.VideoDaoImpl(mContext);
                // What saveByServerPK returns, not the raw reply list, is handed back to the
                // caller.
                return dao.saveByServerPK(pEnvironment, response.getBeans());
            }
        });
    }

    @Override
    public VideoBeans create(Environment pEnvironment, VideoBeans pBean) {
        return null;
    }

    @Override
    public VideoBeans find(Environment pEnvironment, String pPK) {
        return null;
    }

    @Override
    public VideoBeans update(Environment pEnvironment, VideoBeans pBean) {
        return null;
    }

    @Override
    public int delete(Environment pEnvironment, VideoBeans pBean) {
        return 0;
    }


    @Override
    protected ParameterizedTypeReference getClazz() {
        // The super-type token gives ListResponse of VideoBeans as the reply type.
        return new ParameterizedTypeReference<ListResponse<VideoBeans>>(){};
    }
}
