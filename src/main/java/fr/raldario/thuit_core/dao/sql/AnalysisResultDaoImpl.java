/*
 * Local SQL DAO for AnalysisResultBeans with no logic of its own. Both lookups pass the bean class
 * to the inherited AbstractDao, and the collection saves used by the header DAO for result lines
 * come from it too.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.AnalysisResultBeans;
import fr.raldario.thuit_core.dao.AnalysisResultDao;

public class AnalysisResultDaoImpl extends AbstractDao<AnalysisResultBeans> implements AnalysisResultDao {

    public AnalysisResultDaoImpl(Context context) {
        super(context);
    }

    @Override
    public AnalysisResultBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, AnalysisResultBeans.class);
    }

    @Override
    public AnalysisResultBeans find(Environment environment, String serverPK) {
        return super.find(environment, serverPK, AnalysisResultBeans.class);
    }
}
