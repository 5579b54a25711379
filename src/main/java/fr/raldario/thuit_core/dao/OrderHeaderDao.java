/*
 * Extends the generic Dao for OrderHeaderBeans with findBySampler, which lists order headers for a
 * sampler given by the string key dbPK in an Environment.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.OrderHeaderBeans;

import java.util.List;

public interface OrderHeaderDao extends Dao<OrderHeaderBeans> {

    List<OrderHeaderBeans> findBySampler(Environment environment, String dbPK) throws DaoException;
}
