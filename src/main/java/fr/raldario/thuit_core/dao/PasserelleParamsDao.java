/*
 * Extends the generic Dao for PasserelleParamsBeans with find, which takes only an Environment and
 * returns one PasserelleParamsBeans rather than a list.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.PasserelleParamsBeans;

public interface PasserelleParamsDao extends Dao<PasserelleParamsBeans> {

    PasserelleParamsBeans find(Environment environment) throws DaoException;
}
