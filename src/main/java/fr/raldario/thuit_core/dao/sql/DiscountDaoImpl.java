/*
 * Reads discount rows: the server-key lookup goes through AbstractDao, and findByVpPk lists the
 * discounts for a key.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.DiscountBeans;
import fr.raldario.thuit_core.dao.DiscountDao;

import java.sql.SQLException;
import java.util.List;

public class DiscountDaoImpl extends AbstractDao<DiscountBeans> implements DiscountDao {

    public DiscountDaoImpl(Context context) {
        super(context);
    }

    @Override
    public DiscountBeans find(Environment environment, String id) {
        return null;
    }

    @Override
    public DiscountBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, DiscountBeans.class);
    }

    /**
     * Selects rows whose discountPk column equals vpPk.
     */
    @Override
    public List<DiscountBeans> findByVpPk(Environment environment, String vpPk) throws DaoException {
        try {
            final QueryBuilder<DiscountBeans, ?> queryBuilder = getDao(environment, DiscountBeans.class).queryBuilder();
            final Where<DiscountBeans, ?> where = queryBuilder.where();
            where.eq("discountPk", vpPk);
            // Sorted newest end date first, then by title in descending order. For example, two
            // discounts ending on the same day, titled A and B, come back as B then A.
            queryBuilder.orderBy("endDate", false);
            queryBuilder.orderBy("title", false);
            return queryBuilder.query();
        } catch(SQLException sqlException) {
            throw new DaoException(sqlException);
        }
    }
}
