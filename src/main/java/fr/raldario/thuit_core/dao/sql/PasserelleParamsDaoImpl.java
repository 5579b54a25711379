/*
 * Reads and stores the gateway parameters as one record. The key-based lookups forward to
 * AbstractDao with PasserelleParamsBeans.class. find(environment) takes no key and reads the
 * table's first row through an ORMLite query builder. Every failure surfaces as DaoException.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.PasserelleParamsBeans;
import fr.raldario.thuit_core.dao.PasserelleParamsDao;

import java.sql.SQLException;

/**
 * Local copy of the private-sales gateway parameters, a single record.
 */
public class PasserelleParamsDaoImpl extends AbstractDao<PasserelleParamsBeans> implements PasserelleParamsDao {

    public PasserelleParamsDaoImpl(Context context) {
        super(context);
    }

    @Override
    public PasserelleParamsBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, PasserelleParamsBeans.class);
    }

    @Override
    public PasserelleParamsBeans find(Environment environment, String internalPK) {
        return super.find(environment, internalPK, PasserelleParamsBeans.class);
    }

    /**
     * The stored parameters, or null when none were fetched yet.
     */
    @Override
    public PasserelleParamsBeans find(Environment environment) throws DaoException {
        try {
            // There is no where clause and no ordering. With more than one stored row, whichever
            // row the database returns first is used.
            return getDao(environment, PasserelleParamsBeans.class).queryBuilder().queryForFirst();
        } catch (SQLException e) {
            // The SQLException is wrapped so callers deal only with the DaoException this method
            // declares.
            throw new DaoException(e);
        }
    }
}
