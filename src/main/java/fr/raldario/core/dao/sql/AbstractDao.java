/*
 * Generic ORMLite data access for beans that carry an integer local id, a server key (serverPK)
 * and a uuid. Each operation gets an ORMLite Dao for the bean's runtime class through getDao,
 * which asks DatabaseHelper for the given Environment, and wraps SQLException in DaoException.
 * When a write fails on a SQLite constraint, the code logs the incoming bean and the stored row
 * with the same serverPK, then recovers. The create and save paths recover through saveByServerPK,
 * which matches on serverPK or uuid and then inserts or updates. Subclasses supply findByServerPK
 * and may override saveByServerPK, and those recovery paths then reach the override.
 */
package fr.raldario.core.dao.sql;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.beans.AbstractBeans;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.utils.DatabaseHelper;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * BEAN must extend AbstractBeans, which supplies the id, serverPK, uuid and sync accessors that
 * the recovery paths read and write.
 */
public abstract class AbstractDao<BEAN extends AbstractBeans> {

    /**
     * Passed to DatabaseHelper.getInstance on every Dao lookup and to Logger for the constraint
     * traces.
     */
    protected final Context mContext;
    /**
     * Log tag for the per-bean debug line in saveByServerPK(Environment, Collection).
     */
    public static final String TAG = "fr.raldario";

