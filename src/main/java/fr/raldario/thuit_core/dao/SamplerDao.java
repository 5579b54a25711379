package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.SamplerBeans;

/**
 * Adds a server-key lookup to the generic Dao operations for samplers.
 */
public interface SamplerDao extends Dao<SamplerBeans> {

    /**
     * Takes a String server key and returns a single sampler.
     */
    SamplerBeans findByServerPK(Environment environment, String dbPK) throws DaoException;
}
