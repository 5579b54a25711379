/*
 * Downloads the medication list from the REST server and keeps a local copy. Only
 * find(Environment) is implemented. Inside tryThis it issues a GET on medication with no path
 * parameters, then passes the received beans to the sql package's MedicationDaoImpl and returns
 * the result of saveByServerPK. Every other operation, findByType included, throws
 * UnsupportedOperationException.
 */
package fr.raldario.slc_med_core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.slc_med_core.beans.MedicationBeans;
import fr.raldario.slc_med_core.dao.MedicationDao;

import java.util.List;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

public class MedicationDaoImpl extends AbstractDao implements MedicationDao {

    public MedicationDaoImpl(Context pContext) {
        super(pContext);
    }

    @Override
    public MedicationBeans find(Environment pEnvironment, String serverPK) {
        throw new UnsupportedOperationException();
    }

    /**
     * A successful call also refreshes the local medication data, because callers receive the list
     * as it was saved by server key.
     */
    @Override
    public List<MedicationBeans> find(final Environment pEnvironment) {
        return tryThis(new RestMethod<List<MedicationBeans>>() {
            @Override
            public List<MedicationBeans> execute() throws DaoException {
                // This exchange overload takes no parameter map, and the medication path has no
                // placeholders.
                ListResponse<MedicationBeans> response = exchange(pEnvironment, HttpMethod.GET, "medication");

                return new fr.raldario.slc_med_core.dao.sql.MedicationDaoImpl(mContext).saveByServerPK(pEnvironment, response.getBeans());
            }
        });
    }

    /**
     * Filtering by type is not available remotely, and the type argument is never read.
     */
    @Override
    public List<MedicationBeans> findByType(Environment pEnvironment, long type) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MedicationBeans create(Environment pEnvironment, MedicationBeans bean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MedicationBeans update(Environment pEnvironment, MedicationBeans bean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Environment pEnvironment, MedicationBeans bean) {
        throw new UnsupportedOperationException();
    }

    /**
     * An anonymous subclass is required for ParameterizedTypeReference to keep the
     * ListResponse<MedicationBeans> generic type at runtime.
     */
    @Override
    protected ParameterizedTypeReference getClazz() {
        return new ParameterizedTypeReference<ListResponse<MedicationBeans>>() {
        };
    }
}
