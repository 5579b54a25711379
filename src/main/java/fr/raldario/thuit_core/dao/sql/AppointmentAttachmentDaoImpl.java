/*
 * Keeps the attachments of one appointment, each linking to a fact, in step with an incoming
 * collection. It uses the ORMLite Dao from DatabaseHelper for the environment directly, and
 * FactDaoImpl for the facts. A stored attachment whose fact matches an incoming item by fact id
 * keeps its row and has the incoming fact saved. Other stored attachments are deleted along with
 * their fact, and incoming items left over are written with createOrUpdate. The two save methods
 * run the same steps.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.beans.FactBeans;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.FactDaoImpl;
import fr.raldario.core.dao.sql.utils.DatabaseHelper;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.AppointmentAttachmentBeans;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class AppointmentAttachmentDaoImpl {

    protected final Context mContext;

    AppointmentAttachmentDaoImpl(Context context) {
        mContext = context;
    }

    /**
     * An empty collection returns at once and deletes nothing, so stored attachments stay. The
     * appointment is read from the first item, so every item is expected to belong to that
     * appointment and to have it set. The result lists matched items first, then inserted ones.
     * Example: with stored facts 5 and 6 and incoming facts 6 and 7, the attachment and fact 5 are
     * deleted, fact 6 is saved, and fact 7 is written with its attachment.
     */
    List<AppointmentAttachmentBeans> save(Environment environment, Collection<AppointmentAttachmentBeans> collection) throws DaoException {
        if (collection.isEmpty()) {
            return Collections.emptyList();
        }

        List<AppointmentAttachmentBeans> result = new ArrayList<>(collection.size());
        try {
            QueryBuilder<AppointmentAttachmentBeans, Integer> queryBuilder = getDao(environment).queryBuilder();
            queryBuilder.where().eq("appointment", collection.iterator().next().getAppointment().getId());
            List<AppointmentAttachmentBeans> currentList = queryBuilder.query();

            // Working copy of the incoming items. Matched items are removed from it, so whatever
            // remains is inserted afterwards.
            List<AppointmentAttachmentBeans> forInsert = new ArrayList<>(collection);

            for (AppointmentAttachmentBeans current : currentList) {
                FactBeans fact = current.getFact();
                // Stored attachments without a fact are neither matched nor deleted.
                if (fact == null) {
                    continue;
                }

                boolean found = false;
                for (Iterator<AppointmentAttachmentBeans> it = forInsert.iterator(); it.hasNext(); ) {
                    AppointmentAttachmentBeans n = it.next();
                    // Incoming items without a fact are not matched here and are inserted below.
                    if (n.getFact() != null && fact.getId() == n.getFact().getId()) {
                        // For a match only the fact is saved; the stored attachment row itself is
                        // not rewritten.
                        new FactDaoImpl(mContext).save(environment, n.getFact());
                        result.add(n);
                        found = true;
                        it.remove();
                        break;
                    }
                }
                if (!found) {
                    new AppointmentAttachmentDaoImpl(mContext).delete(environment, current);
                    new FactDaoImpl(mContext).delete(environment, fact);
                }
            }

            for (AppointmentAttachmentBeans object : forInsert) {
                if (object.getFact() != null) {
                    // The fact is saved before createOrUpdate writes the attachment that refers to
                    // it.
                    new FactDaoImpl(mContext).save(environment, object.getFact());
                }
                getDao(environment).createOrUpdate(object);
                result.add(object);
            }

            return result;
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Runs the same steps as save, still matching on local fact ids. Facts are saved with
     * FactDaoImpl.save, not by server key.
     */
    List<AppointmentAttachmentBeans> saveByServerPK(Environment environment, Collection<AppointmentAttachmentBeans> collection) throws DaoException {
        if (collection.isEmpty()) {
            return Collections.emptyList();
        }

        List<AppointmentAttachmentBeans> result = new ArrayList<>(collection.size());
        try {
            QueryBuilder<AppointmentAttachmentBeans, Integer> queryBuilder = getDao(environment).queryBuilder();
            queryBuilder.where().eq("appointment", collection.iterator().next().getAppointment().getId());
            List<AppointmentAttachmentBeans> currentList = queryBuilder.query();

            List<AppointmentAttachmentBeans> forInsert = new ArrayList<>(collection);

            for (AppointmentAttachmentBeans current : currentList) {
                FactBeans fact = current.getFact();
                if (fact == null) {
                    continue;
                }

                boolean found = false;
                for (Iterator<AppointmentAttachmentBeans> it = forInsert.iterator(); it.hasNext(); ) {
                    AppointmentAttachmentBeans n = it.next();
                    if (n.getFact() != null && fact.getId() == n.getFact().getId()) {
                        new FactDaoImpl(mContext).save(environment, n.getFact());
                        result.add(n);
                        found = true;
                        it.remove();
                        break;
                    }
                }
                if (!found) {
                    new AppointmentAttachmentDaoImpl(mContext).delete(environment, current);
                    new FactDaoImpl(mContext).delete(environment, fact);
                }
            }

            for (AppointmentAttachmentBeans object : forInsert) {
                if (object.getFact() != null) {
                    new FactDaoImpl(mContext).save(environment, object.getFact());
                }
                getDao(environment).createOrUpdate(object);
                result.add(object);
            }

            return result;
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Returns the attachment linking the given appointment and fact ids, or null from
     * queryForFirst when none exists.
     */
    public AppointmentAttachmentBeans find(Environment environment, int appointmentId, int factId) {
        try {
            QueryBuilder<AppointmentAttachmentBeans, Integer> queryBuilder = getDao(environment).queryBuilder();
            Where<AppointmentAttachmentBeans, Integer> where = queryBuilder.where();
            where.eq("appointment", appointmentId);
            where.and();
            where.eq("fact", factId);
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Deletes the row with the object's id and returns the number of rows removed.
     */
    public int delete(Environment environment, AppointmentAttachmentBeans object) {
        try {
            return getDao(environment).delete(object);
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Each call asks DatabaseHelper for the Dao of the environment's database, wrapping any
     * SQLException in DaoException.
     */
    private Dao<AppointmentAttachmentBeans, Integer> getDao(Environment environment) throws DaoException {
        final Dao<AppointmentAttachmentBeans, Integer> dao;
        try {
            dao = DatabaseHelper.getInstance(mContext, environment).getDao(AppointmentAttachmentBeans.class);
        } catch (SQLException e) {
            throw new DaoException(e);
        }
        return dao;
    }
}
