/*
 * Looks up a single sample on the server by a type and a number and returns the first match, or
 * null when none come back. The lookup runs inside tryThis inherited from AbstractDao, with the
 * response type given by getClazz. The other DAO operations throw UnsupportedOperationException.
 */
package fr.raldario.thuit_core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.rest.utils.QueryParam;
import fr.raldario.thuit_core.beans.SampleBeans;
import fr.raldario.thuit_core.dao.SampleDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

public class SampleDaoImpl extends AbstractDao implements SampleDao {

    public SampleDaoImpl(Context context) {
        super(context);
    }

    @Override
    public SampleBeans find(Environment pEnvironment, String pPK) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SampleBeans find(final Environment pEnvironment, final Long pType, final String pIdTest) {
        return tryThis(() -> {
            // Both values are sent as QueryParam objects rather than path variables, so the
            // path-variable map passed to exchange stays empty. For example, type 3 and number
            // "A12" give two parameters named type and number.
            final List<QueryParam> params = new ArrayList<>();
            params.add(new QueryParam("type", pType));
            params.add(new QueryParam("number", pIdTest));
            final ListResponse<SampleBeans> results = exchange(pEnvironment, HttpMethod.GET, "sample", new HashMap<String, Object>(), params);
            // Only the first bean is used when several match, and an empty answer yields null
            // instead of an exception.
            if (results.getBeans().isEmpty()) {
                return null;
            } else {
                return results.getBeans().get(0);
            }
        });
    }

    @Override
    public SampleBeans create(Environment pEnvironment, SampleBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SampleBeans update(Environment pEnvironment, SampleBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SampleBeans save(Environment pEnvironment, SampleBeans pSampleBeans) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Environment pEnvironment, SampleBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected ParameterizedTypeReference getClazz() {
        // The anonymous subclass keeps the generic type ListResponse<SampleBeans> at runtime,
        // which a plain Class object could not express.
        return new ParameterizedTypeReference<ListResponse<SampleBeans>>() {
        };
    }

}
