/*
 * Reads TourBagBeans rows. Single lookups by local id or server key go through AbstractDao. Two
 * list queries return only bags whose dateO is null: either all of them, or those of one contener.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.TourBagBeans;
import fr.raldario.thuit_core.dao.TourBagDao;

import java.sql.SQLException;
import java.util.List;

public class TourBagDaoImpl extends AbstractDao<TourBagBeans> implements TourBagDao {

    public TourBagDaoImpl(Context context) {
        super(context);
    }

    @Override
    public TourBagBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, TourBagBeans.class);
    }

    @Override
    public TourBagBeans find(Environment environment, String id) {
        return super.find(environment, id, TourBagBeans.class);
    }

    public List<TourBagBeans> find(Environment environment) throws DaoException {
        try {
            QueryBuilder<TourBagBeans, Integer> builder = getDao(environment, TourBagBeans.class).queryBuilder();
            builder.where().isNull("dateO");
            return builder.query();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * A null contenerPK selects bags whose contenerPK IS NULL. Equality with null never holds in
     * SQL, so an eq test would match nothing.
     */
    public List<TourBagBeans> findByContener(Environment environment, String contenerPK) throws DaoException {
        try {
            QueryBuilder<TourBagBeans, Integer> builder = getDao(environment, TourBagBeans.class).queryBuilder();
            Where<TourBagBeans, Integer> where = builder.where();
            where.isNull("dateO").and();
            if (contenerPK == null) where.isNull("contenerPK");
            else where.eq("contenerPK", contenerPK);
            return builder.query();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }
}
