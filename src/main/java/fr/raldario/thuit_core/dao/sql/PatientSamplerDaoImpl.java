package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.slc_med_core.dao.sql.PatientDaoImpl;
import fr.raldario.thuit_core.beans.PatientSamplerBeans;
import fr.raldario.thuit_core.beans.SamplerBeans;
import fr.raldario.thuit_core.dao.PatientSamplerDao;

import java.sql.SQLException;
import java.util.List;

/**
 * Local store of the links between the patients and the sampler's establishments.
 */
public class PatientSamplerDaoImpl extends AbstractDao<PatientSamplerBeans> implements PatientSamplerDao {

    public PatientSamplerDaoImpl(Context context) {
        super(context);
    }

    @Override
    public PatientSamplerBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, PatientSamplerBeans.class);
    }

    @Override
    public PatientSamplerBeans find(Environment environment, String internalPK) {
        return super.find(environment, internalPK, PatientSamplerBeans.class);
    }

    /**
     * The links of one patient, by its local key.
     */
    public List<PatientSamplerBeans> findByPatient(Environment environment, String patientPK) throws DaoException {
        try {
            // Integer.valueOf throws NumberFormatException when patientPK is null or not numeric,
            // and that exception is not wrapped in DaoException.
            return getDao(environment, PatientSamplerBeans.class).queryBuilder()
                    .where().eq(PatientSamplerBeans.COLUMN_PATIENT, Integer.valueOf(patientPK)).query();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * The patient received with the link is saved first and the sampler taken from the local
     * store, so the link points at their local rows.
     */
    @Override
    public PatientSamplerBeans saveByServerPK(Environment environment, PatientSamplerBeans patientSampler) throws DaoException {
        if (patientSampler.getPatient() != null) {
            // The stored patient replaces the received one, so the link refers to the row the
            // patient DAO saved.
            patientSampler.setPatient(new PatientDaoImpl(mContext).saveByServerPK(environment, patientSampler.getPatient()));
        }
        if (patientSampler.getSampler() != null) {
            // The sampler is never saved here; the link takes whatever the local lookup returns
            // for the received sampler's server key, so the sampler should be stored before its
            // links.
            SamplerBeans sampler = new SamplerDaoImpl(mContext).findByServerPK(environment, patientSampler.getSampler().getServerPK());
            patientSampler.setSampler(sampler);
        }
        return super.saveByServerPK(environment, patientSampler);
    }
}
