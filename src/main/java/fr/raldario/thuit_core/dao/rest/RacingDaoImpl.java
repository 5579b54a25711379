/*
 * Reads racings from the server and, for most queries, mirrors them into local storage through the
 * SQL-side RacingDaoImpl. Lookups by key, the full list and lists by type are saved by server key
 * before being returned, while the deposit-delivery lookup returns the server bean without storing
 * it. findByServerPK returns null, and create, update and delete throw
 * UnsupportedOperationException.
 */
package fr.raldario.thuit_core.dao.rest;

import android.content.Context;

import androidx.annotation.NonNull;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.RacingBeans;
import fr.raldario.thuit_core.dao.RacingDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

public class RacingDaoImpl extends AbstractDao implements RacingDao {

    public RacingDaoImpl(@NonNull Context pContext) {
        super(pContext);
    }

    @Override
    protected ParameterizedTypeReference getClazz() {
        return new ParameterizedTypeReference<ListResponse<RacingBeans>>(){};
    }

    @Override
    public RacingBeans find(@NonNull final Environment pEnvironment, @NonNull final String pPK) {
        // The key fills {stringPk}; only the first bean of the reply is saved, so an empty reply
        // throws IndexOutOfBoundsException from get(0).
        return tryThis(() -> {
            Map<String, Object> urlVariables = new HashMap<>();
            urlVariables.put("stringPk", pPK);
            ListResponse<RacingBeans> list = exchange(pEnvironment, HttpMethod.GET, "racing/{stringPk}", urlVariables);
            return new fr.raldario.thuit_core.dao.sql.RacingDaoImpl(mContext)
                    .saveByServerPK(pEnvironment, list.getBeans().get(0));
        });
    }

    /**
     * Same key handling as find but on the racing/depositDelivery path, and the first bean is
     * returned straight from the reply with no local write.
     */
    public RacingBeans findDepositDelivery(@NonNull final Environment pEnvironment, @NonNull final String pPK) {
        return tryThis(() -> {
            Map<String, Object> urlVariables = new HashMap<>();
            urlVariables.put("stringPk", pPK);
            ListResponse<RacingBeans> list = exchange(pEnvironment, HttpMethod.GET, "racing/depositDelivery/{stringPk}", urlVariables);
            return list.getBeans().get(0);
        });
    }

    /**
     * Returns null without sending any request, whatever the key.
     */
    @Override
    public RacingBeans findByServerPK(@NonNull Environment pEnvironment, @NonNull String pPK) throws DaoException {
        return null;
    }

    /**
     * Uses the exchange overload without a variable map, since the racing path has no
     * placeholders, then saves the full list.
     */
    @Override
    public List<RacingBeans> find(@NonNull final Environment pEnvironment) throws DaoException {
        return tryThis(() -> {
            ListResponse<RacingBeans> list = exchange(pEnvironment, HttpMethod.GET, "racing");
            return new fr.raldario.thuit_core.dao.sql.RacingDaoImpl(mContext)
                    .saveByServerPK(pEnvironment, list.getBeans());
        });
    }

    /**
     * The type id fills {typeId}, so 3 gives racing/type/3; the whole reply list is saved and the
     * saved list returned.
     */
    @Override
    public List<RacingBeans> findByType(@NonNull final Environment pEnvironment, @NonNull final Long pTypeId) throws DaoException {
        return tryThis(() -> {
            Map<String, Object> urlVariables = new HashMap<>();
            urlVariables.put("typeId", pTypeId);
            ListResponse<RacingBeans> list = exchange(pEnvironment, HttpMethod.GET, "racing/type/{typeId}", urlVariables);
            fr.raldario.thuit_core.dao.sql.RacingDaoImpl dao
                    = new fr.raldario.thuit_core.dao.sql.RacingDaoImpl(mContext);
            return dao.saveByServerPK(pEnvironment, list.getBeans());
        });
    }

    /**
     * These three write operations are not supported remotely and throw an unchecked exception.
     */
    @Override
    public RacingBeans create(@NonNull Environment pEnvironment, @NonNull RacingBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RacingBeans update(@NonNull Environment pEnvironment, @NonNull RacingBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(@NonNull Environment pEnvironment, @NonNull RacingBeans pBean) {
        throw new UnsupportedOperationException();
    }
}
