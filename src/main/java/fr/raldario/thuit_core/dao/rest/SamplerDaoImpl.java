/*
 * Talks to the server's sampler endpoints. connect fetches the current sampler and rejects the
 * call when the device clock lags the server. The update and lookup methods write the server's
 * answer into the local SQL store through the sql SamplerDaoImpl before returning it. connect
 * builds its own request with the inherited getEntity, getUrl and getTemplate, while the other
 * calls go through exchange inside tryThis.
 */
package fr.raldario.thuit_core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.InsertUpdateGenericQueryRest;
import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.dao.utils.HourException;
import fr.raldario.thuit_core.beans.SamplerBeans;
import fr.raldario.thuit_core.dao.SamplerDao;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

public class SamplerDaoImpl extends AbstractDao implements SamplerDao {

    public SamplerDaoImpl(Context context) {
        super(context);
    }

    @Override
    public SamplerBeans connect(Environment pEnvironment) {
        final HttpEntity<?> entity = getEntity(pEnvironment);
        final String url = getUrl(pEnvironment, "sampler/connect");

        final ResponseEntity<ListResponse<SamplerBeans>> resp = getTemplate(pEnvironment).exchange(url,
                HttpMethod.GET, entity, getClazz());
        // The response Date header is in epoch milliseconds, and the call fails only when it is
        // more than 15*60*1000 = 900000 ms ahead of the device, e.g. server at 10:20 and phone at
        // 10:00. A phone ahead of the server gives a negative difference and passes. The check
        // runs before the body is read, so a clock failure wins over an empty answer.
        if (resp.getHeaders().getDate() - new Date().getTime() > 15 * 60 * 1000) {
            throw new HourException("Mettez votre smarphone \u00e0 l'heure pour vous connecter!!!");
        }
        ListResponse<SamplerBeans> rep = resp.getBody();
        // An empty list is turned into a DaoException rather than a null result. Otherwise only
        // the first bean is returned.
        if (rep.isEmpty()) {
            throw new DaoException("Aucun utilisateur retourné!");
        } else {
            return rep.getBeans().get(0);
        }
    }

    @Override
    public SamplerBeans find(Environment pEnvironment, String pPK) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SamplerBeans create(Environment pEnvironment, SamplerBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SamplerBeans update(Environment pEnvironment, SamplerBeans pBean) {
        // Delegates with a null attribute array to the three-argument update, where
        // InsertUpdateGenericQueryRest receives it.
        return update(pEnvironment, pBean, null);
    }

    @Override
    public SamplerBeans update(final Environment pEnvironment, final SamplerBeans pBean, final long[] pAttrs) {
        return tryThis(new RestMethod<SamplerBeans>() {
            @Override
            public SamplerBeans execute() throws DaoException {
                final Map<String, Object> richParams = new HashMap<>();
                // The server PK fills the {stringPK} placeholder of the PUT path, while the bean
                // and attribute array travel together as the request body.
                richParams.put("stringPK", pBean.getServerPK());
                final InsertUpdateGenericQueryRest<SamplerBeans> query = new InsertUpdateGenericQueryRest<>(pBean, pAttrs);
                final ListResponse<SamplerBeans> response = exchange(pEnvironment, HttpMethod.PUT, "sampler/{stringPK}", richParams, query);
                final SamplerBeans res = response.getBeans().get(0);
                // Only the first returned bean is kept, and it is stored locally through the
                // no-password save. An empty answer makes get(0) throw IndexOutOfBoundsException.
                return new fr.raldario.thuit_core.dao.sql.SamplerDaoImpl(mContext)
                        .saveByServerPKNoPassword(pEnvironment, res);
            }
        });
    }

    @Override
    public int delete(Environment pEnvironment, SamplerBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SamplerBeans findByServerPK(final Environment pEnvironment, final String pServerPK) {
        return tryThis(new RestMethod<SamplerBeans>() {
            @Override
            public SamplerBeans execute() throws DaoException {

                final Map<String, Object> richParams = new HashMap<>();
                richParams.put("stringPK", pServerPK);
                final ListResponse<SamplerBeans> response = exchange(pEnvironment, HttpMethod.GET, "sampler/{stringPK}", richParams);
                List<SamplerBeans> beans = response.getBeans();
                // A server miss returns null before the local store is read or written.
                if (beans.isEmpty()) {
                    return null;
                }
                final SamplerBeans sql = new fr.raldario.thuit_core.dao.sql.SamplerDaoImpl(mContext)
                        .findByServerPK(pEnvironment, pServerPK);
                final SamplerBeans rest = beans.get(0);
                // The local copy's password replaces whatever the server sent, so the saved row
                // keeps the locally known password. With no local row, the server's value is kept
                // as is.
                if (sql != null) {
                    rest.setPassword(sql.getPassword());
                }
                return new fr.raldario.thuit_core.dao.sql.SamplerDaoImpl(mContext)
                        .saveByServerPK(pEnvironment, rest);
            }
        });
    }

    @Override
    protected ParameterizedTypeReference getClazz() {
        return new ParameterizedTypeReference<ListResponse<SamplerBeans>>() {
        };
    }

}
