package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.SampleBeans;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * DAO for SampleBeans; the appointment-scoped save methods replace an appointment's samples with
 * the given collection.
 */
public class SampleDaoImpl extends AbstractDao<SampleBeans> {

    public SampleDaoImpl(Context context) {
        super(context);
    }

    @Override
    public SampleBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, SampleBeans.class);
    }

    public SampleBeans find(Environment environment, String internalPK) {
        return super.find(environment, internalPK, SampleBeans.class);
    }

    /**
     * A stored sample with this number, or null. Local samples keep no tube type, so the type
     * (the tube form the number was scanned for) does not narrow the lookup.
     */
    public SampleBeans findByNumber(Environment environment, long type, String number) throws DaoException {
        try {
            // When several stored samples share this number, only the first row found is returned.
            return getDao(environment, SampleBeans.class).queryBuilder()
                    .where().eq(SampleBeans.COLUMN_SAMPLER_NUMBER, number).queryForFirst();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * The appointment must already be stored, since its id selects the samples to delete. An empty
     * collection deletes every stored sample of the appointment.
     */
    public List<SampleBeans> save(Environment environment, Collection<SampleBeans> samples, AppointmentBeans appointment) throws DaoException {
        // Stale samples are deleted before the save, so the given samples are the only ones left
        // for the appointment.
        deleteMissing(environment, samples, appointment, false);
        return super.save(environment, samples);
    }

    public List<SampleBeans> saveByServerPK(Environment environment, Collection<SampleBeans> samples, AppointmentBeans appointment) throws DaoException {
        deleteMissing(environment, samples, appointment, true);
        return super.saveByServerPK(environment, samples);
    }

    /**
     * Points the samples at the appointment and deletes its stored samples that are not among
     * them, matched by local id (or server id) or uuid.
     */
    private void deleteMissing(Environment environment, Collection<SampleBeans> samples, AppointmentBeans appointment, boolean byServerPK) throws DaoException {
        // Every sample is pointed at the appointment, including new ones not yet stored.
        for (SampleBeans sample : samples) {
            sample.setAppointment(appointment);
        }
        try {
            Dao<SampleBeans, Integer> dao = getDao(environment, SampleBeans.class);
            for (SampleBeans old : dao.queryForEq(SampleBeans.COLUMN_APPOINTMENT, appointment.getId())) {
                boolean found = false;
                for (SampleBeans sample : samples) {
                    // Objects.equals treats two nulls as equal: a stored sample and a given one
                    // that both lack a server id, or both lack a uuid, count as a match, and the
                    // stored one is kept.
                    found = (byServerPK ? Objects.equals(old.getServerId(), sample.getServerId()) : old.getId() == sample.getId())
                            || Objects.equals(old.getUuid(), sample.getUuid());
                    if (found) {
                        break;
                    }
                }
                // Deleted only after no given sample matched it.
                if (!found) {
                    dao.delete(old);
                }
            }
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }
}
