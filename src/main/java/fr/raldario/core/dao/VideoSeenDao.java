package fr.raldario.core.dao;

import fr.raldario.core.beans.VideoSeenBeans;
import fr.raldario.core.dao.environment.Environment;

import java.util.List;

/**
 * Fourni les methodes d'acces a la table d'historique de visionnage des videos.
 *
 */
public interface VideoSeenDao extends Dao<VideoSeenBeans> {

    /**
     * Returns the viewing history for the environment.
     */
    List<VideoSeenBeans> find(Environment env);
}
