/*
 * Fetches the passerelle parameters from the server as a single record and stores it locally
 * through the SQL-side PasserelleParamsDaoImpl; only the environment-only find sends a request.
 */
package fr.raldario.thuit_core.dao.rest;

import android.content.Context;

import androidx.annotation.NonNull;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.PasserelleParamsBeans;
import fr.raldario.thuit_core.dao.PasserelleParamsDao;

import java.util.HashMap;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

public class PasserelleParamsDaoImpl extends AbstractDao implements PasserelleParamsDao {

    public PasserelleParamsDaoImpl(@NonNull Context pContext) {
        super(pContext);
    }

    @Override
    protected ParameterizedTypeReference getClazz() {
        return new ParameterizedTypeReference<ListResponse<PasserelleParamsBeans>>(){};
    }

    @Override
    public PasserelleParamsBeans find(@NonNull final Environment pEnvironment) throws DaoException {
        return tryThis(new RestMethod<PasserelleParamsBeans>() {
            @Override
            public PasserelleParamsBeans execute() throws DaoException {
                HashMap<String, Object> urlVariables = new HashMap<>();
                ListResponse<PasserelleParamsBeans> list = exchange(pEnvironment, HttpMethod.GET, "passerelleParams", urlVariables);
                fr.raldario.thuit_core.dao.sql.PasserelleParamsDaoImpl dao = new fr.raldario.thuit_core.dao.sql.PasserelleParamsDaoImpl(mContext);
                return dao.saveByServerPK(pEnvironment, list.getBeans().get(0));
            }
        });
    }

    /**
     * The remaining operations make no request: create, find by key and update return null and
     * delete returns 0, so callers get no exception and must check for these values.
     */
    @Override
    public PasserelleParamsBeans create(@NonNull Environment pEnvironment, @NonNull PasserelleParamsBeans pBean) {
        return null;
    }

    @Override
    public int delete(@NonNull Environment pEnvironment, @NonNull PasserelleParamsBeans pBean) {
        return 0;
    }

    @Override
    public PasserelleParamsBeans find(@NonNull Environment pEnvironment, @NonNull String pPK) {
        return null;
    }

    @Override
    public PasserelleParamsBeans update(@NonNull Environment pEnvironment, @NonNull PasserelleParamsBeans pBean) {
        return null;
    }
}
