/*
 * Reads lands from the local database of an environment. find(env) lists the open ones (dateO
 * null) sorted on upperName. findDefault runs the same filter with a raw ordering and keeps only
 * the top row. The id and server-key lookups forward to AbstractDao with LandBeans.class.
 */
package fr.raldario.core.dao.sql;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import fr.raldario.core.beans.LandBeans;
import fr.raldario.core.dao.LandDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;

import java.sql.SQLException;
import java.util.List;

/**
 * Local DAO for the lands (countries).
 */
public class LandDaoImpl extends AbstractDao<LandBeans> implements LandDao {

    public LandDaoImpl(Context context) {
        super(context);
    }

    @Override
    public LandBeans find(Environment env, String id) {
        return super.find(env, id, LandBeans.class);
    }

    @Override
    public LandBeans findByServerPK(Environment env, String serverPK) throws DaoException {
        return super.findByServerPK(env, serverPK, LandBeans.class);
    }

    /**
     * Open lands (no dateO) sorted by name.
     */
    public List<LandBeans> find(Environment env) throws DaoException {
        try {
            Dao<LandBeans, Integer> dao = getDao(env, LandBeans.class);
            QueryBuilder<LandBeans, Integer> builder = dao.queryBuilder();
            builder.where().isNull(LandBeans.COLUMN_DATEO);
            builder.orderBy(LandBeans.COLUMN_UPPERNAME, true);
            return builder.query();
        } catch (SQLException e) {
            // Any ORM failure becomes the unchecked DaoException.
            throw new DaoException(e);
        }
    }

    /**
     * The open land flagged as default (defaultValue YES, 0, sorts before NO, -1), else the first
     * by name; null when there is no land.
     */
    public LandBeans findDefault(Environment env) throws DaoException {
        try {
            Dao<LandBeans, Integer> dao = getDao(env, LandBeans.class);
            QueryBuilder<LandBeans, Integer> builder = dao.queryBuilder();
            builder.where().isNull(LandBeans.COLUMN_DATEO);
            // The raw clause names the columns as plain text, so renaming defaultValue or
            // upperName in LandBeans must be repeated here.
            builder.orderByRaw("defaultValue DESC, upperName");
            // Only the top row is fetched, so when several lands are flagged as default, the first
            // by upperName wins.
            return builder.queryForFirst();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }
}
