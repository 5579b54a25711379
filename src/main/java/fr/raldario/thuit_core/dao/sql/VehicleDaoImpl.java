/*
 * Binds the shared AbstractDao lookups to VehicleBeans. The key lookups forward with the bean
 * class, and find(environment) returns all stored vehicles unordered. A SQLException from that
 * full read is rethrown as DaoException, the checked exception the interface methods declare.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.VehicleBeans;
import fr.raldario.thuit_core.dao.VehicleDao;

import java.sql.SQLException;
import java.util.List;

/**
 * Local store of the courier vehicles fetched by the REST VehicleDaoImpl.
 */
public class VehicleDaoImpl extends AbstractDao<VehicleBeans> implements VehicleDao {

    public VehicleDaoImpl(Context context) {
        super(context);
    }

    @Override
    public VehicleBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, VehicleBeans.class);
    }

    @Override
    public VehicleBeans find(Environment environment, String internalPK) {
        return super.find(environment, internalPK, VehicleBeans.class);
    }

    @Override
    public List<VehicleBeans> find(Environment environment) throws DaoException {
        try {
            // An empty table yields an empty list, so callers need not check for null here.
            return getDao(environment, VehicleBeans.class).queryForAll();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }
}
