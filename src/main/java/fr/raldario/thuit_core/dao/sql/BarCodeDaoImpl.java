/*
 * Manages the bar codes attached to an appointment. Each save variant replaces the appointment's
 * set. An empty collection deletes all of its rows. Otherwise every bean is pointed at the
 * appointment, stored rows with no counterpart in the collection are deleted, and AbstractDao
 * saves the collection. count and the delete by appointment id are single-statement helpers, and
 * SQLExceptions are rethrown as DaoException.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.BarCodeBeans;
import fr.raldario.thuit_core.dao.BarCodeDao;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class BarCodeDaoImpl extends AbstractDao<BarCodeBeans> implements BarCodeDao {

    public BarCodeDaoImpl(Context context) {
        super(context);
    }

    @Override
    public BarCodeBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, BarCodeBeans.class);
    }

    @Override
    public BarCodeBeans find(Environment environment, String id) {
        return super.find(environment, id, BarCodeBeans.class);
    }

    /**
     * Counts rows where both number and typePK match; a result above zero means that code already
     * exists for that type.
     */
    public long count(Environment environment, String number, String typePk) {
        try {
            final QueryBuilder<BarCodeBeans, ?> queryBuilder = getDao(environment, BarCodeBeans.class).queryBuilder();
            final Where<BarCodeBeans, ?> where = queryBuilder.where();
            where.eq("number", number);
            where.and();
            where.eq("typePK", typePk);
            return queryBuilder.countOf();
        } catch(SQLException sqlException) {
            throw new DaoException(sqlException);
        }
    }

    /**
     * Deletes every bar code whose appointment_id equals the given id and returns the number of
     * rows removed.
     */
    public int delete (Environment environment, final int appointmentId) throws DaoException {
        try {
            final DeleteBuilder<BarCodeBeans, ?> deleteBuilder = getDao(environment, BarCodeBeans.class).deleteBuilder();
            final Where<BarCodeBeans, ?> where = deleteBuilder.where();
            where.eq("appointment_id", appointmentId);
            return deleteBuilder.delete();
        } catch(SQLException sqlException) {
            throw new DaoException(sqlException);
        }
    }

    public List<BarCodeBeans> save(Environment environment, Collection<BarCodeBeans> collection, AppointmentBeans appointmentBeans) throws DaoException {
        // An empty collection means the appointment has no bar codes left, so all of its rows are
        // deleted and an empty list is returned.
        if(collection.isEmpty()) {
            try {
                final DeleteBuilder<BarCodeBeans, ?> deleteBuilder = getDao(environment, BarCodeBeans.class).deleteBuilder();
                final Where<BarCodeBeans, ?> deleteWhere = deleteBuilder.where();
                deleteWhere.eq("appointment_id", appointmentBeans.getId());
                deleteBuilder.delete();
            } catch (SQLException sqlException) {
                throw new DaoException(sqlException);
            }
            return Collections.emptyList();
        } else {
            // Pointing every bean at the appointment ties the rows about to be saved to it and
            // makes the first bean's appointment id below equal to appointmentBeans' id.
            for(final BarCodeBeans bean : collection) {
                bean.setAppointment(appointmentBeans);
            }
        }
        try {
            final QueryBuilder<BarCodeBeans, ?> queryBuilder = getDao(environment, BarCodeBeans.class).queryBuilder();
            final Where<BarCodeBeans, ?> where = queryBuilder.where();
            where.eq("appointment_id", collection.iterator().next().getAppointment().getId());
            // Rows currently stored for this appointment, checked against the incoming beans.
            final List<BarCodeBeans> old = queryBuilder.query();
            // il faut supprimer les barcode qui ne sont plus utilisés
            for(final BarCodeBeans oldBarCode : old) {
                boolean found = false;
                for(final BarCodeBeans newBarCode : collection) {
                    // A stored row survives if any incoming bean has the same local id or the same
                    // uuid. Objects.equals treats two null uuids as equal, so a row with a null
                    // uuid is kept whenever any incoming bean also has a null uuid. For example,
                    // stored ids 1 and 2 against incoming id 1 plus a new bean lead to row 2 being
                    // deleted, unless uuids match.
                    if(oldBarCode.getId() == newBarCode.getId() ||
                       Objects.equals(oldBarCode.getUuid(),newBarCode.getUuid())) {
                        found = true;
                        break;
                    }
                }
                if(!found) {
                    delete(environment, oldBarCode);
                }
            }
        } catch (SQLException sqlException) {
            throw new DaoException(sqlException);
        }
        // Deletions run before the base save, so the collection is written after the stale rows
        // are gone.
        return super.save(environment, collection);
    }

    /**
     * Same flow as save, but stored rows are matched by server id or uuid, and the collection is
     * written through the base server-key save.
     */
    public List<BarCodeBeans> saveByServerPK(Environment environment, Collection<BarCodeBeans> collection, AppointmentBeans appointment) throws DaoException {
        if(collection.isEmpty()) {
            try {
                final DeleteBuilder<BarCodeBeans, ?> deleteBuilder = getDao(environment, BarCodeBeans.class).deleteBuilder();
                final Where<BarCodeBeans, ?> deleteWhere = deleteBuilder.where();
                deleteWhere.eq("appointment_id", appointment.getId());
                deleteBuilder.delete();
            } catch (SQLException sqlException) {
                throw new DaoException(sqlException);
            }
            return Collections.emptyList();
        } else {
            for(final BarCodeBeans bean : collection) {
                bean.setAppointment(appointment);
            }
        }
        try {
            final QueryBuilder<BarCodeBeans, ?> queryBuilder = getDao(environment, BarCodeBeans.class).queryBuilder();
            final Where<BarCodeBeans, ?> where = queryBuilder.where();
            where.eq("appointment_id", collection.iterator().next().getAppointment().getId());
            final List<BarCodeBeans> old = queryBuilder.query();
            // il faut supprimer les barcode qui ne sont plus utilisés
            for(final BarCodeBeans oldBarCode : old) {
                boolean found = false;
                for(final BarCodeBeans newBarCode : collection) {
                    // Two null server ids compare equal here, just like two null uuids.
                    if(Objects.equals(oldBarCode.getServerId(), newBarCode.getServerId()) ||
                       Objects.equals(oldBarCode.getUuid(),newBarCode.getUuid())) {
                        found = true;
                        break;
                    }
                }
                if(!found) {
                    delete(environment, oldBarCode);
                }
            }
        } catch (SQLException sqlException) {
            throw new DaoException(sqlException);
        }
        return super.saveByServerPK(environment, collection);
    }
}
