package fr.raldario.core.dao;

import fr.raldario.core.beans.FactBeans;

/**
 * Fourni les methodes d'acces aux factures.
 *
 */
public interface FactDao extends Dao<FactBeans> {

}
