/*
 * Stores the drugs recorded for appointments and finds the latest drug of a given type for an
 * institution. The appointment-scoped saves treat the given list as the full set of drugs for that
 * appointment: they link each drug to it, delete stored drugs that match none of the items, then
 * pass the list to the base class. Here the appointment column is named appointment. SQLException
 * becomes DaoException throughout.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.DrugBeans;
import fr.raldario.thuit_core.dao.DrugDao;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class DrugDaoImpl extends AbstractDao<DrugBeans> implements DrugDao {

    public DrugDaoImpl(Context context) {
        super(context);
    }

    @Override
    public DrugBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, DrugBeans.class);
    }

    @Override
    public DrugBeans find(Environment environment, String internalPK) {
        return super.find(environment, internalPK, DrugBeans.class);
    }

    /**
     * Chains the drug, appointment and patient queries with joins. It selects drugs of drugTypeId
     * whose appointment belongs to a patient with internalPK equal to institutionId. The
     * appointments' descending date order is carried into the joined statement, so queryForFirst
     * returns a drug from the most recent matching appointment, or null when none matches.
     */
    public DrugBeans findLast(Environment environment, int institutionId, long drugTypeId) throws DaoException {
        try {
            Dao<DrugBeans, ?> drugDao = getDao(environment, DrugBeans.class);
            QueryBuilder<DrugBeans, ?> drugQueryBuilder = drugDao.queryBuilder();
            drugQueryBuilder.where().eq("typeId", drugTypeId);

            Dao<AppointmentBeans, ?> appointmentDao = getDao(environment, AppointmentBeans.class);
            QueryBuilder<AppointmentBeans, ?> appointmentQueryBuilder = appointmentDao.queryBuilder();
            appointmentQueryBuilder.orderBy("date", false);

            drugQueryBuilder.join(appointmentQueryBuilder);

            Dao<PatientBeans, ?> patientDao = getDao(environment, PatientBeans.class);
            QueryBuilder<PatientBeans, ?> patientQueryBuilder = patientDao.queryBuilder();
            patientQueryBuilder.where().eq("internalPK", institutionId);

            appointmentQueryBuilder.join(patientQueryBuilder);
            return drugQueryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Example: with stored drugs of ids 7 and 8, and incoming drugs made of id 7 plus a new drug
     * sharing no id or uuid, row 8 is deleted and both incoming drugs are then saved.
     */
    public List<DrugBeans> save(Environment environment, Collection<DrugBeans> drugList, AppointmentBeans appointment) throws DaoException {

        // An empty list clears every drug of the appointment and saves nothing.
        if(drugList.isEmpty()) {
            try {
                Dao<DrugBeans, ?> drugDao = getDao(environment, DrugBeans.class);
                DeleteBuilder<DrugBeans, ?> drugDeleteBuilder = drugDao.deleteBuilder();
                drugDeleteBuilder.where().eq("appointment", appointment.getId());
                drugDeleteBuilder.delete();
            } catch (SQLException e) {
                throw new DaoException(e);
            }
            return Collections.emptyList();
        }

        // Binding every drug first makes the first drug's appointment id used in the query equal
        // to appointment.getId().
        for (DrugBeans drug : drugList) {
            drug.setAppointment(appointment);
        }
        try {
            Dao<DrugBeans, ?> drugDao = getDao(environment, DrugBeans.class);
            QueryBuilder<DrugBeans, ?> drugQueryBuilder = drugDao.queryBuilder();
            drugQueryBuilder.where().eq("appointment", drugList.iterator().next().getAppointment().getId());
            List<DrugBeans> oldDrugList = drugQueryBuilder.query();

            for (DrugBeans oldDrug : oldDrugList) {
                boolean find = false;
                for (DrugBeans drug : drugList) {
                    // A stored drug is kept if any incoming drug has the same id or the same uuid.
                    // Two null uuids compare equal under Objects.equals.
                    find = (oldDrug.getId() == drug.getId())
                            || Objects.equals(oldDrug.getUuid(), drug.getUuid());
                    if (find) {
                        break;
                    }
                }
                if(!find) {
                    delete(environment, oldDrug);
                }
            }
        } catch (SQLException e) {
            throw new DaoException(e);
        }
        return super.save(environment, drugList);
    }

    /**
     * Same flow keyed on server identity: matching uses serverId or uuid, and the list is written
     * with saveByServerPK.
     */
    public List<DrugBeans> saveByServerPK(Environment environment, Collection<DrugBeans> drugList, AppointmentBeans appointment) throws DaoException {

        if(drugList.isEmpty()) {
            try {
                Dao<DrugBeans, ?> drugDao = getDao(environment, DrugBeans.class);
                DeleteBuilder<DrugBeans, ?> drugDeleteBuilder = drugDao.deleteBuilder();
                drugDeleteBuilder.where().eq("appointment", appointment.getId());
                drugDeleteBuilder.delete();
            } catch (SQLException e) {
                throw new DaoException(e);
            }
            return Collections.emptyList();
        }

        for (DrugBeans drug : drugList) {
            drug.setAppointment(appointment);
        }
        try {
            Dao<DrugBeans, ?> drugDao = getDao(environment, DrugBeans.class);
            QueryBuilder<DrugBeans, ?> drugQueryBuilder = drugDao.queryBuilder();
            drugQueryBuilder.where().eq("appointment", drugList.iterator().next().getAppointment().getId());
            List<DrugBeans> oldDrugList = drugQueryBuilder.query();

            for (DrugBeans oldDrug : oldDrugList) {
                boolean find = false;
                for (DrugBeans drug : drugList) {
                    // Objects.equals treats two null serverIds as equal, so a stored drug without
                    // a serverId is kept whenever any incoming drug also lacks one.
                    find = Objects.equals(oldDrug.getServerId(), drug.getServerId())
                            || Objects.equals(oldDrug.getUuid(), drug.getUuid());
                    if (find) {
                        break;
                    }
                }
                if(!find) {
                    delete(environment, oldDrug);
                }
            }
        } catch (SQLException e) {
            throw new DaoException(e);
        }
        return super.saveByServerPK(environment, drugList);
    }

    /**
     * Removes every drug of the appointment and returns the number of rows that
     * DeleteBuilder.delete() reports.
     */
    public int delete(Environment environment, int appointmentId) throws DaoException {
        try {
            Dao<DrugBeans, ?> drugDao = getDao(environment, DrugBeans.class);
            DeleteBuilder<DrugBeans, ?> drugDeleteBuilder = drugDao.deleteBuilder();
            drugDeleteBuilder.where().eq("appointment", appointmentId);
            return drugDeleteBuilder.delete();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }
}
