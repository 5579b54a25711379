package fr.raldario.core.dao;

import fr.raldario.core.beans.MenuBeans;

/**
 * Fourni les methodes d'acces a la table de menu.
 *
 */
public interface MenuDao extends Dao<MenuBeans> {


}
