/*
 * Looks up devices by local id or by server key through AbstractDao, or by the pair of type and
 * serial number.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.DeviceBeans;

import java.sql.SQLException;

public class DeviceDaoImpl extends AbstractDao<DeviceBeans> {

    public DeviceDaoImpl(Context context) {
        super(context);
    }

    @Override
    public DeviceBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, DeviceBeans.class);
    }

    public DeviceBeans find(Environment environment, String id) {
        return super.find(environment, id, DeviceBeans.class);
    }

    /**
     * Both conditions must hold. queryForFirst returns null when no device matches, and a single
     * row when several do.
     */
    public DeviceBeans find(Environment environment, Long type, String serialNumber) throws DaoException {
        try {
            final QueryBuilder<DeviceBeans, ?> queryBuilder = getDao(environment, DeviceBeans.class).queryBuilder();
            final Where<DeviceBeans, ?> where = queryBuilder.where();
            where.eq("type", type);
            where.and();
            where.eq("serialNumber", serialNumber);
            return queryBuilder.queryForFirst();
        } catch (SQLException sqlException) {
            throw new DaoException(sqlException);
        }
    }
}
