package fr.raldario.core.dao;

import fr.raldario.core.beans.LandBeans;

/**
 * Fourni les methodes d'acces a la table des pays.
 *
 */
public interface LandDao extends Dao<LandBeans> {

}
