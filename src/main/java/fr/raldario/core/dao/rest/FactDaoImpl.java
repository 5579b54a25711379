/*
 * Sends facts to the REST server and writes the server's copy back to the local SQL store. Create
 * POSTs the bean to "fact" and update PUTs it to "fact/{stringPK}", both through the base class's
 * exchange inside tryThis. Each takes the first bean of the response and passes it to the sql
 * package's FactDaoImpl update, returning that result. Find and delete throw
 * UnsupportedOperationException.
 */
package fr.raldario.core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.FactBeans;
import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.FactDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;

import java.util.HashMap;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

/**
 * Implémentation REST du service DAO pour les FactBeans
 */
public class FactDaoImpl extends AbstractDao implements FactDao {

    public FactDaoImpl(Context pContext) {
        super(pContext);
    }

    @Override
    protected ParameterizedTypeReference getClazz() {
        return new ParameterizedTypeReference<ListResponse<FactBeans>>() {
        };
    }

    @Override
    public FactBeans find(Environment pEnvironment, String pServerPK) {
        throw new UnsupportedOperationException();
    }

    @Override
    public FactBeans create(final Environment pEnvironment, final FactBeans pBean) {
        return tryThis(new RestMethod<FactBeans>() {
            @Override
            public FactBeans execute() throws DaoException {

                HashMap<String, Object> map = new HashMap<String, Object>();

                // The bean is sent as the request body and the server's reply replaces it. An
                // empty list in the reply makes get(0) throw IndexOutOfBoundsException.
                FactBeans bean = exchange(pEnvironment, HttpMethod.POST, "fact", map, pBean).getBeans().get(0);

                // The local record is written with update even for a new fact, using the bean as
                // the server returned it.
                return new fr.raldario.core.dao.sql.FactDaoImpl(mContext).update(pEnvironment, bean);
            }
        });
    }

    @Override
    public FactBeans update(final Environment pEnvironment, final FactBeans pBean) {
        return tryThis(new RestMethod<FactBeans>() {
            @Override
            public FactBeans execute() throws DaoException {

                Map<String, Object> map = new HashMap<String, Object>();
                // The PUT targets the fact's existing server key, so pBean must already carry one
                // from an earlier create.
                map.put("stringPK", pBean.getServerPK());

                FactBeans bean = exchange(pEnvironment, HttpMethod.PUT, "fact/{stringPK}", map, pBean).getBeans().get(0);

                return new fr.raldario.core.dao.sql.FactDaoImpl(mContext).update(pEnvironment, bean);
            }
        });
    }

    @Override
    public int delete(Environment pEnvironment, FactBeans pBean) {
        throw new UnsupportedOperationException();
    }

}
