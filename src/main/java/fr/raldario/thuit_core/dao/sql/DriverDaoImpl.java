/*
 * Reads and writes drivers in the local database and attaches to each returned driver its user
 * keys, loaded from UserKeyDaoImpl by server id. Login compares the upper-cased mnemonic and the
 * SHA-256 of the environment password with the stored columns. create stores that same hash, so a
 * driver created here can connect again with the same environment password. Saves write the driver
 * first, then replace its keys and reload them.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import fr.raldario.core.beans.UserBeans;
import fr.raldario.core.beans.UserKeyBeans;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.sql.UserKeyDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.utils.StringUtils;
import fr.raldario.thuit_core.beans.DriverBeans;
import fr.raldario.thuit_core.dao.DriverDao;

import java.sql.SQLException;
import java.util.List;

public class DriverDaoImpl extends AbstractDao<DriverBeans> implements DriverDao {

    public DriverDaoImpl(Context context) {
        super(context);
    }

    @Override
    public DriverBeans find(Environment environment, String serverPk) {
        // Keys are attached only when a driver is found, because loadUserKey ignores null.
        DriverBeans driver = super.find(environment, serverPk, DriverBeans.class);
        loadUserKey(environment, driver);
        return driver;
    }

    /**
     * Lists drivers whose dateO is null, sorted by name ascending, each with its keys loaded,
     * which runs one key query per driver.
     */
    public List<DriverBeans> find(Environment environment) throws DaoException {
        try {
            Dao<DriverBeans, ?> dao = getDao(environment, DriverBeans.class);
            QueryBuilder<DriverBeans, ?> builder = dao.queryBuilder();
            builder.where().isNull("dateO");
            builder.orderBy("name", true);

            List<DriverBeans> driverList = builder.query();
            for(DriverBeans driver : driverList) {
                loadUserKey(environment, driver);
            }

            return driverList;
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    @Override
    public DriverBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        DriverBeans driver = super.findByServerPK(environment, serverPK, DriverBeans.class);
        loadUserKey(environment, driver);
        return driver;
    }

    @Override
    public DriverBeans connect(Environment environment) throws DaoException {
        try {
            Dao<DriverBeans, ?> dao = getDao(environment, DriverBeans.class);
            QueryBuilder<DriverBeans, ?> builder = dao.queryBuilder();
            // The password column holds the hash written by create, so the plain environment
            // password is hashed before the comparison. No match leaves driver null, which
            // loadUserKey skips, so wrong credentials return null instead of throwing.
            builder.where()
                    .eq("mnemonic", environment.getUser().getMnemonic().toUpperCase())
                    .and()
                    .eq("password", StringUtils.sha256(environment.getPassword()));
            DriverBeans driver = builder.queryForFirst();

            loadUserKey(environment, driver);
            return driver;
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    @Override
    public DriverBeans create(Environment environment, DriverBeans driver) {
        // The stored password is always the hash of the environment's password, whatever the bean
        // held before.
        driver.setPassword(StringUtils.sha256(environment.getPassword()));
        try {
            Dao<DriverBeans, ?> dao = getDao(environment, DriverBeans.class);
            // The bean is inserted through the ORMLite dao directly, and its keys are then read
            // back.
            dao.create(driver);
            loadUserKey(environment, driver);
            return driver;
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    @Override
    public DriverBeans save(Environment environment, DriverBeans driver) throws DaoException {
        DriverBeans savedDriver = super.save(environment, driver);
        // Keys are replaced only when the bean carries a key list; null leaves the stored keys
        // untouched. Each key is pointed at the saved driver, the driver's existing keys are
        // deleted by server PK, and then the new list is saved.
        if(savedDriver.getKeys() != null) {
            for (UserKeyBeans userKey : savedDriver.getKeys()) {
                userKey.setUser(savedDriver);
            }
            UserKeyDaoImpl userKeyDao = new UserKeyDaoImpl(mContext);
            userKeyDao.delete(environment, driver.getServerPK());
            userKeyDao.save(environment, savedDriver.getKeys());
        }
        // Reloading from the database means the returned driver holds the keys as stored, not the
        // list that was passed in.
        loadUserKey(environment, savedDriver);
        return savedDriver;
    }

    @Override
    public DriverBeans saveByServerPK(Environment environment, DriverBeans driver) throws DaoException {
        DriverBeans savedDriver = super.saveByServerPK(environment, driver);
        if(savedDriver.getKeys() != null) {
            for (UserKeyBeans userKey : savedDriver.getKeys()) {
                userKey.setUser(savedDriver);
            }
            UserKeyDaoImpl userKeyDao = new UserKeyDaoImpl(mContext);
            userKeyDao.delete(environment, driver.getServerPK());
            userKeyDao.saveByServerPK(environment, savedDriver.getKeys());
        }
        loadUserKey(environment, savedDriver);
        return savedDriver;
    }

    /**
     * Replaces the user's keys with those found for its server id. A null user is left alone.
     */
    private void loadUserKey(Environment environment, UserBeans user) throws DaoException {
        if(user != null) {
            UserKeyDaoImpl userKeyDao = new UserKeyDaoImpl(mContext);
            user.setKeys(userKeyDao.findByUser(environment, user.getServerId()));
        }
    }
}
