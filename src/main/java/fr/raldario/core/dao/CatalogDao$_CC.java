package fr.raldario.core.dao;

import com.android.tools.r8.annotations.SynthesizedClassV2;

import fr.raldario.core.beans.AbstractBeans;
import fr.raldario.core.dao.environment.Environment;

/**
 * Holds the static form of CatalogDao's find, taking the instance as its first parameter.
 */
@SynthesizedClassV2(kind = 7, versionHash = "15f1483824cf4085ddca5a8529d873fc59a8ced2cbce67fb2b3dd9033ea03442")
public final class CatalogDao$_CC {
    /**
     * Forwards to the instance find, widening the result to AbstractBeans.
     */
    public static AbstractBeans $default$find(CatalogDao _this, Environment env, String id) {
        return _this.find(env, id);
    }
}
