/*
 * Ties the generic AbstractDao lookups to FormCatalogTranslateBeans. Reads by local id or by
 * server key forward with that class, which selects the table in the environment's database.
 */
package fr.raldario.core.dao.sql;

import android.content.Context;

import fr.raldario.core.beans.FormCatalogTranslateBeans;
import fr.raldario.core.dao.FormCatalogTranslateDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;

/**
 * Local DAO for FormCatalogTranslateBeans; all persistence comes from AbstractDao.
 */
public class FormCatalogTranslateDaoImpl extends AbstractDao<FormCatalogTranslateBeans> implements FormCatalogTranslateDao {

    /**
     * The context is handed to the base class, which keeps it for the database lookups.
     */
    public FormCatalogTranslateDaoImpl(Context context) {
        super(context);
    }

    @Override
    public FormCatalogTranslateBeans find(Environment env, String id) {
        return super.find(env, id, FormCatalogTranslateBeans.class);
    }

    @Override
    public FormCatalogTranslateBeans findByServerPK(Environment env, String serverPK) throws DaoException {
        return super.findByServerPK(env, serverPK, FormCatalogTranslateBeans.class);
    }
}
