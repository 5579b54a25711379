/*
 * Binds the generic AbstractDao lookups to entity comments. Both find by local id and
 * findByServerPK pass EntityCommentBeans.class, which selects the table read for the given
 * environment.
 */
package fr.raldario.core.dao.sql;

import android.content.Context;

import fr.raldario.core.beans.EntityCommentBeans;
import fr.raldario.core.dao.EntityCommentDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;

/**
 * Local DAO for EntityCommentBeans; all persistence comes from AbstractDao.
 */
public class EntityCommentDaoImpl extends AbstractDao<EntityCommentBeans> implements EntityCommentDao {

    /**
     * The context goes to AbstractDao, which uses it to reach the environment's database.
     */
    public EntityCommentDaoImpl(Context context) {
        super(context);
    }

    @Override
    public EntityCommentBeans find(Environment env, String id) {
        return super.find(env, id, EntityCommentBeans.class);
    }

    @Override
    public EntityCommentBeans findByServerPK(Environment env, String serverPK) throws DaoException {
        return super.findByServerPK(env, serverPK, EntityCommentBeans.class);
    }
}
