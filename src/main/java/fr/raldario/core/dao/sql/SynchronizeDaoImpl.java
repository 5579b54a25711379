/*
 * Keeps one synchronisation record per request URL in the local database of an environment,
 * without using AbstractDao. Each method gets the ORM DAO from the environment's DatabaseHelper. A
 * caller takes the record with find(url), which gives a new record when the URL is absent, then
 * stores the server date with synchronize. Because save uses createOrUpdate, the new record is
 * inserted on first use and updated afterwards.
 */
package fr.raldario.core.dao.sql;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import fr.raldario.core.beans.Synchronize;
import fr.raldario.core.dao.SynchronizeDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.utils.DatabaseHelper;
import fr.raldario.core.dao.utils.DaoException;

import java.sql.SQLException;
import java.util.Date;

/**
 * Local DAO of the synchronisation records, one per request URL.
 */
public class SynchronizeDaoImpl implements SynchronizeDao {

    private final Context mContext;

    public SynchronizeDaoImpl(Context pContext) {
        mContext = pContext;
    }

    /**
     * SQLException from creating the DAO becomes the unchecked DaoException, so the public methods
     * declare no throws clause.
     */
    private Dao<Synchronize, Integer> getDao(Environment env) throws DaoException {
        try {
            return DatabaseHelper.getInstance(mContext, env).getDao(Synchronize.class);
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    @Override
    public Synchronize findByUrl(Environment env, String url) {
        try {
            // SelectArg binds the URL as a parameter, so quotes or other characters in it cannot
            // change the SQL. Only the first matching row is returned.
            return getDao(env).queryBuilder().where().eq(Synchronize.COLUMN_URL, new SelectArg(url)).queryForFirst();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Never null: a URL never synchronised gets a new, unsaved record without a date.
     */
    public Synchronize find(Environment env, String url) {
        Synchronize synchronize = findByUrl(env, url);
        return synchronize != null ? synchronize : new Synchronize(url);
    }

    @Override
    public Synchronize find(Environment env, int id) {
        try {
            // Returns null when no record has that id.
            return getDao(env).queryForId(id);
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    @Override
    public Synchronize save(Environment env, Synchronize bean) {
        try {
            getDao(env).createOrUpdate(bean);
            return bean;
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Stores the server's last update date for the record's URL.
     */
    public void synchronize(Environment env, Synchronize synchronize, Date lastUpdate) {
        synchronize.setDate(lastUpdate);
        save(env, synchronize);
    }
}
