/*
 * Stores prescriptions and answers the renewable queries. Both save paths first store the attached
 * enclosure through EnclosureDaoImpl, then save the prescription itself. findRenewables,
 * findRenewableByPatient and countRenewableByPatient all share the unexecuted builder from
 * renewables(). They differ only in whether a patient key is given and whether they run query or
 * countOf. findNotSync reads the rows whose sync column is false. Each SQLException is rewrapped
 * as DaoException.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.sql.EnclosureDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.PrescriptionBeans;
import fr.raldario.thuit_core.dao.PrescriptionDao;

import java.sql.SQLException;
import java.util.List;

/**
 * Local store of the prescriptions. A renewable prescription is one marked multiple (YES) and not
 * withdrawn (no dateO).
 */
public class PrescriptionDaoImpl extends AbstractDao<PrescriptionBeans> implements PrescriptionDao {

    public PrescriptionDaoImpl(Context context) {
        super(context);
    }

    @Override
    public PrescriptionBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, PrescriptionBeans.class);
    }

    @Override
    public PrescriptionBeans find(Environment environment, String internalPK) {
        return super.find(environment, internalPK, PrescriptionBeans.class);
    }

    /**
     * The enclosure is saved before the prescription so the row can refer to it.
     */
    @Override
    public PrescriptionBeans save(Environment environment, PrescriptionBeans prescription) throws DaoException {
        if (prescription.getEnclosure() != null) {
            // The enclosure goes through plain save here, like its prescription, while the
            // server-keyed path below uses saveByServerPK for both. What the enclosure save
            // returns is not kept.
            new EnclosureDaoImpl(mContext).save(environment, prescription.getEnclosure());
        }
        return super.save(environment, prescription);
    }

    @Override
    public PrescriptionBeans saveByServerPK(Environment environment, PrescriptionBeans prescription) throws DaoException {
        if (prescription.getEnclosure() != null) {
            new EnclosureDaoImpl(mContext).saveByServerPK(environment, prescription.getEnclosure());
        }
        return super.saveByServerPK(environment, prescription);
    }

    /**
     * Prescriptions changed locally (withdrawn ones included) and not yet sent.
     */
    public List<PrescriptionBeans> findNotSync(Environment environment) throws DaoException {
        try {
            // Only rows whose sync column equals false match. In SQL a null sync value does not
            // equal false, so such a row is not returned.
            return getDao(environment, PrescriptionBeans.class).queryForEq(PrescriptionBeans.COLUMN_SYNC, false);
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    public List<PrescriptionBeans> findRenewables(Environment environment) throws DaoException {
        try {
            // A null patient key makes renewables leave out the patient condition, so this lists
            // the renewables of every patient, latest begin date first.
            return renewables(environment, null).query();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * @param patientPK the patient's server key
     */
    public List<PrescriptionBeans> findRenewableByPatient(Environment environment, String patientPK) throws DaoException {
        try {
            return renewables(environment, patientPK).query();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    public Long countRenewableByPatient(Environment environment, String patientPK) throws DaoException {
        try {
            // This runs the same conditions as findRenewableByPatient as a count, giving the
            // number of rows that method would list.
            return renewables(environment, patientPK).countOf();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Renewables, latest first, of one patient when patientPK is given.
     */
    private QueryBuilder<PrescriptionBeans, Integer> renewables(Environment environment, String patientPK) throws SQLException {
        QueryBuilder<PrescriptionBeans, Integer> queryBuilder = getDao(environment, PrescriptionBeans.class).queryBuilder();
        // Conditions added to one Where are joined with and(): multiple equals YES, dateO is null,
        // then the patient when one is given.
        Where<PrescriptionBeans, Integer> where = queryBuilder.where();
        where.eq(PrescriptionBeans.COLUMN_MULTIPLE_ID, CatalogDao.YES);
        where.and().isNull(PrescriptionBeans.COLUMN_DATEO);
        // Long.valueOf parses the key: "42" filters on patient id 42. A non-numeric key throws
        // NumberFormatException, which is not a SQLException and is not turned into DaoException.
        if (patientPK != null) {
            where.and().eq(PrescriptionBeans.COLUMN_PATIENT_ID, Long.valueOf(patientPK));
        }
        // Passing false sorts in descending order, so a prescription with a later begin date comes
        // before one with an earlier date.
        queryBuilder.orderBy(PrescriptionBeans.COLUMN_BEGIN_DATE, false);
        // The builder is returned unrun so each caller chooses between query and countOf.
        return queryBuilder;
    }
}
