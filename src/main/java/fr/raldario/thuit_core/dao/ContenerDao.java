/*
 * Extends the generic Dao for ContenerBeans with find, which lists ContenerBeans for the given
 * Environment and reports failure as DaoException.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.ContenerBeans;

import java.util.List;

public interface ContenerDao extends Dao<ContenerBeans> {

    List<ContenerBeans> find(Environment environment) throws DaoException;
}
