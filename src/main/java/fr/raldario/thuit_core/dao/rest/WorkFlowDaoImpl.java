/*
 * Sends workflow actions to the server over REST. Its one action posts a deposit id to the
 * deposit-appointment workflow endpoint through the exchange and tryThis helpers of the inherited
 * REST AbstractDao.
 */
package fr.raldario.thuit_core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.AbstractBeans;
import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;

import java.util.HashMap;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

public class WorkFlowDaoImpl extends AbstractDao {

    public WorkFlowDaoImpl(Context context) {
        super(context);
    }

    /**
     * Response type reference handed to the inherited DAO, naming a ListResponse of AbstractBeans.
     */
    @Override
    protected ParameterizedTypeReference getClazz() {
        return new ParameterizedTypeReference<ListResponse<AbstractBeans>>() {
        };
    }

    public void saveForDepositAppointment(Environment environment, final Long depositId) throws DaoException {
        tryThis(() -> {
            Map<String, Object> urlParameters = new HashMap<>();
            urlParameters.put("depositId", depositId);
            // The {depositId} placeholder takes the map entry with the same key, so 42 yields
            // workFlow/depositAppointment/42. Nothing is read back, so the lambda returns null.
            exchange(environment, HttpMethod.POST, "workFlow/depositAppointment/{depositId}", urlParameters);
            return null;
        });
    }
}
