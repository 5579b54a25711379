/*
 * Keeps the links between one appointment and its prescriptions in step with an incoming list,
 * through an ORMLite Dao taken from DatabaseHelper. Both save variants run the same steps. They
 * load the stored links for the appointment of the first bean and match each stored link to an
 * incoming one by prescription id. A matched link has its prescription re-saved, and a stored link
 * with no match is deleted. Every incoming link left over is then created or updated. Callers must
 * pass links of a single appointment, and each SQLException is rethrown wrapped in DaoException.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.utils.DatabaseHelper;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.AppointmentPrescriptionBeans;
import fr.raldario.thuit_core.beans.PrescriptionBeans;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AppointmentPrescriptionDaoImpl {

    /**
     * Context passed to DatabaseHelper and to the PrescriptionDaoImpl and
     * AppointmentPrescriptionDaoImpl instances created during a save.
     */
    protected final Context mContext;

    public AppointmentPrescriptionDaoImpl(final Context context) {
        mContext = context;
    }

    /**
     * Returns the links kept or written: first the matched ones, in the order of the stored rows,
     * then the remaining incoming ones in the caller's order.
     */
    List<AppointmentPrescriptionBeans> save (Environment environment, final Collection<AppointmentPrescriptionBeans> beansCollection) throws DaoException {
        // Returning early on empty input keeps iterator().next() below from throwing; nothing is
        // deleted in that case.
        if(beansCollection.isEmpty()) {
            return Collections.emptyList();
        }

        final List<AppointmentPrescriptionBeans> result = new ArrayList<>(beansCollection.size());
        try {
            final QueryBuilder<AppointmentPrescriptionBeans, Integer> queryBuilder = getDao(environment).queryBuilder();
            final Where where = queryBuilder.where();
            where.eq("appointment", beansCollection.iterator().next().getAppointment().getId());
            // Stored rows are selected only by the first bean's appointment id, so beans of other
            // appointments in the same call would be matched against the wrong set.
            final List<AppointmentPrescriptionBeans> oldAppointmentPrescriptionList = queryBuilder.query();

            // Working copy, so matched links can be removed without touching the caller's
            // collection.
            final List<AppointmentPrescriptionBeans> newAppointmentPrescriptionList = new ArrayList<>(beansCollection);
            for(final AppointmentPrescriptionBeans oldAppointmentPrescription : oldAppointmentPrescriptionList) {
                // tester si il a encore une relation
                final PrescriptionBeans oldPrescription = oldAppointmentPrescription.getPrescription();
                // A stored link without a prescription is skipped, so it is neither matched nor
                // deleted.
                if (oldPrescription != null) {
                    boolean needToBeDeleted = true;
                    final Iterator<AppointmentPrescriptionBeans> iterator = newAppointmentPrescriptionList.iterator();
                    while (iterator.hasNext()) {
                        final AppointmentPrescriptionBeans newAppointmentPrescription = iterator.next();
                        // Ids are compared with ==; a new link with a null prescription never
                        // matches here.
                        if (newAppointmentPrescription.getPrescription() != null && oldPrescription.getId() == newAppointmentPrescription.getPrescription().getId()) {
                            needToBeDeleted = false;
                            // On a match only the prescription is saved, not the link row.
                            // Removing the link from the working list keeps the second loop from
                            // writing it again. For example, stored links to prescriptions 5 and 7
                            // and incoming links to 7 and 9 give: 7 matched, 5 deleted, 9 created,
                            // result [7, 9].
                            new PrescriptionDaoImpl(mContext).save(environment, newAppointmentPrescription.getPrescription());
                            result.add(newAppointmentPrescription);
                            iterator.remove();
                            // Only the first match is consumed, so a second incoming link to the
                            // same prescription stays in the list and is written by the loop
                            // below.
                            break;
                        }
                    }

                    if (needToBeDeleted) {
                        // Goes through the same delete method as this instance, using a new object
                        // on the same context.
                        new AppointmentPrescriptionDaoImpl(mContext).delete(environment, oldAppointmentPrescription);
                    }
                }
            }
            // tout ce qui reste doit etre enregistré
            for(final AppointmentPrescriptionBeans newAppointmentPrescription : newAppointmentPrescriptionList) {
                // An incoming link without a prescription still gets its own row written; only the
                // prescription save is skipped.
                if(newAppointmentPrescription.getPrescription() != null) {
                    new PrescriptionDaoImpl(mContext).save(environment, newAppointmentPrescription.getPrescription());
                }
                getDao(environment).createOrUpdate(newAppointmentPrescription);
                result.add(newAppointmentPrescription);
            }
            return result;
        } catch (SQLException sqlException) {
            throw new DaoException(sqlException);
        }
    }

    /**
     * Same steps as save. Matching still uses the local prescription id, and prescriptions are
     * stored with PrescriptionDaoImpl.save, not a server-key variant.
     */
    List<AppointmentPrescriptionBeans> saveByServerPK (Environment environment, final Collection<AppointmentPrescriptionBeans> beansCollection) throws DaoException {
        if(beansCollection.isEmpty()) {
            return Collections.emptyList();
        }

        final List<AppointmentPrescriptionBeans> result = new ArrayList<>(beansCollection.size());
        try {
            final QueryBuilder<AppointmentPrescriptionBeans, Integer> queryBuilder = getDao(environment).queryBuilder();
            final Where where = queryBuilder.where();
            where.eq("appointment", beansCollection.iterator().next().getAppointment().getId());
            final List<AppointmentPrescriptionBeans> oldAppointmentExamenList = queryBuilder.query();

            final List<AppointmentPrescriptionBeans> newAppointmentPrescriptionList = new ArrayList<>(beansCollection);
            for(final AppointmentPrescriptionBeans oldAppointmentPrescription : oldAppointmentExamenList) {
                // tester si il a encore une relation
                final PrescriptionBeans oldPrescription = oldAppointmentPrescription.getPrescription();
                if (oldPrescription != null) {
                    boolean needToBeDeleted = true;
                    final Iterator<AppointmentPrescriptionBeans> iterator = newAppointmentPrescriptionList.iterator();
                    while (iterator.hasNext()) {
                        final AppointmentPrescriptionBeans newAppointmentPrescription = iterator.next();
                        if (newAppointmentPrescription.getPrescription() != null && oldPrescription.getId() == newAppointmentPrescription.getPrescription().getId()) {
                            needToBeDeleted = false;
                            new PrescriptionDaoImpl(mContext).save(environment, newAppointmentPrescription.getPrescription());
                            result.add(newAppointmentPrescription);
                            iterator.remove();
                            break;
                        }
                    }

                    if (needToBeDeleted) {
                        new AppointmentPrescriptionDaoImpl(mContext).delete(environment, oldAppointmentPrescription);
                    }
                }
            }
            // tout ce qui reste doit etre enregistré
            for(final AppointmentPrescriptionBeans newAppointmentPrescription : newAppointmentPrescriptionList) {
                if(newAppointmentPrescription.getPrescription() != null) {
                    new PrescriptionDaoImpl(mContext).save(environment, newAppointmentPrescription.getPrescription());
                }
                getDao(environment).createOrUpdate(newAppointmentPrescription);
                result.add(newAppointmentPrescription);
            }
            return result;
        } catch (SQLException sqlException) {
            throw new DaoException(sqlException);
        }
    }

    /**
     * Counts link rows that reference the given prescription id; zero means no appointment uses
     * it.
     */
    public long countUse(Environment environment, int prescriptionId) {
        try {
            final QueryBuilder<AppointmentPrescriptionBeans, Integer> queryBuilder = getDao(environment).queryBuilder();
            final Where where = queryBuilder.where();
            where.eq("prescription", prescriptionId);
            return queryBuilder.countOf();
        } catch (SQLException sqlException) {
            throw new DaoException(sqlException);
        }
    }

    public int delete(Environment environment, final AppointmentPrescriptionBeans beans) {
        try {
            // Returns the number of rows the Dao removed for this bean.
            return getDao(environment).delete(beans);
        } catch (SQLException sqlException) {
            throw new DaoException(sqlException);
        }
    }

    /**
     * Looks up the Dao on each call from the DatabaseHelper instance for the given environment, so
     * each environment uses its own helper.
     */
    private Dao<AppointmentPrescriptionBeans, Integer> getDao(Environment environment) throws DaoException {
        try {
            DatabaseHelper helper = DatabaseHelper.getInstance(mContext, environment);
            return helper.getDao(AppointmentPrescriptionBeans.class);
        } catch (SQLException sqlException) {
            throw new DaoException(sqlException);
        }
    }
}
