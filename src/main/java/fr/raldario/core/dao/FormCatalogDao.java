package fr.raldario.core.dao;

import fr.raldario.core.beans.FormCatalogBeans;

/**
 * Fourni les methodes d'acces a la table du catalogue de formulaire.
 *
 */
public interface FormCatalogDao extends Dao<FormCatalogBeans> {

}
