package fr.raldario.core.dao;

import fr.raldario.core.beans.ColorBeans;
import fr.raldario.core.dao.environment.Environment;

import java.util.List;

/**
 * Fourni les methodes d'acces a la table de couleur d'interface / mobile.
 *
 */
public interface ColorDao extends Dao<ColorBeans> {

    /**
     * Takes no filter beyond the environment.
     */
    List<ColorBeans> find(Environment env);
}
