/*
 * Fetches the parameter set of the application named THUIT from the server and stores it locally.
 * find requests applicationParams/application/THUIT, takes the first returned bean and hands it to
 * the sql ThuitParamsDaoImpl, whose saveByServerPK result is returned. The keyed find and the
 * write operations throw UnsupportedOperationException.
 */
package fr.raldario.thuit_core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.ThuitParamsBeans;
import fr.raldario.thuit_core.dao.ThuitParamsDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

public class ThuitParamsDaoImpl extends AbstractDao implements ThuitParamsDao {

    public ThuitParamsDaoImpl(Context context) {
        super(context);
    }

    @Override
    public ThuitParamsBeans find(Environment pEnvironment, String pPK) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ThuitParamsBeans find(final Environment pEnvironment) throws DaoException {
        return tryThis(new RestMethod<ThuitParamsBeans>() {
            @Override
            public ThuitParamsBeans execute() throws DaoException {
                final Map<String, Object> richParams = new HashMap<>();
                // The application name is fixed here, so a caller cannot request another
                // application's parameters through this method.
                richParams.put("application", "THUIT");
                final ListResponse<ThuitParamsBeans> response = exchange(pEnvironment, HttpMethod.GET, "applicationParams/application/{application}", richParams);
                final List<ThuitParamsBeans> beans = response.getBeans();
                // A response with several beans keeps only the first. An empty one makes get(0)
                // throw IndexOutOfBoundsException before anything is saved.
                return new fr.raldario.thuit_core.dao.sql.ThuitParamsDaoImpl(mContext)
                        .saveByServerPK(pEnvironment, beans.get(0));
            }
        });
    }

    @Override
    public ThuitParamsBeans create(Environment pEnvironment, ThuitParamsBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ThuitParamsBeans update(Environment pEnvironment, ThuitParamsBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Environment pEnvironment, ThuitParamsBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected ParameterizedTypeReference getClazz() {
        // The anonymous subclass keeps ListResponse<ThuitParamsBeans> as a runtime type, which a
        // plain Class object could not express.
        return new ParameterizedTypeReference<ListResponse<ThuitParamsBeans>>() {
        };
    }
}
