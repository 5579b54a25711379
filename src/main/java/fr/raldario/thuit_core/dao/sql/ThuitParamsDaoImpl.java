/*
 * Accesses the ThuitParamsBeans table. The keyed lookups delegate to AbstractDao with the bean
 * class, while find(environment) runs an unfiltered query and takes its first row, treating the
 * table as one settings record.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.ThuitParamsBeans;
import fr.raldario.thuit_core.dao.ThuitParamsDao;

import java.sql.SQLException;

public class ThuitParamsDaoImpl extends AbstractDao<ThuitParamsBeans> implements ThuitParamsDao {

    public ThuitParamsDaoImpl(Context ctx) {
        super(ctx);
    }

    @Override
    public ThuitParamsBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, ThuitParamsBeans.class);
    }

    @Override
    public ThuitParamsBeans find(Environment environment) throws DaoException {
        try {
            QueryBuilder<ThuitParamsBeans, Integer> builder = getDao(environment, ThuitParamsBeans.class).queryBuilder();
            return builder.queryForFirst();
        }
        catch (SQLException sqle) {
            throw new DaoException(sqle);
        }
    }

    @Override
    public ThuitParamsBeans find(Environment environment, String id) {
        return find(environment, id, ThuitParamsBeans.class);
    }
}
