/*
 * Reads and writes bar-code parameter rows through AbstractDao. The one custom query returns the
 * active parameters enabled for an establishment sample. The save overrides only delegate to the
 * base class.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.BarCodeParamBeans;
import fr.raldario.thuit_core.beans.EstablishmentBarCodeParamBeans;
import fr.raldario.thuit_core.beans.EstablishmentSampleBeans;
import fr.raldario.thuit_core.dao.BarCodeParamDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarCodeParamDaoImpl extends AbstractDao<BarCodeParamBeans> implements BarCodeParamDao {

    public BarCodeParamDaoImpl(Context context) {
        super(context);
    }

    @Override
    public BarCodeParamBeans find(Environment environment, String id) {
        return super.find(environment, id, BarCodeParamBeans.class);
    }

    @Override
    public BarCodeParamBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, BarCodeParamBeans.class);
    }

    /**
     * A null sample gives an empty list. Otherwise, rows with a null dateO are loaded sorted by
     * upperLabel and filtered in memory against the sample's bar-code links. The query order is
     * kept.
     */
    public List<BarCodeParamBeans> findForEstablishmentSampler(Environment environment, EstablishmentSampleBeans establishmentSample) throws DaoException {
        if(establishmentSample == null) {
            return Collections.emptyList();
        }
        try {
            final QueryBuilder<BarCodeParamBeans, ?> queryBuilder = getDao(environment, BarCodeParamBeans.class).queryBuilder();
            final Where<BarCodeParamBeans, ?> where = queryBuilder.where();
            where.isNull("dateO");
            queryBuilder.orderBy("upperLabel", true);
            final List<BarCodeParamBeans> all = queryBuilder.query();
            final List<BarCodeParamBeans> result = new ArrayList<>();
            for(final BarCodeParamBeans bcParam : all) {
                for(final EstablishmentBarCodeParamBeans eBcParam : establishmentSample.getBarCodeList()) {
                    // A parameter is kept when a link carries its server id and the link's status
                    // is not BARCODE_NONE. The inner loop does not stop at the first hit, so a
                    // parameter named by two such links is added twice.
                    if(bcParam.getServerId().equals(eBcParam.getBarCodeParamId()) && !eBcParam.getStatusId().equals(EstablishmentBarCodeParamBeans.BARCODE_NONE)) {
                        result.add(bcParam);
                    }
                }
            }
            return result;
        } catch (SQLException sqlException) {
            throw new DaoException(sqlException);
        }
    }

    @Override
    public BarCodeParamBeans save(Environment environment, BarCodeParamBeans beans) throws DaoException {
        return super.save(environment, beans);
    }

    @Override
    public BarCodeParamBeans saveByServerPK(Environment environment, BarCodeParamBeans beans) throws DaoException {
        return super.saveByServerPK(environment, beans);
    }
}
