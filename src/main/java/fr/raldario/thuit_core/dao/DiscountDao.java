/*
 * Extends the generic Dao for DiscountBeans with a lookup that returns a list of DiscountBeans
 * matched by a vpPk string within the given Environment.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.DiscountBeans;

import java.util.List;

public interface DiscountDao extends Dao<DiscountBeans> {

    List<DiscountBeans> findByVpPk(Environment environment, String vpPk) throws DaoException;
}
