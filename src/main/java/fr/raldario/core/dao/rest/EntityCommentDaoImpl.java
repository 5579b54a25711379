/*
 * Fetches comments attached to a sampler from the REST server and stores them in the local SQL
 * store, marked deprecated. The only working operation sends a GET with the sampler key through
 * the base class's exchange. It saves the beans through the sql package's EntityCommentDaoImpl by
 * server key and returns the saved list. Find, create, update and delete all throw
 * UnsupportedOperationException.
 */
package fr.raldario.core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.EntityCommentBeans;
import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.EntityCommentDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

@Deprecated
public class EntityCommentDaoImpl extends AbstractDao implements EntityCommentDao {

    public EntityCommentDaoImpl(Context context) {
        super(context);
    }

    @Override
    protected ParameterizedTypeReference getClazz() {
        return new ParameterizedTypeReference<ListResponse<EntityCommentBeans>>() {
        };
    }

    /**
     * None of the four standard DAO operations go to the server here; callers can only list
     * comments by sampler.
     */
    @Override
    public EntityCommentBeans find(Environment pEnvironment, String pServerPK) {
        throw new UnsupportedOperationException();
    }

    @Override
    public EntityCommentBeans create(Environment pEnvironment, EntityCommentBeans pSampler) {
        throw new UnsupportedOperationException();
    }

    @Override
    public EntityCommentBeans update(Environment pEnvironment, EntityCommentBeans pSampler) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Environment pEnvironment, EntityCommentBeans pSampler) {
        throw new UnsupportedOperationException();
    }

    public List<EntityCommentBeans> findBySampler(final Environment pEnvironment, final String pSamplerPK) throws DaoException {

        return tryThis(new RestMethod<List<EntityCommentBeans>>() {
            @Override
            public List<EntityCommentBeans> execute() throws DaoException {

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("samplerPK", pSamplerPK);

                // The sampler key fills the {samplerPK} path variable, and the result comes back
                // as a ListResponse of comment beans.
                ListResponse<EntityCommentBeans> result = exchange(pEnvironment, HttpMethod.GET, "entityComment/sampler/{samplerPK}", map);
                return new fr.raldario.core.dao.sql.EntityCommentDaoImpl(mContext).saveByServerPK(pEnvironment, result.getBeans());
            }
        });
    }

}
