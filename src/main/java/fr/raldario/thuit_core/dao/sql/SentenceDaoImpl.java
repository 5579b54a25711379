/*
 * Keeps the stored sentences of one appointment in step with a collection handed in. Both save
 * variants first delete stored rows of that appointment that have no match in the new collection,
 * then let AbstractDao write the collection. They differ only in how a stored row is matched to an
 * incoming one: by local id or by server id, with uuid as a fallback in both. An empty collection
 * clears every sentence of the appointment and saves nothing.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.SentenceBeans;
import fr.raldario.thuit_core.dao.SentenceDao;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class SentenceDaoImpl extends AbstractDao<SentenceBeans> implements SentenceDao {

    public SentenceDaoImpl(Context context) {
        super(context);
    }

    @Override
    public SentenceBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, SentenceBeans.class);
    }

    @Override
    public SentenceBeans find(Environment environment, String id) {
        return super.find(environment, id, SentenceBeans.class);
    }

    /**
     * Deletes every sentence whose appointment_id equals the given id and returns the count the
     * delete builder reports, zero when none matched.
     */
    public int delete(Environment environment, int appointmentId) throws DaoException {
        try {
            Dao<SentenceBeans, Integer> dao = getDao(environment, SentenceBeans.class);
            DeleteBuilder<SentenceBeans, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("appointment_id", appointmentId);
            return deleteBuilder.delete();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Example: the database holds sentences 4, 5 and 6 for the appointment and the collection
     * holds 4 and 6, so 5 is deleted, then 4 and 6 are saved. appointment is dereferenced on both
     * paths, so it must be non-null.
     */
    public List<SentenceBeans> save(Environment environment, Collection<SentenceBeans> sentences, AppointmentBeans appointment) throws DaoException {
        if (sentences.isEmpty()) {
            try {
                Dao<SentenceBeans, Integer> dao = getDao(environment, SentenceBeans.class);
                DeleteBuilder<SentenceBeans, Integer> deleteBuilder = dao.deleteBuilder();
                deleteBuilder.where().eq("appointment_id", appointment.getId());
                deleteBuilder.delete();
            } catch (SQLException e) {
                throw new DaoException(e);
            }
            return Collections.emptyList();
        }
        // Linking each sentence first means the first element's appointment id, read below, is
        // always appointment's id.
        for (SentenceBeans sentence : sentences) {
            sentence.setAppointment(appointment);
        }
        try {
            Dao<SentenceBeans, Integer> dao = getDao(environment, SentenceBeans.class);
            QueryBuilder<SentenceBeans, Integer> builder = dao.queryBuilder();
            builder.where().eq("appointment_id", sentences.iterator().next().getAppointment().getId());
            List<SentenceBeans> dbs = builder.query();
            boolean delete;
            for (SentenceBeans db : dbs) {
                delete = true;
                for (SentenceBeans s : sentences) {
                    // Objects.equals treats two null uuids as equal, so a stored row without a
                    // uuid is kept whenever any incoming sentence also lacks one.
                    if (db.getId() == s.getId() || Objects.equals(db.getUuid(), s.getUuid())) {
                        delete = false;
                        break;
                    }
                }
                if (delete) {
                    delete(environment, db);
                }
            }
        } catch (SQLException e) {
            throw new DaoException(e);
        }
        // The base save runs only after stale rows are gone.
        return super.save(environment, sentences);
    }

    /**
     * Same reconciliation as save, but a stored row survives when its server id or its uuid
     * matches an incoming sentence, and the final write goes through the base saveByServerPK.
     */
    public List<SentenceBeans> saveByServerPK(Environment environment, Collection<SentenceBeans> sentences, AppointmentBeans appointment) throws DaoException {
        if (sentences.isEmpty()) {
            try {
                Dao<SentenceBeans, Integer> dao = getDao(environment, SentenceBeans.class);
                DeleteBuilder<SentenceBeans, Integer> deleteBuilder = dao.deleteBuilder();
                deleteBuilder.where().eq("appointment_id", appointment.getId());
                deleteBuilder.delete();
            } catch (SQLException e) {
                throw new DaoException(e);
            }
            return Collections.emptyList();
        }
        for (SentenceBeans sentence : sentences) {
            sentence.setAppointment(appointment);
        }
        try {
            Dao<SentenceBeans, Integer> dao = getDao(environment, SentenceBeans.class);
            QueryBuilder<SentenceBeans, Integer> builder = dao.queryBuilder();
            builder.where().eq("appointment_id", sentences.iterator().next().getAppointment().getId());
            List<SentenceBeans> dbs = builder.query();
            boolean delete;
            for (SentenceBeans db : dbs) {
                delete = true;
                for (SentenceBeans s : sentences) {
                    // Two null server ids also count as a match, so a stored row with no server id
                    // is kept if any incoming sentence has none either.
                    if (Objects.equals(db.getServerId(), s.getServerId()) || Objects.equals(db.getUuid(), s.getUuid())) {
                        delete = false;
                        break;
                    }
                }
                if (delete) {
                    delete(environment, db);
                }
            }
        } catch (SQLException e) {
            throw new DaoException(e);
        }
        return super.saveByServerPK(environment, sentences);
    }
}
