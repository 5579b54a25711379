/*
 * Extends the generic Dao for ThuitParamsBeans with a fixed application name constant and a find
 * that returns one ThuitParamsBeans per Environment.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.ThuitParamsBeans;

public interface ThuitParamsDao extends Dao<ThuitParamsBeans> {

    String APPLICATION_NAME = "THUIT";

    ThuitParamsBeans find(Environment environment) throws DaoException;
}
