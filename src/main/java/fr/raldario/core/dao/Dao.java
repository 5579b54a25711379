package fr.raldario.core.dao;

import fr.raldario.core.beans.AbstractBeans;
import fr.raldario.core.dao.environment.Environment;

/**
 * Fourni les methodes de base d'acces a la base de donnees
 *
 * @param <BEAN> Type du bean modele
 */
public interface Dao<BEAN extends AbstractBeans> {

    /**
     * create and update both return the bean, which callers should use afterwards.
     */
    BEAN create(Environment env, BEAN bean);

    BEAN update(Environment env, BEAN bean);

    /**
     * find takes its key as a String, even for numeric ids.
     */
    BEAN find(Environment env, String field);
    /**
     * The int result is a count of deleted rows.
     */
    int delete(Environment env, BEAN bean);
}
