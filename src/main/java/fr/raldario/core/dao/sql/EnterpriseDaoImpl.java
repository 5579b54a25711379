/*
 * Queries enterprise rows in the local database. Both findByEntityType overloads go through one
 * private query. That query filters on the entity type and, when given, on the nature, keeps only
 * rows whose dateO is null, and sorts by name. The other lookups forward to AbstractDao with
 * EnterpriseBeans.class.
 */
package fr.raldario.core.dao.sql;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.beans.EnterpriseBeans;
import fr.raldario.core.dao.EnterpriseDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;

import java.sql.SQLException;
import java.util.List;

/**
 * Local DAO for the enterprises (laboratories, establishments, collectors...).
 */
public class EnterpriseDaoImpl extends AbstractDao<EnterpriseBeans> implements EnterpriseDao {

    public EnterpriseDaoImpl(Context context) {
        super(context);
    }

    @Override
    public EnterpriseBeans find(Environment env, String id) {
        return super.find(env, id, EnterpriseBeans.class);
    }

    @Override
    public EnterpriseBeans findByServerPK(Environment env, String serverPK) throws DaoException {
        return super.findByServerPK(env, serverPK, EnterpriseBeans.class);
    }

    /**
     * Passing a null nature drops the nature condition, so every open enterprise of the type is
     * returned.
     */
    @Override
    public List<EnterpriseBeans> findByEntityType(Environment env, long entityType) {
        return findByEntityTypeAndNature(env, entityType, null);
    }

    /**
     * natureId is boxed to a Long that can never be null, so the nature condition always applies.
     * For example, type 3 with nature 7 matches only rows holding both values.
     */
    public List<EnterpriseBeans> findByEntityType(Environment env, long entityType, long natureId) throws DaoException {
        return findByEntityTypeAndNature(env, entityType, natureId);
    }

    /**
     * Open enterprises (no dateO) of an entity type, and of a nature when one is given, sorted by
     * name.
     */
    private List<EnterpriseBeans> findByEntityTypeAndNature(Environment env, long entityType, Long natureId) throws DaoException {
        try {
            Dao<EnterpriseBeans, Integer> dao = getDao(env, EnterpriseBeans.class);
            QueryBuilder<EnterpriseBeans, Integer> builder = dao.queryBuilder();
            // Each and() joins with the clause just before it, giving entityType = ? [AND nature =
            // ?] AND dateO IS NULL.
            Where<EnterpriseBeans, Integer> where = builder.where();
            where.eq(EnterpriseBeans.COLUMN_ENTITY_TYPE, entityType);
            if (natureId != null) {
                where.and().eq(EnterpriseBeans.COLUMN_NATURE, natureId);
            }
            where.and().isNull(EnterpriseBeans.COLUMN_DATEO);
            builder.orderBy(EnterpriseBeans.COLUMN_NAME, true);
            return builder.query();
        } catch (SQLException e) {
            // ORM failures are rethrown as the unchecked DaoException, so callers of the interface
            // method need no throws clause.
            throw new DaoException(e);
        }
    }
}
