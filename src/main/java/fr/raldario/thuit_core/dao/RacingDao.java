/*
 * Extends the generic Dao for RacingBeans with three lookups, each scoped by an Environment and
 * throwing DaoException: an unfiltered list, a single bean by server key string, and a list
 * filtered by a numeric type.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.RacingBeans;

import java.util.List;

public interface RacingDao extends Dao<RacingBeans> {

    List<RacingBeans> find(Environment environment) throws DaoException;

    RacingBeans findByServerPK(Environment environment, String pk)throws DaoException;

    List<RacingBeans> findByType(Environment environment, Long type) throws DaoException;
}
