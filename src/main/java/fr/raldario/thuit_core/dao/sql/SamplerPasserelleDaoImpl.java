/*
 * Gives SamplerPasserelleBeans the two lookups SamplerPasserelleDao requires, by local id and by
 * server primary key. Each one passes the bean class to the matching generic method of AbstractDao
 * so the base class queries the right table.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.SamplerPasserelleBeans;
import fr.raldario.thuit_core.dao.SamplerPasserelleDao;

public class SamplerPasserelleDaoImpl extends AbstractDao<SamplerPasserelleBeans> implements SamplerPasserelleDao {

    public SamplerPasserelleDaoImpl(Context ctx) {
        super(ctx);
    }

    @Override
    public SamplerPasserelleBeans find(Environment environment, String id) {
        return super.find(environment, id, SamplerPasserelleBeans.class);
    }

    @Override
    public SamplerPasserelleBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, SamplerPasserelleBeans.class);
    }
}
