/*
 * Binds the shared AbstractDao lookups to OrderLineBeans. Each override forwards to the parent's
 * generic method and passes OrderLineBeans.class, so the generic code knows which entity to read.
 * The constructor only hands the Android context on.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.OrderLineBeans;
import fr.raldario.thuit_core.dao.OrderLineDao;

/**
 * Local store of order lines; OrderHeaderDaoImpl saves them with their header.
 */
public class OrderLineDaoImpl extends AbstractDao<OrderLineBeans> implements OrderLineDao {

    public OrderLineDaoImpl(Context context) {
        super(context);
    }

    @Override
    public OrderLineBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        // This lookup declares DaoException and find below does not, so only a server-key lookup
        // reaches callers as that checked exception.
        return super.findByServerPK(environment, serverPK, OrderLineBeans.class);
    }

    @Override
    public OrderLineBeans find(Environment environment, String internalPK) {
        return super.find(environment, internalPK, OrderLineBeans.class);
    }
}