    public AbstractDao(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Looks up by local id. The id must be a decimal integer string; otherwise Integer.parseInt
     * throws NumberFormatException, which is not converted to DaoException. Returns null when no
     * row has that id.
     */
    protected final BEAN find(Environment env, String id, Class<BEAN> clazz) throws DaoException {
        Dao<BEAN, Integer> dao = getDao(env, clazz);
        try {
            return dao.queryForId(Integer.parseInt(id));
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Every Dao in this class and its subclasses comes from here, with the helper requested for
     * the given env on each call. Callers such as delete throw DaoException without a throws
     * clause, so DaoException is unchecked.
     */
    protected final <T> Dao<T, Integer> getDao(Environment env, Class<T> clazz) throws DaoException {
        try {
            DatabaseHelper dao = DatabaseHelper.getInstance(mContext, env);
            return dao.getDao(clazz);
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Reloads the bean's fields from its row by id and returns ORMLite's count. Any SQL or Dao
     * failure is swallowed and also yields 0, so a 0 does not tell a missing row from an error.
     */
    @SuppressWarnings("unchecked")
    public final int refresh(Environment env, BEAN beans) {
        try {
            return getDao(env, (Class<BEAN>) beans.getClass()).refresh(beans);
        } catch (SQLException | DaoException e) {
            return 0;
        }
    }

    /**
     * Inserts the bean and returns the same instance. Any SQLException leads to saveByServerPK,
     * whether or not a SQLiteConstraintException is in the cause chain; the chain walk only
     * decides whether the duplicate traces are logged first.
     */
    @SuppressWarnings("unchecked")
    public BEAN create(Environment env, BEAN bean) {
        try {
            getDao(env, (Class<BEAN>) bean.getClass()).create(bean);
            return bean;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Throwable r = e;
            // The SQLite constraint error may be wrapped inside ORMLite's SQLException, so each
            // cause is checked until getCause returns null.
            do {
                if (r instanceof SQLiteConstraintException) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Logger.log(LogLevel.ERROR, mContext, env, "######## serverId dupliqué ########");
                    Logger.log(LogLevel.ERROR, mContext, env, "Bean venant du serveur :");
                    Logger.log(LogLevel.ERROR, mContext, env, bean.toString());
                    Logger.log(LogLevel.ERROR, mContext, env, "Bean venant de la bdd :");
                    BEAN b1Bdd = findByServerPK(env, bean.getServerPK());
                    // Logs "null" if no row has this serverPK, e.g. when the
                    // violated constraint was uuid rather than serverPK.
                    Logger.log(LogLevel.ERROR, mContext, env, String.valueOf(b1Bdd));
                    return saveByServerPK(env, bean);
                }
                r = r.getCause();
            } while (r != null);
            return saveByServerPK(env, bean);
        }
    }

    /**
     * Inserts the beans one by one with the Dao of the first bean's class, so all beans must share
     * that class. An empty collection returns an empty list without touching the database. A
     * failure without a constraint cause falls back to saveByServerPK for that bean only, and the
     * loop continues.
     */
    @SuppressWarnings("unchecked")
    public List<BEAN> create(Environment env, Collection<BEAN> beans) throws DaoException {
        List<BEAN> retour = new ArrayList<>(beans.size());
        if (!beans.isEmpty()) {
            BEAN tmp = beans.iterator().next();
            Dao<BEAN, Integer> dao = getDao(env, (Class<BEAN>) tmp.getClass());
            for (BEAN bean : beans) {
                try {
                    dao.create(bean);
                    retour.add(bean);
                } catch (SQLException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Throwable r = e;
                    do {
                        if (r instanceof SQLiteConstraintException) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Logger.log(LogLevel.ERROR, mContext, env, "######## serverId dupliqué ########");
                            Logger.log(LogLevel.ERROR, mContext, env, "Bean venant du serveur :");
                            Logger.log(LogLevel.ERROR, mContext, env, bean.toString());
                            Logger.log(LogLevel.ERROR, mContext, env, "Bean venant de la bdd :");
                            BEAN b1Bdd = findByServerPK(env, bean.getServerPK());
                            Logger.log(LogLevel.ERROR, mContext, env, String.valueOf(b1Bdd));
                            // On a constraint failure the loop stops and the whole collection is
                            // saved again through saveByServerPK, including beans already inserted
                            // by this call. The list built so far is discarded.
                            return saveByServerPK(env, beans);
                        }
                        r = r.getCause();
                    } while (r != null);
                    retour.add(saveByServerPK(env, bean));
                }
            }
        }
        return retour;
    }

    /**
     * Inserts the whole collection with one Dao.create(Collection) call. Any failure throws
     * DaoException, with no serverPK fallback. Returns the same collection instance; an empty one
     * is returned untouched.
     */
    @SuppressWarnings("unchecked")
    public Collection<BEAN> createBatch(Environment env, Collection<BEAN> list) throws DaoException {
        if (!list.isEmpty()) {
            BEAN tmp = list.iterator().next();
            Dao<BEAN, Integer> dao = getDao(env, (Class<BEAN>) tmp.getClass());
            try {
                Log.wtf("count","Nubmer of insert "+dao.create(list));
            } catch (SQLException e) {
                throw new DaoException(e);
            }
        }
        return list;
    }

    /**
     * Updates by local id. On a constraint error in the cause chain, the stored row that shares
     * the bean's serverPK takes over. Example: bean id 5 with serverPK "A" collides with row id 9
     * holding "A"; the bean gets id 9 and is updated again, so row 9 receives its data. Other SQL
     * errors throw DaoException.
     */
    @SuppressWarnings("unchecked")
    public BEAN update(Environment env, BEAN bean) {
        try {
            getDao(env, (Class<BEAN>) bean.getClass()).update(bean);
            return bean;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Throwable r = e;
            do {
                if (r instanceof SQLiteConstraintException) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Logger.log(LogLevel.ERROR, mContext, env, "######## serverId dupliqué ########");
                    Logger.log(LogLevel.ERROR, mContext, env, "Bean venant du serveur :");
                    Logger.log(LogLevel.ERROR, mContext, env, bean.toString());
                    Logger.log(LogLevel.ERROR, mContext, env, "Bean venant de la bdd :");
                    BEAN b1Bdd = findByServerPK(env, bean.getServerPK());
                    Logger.log(LogLevel.ERROR, mContext, env, String.valueOf(b1Bdd));
                    // on update le bean bdd
                    FirebaseCrashlytics.getInstance().recordException(e);
                    // With no matching row, or when the match is already this bean's own row, a
                    // retry with the same id would repeat the same update, so the error is
                    // rethrown.
                    if (b1Bdd == null || b1Bdd.getId() == bean.getId()) {
                        throw new DaoException(e);
                    }
                    bean.setId(b1Bdd.getId());
                    // This recursive call throws DaoException if the retry also hits a constraint
                    // and finds nothing to switch to.
                    update(env, bean);
                    return bean;
                }
                r = r.getCause();
            } while (r != null);
            throw new DaoException(e);
        }
    }

    /**
     * Follows the same per-bean rules as update(Environment, BEAN), with the Dao taken from the
     * first bean's class. Unlike the single form, a matched row with the same id is not rejected
     * before the retry. Any unrecovered failure throws DaoException for the whole call; updates
     * already made for earlier beans are not undone here.
     */
    @SuppressWarnings("unchecked")
    public List<BEAN> update(Environment env, Collection<BEAN> beans) throws DaoException {
        List<BEAN> retour = new ArrayList<>(beans.size());
        if (!beans.isEmpty()) {
            BEAN tmp = beans.iterator().next();
            Dao<BEAN, Integer> dao = getDao(env, (Class<BEAN>) tmp.getClass());
            beansLoop:
            for (BEAN bean : beans) {
                try {
                    dao.update(bean);
                    retour.add(bean);
                } catch (SQLException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Throwable r = e;
                    do {
                        if (r instanceof SQLiteConstraintException) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Logger.log(LogLevel.ERROR, mContext, env, "######## serverId dupliqué ########");
                            Logger.log(LogLevel.ERROR, mContext, env, "Bean venant du serveur :");
                            Logger.log(LogLevel.ERROR, mContext, env, bean.toString());
                            Logger.log(LogLevel.ERROR, mContext, env, "Bean venant de la bdd :");
                            BEAN b1Bdd = findByServerPK(env, bean.getServerPK());
                            Logger.log(LogLevel.ERROR, mContext, env, String.valueOf(b1Bdd));
                            if (b1Bdd == null) {
                                throw new DaoException(e);
                            }
                            // on update le bean bdd
                            FirebaseCrashlytics.getInstance().recordException(e);
                            bean.setId(b1Bdd.getId());
                            update(env, bean);
                            retour.add(bean);
                            // Skips to the next bean, so the DaoException below is reached only
                            // when no constraint error was found in the chain.
                            continue beansLoop;
                        }
                        r = r.getCause();
                    } while (r != null);
                    throw new DaoException(e);
                }
            }
        }
        return retour;
    }

    /**
     * Subclasses resolve a serverPK to a stored row or null; the constraint traces use it to log
     * the conflicting row.
     */
    public abstract BEAN findByServerPK(Environment env, String serverPK) throws DaoException;

    /**
     * Routes by key. A bean with a non-zero local id, or with no serverPK, is created or updated
     * by id; one with id 0 and a serverPK goes straight to saveByServerPK. Example: id 0 with
     * serverPK "12" goes to saveByServerPK, while id 3 goes to createOrUpdate. Any SQLException
     * from createOrUpdate also ends in saveByServerPK, after the traces are logged when a
     * constraint error is in the chain.
     */
    @SuppressWarnings("unchecked")
    public BEAN save(Environment env, BEAN bean) throws DaoException {
        if (bean == null || bean.getId() != 0 || bean.getServerPK() == null) {
            try {
                getDao(env, (Class<BEAN>) bean.getClass()).createOrUpdate(bean);
                return bean;
            } catch (SQLException e) {
                Throwable r = e;
                FirebaseCrashlytics.getInstance().recordException(r);
                do {
                    if (r instanceof SQLiteConstraintException) {
                        Logger.log(LogLevel.ERROR, mContext, env, "######## serverId dupliqué ########");
                        Logger.log(LogLevel.ERROR, mContext, env, "Bean venant du serveur :");
                        Logger.log(LogLevel.ERROR, mContext, env, bean.toString());
                        Logger.log(LogLevel.ERROR, mContext, env, "Bean venant de la bdd :");
                        BEAN b1Bdd = findByServerPK(env, bean.getServerPK());
                        Logger.log(LogLevel.ERROR, mContext, env, String.valueOf(b1Bdd));
                        return saveByServerPK(env, bean);
                    }
                    r = r.getCause();
                } while (r != null);
                return saveByServerPK(env, bean);
            }
        }
        return saveByServerPK(env, bean);
    }

    /**
     * Collection form of save. It uses the first bean's class for the createOrUpdate branch,
     * routes each bean on its own and keeps the input order in the result.
     */
    @SuppressWarnings("unchecked")
    public List<BEAN> save(Environment env, Collection<BEAN> beans) throws DaoException {
        List<BEAN> retour = new ArrayList<>(beans.size());
        if (!beans.isEmpty()) {
            BEAN tmp = beans.iterator().next();
            Dao<BEAN, Integer> dao = getDao(env, (Class<BEAN>) tmp.getClass());
            for (BEAN bean : beans) {
                BEAN beanRetour = null;
                if (bean == null || bean.getId() != 0 || bean.getServerPK() == null) {
                    try {
                        dao.createOrUpdate(bean);
                        beanRetour = bean;
                    } catch (SQLException e) {
                        Throwable r = e;
                        FirebaseCrashlytics.getInstance().recordException(r);
                        do {
                            if (r instanceof SQLiteConstraintException) {
                                Logger.log(LogLevel.ERROR, mContext, env, "######## serverId dupliqué ########");
                                Logger.log(LogLevel.ERROR, mContext, env, "Bean venant du serveur :");
                                Logger.log(LogLevel.ERROR, mContext, env, bean.toString());
                                Logger.log(LogLevel.ERROR, mContext, env, "Bean venant de la bdd :");
                                BEAN b1Bdd = findByServerPK(env, bean.getServerPK());
                                Logger.log(LogLevel.ERROR, mContext, env, String.valueOf(b1Bdd));
                                beanRetour = saveByServerPK(env, bean);
                            }
                            r = r.getCause();
                        } while (r != null);
                        // beanRetour is still null only when no constraint error was found in the
                        // chain, so this fallback runs just in that case.
                        if (beanRetour == null) {
                            beanRetour = saveByServerPK(env, bean);
                        }
                    }
                } else {
                    beanRetour = saveByServerPK(env, bean);
                }
                retour.add(beanRetour);
            }
        }
        return retour;
    }

    /**
     * Deletes by the bean's id and returns ORMLite's row count; SQL errors become DaoException.
     */
    @SuppressWarnings("unchecked")
    public int delete(Environment env, BEAN bean) {
        try {
            return getDao(env, (Class<BEAN>) bean.getClass()).delete(bean);
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * A delete builder with no where clause removes every row of the table; returns the number of
     * rows deleted.
     */
    public int deleteAll(Environment env, Class<BEAN> clazz) {
        try {
            return getDao(env, clazz).deleteBuilder().delete();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Returns the first row whose serverPK column equals id, or null when none does.
     */
    public final BEAN findByServerPK(Environment env, String id, Class<BEAN> clazz) throws DaoException {
        try {
            Where<BEAN, Integer> where = getDao(env, clazz).queryBuilder().where();
            where.eq("serverPK", id);
            return where.queryForFirst();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Calls saveByServerPK for each bean in order, so a subclass override runs for each one. A
     * failure on one bean throws and the remaining beans are not saved.
     */
    public List<BEAN> saveByServerPK(Environment env, Collection<BEAN> beans) throws DaoException {
        List<BEAN> retour = new ArrayList<>(beans.size());
        for (BEAN bean : beans) {
            BEAN beanRetour = saveByServerPK(env, bean);
            Log.d(TAG, beanRetour.toString());
            retour.add(beanRetour);
        }
        return retour;
    }

    /**
     * Upserts by remote identity. It marks the bean as synced and finds rows whose serverPK equals
     * the bean's or, when the bean has a uuid, whose uuid equals it. The first match is updated
     * under its own id; with no match the bean is inserted. Example: serverPK "42" and uuid "u1"
     * against stored row id 7 with uuid "u1": the bean gets id 7 and row 7 is updated with
     * serverPK 42.
     */
    @SuppressWarnings("unchecked")
    public BEAN saveByServerPK(Environment env, BEAN bean) throws DaoException {
        bean.setSync(true);
        BEAN b = null;
        List<BEAN> listBdd = null;
        try {
            Dao<BEAN, Integer> dao = getDao(env, (Class<BEAN>) bean.getClass());
            Where<BEAN, Integer> where = dao.queryBuilder().where();
            where.eq("serverPK", bean.getServerPK());
            if (bean.getUuid() != null) {
                where.or();
                where.eq("uuid", bean.getUuid());
            }
            listBdd = where.query();
            // When several rows match on serverPK or uuid, only the first one returned is reused.
            if (!listBdd.isEmpty()) {
                b = listBdd.get(0);
            }
            if (b == null) {
                dao.create(bean);
            } else {
                bean.setId(b.getId());
                dao.update(bean);
            }
            return bean;
        } catch (SQLException e) {
            Throwable sqE = e;
            Log.e("dao", "Erreur lors du save bdd", sqE);
            FirebaseCrashlytics.getInstance().recordException(sqE);
            do {
                if (sqE instanceof SQLiteConstraintException) {
                    Logger.log(LogLevel.ERROR, mContext, env, "######## serverId dupliqué ########");
                    Logger.log(LogLevel.ERROR, mContext, env, "Bean venant du serveur :");
                    Logger.log(LogLevel.ERROR, mContext, env, bean.toString());
                    // listBdd is null when the failure came before the lookup query returned, so
                    // stored rows are logged only when they were read.
                    if (listBdd != null) {
                        Logger.log(LogLevel.ERROR, mContext, env, "Nombre de bean avec le même serverPK : " + listBdd.size());
                        for (int i = 0; i < listBdd.size(); i++) {
                            Logger.log(LogLevel.ERROR, mContext, env, "Bean " + i + " venant de la bdd :");
                            Logger.log(LogLevel.ERROR, mContext, env, listBdd.get(i).toString());
                        }
                    }
                }
                sqE = sqE.getCause();
            } while (sqE != null);
            // After logging, the original exception is rethrown; nothing is retried here.
            throw new DaoException(e);
        }
    }

    public long count(Environment env, Class<BEAN> clazz) {
        try {
            return getDao(env, clazz).countOf();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Joins already-built Where clauses with AND, using the two-argument form for two clauses and
     * the varargs form for more. A single clause is returned as is. wheres must not be empty: an
     * empty list reaches the last branch, where get(0) throws IndexOutOfBoundsException.
     * qb.reset() is called before the combined Where is returned.
     */
    @SuppressWarnings("unchecked")
    public Where<BEAN, Integer> and(QueryBuilder<BEAN, Integer> qb, List<Where<BEAN, Integer>> wheres) {
        Where<BEAN, Integer> where;
        int wheresSize = wheres.size();
        if (wheresSize == 1) {
            where = wheres.get(0);
        } else if (wheresSize == 2) {
            where = qb.where().and(wheres.get(0), wheres.get(1));
        } else {
            where = qb.where().and(wheres.get(0), wheres.get(1), wheres.subList(2, wheres.size()).toArray(new Where[0]));
        }
        qb.reset();
        return where;
    }

    /**
     * Same as and, but joins with OR; the same non-empty precondition applies.
     */
    @SuppressWarnings("unchecked")
    public Where<BEAN, Integer> or(QueryBuilder<BEAN, Integer> qb, List<Where<BEAN, Integer>> wheres) {
        Where<BEAN, Integer> where;
        int wheresSize = wheres.size();
        if (wheresSize == 1) {
            where = wheres.get(0);
        } else if (wheresSize == 2) {
            where = qb.where().or(wheres.get(0), wheres.get(1));
        } else {
            where = qb.where().or(wheres.get(0), wheres.get(1), wheres.subList(2, wheres.size()).toArray(new Where[0]));
        }
        qb.reset();
        return where;
    }

}
