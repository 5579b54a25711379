/*
 * Reads, creates and updates sampler-gateway records on the server, then mirrors each result into
 * the local database through the sql SamplerPasserelleDaoImpl and returns what that local call
 * returns. Each operation runs inside tryThis and calls exchange with a map whose keys fill the
 * {placeholders} of the path. Only the first bean of each server response is used, and an empty
 * response makes get(0) throw IndexOutOfBoundsException. delete throws
 * UnsupportedOperationException.
 */
package fr.raldario.thuit_core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.SamplerPasserelleBeans;
import fr.raldario.thuit_core.dao.SamplerPasserelleDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

public class SamplerPasserelleDaoImpl extends AbstractDao implements SamplerPasserelleDao {

    public SamplerPasserelleDaoImpl(Context context) {
        super(context);
    }

    @Override
    public SamplerPasserelleBeans find(final Environment pEnvironment, final String pPK) {
        return tryThis(new RestMethod<SamplerPasserelleBeans>() {
            @Override
            public SamplerPasserelleBeans execute() throws DaoException {
                final Map<String, Object> richParams = new HashMap<>();
                // pPK is placed in the sampler segment of the path, so the lookup is keyed by the
                // sampler's PK; "S7" gives samplerPasserelle/sampler/S7.
                richParams.put("samplerPk", pPK);
                final ListResponse<SamplerPasserelleBeans> response = exchange(pEnvironment, HttpMethod.GET, "samplerPasserelle/sampler/{samplerPk}", richParams);
                final List<SamplerPasserelleBeans> beans = response.getBeans();

                return new fr.raldario.thuit_core.dao.sql.SamplerPasserelleDaoImpl(mContext)
                        .saveByServerPK(pEnvironment, beans.get(0));
            }
        });
    }

    @Override
    public SamplerPasserelleBeans create(final Environment pEnvironment, final SamplerPasserelleBeans pBean) {
        return tryThis(new RestMethod<SamplerPasserelleBeans>() {
            @Override
            public SamplerPasserelleBeans execute() throws DaoException {
                final Map<String, Object> richParams = new HashMap<>();
                // The map stays empty because the POST path has no placeholder. The bean goes as
                // the body, and the server's returned copy, not pBean, is what gets created
                // locally.
                final ListResponse<SamplerPasserelleBeans> response = exchange(pEnvironment, HttpMethod.POST, "samplerPasserelle", richParams, pBean);
                final List<SamplerPasserelleBeans> beans = response.getBeans();

                return new fr.raldario.thuit_core.dao.sql.SamplerPasserelleDaoImpl(mContext)
                        .create(pEnvironment, beans.get(0));
            }
        });
    }

    @Override
    public SamplerPasserelleBeans update(final Environment pEnvironment, final SamplerPasserelleBeans pBean) {
        return tryThis(new RestMethod<SamplerPasserelleBeans>() {
            @Override
            public SamplerPasserelleBeans execute() throws DaoException {
                final Map<String, Object> richParams = new HashMap<>();
                // The bean's server PK picks the record to PUT, and the server's returned version
                // is what updates the local row.
                richParams.put("stringPk", pBean.getServerPK());
                final ListResponse<SamplerPasserelleBeans> response = exchange(pEnvironment, HttpMethod.PUT, "samplerPasserelle/{stringPk}", richParams, pBean);
                final List<SamplerPasserelleBeans> beans = response.getBeans();
                return new fr.raldario.thuit_core.dao.sql.SamplerPasserelleDaoImpl(mContext)
                        .update(pEnvironment, beans.get(0));
            }
        });
    }

    @Override
    public int delete(Environment pEnvironment, SamplerPasserelleBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected ParameterizedTypeReference getClazz() {
        return new ParameterizedTypeReference<ListResponse<SamplerPasserelleBeans>>() {
        };
    }
}
