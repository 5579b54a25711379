/*
 * Stores AesBeans rows in the local SQL database. Lookups go to the inherited AbstractDao with the
 * bean class. Saving a server copy keeps the locally held pdf and uploaded flag of any row already
 * stored under the same server key.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.AesBeans;
import fr.raldario.thuit_core.dao.AesDao;

import java.sql.SQLException;

public class AesDaoImpl extends AbstractDao<AesBeans> implements AesDao {

    public AesDaoImpl(Context context) {
        super(context);
    }

    @Override
    public AesBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, AesBeans.class);
    }

    @Override
    public AesBeans find(Environment environment, String manualUuid) {
        return super.find(environment, manualUuid, AesBeans.class);
    }

    /**
     * Returns the first row of the table. On an empty table List.get(0) throws
     * IndexOutOfBoundsException, which is not wrapped in DaoException.
     */
    public AesBeans find(Environment environment) throws DaoException {
        try {
            return getDao(environment, AesBeans.class).queryBuilder().query().get(0);
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    @Override
    public AesBeans saveByServerPK(Environment environment, AesBeans object) throws DaoException {
        // Rows written from server data are flagged as synced before the lookup and the write.
        object.setSync(true);
        AesBeans oldAes = findByServerPK(environment, object.getServerPK(), (Class<AesBeans>) object.getClass());
        final AesBeans result;
        if (oldAes == null) {
            result = create(environment, object);
        } else {
            // Reusing the stored id makes update rewrite the existing row. pdf and uploaded are
            // copied from that row so the server copy does not overwrite them.
            object.setId(oldAes.getId());
            object.setPdf(oldAes.getPdf());
            object.setUploaded(oldAes.isUploaded());
            result = update(environment, object);
        }
        return result;
    }
}
