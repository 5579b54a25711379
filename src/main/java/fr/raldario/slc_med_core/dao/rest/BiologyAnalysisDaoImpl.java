/*
 * Reads biology analyses from the REST server and mirrors them into local storage. Each read runs
 * inside tryThis and calls exchange with a GET on a path template. It then hands the received
 * beans to the sql package's BiologyAnalysisDaoImpl, built from the same mContext. The caller gets
 * back what saveByServerPK returns. The single-bean operations are not served here and throw
 * UnsupportedOperationException.
 */
package fr.raldario.slc_med_core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.slc_med_core.dao.BiologyAnalysisDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

public class BiologyAnalysisDaoImpl extends AbstractDao implements BiologyAnalysisDao {

    public BiologyAnalysisDaoImpl(Context pContext) {
        super(pContext);
    }

    /**
     * find, create, update and delete all throw UnsupportedOperationException, so code that holds
     * this class as a plain Dao must use the list queries instead.
     */
    @Override
    public BiologyAnalysisBeans find(Environment pEnvironment, String serverPK) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BiologyAnalysisBeans create(Environment pEnvironment, BiologyAnalysisBeans bean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public BiologyAnalysisBeans update(Environment pEnvironment, BiologyAnalysisBeans bean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Environment pEnvironment, BiologyAnalysisBeans bean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<BiologyAnalysisBeans> findByLaboratory(final Environment pEnvironment, final String pLaboratoryServerPK) {
        // The anonymous RestMethod captures the final parameters. The value returned is
        // saveByServerPK's result, not response.getBeans() itself.
        return tryThis(new RestMethod<List<BiologyAnalysisBeans>>() {
            @Override
            public List<BiologyAnalysisBeans> execute() throws DaoException {
                Map<String, Object> parameters = new HashMap<>();
                // The map key must match the {laboratoryId} placeholder in the path template given
                // to exchange.
                parameters.put("laboratoryId", pLaboratoryServerPK);
                ListResponse<BiologyAnalysisBeans> response = exchange(pEnvironment, HttpMethod.GET, "biologyAnalysis/laboratory/{laboratoryId}", parameters);

                return new fr.raldario.slc_med_core.dao.sql.BiologyAnalysisDaoImpl(mContext).saveByServerPK(pEnvironment, response.getBeans());
            }
        });

    }

    /**
     * Same flow as findByLaboratory with no filter: a GET on biologyAnalysis with an empty
     * parameter map, after which the whole list is saved locally by server key and returned.
     */
    public List<BiologyAnalysisBeans> find(Environment pEnvironment) {
        return tryThis(()-> {
            Map<String, Object> parameters = new HashMap<>();
            ListResponse<BiologyAnalysisBeans> response = exchange(pEnvironment, HttpMethod.GET, "biologyAnalysis", parameters);

            return new fr.raldario.slc_med_core.dao.sql.BiologyAnalysisDaoImpl(mContext).saveByServerPK(pEnvironment, response.getBeans());
        });
    }

    /**
     * ParameterizedTypeReference needs an anonymous subclass so that the generic
     * ListResponse<BiologyAnalysisBeans> type survives erasure at runtime.
     */
    @Override
    protected ParameterizedTypeReference getClazz() {
        return new ParameterizedTypeReference<ListResponse<BiologyAnalysisBeans>>(){};
    }
}
