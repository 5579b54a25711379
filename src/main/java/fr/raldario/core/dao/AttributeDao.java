package fr.raldario.core.dao;

import fr.raldario.core.beans.AttributeBeans;

/**
 * Fourni les methodes d'acces a la table d'attributs.
 *
 */
public interface AttributeDao extends Dao<AttributeBeans> {
}
