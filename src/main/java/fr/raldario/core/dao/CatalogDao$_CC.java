/*
 * Static helper that forwards a find call to the given CatalogDao and returns its result
 * unchanged.
 */
package fr.raldario.core.dao;

import fr.raldario.core.beans.AbstractBeans;
import fr.raldario.core.dao.environment.Environment;

public final class CatalogDao$_CC {
    public static AbstractBeans $default$find(CatalogDao _this, Environment env, String id) {
        return _this.find(env, id);
    }
}
