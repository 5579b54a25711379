package fr.raldario.core.dao;

import fr.raldario.core.beans.VideoBeans;
import fr.raldario.core.dao.environment.Environment;

import java.util.List;

/**
 * Fourni les methodes d'acces a la table de videos.
 *
 */
public interface VideoDao extends Dao<VideoBeans> {

    /**
     * Takes no filter beyond the environment.
     */
    List<VideoBeans> find(Environment env);
}
