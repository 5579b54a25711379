package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.EstablishmentSampleBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.util.List;

/**
 * This Environment comes from fr.raldario.thuit_core.environment, unlike the core Environment used by
 * sibling DAOs.
 */
public interface EstablishmentSampleDao extends Dao<EstablishmentSampleBeans> {

    /**
     * The alternateSampler key is a boxed Long, so callers may pass null.
     */
    List<EstablishmentSampleBeans> findByAlternateSampler(Environment environment, Long alternateSampler) throws DaoException;
}
