package fr.raldario.core.dao;

import fr.raldario.core.beans.CatalogTranslateBeans;

/**
 * Fourni les methodes d'acces a la table de traduction de catalogue.
 *
 */
public interface CatalogTranslateDao extends Dao<CatalogTranslateBeans> {
}
