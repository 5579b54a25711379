package fr.raldario.core.dao;

import fr.raldario.core.beans.UserKeyBeans;

/**
 * Fourni les methodes d'acces a la table des cles utilisateurs.
 *
 */
public interface UserKeyDao extends Dao<UserKeyBeans> {
}
