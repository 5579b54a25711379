package fr.raldario.core.dao;

import fr.raldario.core.beans.FormCatalogTranslateBeans;

/**
 * Fourni les methodes d'acces a la table de traduction du catalogue de formulaire.
 *
 */
public interface FormCatalogTranslateDao extends Dao<FormCatalogTranslateBeans> {

}
