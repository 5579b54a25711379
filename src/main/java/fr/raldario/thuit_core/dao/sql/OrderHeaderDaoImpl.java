/*
 * Stores order headers together with their order lines, and lists orders by sampler or by sync
 * state. Both save paths write the header first, point every line at the returned header, then
 * hand the lines to OrderLineDaoImpl through the matching save method.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.OrderHeaderBeans;
import fr.raldario.thuit_core.beans.OrderLineBeans;
import fr.raldario.thuit_core.dao.OrderHeaderDao;

import java.sql.SQLException;
import java.util.List;

public class OrderHeaderDaoImpl extends AbstractDao<OrderHeaderBeans> implements OrderHeaderDao {

    public OrderHeaderDaoImpl(Context context) {
        super(context);
    }

    @Override
    public OrderHeaderBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, OrderHeaderBeans.class);
    }

    @Override
    public OrderHeaderBeans find(Environment environment, String internalPK) {
        return super.find(environment, internalPK, OrderHeaderBeans.class);
    }

    @Override
    public List<OrderHeaderBeans> findBySampler(Environment environment, String samplerPk) throws DaoException {
        try {
            Dao<OrderHeaderBeans, ?> dao = getDao(environment, OrderHeaderBeans.class);
            QueryBuilder<OrderHeaderBeans, ?> queryBuilder = dao.queryBuilder();
            Where<OrderHeaderBeans, ?> where = queryBuilder.where();

            where.isNull("dateO");
            where.and();
            where.eq("samplerPK", samplerPk);

            queryBuilder.orderBy("orderDate", false);
            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Returns every header whose sync flag is false, in no set order and regardless of sampler or
     * dateO.
     */
    public List<OrderHeaderBeans> findNotSync(Environment environment) throws DaoException {
        try {
            Dao<OrderHeaderBeans, ?> dao = getDao(environment, OrderHeaderBeans.class);
            QueryBuilder<OrderHeaderBeans, ?> queryBuilder = dao.queryBuilder();
            Where<OrderHeaderBeans, ?> where = queryBuilder.where();

            where.eq("sync", Boolean.FALSE);
            return where.query();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    @Override
    public OrderHeaderBeans save(Environment environment, OrderHeaderBeans orderHeader) throws DaoException {
        // The header is reassigned to the base save's result, so the lines reference the bean the
        // base returned. getOrderLineList() must not be null, or the loop throws.
        orderHeader = super.save(environment, orderHeader);
        for (OrderLineBeans orderLine : orderHeader.getOrderLineList()) {
            orderLine.setOrderHeader(orderHeader);
        }
        OrderLineDaoImpl orderLineDao = new OrderLineDaoImpl(mContext);
        orderLineDao.save(environment, orderHeader.getOrderLineList());
        return orderHeader;
    }

    @Override
    public OrderHeaderBeans saveByServerPK(Environment environment, OrderHeaderBeans orderHeader) throws DaoException {
        // Same order of steps as save, with the lines written through saveByServerPK.
        orderHeader = super.saveByServerPK(environment, orderHeader);
        for (OrderLineBeans orderLine : orderHeader.getOrderLineList()) {
            orderLine.setOrderHeader(orderHeader);
        }
        OrderLineDaoImpl orderLineDao = new OrderLineDaoImpl(mContext);
        orderLineDao.saveByServerPK(environment, orderHeader.getOrderLineList());
        return orderHeader;
    }
}
