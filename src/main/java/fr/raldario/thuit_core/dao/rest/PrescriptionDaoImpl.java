/*
 * Deletes prescriptions on the server and pulls a sampler's prescriptions into local storage
 * through the SQL-side PrescriptionDaoImpl. create, find and update make no request and return
 * null.
 */
package fr.raldario.thuit_core.dao.rest;

import android.content.Context;

import androidx.annotation.NonNull;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.PrescriptionBeans;
import fr.raldario.thuit_core.dao.PrescriptionDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

public class PrescriptionDaoImpl extends AbstractDao implements PrescriptionDao {

    public PrescriptionDaoImpl(@NonNull Context pContext) {
        super(pContext);
    }

    @Override
    protected ParameterizedTypeReference getClazz() {
        return new ParameterizedTypeReference<ListResponse<PrescriptionBeans>>(){};
    }

    @Override
    public PrescriptionBeans create(@NonNull Environment pEnvironment, @NonNull PrescriptionBeans pBean) {
        return null;
    }

    /**
     * Calls the template directly with a Void response type, since a delete has no list body to
     * decode; the bean's server key fills {stringPK}.
     */
    @Override
    public int delete(@NonNull final Environment pEnvironment, @NonNull final PrescriptionBeans pBean) {
        tryThis(new RestMethod<Void>() {
            @Override
            public Void execute() throws DaoException {
                Map<String, Object> urlVariables = new HashMap<>();
                urlVariables.put("stringPK", pBean.getServerPK());
                getTemplate(pEnvironment).exchange(getUrl(pEnvironment, "prescription/{stringPK}"),
                        HttpMethod.DELETE, getEntity(pEnvironment), Void.class, urlVariables);
                return null;
            }
        });
        // The count is the constant 1 and is not read from the response; any failure surfaces only
        // through what tryThis does with it.
        return 1;
    }

    @Override
    public PrescriptionBeans find(@NonNull Environment pEnvironment, @NonNull String pPK) {
        return null;
    }

    @Override
    public PrescriptionBeans update(@NonNull Environment pEnvironment, @NonNull PrescriptionBeans pBean) {
        return null;
    }

    /**
     * Passes the RestMethod as a lambda; the sampler id fills {samplerID}, and 50 is handed to
     * exchange alongside a LimitHandler.
     */
    public void findBySampler(@NonNull Environment pEnvironment, @NonNull final String pSamplerId) throws DaoException {
        tryThis(() -> {
            Map<String, Object> urlVariables = new HashMap<>();
            urlVariables.put("samplerID", pSamplerId);
            exchange(pEnvironment, HttpMethod.GET, "prescription/sampler/{samplerID}", urlVariables, 50,
                    new LimitHandler<PrescriptionBeans>() {
                        @Override
                        public void finish(@NonNull ListResponse<PrescriptionBeans> pResponse) throws DaoException {
                            fr.raldario.thuit_core.dao.sql.PrescriptionDaoImpl dao
                                    = new fr.raldario.thuit_core.dao.sql.PrescriptionDaoImpl(mContext);
                            dao.saveByServerPK(pEnvironment, pResponse.getBeans());
                        }

                        @Override
                        public void publish(@NonNull ListResponse<PrescriptionBeans> pResponse) throws DaoException {

                        }
                    });
            return null;
        });
    }
}
