/*
 * Fetches analysis result headers for one sampler from the REST server and saves them through the
 * AnalysisResultHeaderDaoImpl of the dao.sql package, which has the same simple name, then returns
 * the saved list. Only findBySampler is supported; the generic CRUD methods throw
 * UnsupportedOperationException.
 */
package fr.raldario.thuit_core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.AnalysisResultHeaderBeans;
import fr.raldario.thuit_core.dao.AnalysisResultHeaderDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

public class AnalysisResultHeaderDaoImpl extends AbstractDao implements AnalysisResultHeaderDao {

    public AnalysisResultHeaderDaoImpl(Context pContext){
        super(pContext);
    }

    /**
     * None of the four CRUD overrides is implemented for this resource.
     */
    @Override
    public AnalysisResultHeaderBeans find(Environment pEnvironment, String pPK) {
        throw new UnsupportedOperationException();
    }

    @Override
    public AnalysisResultHeaderBeans create(Environment pEnvironment, AnalysisResultHeaderBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public AnalysisResultHeaderBeans update(Environment pEnvironment, AnalysisResultHeaderBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Environment pEnvironment, AnalysisResultHeaderBeans pBean) {
        throw new UnsupportedOperationException();
    }

    public List<AnalysisResultHeaderBeans> findBySampler(Environment pEnvironment, String pSamplerPK) throws DaoException {
        return tryThis(new RestMethod<List<AnalysisResultHeaderBeans>>() {
            @Override
            public List<AnalysisResultHeaderBeans> execute() throws DaoException {
                Map<String, Object> map = new HashMap<>();
                map.put("samplerPK", pSamplerPK);

                // The samplerPK key fills the {samplerPK} placeholder. The beans are then saved by
                // server key, and the returned list comes from that save, not straight from the
                // response.
                ListResponse<AnalysisResultHeaderBeans> response = exchange(pEnvironment, HttpMethod.GET, "analysisResultHeader/sampler/{samplerPK}", map);

                fr.raldario.thuit_core.dao.sql.AnalysisResultHeaderDaoImpl dao = new fr.raldario.thuit_core.dao.sql.AnalysisResultHeaderDaoImpl(mContext);

                return dao.saveByServerPK(pEnvironment, response.getBeans());
            }
        });

    }

    /**
     * An anonymous subclass keeps the generic ListResponse<AnalysisResultHeaderBeans> type
     * available at runtime despite erasure.
     */
    @Override
    protected ParameterizedTypeReference getClazz() {
        return new ParameterizedTypeReference<ListResponse<AnalysisResultHeaderBeans>>() {};
    }
}
