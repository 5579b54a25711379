/*
 * Syncs tours between the device and the server. The list reads save every returned tour locally
 * by server PK, while save, create and update send one tour and write the server's answer back
 * locally. After each write, merge copies the local unknownBagNumber onto the returned bean, so
 * the server's value for that field is never kept. save skips the network for beans already
 * flagged as synced and flags its result as synced; create and update leave the flag alone.
 */
package fr.raldario.thuit_core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.TourBeans;
import fr.raldario.thuit_core.dao.TourDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpStatusCodeException;

public class TourDaoImpl extends AbstractDao implements TourDao {

    public TourDaoImpl(Context context) {
        super(context);
    }

    @Override
    public TourBeans find(Environment pEnvironment, String pPK) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<TourBeans> find(final Environment pEnvironment) throws DaoException {
        return tryThis(new RestMethod<List<TourBeans>>() {
            @Override
            public List<TourBeans> execute() throws DaoException {
                final ListResponse<TourBeans> response = exchange(pEnvironment, HttpMethod.GET, "tour");
                final List<TourBeans> beans = response.getBeans();
                return new fr.raldario.thuit_core.dao.sql.TourDaoImpl(mContext)
                        .saveByServerPK(pEnvironment, beans);
            }
        });
    }

    public List<TourBeans> findForTraction(final Environment pEnvironment, final String pRacingPK) throws DaoException {
        return tryThis(new RestMethod<List<TourBeans>>() {
            @Override
            public List<TourBeans> execute() throws DaoException {
                final Map<String, Object> richParams = new HashMap<>();
                // The racing PK fills {racingId}, so only that racing's tours are fetched and
                // saved.
                richParams.put("racingId", pRacingPK);
                final ListResponse<TourBeans> response = exchange(pEnvironment, HttpMethod.GET, "tour/traction/{racingId}", richParams);
                final List<TourBeans> beans = response.getBeans();
                return new fr.raldario.thuit_core.dao.sql.TourDaoImpl(mContext)
                        .saveByServerPK(pEnvironment, beans);
            }
        });
    }

    public TourBeans save(final Environment pEnvironment, final TourBeans pBean) throws DaoException {
        // An already-synced bean comes back unchanged, with no request and no local write.
        if (pBean.isSync()) {
            return pBean;
        }
        return tryThis(new RestMethod<TourBeans>() {
            @Override
            public TourBeans execute() throws DaoException {
                final Map<String, Object> richParams = new HashMap<>();
                final TourBeans res;
                try {
                    final ListResponse<TourBeans> response;
                    // A bean with no server PK has never been sent and is POSTed to tour.
                    // Otherwise it is PUT to tour/{stringPK} with that PK.
                    if (pBean.getServerPK() == null) {
                        response = exchange(pEnvironment, HttpMethod.POST, "tour",
                                richParams, pBean);
                    } else {
                        richParams.put("stringPK", pBean.getServerPK());
                        response = exchange(pEnvironment, HttpMethod.PUT, "tour/{stringPK}",
                                richParams, pBean);
                    }
                    // The server copy wins except for unknownBagNumber, which comes from pBean.
                    // The sync flag is set only after a successful answer.
                    res = merge(response.getBeans().get(0), pBean);
                    res.setSync(true);
                } catch (HttpStatusCodeException e) {
                    // A 400 or 500 status becomes a DaoException. Any other status, such as 404 or
                    // 409, leaves as the original HttpStatusCodeException.
                    if (e.getStatusCode() == HttpStatus.BAD_REQUEST
                            || e.getStatusCode() == HttpStatus.INTERNAL_SERVER_ERROR) {
                        throw new DaoException(e);
                    } else {
                        throw e;
                    }
                }
                // The merged, synced bean updates the local row, and what that update returns is
                // the method's result.
                return new fr.raldario.thuit_core.dao.sql.TourDaoImpl(mContext)
                        .update(pEnvironment, res);
            }
        });
    }
    
    /**
     * Mutates and returns target, while source is only read. For example, a server bean with
     * unknownBagNumber 0 and a local bean with 3 yields the server bean holding 3.
     */
    public TourBeans merge(TourBeans target, TourBeans source) {
        target.setUnknownBagNumber(source.getUnknownBagNumber());
        
        return target;
    }

    @Override
    public TourBeans create(final Environment pEnvironment, final TourBeans pBean) {
        return tryThis(new RestMethod<TourBeans>() {
            @Override
            public TourBeans execute() throws DaoException {
                final Map<String, Object> richParams = new HashMap<>();
                // This always POSTs to tour, even when the bean already has a server PK. The
                // merged answer then updates the local row.
                final ListResponse<TourBeans> response = exchange(pEnvironment, HttpMethod.POST, "tour",
                        richParams, pBean);
                final TourBeans res = merge(response.getBeans().get(0), pBean);
                return new fr.raldario.thuit_core.dao.sql.TourDaoImpl(mContext)
                        .update(pEnvironment, res);
            }
        });
    }

    @Override
    public TourBeans update(final Environment pEnvironment, final TourBeans pBean) {
        return tryThis(new RestMethod<TourBeans>() {
            @Override
            public TourBeans execute() throws DaoException {
                final Map<String, Object> richParams = new HashMap<>();
                richParams.put("stringPK", pBean.getServerPK());
                // This writes with POST to tour/{stringPK}, whereas save sends PUT to the same
                // path, and the sync flag is not set here.
                final ListResponse<TourBeans> response = exchange(pEnvironment, HttpMethod.POST, "tour/{stringPK}",
                        richParams, pBean);
                final TourBeans res = merge(response.getBeans().get(0), pBean);
                return new fr.raldario.thuit_core.dao.sql.TourDaoImpl(mContext)
                        .update(pEnvironment, res);
            }
        });
    }

    @Override
    public int delete(Environment pEnvironment, TourBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected ParameterizedTypeReference getClazz() {
        return new ParameterizedTypeReference<ListResponse<TourBeans>>() {
        };
    }

}
