/*
 * Fetches establishment samples from the server and mirrors them into local SQL storage. Each read
 * method fills a path-variable map, calls the inherited exchange for a list response, passes the
 * beans to the SQL-side EstablishmentSampleDaoImpl's saveByServerPK and returns its result. Two
 * environment types are in play: the imported thuit_core Environment for the collector and
 * alternate-sampler queries, and the fully qualified core Environment for the CRUD overrides.
 * Create, update and delete are not supported.
 */
package fr.raldario.thuit_core.dao.rest;

import android.content.Context;

import androidx.annotation.NonNull;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.EstablishmentSampleBeans;
import fr.raldario.thuit_core.dao.EstablishmentSampleDao;
import fr.raldario.thuit_core.environment.Environment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

public class EstablishmentSampleDaoImpl extends AbstractDao implements EstablishmentSampleDao {

    public EstablishmentSampleDaoImpl(@NonNull Context pContext) {
        super(pContext);
    }

    @Override
    protected ParameterizedTypeReference getClazz() {
        return new ParameterizedTypeReference<ListResponse<EstablishmentSampleBeans>>(){};
    }

    @Override
    public EstablishmentSampleBeans create(@NonNull fr.raldario.core.dao.environment.Environment pEnvironment, @NonNull EstablishmentSampleBeans pBean) {
        throw new UnsupportedOperationException();
    }

    /**
     * Requests the whole establishmentSample collection with an empty variable map, since the path
     * has no placeholders, and returns the list as saved locally.
     */
    public List<EstablishmentSampleBeans> findCollector(@NonNull final Environment pEnvironment) throws DaoException {
        return tryThis(new RestMethod<List<EstablishmentSampleBeans>>() {
            @Override
            public List<EstablishmentSampleBeans> execute() throws DaoException {
                Map<String, Object> urlVariables = new HashMap<>();
                ListResponse<EstablishmentSampleBeans> list = exchange(pEnvironment, HttpMethod.GET, "establishmentSample", urlVariables);
                fr.raldario.thuit_core.dao.sql.EstablishmentSampleDaoImpl dao = new fr.raldario.thuit_core.dao.sql.EstablishmentSampleDaoImpl(mContext);
                return dao.saveByServerPK(pEnvironment, list.getBeans());
            }
        });
    }

    /**
     * The sampler id fills {samplerId}, so 42 gives establishmentSample/alternateSampler/42; the
     * list returned is what the SQL DAO gives back after saving the server beans.
     */
    @Override
    public List<EstablishmentSampleBeans> findByAlternateSampler(@NonNull final Environment pEnvironment, @NonNull final Long pSamplerId) throws DaoException {
        return tryThis(new RestMethod<List<EstablishmentSampleBeans>>() {
            @Override
            public List<EstablishmentSampleBeans> execute() throws DaoException {
                Map<String, Object> urlVariables = new HashMap<>();
                urlVariables.put("samplerId", pSamplerId);
                ListResponse<EstablishmentSampleBeans> list = exchange(pEnvironment, HttpMethod.GET, "establishmentSample/alternateSampler/{samplerId}", urlVariables);
                fr.raldario.thuit_core.dao.sql.EstablishmentSampleDaoImpl dao
                        = new fr.raldario.thuit_core.dao.sql.EstablishmentSampleDaoImpl(mContext);
                return dao.saveByServerPK(pEnvironment, list.getBeans());
            }
        });
    }

    /**
     * Looks one sample up by key; the map key is stringPk, matching the {stringPk} placeholder in
     * this path, which differs in case from the stringPK used in the driver and prescription
     * paths.
     */
    @Override
    public EstablishmentSampleBeans find(@NonNull final fr.raldario.core.dao.environment.Environment pEnvironment, @NonNull final String pPK) {
        return tryThis(new RestMethod<EstablishmentSampleBeans>() {
            @Override
            public EstablishmentSampleBeans execute() throws DaoException {
                Map<String, Object> urlVariables = new HashMap<>();
                urlVariables.put("stringPk", pPK);
                ListResponse<EstablishmentSampleBeans> list = exchange(pEnvironment, HttpMethod.GET, "establishmentSample/{stringPk}", urlVariables);
                fr.raldario.thuit_core.dao.sql.EstablishmentSampleDaoImpl dao = new fr.raldario.thuit_core.dao.sql.EstablishmentSampleDaoImpl(mContext);
                // Only the first bean of the reply is saved; an empty reply makes get(0) throw
                // IndexOutOfBoundsException inside the RestMethod passed to tryThis.
                return dao.saveByServerPK(pEnvironment, list.getBeans().get(0));
            }
        });
    }

    /**
     * Update and delete refuse with UnsupportedOperationException.
     */
    @Override
    public EstablishmentSampleBeans update(@NonNull fr.raldario.core.dao.environment.Environment pEnvironment, @NonNull EstablishmentSampleBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(@NonNull fr.raldario.core.dao.environment.Environment pEnvironment, @NonNull EstablishmentSampleBeans pBean) {
        throw new UnsupportedOperationException();
    }
}
