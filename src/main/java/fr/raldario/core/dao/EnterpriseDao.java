package fr.raldario.core.dao;

import fr.raldario.core.beans.EnterpriseBeans;
import fr.raldario.core.dao.environment.Environment;

import java.util.List;

/**
 * Fourni les methodes d'acces a la table d'entreprise.
 *
 */
public interface EnterpriseDao extends Dao<EnterpriseBeans> {
    /**
     * Entity type ids here are negative longs, like those in CatalogDao.
     */
    Long NATURE_LABORATORY_CARE= -291L;

    /**
     * Filters enterprises by an entity type id such as NATURE_LABORATORY_CARE.
     */
    List<EnterpriseBeans> findByEntityType(Environment env, long entityType);

}
