package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.SampleBeans;

/**
 * Adds to the generic Dao operations the lookup of a sample by its tube type and number.
 */
public interface SampleDao extends Dao<SampleBeans> {

    SampleBeans find(Environment environment, Long type, String number) throws DaoException;

    SampleBeans save(Environment environment, SampleBeans sample) throws DaoException;
}
