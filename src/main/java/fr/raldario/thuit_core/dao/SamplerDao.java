package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.SamplerBeans;

/**
 * Adds a server-key lookup, sign-in and partial update to the generic Dao operations for samplers.
 */
public interface SamplerDao extends Dao<SamplerBeans> {

    /**
     * Takes a String server key and returns a single sampler.
     */
    SamplerBeans findByServerPK(Environment environment, String dbPK) throws DaoException;

    /**
     * The sampler signing in with the environment's user and password.
     */
    SamplerBeans connect(Environment environment) throws DaoException;

    /**
     * Updates only the given attributes of the sampler.
     */
    SamplerBeans update(Environment environment, SamplerBeans sampler, long[] attrs) throws DaoException;
}
