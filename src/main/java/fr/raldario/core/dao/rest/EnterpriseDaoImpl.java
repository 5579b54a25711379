/*
 * Reads enterprises from the REST server and stores each result in the local SQL store through the
 * sql package's EnterpriseDaoImpl, matched by server key. Lookups by key, by entity type and over
 * all enterprises each send a GET through the base class's exchange inside tryThis. Each returns
 * the beans as saved locally rather than the raw response. Create, update and delete throw
 * UnsupportedOperationException.
 */
package fr.raldario.core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.EnterpriseBeans;
import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.EnterpriseDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

public class EnterpriseDaoImpl extends AbstractDao implements EnterpriseDao {

    public EnterpriseDaoImpl(Context pContext) {
        super(pContext);
    }

    @Override
    protected ParameterizedTypeReference getClazz() {
        return new ParameterizedTypeReference<ListResponse<EnterpriseBeans>>() {
        };
    }

    @Override
    public EnterpriseBeans find(final Environment pEnvironment, final String pServerPK) {

        return tryThis(new RestMethod<EnterpriseBeans>() {
            @Override
            public EnterpriseBeans execute() throws DaoException {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("stringPK", pServerPK);

                // The key fills the {stringPK} template variable; only the first bean of the
                // response is used and any others are ignored.
                ListResponse<EnterpriseBeans> result = exchange(pEnvironment, HttpMethod.GET, "enterprise/{stringPK}", map);
                // An empty response gives null and writes nothing locally.
                if (result.isEmpty()) {
                    return null;
                } else {
                    EnterpriseBeans entreprise = result.getBeans().get(0);
                    // The returned object is the one from saveByServerPK, so the caller gets the
                    // locally stored version rather than the deserialized one.
                    entreprise = new fr.raldario.core.dao.sql.EnterpriseDaoImpl(mContext).saveByServerPK(pEnvironment, entreprise);
                    return entreprise;
                }
            }
        });

    }

    @Override
    public EnterpriseBeans create(Environment pEnvironment, EnterpriseBeans pEnterprise) {
        throw new UnsupportedOperationException();
    }

    @Override
    public EnterpriseBeans update(Environment pEnvironment, EnterpriseBeans pEnterprise) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Environment pEnvironment, EnterpriseBeans pEnterprise) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<EnterpriseBeans> findByEntityType(final Environment pEnvironment, final long pEntityType) {

        return tryThis(new RestMethod<List<EnterpriseBeans>>() {
            @Override
            public List<EnterpriseBeans> execute() throws DaoException {
                Map<String, Object> map = new HashMap<String, Object>();
                // The long value fills the {entityType} path variable; the whole list is saved and
                // the saved list returned.
                map.put("entityType", pEntityType);

                ListResponse<EnterpriseBeans> result = exchange(pEnvironment, HttpMethod.GET, "enterprise/entityType/{entityType}", map);

                return new fr.raldario.core.dao.sql.EnterpriseDaoImpl(mContext).saveByServerPK(pEnvironment, result.getBeans());
            }
        });


    }

    public List<EnterpriseBeans> findAll(final Environment pEnvironment) throws DaoException {

        return tryThis(new RestMethod<List<EnterpriseBeans>>() {
            @Override
            public List<EnterpriseBeans> execute() throws DaoException {

                // No URI variables are needed for this path, but exchange still takes a map, so an
                // empty one is passed.
                HashMap<String, Object> map = new HashMap<String, Object>();

                ListResponse<EnterpriseBeans> result = exchange(pEnvironment, HttpMethod.GET, "enterprise", map);
                return new fr.raldario.core.dao.sql.EnterpriseDaoImpl(mContext).saveByServerPK(pEnvironment, result.getBeans());
            }
        });
    }

}
