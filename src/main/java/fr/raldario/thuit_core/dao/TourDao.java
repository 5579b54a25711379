/*
 * Extends the generic Dao for TourBeans with find, which lists TourBeans for the given Environment
 * and reports failure as DaoException.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.TourBeans;

import java.util.List;

public interface TourDao extends Dao<TourBeans> {

    List<TourBeans> find(Environment environment) throws DaoException;
}
