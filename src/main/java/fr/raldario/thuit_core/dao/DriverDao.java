/*
 * Extends the generic Dao for DriverBeans with connect, which yields a single DriverBeans from the
 * given Environment or throws DaoException.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.DriverBeans;

public interface DriverDao extends Dao<DriverBeans> {

    DriverBeans connect(Environment environment) throws DaoException;
}
