/*
 * Lets the patient search be narrowed to patients linked to one establishment sampler.
 * ThuitPatientFilter carries the sampler key as a string. createQuery reuses the base query and
 * joins it with PatientSamplerBeans rows whose dateO is null and whose establishmentSampleId
 * equals that key.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.slc_med_core.dao.sql.PatientDaoImpl;
import fr.raldario.thuit_core.beans.PatientSamplerBeans;

import java.sql.SQLException;

public class ThuitPatientDaoImpl extends PatientDaoImpl {

    /**
     * Adds the sampler key to the base patient filter. A null key leaves the search unrestricted
     * by sampler.
     */
    public static class ThuitPatientFilter extends PatientFilter {
        public String establishmentSamplerPK;

        @Override
        public String toString() {
            return "ThuitPatientFilter{" +
                    "establishmentSamplerPK='" + establishmentSamplerPK + '\'' +
                    '}';
        }
    }

    public ThuitPatientDaoImpl(Context context) {
        super(context);
    }

    @Override
    protected QueryBuilder<PatientBeans, Integer> createQuery(Environment environment, PatientFilter filter, Long idType, Long idTeasis) throws DaoException {
        try {
            QueryBuilder<PatientBeans, Integer> q = super.createQuery(environment, filter, idType, idTeasis);
            QueryBuilder<PatientSamplerBeans, Integer> sq = getDao(environment, PatientSamplerBeans.class).queryBuilder();
            Where<PatientSamplerBeans, Integer> where = sq.where();
            where.isNull("dateO");
            // A non-null filter must be a ThuitPatientFilter, or the cast throws
            // ClassCastException. Without a sampler key the join is skipped and the base query is
            // returned as built. A non-numeric key makes Long.parseLong throw
            // NumberFormatException.
            if (filter != null) {
                ThuitPatientFilter f = (ThuitPatientFilter)filter;
                if (f.establishmentSamplerPK != null) {
                    where.and().eq("establishmentSampleId", Long.parseLong(f.establishmentSamplerPK));
                    q.join(sq);
                }
            }
            return q;
        }
        catch (SQLException sqle) {
            throw new DaoException(sqle);
        }
    }
}
