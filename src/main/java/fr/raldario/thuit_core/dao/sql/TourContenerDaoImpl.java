/*
 * Gives TourContenerBeans the two lookups of TourContenerDao, by local id and by server primary
 * key. Each passes the bean class to the generic method of AbstractDao so it resolves the right
 * ORMLite DAO and table.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.TourContenerBeans;
import fr.raldario.thuit_core.dao.TourContenerDao;

public class TourContenerDaoImpl extends AbstractDao<TourContenerBeans> implements TourContenerDao {

    public TourContenerDaoImpl(Context context) {
        super(context);
    }

    @Override
    public TourContenerBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, TourContenerBeans.class);
    }

    @Override
    public TourContenerBeans find(Environment environment, String id) {
        return super.find(environment, id, TourContenerBeans.class);
    }
}
