/*
 * Reads and writes user rows through ORMLite DAOs obtained from the AbstractDao base, and attaches
 * each user's key rows before returning it. Most paths end in loadUserKey, which asks
 * UserKeyDaoImpl for the keys whose userId equals the user's server id and replaces the user's key
 * list with them. save and saveByServerPK also rewrite the key rows: they point each key at the
 * saved user, delete the stored keys, then store the given ones. ORMLite's SQLException is wrapped
 * in DaoException.
 */
package fr.raldario.core.dao.sql;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import fr.raldario.core.beans.UserBeans;
import fr.raldario.core.beans.UserKeyBeans;
import fr.raldario.core.dao.UserDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.utils.StringUtils;

import java.sql.SQLException;
import java.util.List;

public class UserDaoImpl extends AbstractDao<UserBeans> implements UserDao {

    public UserDaoImpl(Context context) {
        super(context);
    }

    /**
     * Returns every user row with its keys loaded; this runs one key query per user, so N users
     * cost N+1 queries, and an empty table gives an empty list.
     */
    public List<UserBeans> find(Environment env) throws DaoException {
        try {
            Dao<UserBeans, Integer> dao = getDao(env, UserBeans.class);
            List<UserBeans> userList = dao.queryForAll();
            for (UserBeans user : userList) {
                loadUserKey(env, user);
            }
            return userList;
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    @Override
    public UserBeans find(Environment env, String id) {
        // loadUserKey skips a null user, so a missing row is passed back as null.
        UserBeans user = find(env, id, UserBeans.class);
        loadUserKey(env, user);
        return user;
    }

    @Override
    public UserBeans findByServerPK(Environment env, String pk) throws DaoException {
        // Unlike the other lookups here, the user comes back without its keys loaded.
        return super.findByServerPK(env, pk, UserBeans.class);
    }

    @Override
    public UserBeans connect(Environment env) {
        try {
            Dao<UserBeans, Integer> dao = getDao(env, UserBeans.class);
            QueryBuilder<UserBeans, Integer> query = dao.queryBuilder();
            // The mnemonic is compared in upper case and the password as its SHA-256 hash, the
            // same hash create stores, so a plain-text password in a row never matches.
            query.where()
                    .eq("mnemonic", env.getUser().getMnemonic().toUpperCase())
                    .and()
                    .eq("password", StringUtils.sha256(env.getPassword()));
            // queryForFirst gives null when no row matches, so a failed login returns null.
            UserBeans u = query.queryForFirst();
            loadUserKey(env, u);
            return u;
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }
    
    @Override
    public UserBeans create(Environment env, UserBeans dbVo) {
        // The password comes from the environment, not from dbVo, and is hashed before the insert
        // so connect can match it later.
        dbVo.setPassword(StringUtils.sha256(env.getPassword()));
        try {
            Dao<UserBeans, Integer> dao = getDao(env, UserBeans.class);
            dao.create(dbVo);
            loadUserKey(env, dbVo);
            return dbVo;
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    @Override
    public UserBeans save(Environment env, UserBeans element) throws DaoException {
        UserBeans saved = super.save(env, element);
        if (saved.getKeys() != null) {
            // Each key is pointed at the saved instance so its stored user reference follows the
            // saved row.
            for (UserKeyBeans userKey : saved.getKeys()) {
                userKey.setUser(saved);
            }

            UserKeyDaoImpl userKeyDao = new UserKeyDaoImpl(mContext);

            // old keys are removed by the server PK of the element passed in
            userKeyDao.delete(env, element.getServerPK());

            userKeyDao.save(env, saved.getKeys());
        }

        // Reloading from the database makes the returned keys match what was stored, including the
        // removal of entries UserKeyDaoImpl dropped as duplicates.
        loadUserKey(env, saved);

        return saved;
    }

    @Override
    public UserBeans saveByServerPK(Environment env, UserBeans element) throws DaoException {
        UserBeans saved = super.saveByServerPK(env, element);
        if (saved.getKeys() != null) {
            for (UserKeyBeans userKey : saved.getKeys()) {
                userKey.setUser(saved);
            }

            UserKeyDaoImpl userKeyDao = new UserKeyDaoImpl(mContext);

            // old keys are removed by the server PK of the element passed in
            userKeyDao.delete(env, element.getServerPK());

            userKeyDao.saveByServerPK(env, saved.getKeys());
        }

        loadUserKey(env, saved);

        return saved;
    }

    /**
     * Does nothing for a null user.
     */
    private void loadUserKey(Environment env, UserBeans user) throws DaoException {

        if(user != null){
            UserKeyDaoImpl userKeyDao = new UserKeyDaoImpl(mContext);
            user.setKeys(userKeyDao.findByUser(env, user.getServerId()));
        }
    }

}
