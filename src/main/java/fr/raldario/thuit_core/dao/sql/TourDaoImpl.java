/*
 * Binds the shared AbstractDao lookups to TourBeans. It adds find(environment), which returns
 * every stored tour with no filter and no order. The key lookups pass TourBeans.class to the
 * generic parent. A failing query surfaces as a DaoException wrapping the SQLException.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.TourBeans;
import fr.raldario.thuit_core.dao.TourDao;

import java.sql.SQLException;
import java.util.List;

/**
 * Local store of the courier tours fetched or sent by the REST TourDaoImpl.
 */
public class TourDaoImpl extends AbstractDao<TourBeans> implements TourDao {

    public TourDaoImpl(Context context) {
        super(context);
    }

    @Override
    public TourBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, TourBeans.class);
    }

    @Override
    public TourBeans find(Environment environment, String internalPK) {
        return super.find(environment, internalPK, TourBeans.class);
    }

    @Override
    public List<TourBeans> find(Environment environment) throws DaoException {
        try {
            // queryForAll loads the whole table, so an empty table gives an empty list.
            return getDao(environment, TourBeans.class).queryForAll();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }
}
