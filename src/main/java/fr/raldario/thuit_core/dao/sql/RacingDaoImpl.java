/*
 * Stores racings and their deposits. find lists every racing, and findByType filters on the type
 * column. saveByServerPK is the composite write. It saves the racing row first, so the deposits
 * can point at the saved racing. Each deposit's establishment then resolves through
 * EnterpriseDaoImpl, reusing a stored row or saving the received one, and RacingDepositDaoImpl
 * writes the deposit. Query failures surface as DaoException.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import fr.raldario.core.beans.EnterpriseBeans;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.sql.EnterpriseDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.RacingBeans;
import fr.raldario.thuit_core.beans.RacingDepositBeans;
import fr.raldario.thuit_core.dao.RacingDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Local store of the racings (rounds of deposits); a racing is saved with its deposits and the
 * establishments they point to.
 */
public class RacingDaoImpl extends AbstractDao<RacingBeans> implements RacingDao {

    public RacingDaoImpl(Context context) {
        super(context);
    }

    @Override
    public RacingBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, RacingBeans.class);
    }

    @Override
    public RacingBeans find(Environment environment, String internalPK) {
        return super.find(environment, internalPK, RacingBeans.class);
    }

    @Override
    public List<RacingBeans> find(Environment environment) throws DaoException {
        try {
            return getDao(environment, RacingBeans.class).queryForAll();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    @Override
    public List<RacingBeans> findByType(Environment environment, Long type) throws DaoException {
        try {
            return getDao(environment, RacingBeans.class).queryForEq(RacingBeans.COLUMN_TYPE_ID, type);
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Saves the racing, then its deposits pointed at it; a deposit establishment not stored yet is
     * saved first, so the deposit refers to its local row.
     */
    @Override
    public RacingBeans saveByServerPK(Environment environment, RacingBeans racing) throws DaoException {
        // The deposits are copied out before the racing is saved, so the loop works on the
        // received list whatever the parent save returns. A null list becomes empty, and then only
        // the racing row is written.
        Collection<RacingDepositBeans> deposits = racing.getDepositList() != null
                ? new ArrayList<>(racing.getDepositList()) : new ArrayList<>();
        // The racing is saved before any deposit, since each deposit is then pointed at this saved
        // instance.
        RacingBeans saved = super.saveByServerPK(environment, racing);
        EnterpriseDaoImpl enterpriseDao = new EnterpriseDaoImpl(mContext);
        RacingDepositDaoImpl depositDao = new RacingDepositDaoImpl(mContext);
        for (RacingDepositBeans deposit : deposits) {
            deposit.setRacing(saved);
            if (deposit.getDeposit() != null) {
                // The establishment is looked up by server key first. A stored one is reused as
                // is; otherwise the received one is saved. For example, two deposits naming an
                // establishment not yet stored cause one save: the second finds the row the first
                // created.
                EnterpriseBeans stored = enterpriseDao.findByServerPK(environment, deposit.getDeposit().getServerPK());
                deposit.setDeposit(stored != null ? stored : enterpriseDao.saveByServerPK(environment, deposit.getDeposit()));
            }
            // The deposit is saved only after its racing and establishment references are set to
            // stored objects.
            depositDao.saveByServerPK(environment, deposit);
        }
        // The saved racing is returned carrying the deposits as saved here, each pointing back at
        // it.
        saved.setDepositList(deposits);
        return saved;
    }
}
