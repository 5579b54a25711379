/*
 * Sends new order headers to the server and pulls a sampler's orders back, storing what the server
 * returns through the SQL-side OrderHeaderDaoImpl. Find, update and delete by key are not
 * supported here.
 */
package fr.raldario.thuit_core.dao.rest;

import android.content.Context;

import androidx.annotation.NonNull;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.OrderHeaderBeans;
import fr.raldario.thuit_core.dao.OrderHeaderDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

public class OrderHeaderDaoImpl extends AbstractDao implements OrderHeaderDao {

    public OrderHeaderDaoImpl(@NonNull Context pContext) {
        super(pContext);
    }

    @Override
    protected ParameterizedTypeReference getClazz() {
        return new ParameterizedTypeReference<ListResponse<OrderHeaderBeans>>(){};
    }

    /**
     * Posts the bean as the body of the order request with no path variables, then takes the first
     * bean of the reply as the server's version of the order.
     */
    @Override
    public OrderHeaderBeans create(@NonNull final Environment pEnvironment, @NonNull final OrderHeaderBeans pBean) {
        return tryThis(new RestMethod<OrderHeaderBeans>() {
            @Override
            public OrderHeaderBeans execute() throws DaoException {
                HashMap<String, Object> urlVariables = new HashMap<>();
                OrderHeaderBeans bean = (OrderHeaderBeans) exchange(pEnvironment, HttpMethod.POST, "order", urlVariables, pBean).getBeans().get(0);
                // The sync flag is set to true on the server's copy before the local write, and
                // that write goes through save rather than saveByServerPK, unlike findBySampler
                // below.
                bean.setSync(true);
                fr.raldario.thuit_core.dao.sql.OrderHeaderDaoImpl dao = new fr.raldario.thuit_core.dao.sql.OrderHeaderDaoImpl(mContext);
                return dao.save(pEnvironment, bean);
            }
        });
    }

    @Override
    public OrderHeaderBeans find(@NonNull Environment pEnvironment, @NonNull String pPK) {
        throw new UnsupportedOperationException();
    }

    @Override
    public OrderHeaderBeans update(@NonNull Environment pEnvironment, @NonNull OrderHeaderBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(@NonNull Environment pEnvironment, @NonNull OrderHeaderBeans pBean) {
        throw new UnsupportedOperationException();
    }

    /**
     * The sampler key fills {samplerPK}; the whole reply list is handed to saveByServerPK and its
     * result returned, so an empty reply is passed on as is rather than raising an error here.
     */
    @Override
    public List<OrderHeaderBeans> findBySampler(@NonNull final Environment pEnvironment, @NonNull final String pSamplerPK) throws DaoException {
        return tryThis(new RestMethod<List<OrderHeaderBeans>>() {
            @Override
            public List<OrderHeaderBeans> execute() throws DaoException {
                Map<String, Object> urlVariables = new HashMap<>();
                urlVariables.put("samplerPK", pSamplerPK);
                ListResponse<OrderHeaderBeans> list = exchange(pEnvironment, HttpMethod.GET, "order/sampler/{samplerPK}", urlVariables);
                fr.raldario.thuit_core.dao.sql.OrderHeaderDaoImpl dao = new fr.raldario.thuit_core.dao.sql.OrderHeaderDaoImpl(mContext);
                return dao.saveByServerPK(pEnvironment, list.getBeans());
            }
        });
    }
}
