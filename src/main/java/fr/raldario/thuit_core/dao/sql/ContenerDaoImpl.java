/*
 * Queries container rows. The list and code lookups only return rows whose dateO is null; lookups
 * by id and server key go through AbstractDao without that filter.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.ContenerBeans;
import fr.raldario.thuit_core.dao.ContenerDao;

import java.sql.SQLException;
import java.util.List;

public class ContenerDaoImpl extends AbstractDao<ContenerBeans> implements ContenerDao {

    public ContenerDaoImpl(Context context) {
        super(context);
    }

    @Override
    public ContenerBeans find(Environment environment, String id) {
        return super.find(environment, id, ContenerBeans.class);
    }

    /**
     * Returns all containers whose dateO is null, in ascending code order.
     */
    @Override
    public List<ContenerBeans> find(Environment environment) throws DaoException {
        try {
            final QueryBuilder<ContenerBeans, ?> queryBuilder = getDao(environment, ContenerBeans.class).queryBuilder();
            final Where<ContenerBeans, ?> where = queryBuilder.where();
            where.isNull("dateO");
            queryBuilder.orderBy("code", true);
            return queryBuilder.query();
        } catch (SQLException sqlException) {
            throw new DaoException(sqlException);
        }
    }

    /**
     * Returns the first row with a null dateO and the given code, or null if none matches. No
     * ordering is applied, so if codes repeat, which row comes back is not fixed.
     */
    public ContenerBeans findByCode(Environment environment, String code) throws DaoException {
        try {
            final QueryBuilder<ContenerBeans, ?> queryBuilder = getDao(environment, ContenerBeans.class).queryBuilder();
            final Where<ContenerBeans, ?> where = queryBuilder.where();
            where.isNull("dateO");
            where.and();
            where.eq("code", code);
            return queryBuilder.queryForFirst();
        } catch (SQLException sqlException) {
            throw new DaoException(sqlException);
        }
    }

    @Override
    public ContenerBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, ContenerBeans.class);
    }
}
