/*
 * Stores, loads and authenticates sampler records through OrmLite, and after each load attaches
 * the sampler's user keys fetched by its server id. The save paths first write the sampler row
 * through AbstractDao, then replace its user keys and save its establishment links, each pointed
 * back at the saved sampler. The NoPassword variants copy the stored password hash onto the
 * incoming object before updating, so the hash in the database stays unchanged. SQLException is
 * rethrown as DaoException throughout.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import fr.raldario.core.beans.UserKeyBeans;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.sql.UserKeyDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.utils.StringUtils;
import fr.raldario.thuit_core.beans.SamplerBeans;
import fr.raldario.thuit_core.beans.SamplerEstablishmentBeans;
import fr.raldario.thuit_core.dao.SamplerDao;

import java.sql.SQLException;
import java.util.List;

public class SamplerDaoImpl extends AbstractDao<SamplerBeans> implements SamplerDao {

    public SamplerDaoImpl(Context ctx) {
        super(ctx);
    }

    /**
     * Loads every row, then runs one key lookup per sampler, so N samplers cost N extra queries;
     * an empty table gives an empty list.
     */
    public List<SamplerBeans> find(Environment environment) throws DaoException {
        List<SamplerBeans> samplers = null;
        try {
            Dao<SamplerBeans, Integer> dao = getDao(environment, SamplerBeans.class);
            samplers = dao.queryForAll();
            for (SamplerBeans sampler : samplers) {
                loadUserKey(environment, sampler);
            }
        } catch (SQLException sqle) {
            throw new DaoException(sqle);
        }
        return samplers;
    }

    @Override
    public SamplerBeans find(Environment environment, String id) {
        SamplerBeans sampler =  super.find(environment, id, SamplerBeans.class);
        // loadUserKey skips a null sampler, so a lookup that finds nothing returns null instead of
        // failing.
        loadUserKey(environment, sampler);
        return sampler;
    }

    @Override
    public SamplerBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        SamplerBeans sampler = super.findByServerPK(environment, serverPK, SamplerBeans.class);
        loadUserKey(environment, sampler);
        return sampler;
    }

    @Override
    public SamplerBeans connect(Environment environment) throws DaoException {
        SamplerBeans sampler = null;
        try {
            Dao<SamplerBeans, Integer> dao = getDao(environment, SamplerBeans.class);
            // Login check: the uppercased mnemonic and the SHA-256 of the environment's password
            // must both match a stored row, so only uppercase stored mnemonics can match.
            // queryForFirst returns null when nothing matches, so a failed login gives null, not
            // an exception.
            sampler = dao.queryBuilder().where()
                    .eq("mnemonic", environment.getUser().getMnemonic().toUpperCase())
                    .and()
                    .eq("password", StringUtils.sha256(environment.getPassword()))
                    .queryForFirst();
            loadUserKey(environment, sampler);
        } catch (SQLException sqle) {
            throw new DaoException(sqle);
        }
        return sampler;
    }

    @Override
    public SamplerBeans create(Environment environment, SamplerBeans sampler) {
        // The hash always comes from the environment's password and overwrites any password
        // already set on the bean.
        sampler.setPassword(StringUtils.sha256(environment.getPassword()));
        try {
            Dao<SamplerBeans, Integer> dao = getDao(environment, SamplerBeans.class);
            dao.create(sampler);
            loadUserKey(environment, sampler);
        } catch (SQLException sqle) {
            throw new DaoException(sqle);
        }
        return sampler;
    }

    // Permet de modifer un échantillonneur sans changer son mot de passe
    public SamplerBeans updateNoPassword(Environment environment, SamplerBeans change) throws DaoException {
        try {
            Dao<SamplerBeans, Integer> dao = super.getDao(environment, SamplerBeans.class);
            // récupération de l'échantillonneur avant la modification
            SamplerBeans dbSampler = dao.queryForSameId(change);
            // mise à jour de son mot de passe dans l'échatillonneur à modifier pour qu'il reste inchangé en base
            change.setPassword(dbSampler.getPassword());
            // A row with the same id must already exist, since its password is read before the
            // write.
            dao.update(change);
        }
        catch(SQLException sqle) {
            throw new DaoException(sqle);
        }

        return change;

    }

    /**
     * The local copy keeps the whole sampler, so all of it is written; the password is kept.
     */
    @Override
    public SamplerBeans update(Environment environment, SamplerBeans sampler, long[] attrs) throws DaoException {
        // attrs is not used: every column of the sampler is written.
        return updateNoPassword(environment, sampler);
    }

    // permet de sauvegarder la modification d'un échantillonneur sans modifier son mot de passe
    public SamplerBeans saveNoPassword(Environment environment, SamplerBeans sampler) throws DaoException {
        SamplerBeans s;

        // An id of 0 marks a sampler not yet stored locally: id 0 creates a row and rehashes the
        // password, while id 12 updates row 12 and keeps its hash.
        if (sampler.getId() == 0) {
            s = this.create(environment, sampler);
        } else {
            s = this.updateNoPassword(environment, sampler);
        }

        return s;
    }

    @Override
    public SamplerBeans save(Environment environment, SamplerBeans sampler) throws DaoException {
        // The sampler row is written first so that the keys and links set below reference the
        // saved instance.
        SamplerBeans saved = super.save(environment, sampler);

        if (saved.getKeys() != null) {
            for (UserKeyBeans key : saved.getKeys()) {
                key.setUser(saved);
            }

            UserKeyDaoImpl userKeyDao = new UserKeyDaoImpl(mContext);
            // Old keys are deleted by the incoming sampler's server PK before the new set is
            // saved, so the key list is replaced, not merged. When getKeys is null, the stored
            // keys are left as they are.
            userKeyDao.delete(environment, sampler.getServerPK());
            userKeyDao.save(environment, saved.getKeys());
        }

        // Reloads the keys so the returned sampler shows what is actually stored.
        loadUserKey(environment, saved);

        for (SamplerEstablishmentBeans se : saved.getSamplerEstablishmentList()) {
            se.setSampler(saved);
        }
        new SamplerEstablishmentDaoImpl(mContext).save(environment, saved.getSamplerEstablishmentList());

        return saved;
    }

    @Override
    public SamplerBeans saveByServerPK(Environment environment, SamplerBeans sampler) throws DaoException {
        // Same steps as save, except rows are matched by server PK, and keys and establishment
        // links are also saved by server PK.
        SamplerBeans saved = super.saveByServerPK(environment, sampler);

        if (saved.getKeys() != null) {
            for (UserKeyBeans key : saved.getKeys()) {
                key.setUser(saved);
            }

            UserKeyDaoImpl userKeyDao = new UserKeyDaoImpl(mContext);
            userKeyDao.delete(environment, sampler.getServerPK());
            userKeyDao.saveByServerPK(environment, saved.getKeys());
        }

        loadUserKey(environment, saved);

        for (SamplerEstablishmentBeans se : saved.getSamplerEstablishmentList()) {
            se.setSampler(saved);
        }
        new SamplerEstablishmentDaoImpl(mContext).saveByServerPK(environment, saved.getSamplerEstablishmentList());

        return saved;
    }

    // permet de sauvegarder dans la DB un échantillonneur synchronisé sans modifier son mot de passe
    public SamplerBeans saveByServerPKNoPassword(Environment environment, SamplerBeans sampler) throws DaoException {
        SamplerBeans s;

        // Creates when there is no server PK or no local row carries it. For example, server PK
        // "abc" with no match leads to create, which rehashes the environment's password.
        // Otherwise it updates and keeps the stored hash.
        if (sampler.getServerPK() == null || this.findByServerPK(environment, sampler.getServerPK()) == null) {
            s = this.create(environment, sampler);
        } else {
            s = this.updateNoPassword(environment, sampler);
        }

        return s;
    }

    private void loadUserKey(Environment environment, SamplerBeans sampler) throws DaoException {
        if (sampler != null) {
            // Keys are looked up by the sampler's server id, not by its local id.
            sampler.setKeys(new UserKeyDaoImpl(mContext).findByUser(environment, sampler.getServerId()));
        }
    }
}
