/*
 * Links the shared AbstractDao reads to FormFieldTranslateBeans. Both find by local id and
 * findByServerPK pass that class, which picks the table in the environment's database.
 */
package fr.raldario.core.dao.sql;

import android.content.Context;

import fr.raldario.core.beans.FormFieldTranslateBeans;
import fr.raldario.core.dao.FormFieldTranslateDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;

/**
 * Local DAO for FormFieldTranslateBeans; all persistence comes from AbstractDao.
 */
public class FormFieldTranslateDaoImpl extends AbstractDao<FormFieldTranslateBeans> implements FormFieldTranslateDao {

    /**
     * The context is passed up to AbstractDao, which keeps it for the database lookups.
     */
    public FormFieldTranslateDaoImpl(Context context) {
        super(context);
    }

    @Override
    public FormFieldTranslateBeans find(Environment env, String id) {
        return super.find(env, id, FormFieldTranslateBeans.class);
    }

    @Override
    public FormFieldTranslateBeans findByServerPK(Environment env, String serverPK) throws DaoException {
        return super.findByServerPK(env, serverPK, FormFieldTranslateBeans.class);
    }
}
