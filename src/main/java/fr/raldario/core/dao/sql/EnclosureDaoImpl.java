/*
 * Reads enclosure rows from the local database of an environment. Lookups by local id and by
 * server key go to the generic AbstractDao versions with EnclosureBeans.class, findAll lists the
 * whole table, and download is refused here.
 */
package fr.raldario.core.dao.sql;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import fr.raldario.core.beans.EnclosureBeans;
import fr.raldario.core.dao.EnclosureDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;

import java.sql.SQLException;
import java.util.List;

/**
 * Local DAO for the enclosures (attachment files).
 */
public class EnclosureDaoImpl extends AbstractDao<EnclosureBeans> implements EnclosureDao {

    public EnclosureDaoImpl(Context context) {
        super(context);
    }

    /**
     * The class argument tells the shared generic lookup which table to read.
     */
    @Override
    public EnclosureBeans find(Environment env, String id) {
        return super.find(env, id, EnclosureBeans.class);
    }

    @Override
    public EnclosureBeans findByServerPK(Environment env, String serverPK) throws DaoException {
        return super.findByServerPK(env, serverPK, EnclosureBeans.class);
    }

    /**
     * Returns every enclosure row with no filter and no ordering. An SQLException from the ORM is
     * rethrown as the unchecked DaoException.
     */
    public List<EnclosureBeans> findAll(Environment env) throws DaoException {
        try {
            // The ORM DAO is fetched for the given environment on each call.
            Dao<EnclosureBeans, Integer> dao = getDao(env, EnclosureBeans.class);
            return dao.queryForAll();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Files are fetched by the REST implementation only.
     */
    @Override
    public void download(Environment env, EnclosureBeans bean) {
        throw new UnsupportedOperationException();
    }
}
