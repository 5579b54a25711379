package fr.raldario.core.dao;

import fr.raldario.core.beans.EntityCommentBeans;

/*
    Fourni les methodes d'acces a la table d'entitycomment
 *
 */
public interface EntityCommentDao extends Dao<EntityCommentBeans> {

}
