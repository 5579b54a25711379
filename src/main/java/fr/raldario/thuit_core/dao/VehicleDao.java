/*
 * Extends the generic Dao for VehicleBeans with find, which lists VehicleBeans for the given
 * Environment and reports failure as DaoException.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.VehicleBeans;

import java.util.List;

public interface VehicleDao extends Dao<VehicleBeans> {

    List<VehicleBeans> find(Environment environment) throws DaoException;
}
