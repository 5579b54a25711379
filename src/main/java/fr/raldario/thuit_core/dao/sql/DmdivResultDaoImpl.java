/*
 * Persists dmdiv result rows in the local ORMLite database and reads them back by dmdiv id, by
 * product or by sync state. Single-object saves first store the attached enclosure through
 * EnclosureDaoImpl and then the result itself, and the collection saves call those single saves
 * one at a time. The appointment-scoped saves treat the given list as the full set for one
 * appointment: they bind each item to it, delete stored rows that no longer match any item, then
 * hand the list to the base class. Every SQLException is rethrown as DaoException.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.sql.EnclosureDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.DmdivResultBeans;
import fr.raldario.thuit_core.dao.DmdivResultDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class DmdivResultDaoImpl extends AbstractDao<DmdivResultBeans> implements DmdivResultDao {

    public DmdivResultDaoImpl(Context context) {
        super(context);
    }

    @Override
    public DmdivResultBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, DmdivResultBeans.class);
    }

    @Override
    public DmdivResultBeans find(Environment environment, String internalPK) {
        return super.find(environment, internalPK, DmdivResultBeans.class);
    }

    @Override
    public DmdivResultBeans create(Environment environment, DmdivResultBeans object) {
        return super.create(environment, object);
    }

    @Override
    public DmdivResultBeans update(Environment environment, DmdivResultBeans object) {
        return super.update(environment, object);
    }

    @Override
    public List<DmdivResultBeans> save(Environment environment, Collection<DmdivResultBeans> objects) throws DaoException {
        // The returned list holds the caller's own objects in input order, not the values returned
        // by save. An empty collection yields an empty list.
        List<DmdivResultBeans> savedObject = new ArrayList<>(objects.size());
        for (DmdivResultBeans object : objects) {
            save(environment, object);
            savedObject.add(object);
        }
        return savedObject;
    }

    @Override
    public DmdivResultBeans save(Environment environment, DmdivResultBeans object) throws DaoException {
        // Writing the enclosure first means it is already stored when the result that holds it is
        // saved. A result without an enclosure skips this step.
        if(object.getEnclosure() != null) {
            EnclosureDaoImpl enclosureDao = new EnclosureDaoImpl(mContext);
            enclosureDao.save(environment, object.getEnclosure());
        }
        return super.save(environment, object);
    }

    @Override
    public List<DmdivResultBeans> saveByServerPK(Environment environment, Collection<DmdivResultBeans> objects) throws DaoException {
        List<DmdivResultBeans> savedObject = new ArrayList<>(objects.size());
        for (DmdivResultBeans object : objects) {
            saveByServerPK(environment, object);
            savedObject.add(object);
        }
        return savedObject;
    }

    @Override
    public DmdivResultBeans saveByServerPK(Environment environment, DmdivResultBeans object) throws DaoException {
        // Same order as save: the enclosure goes through its own saveByServerPK before the result
        // does.
        if(object.getEnclosure() != null) {
            EnclosureDaoImpl enclosureDao = new EnclosureDaoImpl(mContext);
            enclosureDao.saveByServerPK(environment, object.getEnclosure());
        }
        return super.saveByServerPK(environment, object);
    }

    /**
     * Returns the results of one dmdiv whose sync flag is still false, with both conditions ANDed.
     * ORMLite returns an empty list when nothing matches.
     */
    public List<DmdivResultBeans> findNotSync(Environment environment, Long localeDmdivId) throws DaoException {
        try {
            Dao<DmdivResultBeans, ?> dao = getDao(environment, DmdivResultBeans.class);
            QueryBuilder<DmdivResultBeans, ?> queryBuilder = dao.queryBuilder();
            Where<DmdivResultBeans, ?> where = queryBuilder.where();

            where.eq("sync", false);
            where.and();
            where.eq("dmdivId", localeDmdivId);

            return where.query();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Finds the result for one dmdiv and one product external key. queryForFirst gives null when
     * no row matches and only the first row when several do.
     */
    public DmdivResultBeans find(Environment environment, Long dimDmdivId, String productExternalId) throws DaoException {
        try {
            Dao<DmdivResultBeans, ?> dao = getDao(environment, DmdivResultBeans.class);
            QueryBuilder<DmdivResultBeans, ?> queryBuilder = dao.queryBuilder();
            Where<DmdivResultBeans, ?> where = queryBuilder.where();

            where.eq("dmdivId", dimDmdivId);
            where.and();
            where.eq("productExternalPk", productExternalId);

            return where.queryForFirst();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Brings the stored results of one appointment in line with dmdivResultList by local identity:
     * stored rows that match no item by id or uuid are deleted, then the whole list is saved.
     * Example: stored ids 4, 5 and 6 with incoming items of ids 4 and 6 delete row 5 only.
     */
    public List<DmdivResultBeans> save(Environment environment, Collection<DmdivResultBeans> dmdivResultList, AppointmentBeans appointment) throws DaoException {
        // An empty list means the appointment has no results left, so every row with this
        // appointment_id is removed and nothing is saved.
        if(dmdivResultList.isEmpty()) {
            try {
                Dao<DmdivResultBeans, ?> dao = getDao(environment, DmdivResultBeans.class);
                DeleteBuilder<DmdivResultBeans, ?> dmdivResultDeleteBuilder = dao.deleteBuilder();
                dmdivResultDeleteBuilder.where().eq("appointment_id", appointment.getId());
                dmdivResultDeleteBuilder.delete();
            } catch (SQLException e) {
                throw new DaoException(e);
            }
            return Collections.emptyList();
        }

        // Every item is bound to the appointment before the query, so the first item's appointment
        // id used below equals appointment.getId().
        for(DmdivResultBeans dmdivResult : dmdivResultList) {
            dmdivResult.setAppointment(appointment);
        }
        try {
            Dao<DmdivResultBeans, ?> dao = getDao(environment, DmdivResultBeans.class);
            QueryBuilder<DmdivResultBeans, ?> dmdivResultQueryBuilder = dao.queryBuilder();
            dmdivResultQueryBuilder.where().eq("appointment_id", dmdivResultList.iterator().next().getAppointment().getId());
            List<DmdivResultBeans> oldDmdivResultList = dmdivResultQueryBuilder.query();

            for (DmdivResultBeans oldDmdivResult : oldDmdivResultList) {
                boolean find = false;
                for(DmdivResultBeans dmdivResult : dmdivResultList) {
                    // A stored row is kept if any incoming item has the same id or the same uuid.
                    // Objects.equals counts two null uuids as equal, so such a pair also matches.
                    find = (oldDmdivResult.getId() == dmdivResult.getId())
                        || Objects.equals(oldDmdivResult.getUuid(), dmdivResult.getUuid());
                    if(find) {
                        break;
                    }
                }
                // Only unmatched rows are deleted here, through the inherited delete. Matched rows
                // stay in place for the save below.
                if(!find) {
                    delete(environment, oldDmdivResult);
                }
            }
        } catch (SQLException e) {
            throw new DaoException(e);
        }

        // The base-class collection save writes the list once the unmatched rows are gone, and its
        // result is returned as is.
        return super.save(environment, dmdivResultList);
    }

    /**
     * Same steps as the save above, but matching uses serverId or uuid instead of the local id,
     * and the list is written with the base-class saveByServerPK. Example: stored serverIds 10 and
     * 11 with one incoming item of serverId 10 delete the row with 11, unless its uuid equals an
     * incoming uuid.
     */
    public List<DmdivResultBeans> saveByServerPK(Environment environment, Collection<DmdivResultBeans> dmdivResultList, AppointmentBeans appointment) throws DaoException {
        if(dmdivResultList.isEmpty()) {
            try {
                Dao<DmdivResultBeans, ?> dao = getDao(environment, DmdivResultBeans.class);
                DeleteBuilder<DmdivResultBeans, ?> dmdivResultDeleteBuilder = dao.deleteBuilder();
                dmdivResultDeleteBuilder.where().eq("appointment_id", appointment.getId());
                dmdivResultDeleteBuilder.delete();
            } catch (SQLException e) {
                throw new DaoException(e);
            }
            return Collections.emptyList();
        }

        for(DmdivResultBeans dmdivResult : dmdivResultList) {
            dmdivResult.setAppointment(appointment);
        }

        try {
            Dao<DmdivResultBeans, ?> dao = getDao(environment, DmdivResultBeans.class);
            QueryBuilder<DmdivResultBeans, ?> dmdivResultQueryBuilder = dao.queryBuilder();
            dmdivResultQueryBuilder.where().eq("appointment_id", dmdivResultList.iterator().next().getAppointment().getId());
            List<DmdivResultBeans> oldDmdivResultList = dmdivResultQueryBuilder.query();

            for (DmdivResultBeans oldDmdivResult : oldDmdivResultList) {
                boolean find = false;
                // The scan stops at the first incoming item that matches this stored row.
                for(DmdivResultBeans dmdivResult : dmdivResultList) {
                    // An old row with no server id can only be matched by its uuid.
                    find = (oldDmdivResult.getServerId() != null
                            && Objects.equals(oldDmdivResult.getServerId(), dmdivResult.getServerId()))
                            || Objects.equals(oldDmdivResult.getUuid(), dmdivResult.getUuid());
                    if(find) {
                        break;
                    }
                }
                if(!find) {
                    delete(environment, oldDmdivResult);
                }
            }
        } catch (SQLException e) {
            throw new DaoException(e);
        }

        return super.saveByServerPK(environment, dmdivResultList);
    }

    /**
     * Deletes every result of the appointment and returns the row count reported by
     * DeleteBuilder.delete(), which is 0 when there were none.
     */
    public int delete(Environment environment, int appointmentId) throws DaoException {
        try {
            Dao<DmdivResultBeans, ?> dao = getDao(environment, DmdivResultBeans.class);
            DeleteBuilder<DmdivResultBeans, ?> dmdivResultDeleteBuilder = dao.deleteBuilder();
            dmdivResultDeleteBuilder.where().eq("appointment_id", appointmentId);

            return dmdivResultDeleteBuilder.delete();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }
}
