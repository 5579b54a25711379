package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.RacingDepositBeans;
import fr.raldario.thuit_core.dao.RacingDepositDao;

/**
 * Local store of the deposits of the racings; RacingDaoImpl saves them with their racing.
 */
public class RacingDepositDaoImpl extends AbstractDao<RacingDepositBeans> implements RacingDepositDao {

    public RacingDepositDaoImpl(Context context) {
        super(context);
    }

    @Override
    public RacingDepositBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, RacingDepositBeans.class);
    }

    @Override
    public RacingDepositBeans find(Environment environment, String internalPK) {
        return super.find(environment, internalPK, RacingDepositBeans.class);
    }

    /**
     * Removes the deposits of every racing, before the racings are loaded again.
     */
    public int deleteAll(Environment environment) {
        // Clears the whole deposit table in this environment, whatever racing a row belongs to.
        return super.deleteAll(environment, RacingDepositBeans.class);
    }
}
