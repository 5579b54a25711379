/*
 * Reads and writes AnalysisBeans rows in the local SQL database, each tied to an appointment. Two
 * queries build ORMLite join chains from analysis to appointment (and patient) and from analysis
 * to biology analysis, its tube link and tube, filtering on sampler code and form. Single saves
 * first store the nested biology analysis, so the analysis refers to the stored one. Collection
 * saves replace the set of analyses held for one appointment: stored rows not matched by the
 * incoming items are deleted before the rest are saved, and an empty collection clears the
 * appointment.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.slc_med_core.beans.BiologicalAnalysisTubeBeans;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.slc_med_core.beans.TubeBeans;
import fr.raldario.slc_med_core.dao.sql.BiologyAnalysisDaoImpl;
import fr.raldario.thuit_core.beans.AnalysisBeans;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.dao.AnalysisDao;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class AnalysisDaoImpl extends AbstractDao<AnalysisBeans> implements AnalysisDao {
    public AnalysisDaoImpl(Context context) {
        super(context);
    }

    @Override
    public AnalysisBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, AnalysisBeans.class);
    }

    @Override
    public AnalysisBeans find(Environment environment, String memoryId) {
        return super.find(environment, memoryId, AnalysisBeans.class);
    }

    /**
     * Finds analyses of a patient's other sampled appointments whose biology analysis and tube fit
     * the sampler code and form. The chain is analysis to appointment (sample date set, not the
     * given appointment) to patient (given id), and analysis to biology analysis (platform holds
     * the code, dateO null) to tube link to tube (formId matches, dateO null). Results come newest
     * sample first, with ties broken by the higher appointment key.
     */
    public List<AnalysisBeans> findByPatient(Environment environment, PatientBeans patient, AppointmentBeans appointment, Long formId, String codeSampler) {
        try {
            QueryBuilder<AnalysisBeans, Integer> queryBuilder = getDao(environment, AnalysisBeans.class).queryBuilder();

            QueryBuilder<AppointmentBeans, Integer> appointmentQueryBuilder = getDao(environment, AppointmentBeans.class).queryBuilder();
            Where<AppointmentBeans, Integer> appointmentWhere = appointmentQueryBuilder.where();
            appointmentWhere.isNotNull("dateSample");
            appointmentWhere.and();
            appointmentWhere.ne("internalPK", appointment.getId());
            appointmentQueryBuilder.orderBy("dateSample", false);

            // ORMLite joins on the foreign field it finds between the two bean classes, and the
            // appointment filters built above become part of this one query.
            queryBuilder.join(appointmentQueryBuilder);

            QueryBuilder<PatientBeans, Integer> patientQueryBuilder = getDao(environment, PatientBeans.class).queryBuilder();
            Where<PatientBeans, Integer> patientWhere = patientQueryBuilder.where();
            patientWhere.eq("internalPK", patient.getId());

            appointmentQueryBuilder.join(patientQueryBuilder);

            QueryBuilder<BiologyAnalysisBeans, Integer> biologicalAnalysisBeansIntegerQueryBuilder = getDao(environment, BiologyAnalysisBeans.class).queryBuilder();
            Where<BiologyAnalysisBeans, Integer> baWhere = biologicalAnalysisBeansIntegerQueryBuilder.where();
            // The code is matched between # signs inside platform. For example, codeSampler "AB"
            // gives the pattern %#AB#%, which matches a platform such as #XY#AB# but not #ABC#.
            baWhere.like("platform", "%#" + codeSampler + "#%");
            baWhere.and();
            baWhere.isNull("dateO");

            queryBuilder.join(biologicalAnalysisBeansIntegerQueryBuilder);

            QueryBuilder<BiologicalAnalysisTubeBeans, Integer> biologicalAnalysisTubeLinkBeansIntegerQueryBuilder = getDao(environment, BiologicalAnalysisTubeBeans.class).queryBuilder();

            biologicalAnalysisBeansIntegerQueryBuilder.join(biologicalAnalysisTubeLinkBeansIntegerQueryBuilder);

            QueryBuilder<TubeBeans, Integer> tubeBeansIntegerQueryBuilder = getDao(environment, TubeBeans.class).queryBuilder();
            Where<TubeBeans, Integer> tubeWhere = tubeBeansIntegerQueryBuilder.where();
            tubeWhere.eq("formId", formId);
            tubeWhere.and();
            tubeWhere.isNull("dateO");

            biologicalAnalysisTubeLinkBeansIntegerQueryBuilder.join(tubeBeansIntegerQueryBuilder);

            appointmentQueryBuilder.orderBy("dateSample", false);
            appointmentQueryBuilder.orderBy("internalPK", false);

            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Works like findByPatient but without a patient filter. It first collects the keys of the
     * four appointments with the latest sample dates, across all patients, then keeps analyses of
     * those appointments other than the given one, so at most four and often three appointments
     * contribute.
     */
    public List<AnalysisBeans> findLast(Environment environment, AppointmentBeans appointment, Long formId, String codeSampler) throws DaoException {
        try {
            QueryBuilder<AppointmentBeans, Integer> appointmentQueryBuilderForIds = getDao(environment, AppointmentBeans.class).queryBuilder();
            // Only the key column is loaded, since these beans are used just for their ids.
            appointmentQueryBuilderForIds.selectColumns("internalPK");
            appointmentQueryBuilderForIds.where().isNotNull("dateSample");
            appointmentQueryBuilderForIds.orderBy("dateSample", false);
            appointmentQueryBuilderForIds.limit(4L);

            List<AppointmentBeans> appointmentBeansList = appointmentQueryBuilderForIds.query();
            Set<Integer> appointmentIds = new HashSet<>();

            for (AppointmentBeans b : appointmentBeansList) {
                appointmentIds.add(b.getId());
            }

            QueryBuilder<AnalysisBeans, Integer> queryBuilder = getDao(environment, AnalysisBeans.class).queryBuilder();

            QueryBuilder<AppointmentBeans, Integer> appointmentQueryBuilder = getDao(environment, AppointmentBeans.class).queryBuilder();
            Where<AppointmentBeans, Integer> appointmentWhere = appointmentQueryBuilder.where();
            appointmentWhere.in("internalPK", appointmentIds);
            appointmentWhere.and();
            appointmentWhere.ne("internalPK", appointment.getId());
            appointmentQueryBuilder.orderBy("dateSample", false);

            queryBuilder.join(appointmentQueryBuilder);

            // The sampler, biology analysis and tube filters are the same as in findByPatient.
            QueryBuilder<BiologyAnalysisBeans, Integer> biologicalAnalysisBeansIntegerQueryBuilder = getDao(environment, BiologyAnalysisBeans.class).queryBuilder();
            Where<BiologyAnalysisBeans, Integer> baWhere = biologicalAnalysisBeansIntegerQueryBuilder.where();
            baWhere.like("platform", "%#" + codeSampler + "#%");
            baWhere.and();
            baWhere.isNull("dateO");

            queryBuilder.join(biologicalAnalysisBeansIntegerQueryBuilder);

            QueryBuilder<BiologicalAnalysisTubeBeans, Integer> biologicalAnalysisTubeLinkBeansIntegerQueryBuilder = getDao(environment, BiologicalAnalysisTubeBeans.class).queryBuilder();

            biologicalAnalysisBeansIntegerQueryBuilder.join(biologicalAnalysisTubeLinkBeansIntegerQueryBuilder);

            QueryBuilder<TubeBeans, Integer> tubeBeansIntegerQueryBuilder = getDao(environment, TubeBeans.class).queryBuilder();
            Where<TubeBeans, Integer> tubeWhere = tubeBeansIntegerQueryBuilder.where();
            tubeWhere.eq("formId", formId);
            tubeWhere.and();
            tubeWhere.isNull("dateO");

            biologicalAnalysisTubeLinkBeansIntegerQueryBuilder.join(tubeBeansIntegerQueryBuilder);

            appointmentQueryBuilder.orderBy("dateSample", false);
            appointmentQueryBuilder.orderBy("internalPK", false);

            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    @Override
    public AnalysisBeans save(Environment environment, AnalysisBeans object) throws DaoException {
        if (object.getAnalysis() != null) {
            object.setAnalysis(new BiologyAnalysisDaoImpl(mContext).save(environment, object.getAnalysis()));
        }
        return super.save(environment, object);
    }

    @Override
    public AnalysisBeans saveByServerPK(Environment environment, AnalysisBeans object) throws DaoException {
        if (object.getAnalysis() != null) {
            object.setAnalysis(new BiologyAnalysisDaoImpl(mContext).saveByServerPKWithoutPartner(environment, object.getAnalysis()));
        } else if (object.getAnalysisPK() != null) {
            // The server names the biology analysis by its key alone (analysisId): the row is
            // joined to the stored one, which it then loads with it.
            object.setAnalysis(new BiologyAnalysisDaoImpl(mContext).findByServerPK(environment, object.getAnalysisPK()));
        }
        return super.saveByServerPK(environment, object);
    }

    /**
     * Makes the stored analyses of one appointment match the collection. An empty collection
     * deletes them all and returns an empty list. Otherwise each item is attached to the
     * appointment, stored rows matching no item by local id or uuid are deleted, and the items go
     * to the inherited save. Example: with stored A (id 1) and B (id 2) and incoming A plus a new
     * C, B is deleted and A and C are saved.
     */
    public List<AnalysisBeans> save(Environment environment, Collection<AnalysisBeans> collection, AppointmentBeans appointment) throws DaoException {
        if (collection.isEmpty()) {
            try {
                DeleteBuilder<AnalysisBeans, Integer> queryBuilder = getDao(environment, AnalysisBeans.class).deleteBuilder();
                queryBuilder.where().eq("appointment_id", appointment.getId());
                queryBuilder.delete();
            } catch (SQLException e) {
                throw new DaoException(e);
            }
            return Collections.emptyList();
        } else {
            for (AnalysisBeans analysis : collection) {
                // Setting the appointment first means the lookup below, which reads it from the
                // first item, queries the given appointment.
                analysis.setAppointment(appointment);
            }

            try {
                QueryBuilder<AnalysisBeans, Integer> queryBuilder = getDao(environment, AnalysisBeans.class).queryBuilder();
                queryBuilder.where().eq("appointment_id", collection.iterator().next().getAppointment().getId());
                List<AnalysisBeans> oldObjects = queryBuilder.query();

                for (AnalysisBeans bean : oldObjects) {
                    boolean found = false;
                    for (AnalysisBeans temp : collection) {
                        if (bean.getId() == temp.getId() || Objects.equals(bean.getUuid(), temp.getUuid())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        delete(environment, bean);
                    }
                }
            } catch (SQLException e) {
                throw new DaoException(e);
            }

            return super.save(environment, collection);
        }
    }

    /**
     * Runs the same replacement as the local save, but rows are matched by server id or uuid and
     * the items are written through the inherited saveByServerPK. Objects.equals counts two null
     * server ids as equal, so a stored row without a server id is kept whenever any incoming item
     * also lacks one.
     */
    public List<AnalysisBeans> saveByServerPK(Environment environment, Collection<AnalysisBeans> collection, AppointmentBeans appointment) throws DaoException {
        if (collection.isEmpty()) {
            try {
                DeleteBuilder<AnalysisBeans, Integer> queryBuilder = getDao(environment, AnalysisBeans.class).deleteBuilder();
                queryBuilder.where().eq("appointment_id", appointment.getId());
                queryBuilder.delete();
            } catch (SQLException e) {
                throw new DaoException(e);
            }
            return Collections.emptyList();
        } else {
            for (AnalysisBeans analysis : collection) {
                analysis.setAppointment(appointment);
            }

            try {
                QueryBuilder<AnalysisBeans, Integer> queryBuilder = getDao(environment, AnalysisBeans.class).queryBuilder();
                queryBuilder.where().eq("appointment_id", collection.iterator().next().getAppointment().getId());
                List<AnalysisBeans> oldObjects = queryBuilder.query();

                for (AnalysisBeans bean : oldObjects) {
                    boolean found = false;
                    for (AnalysisBeans temp : collection) {
                        if (Objects.equals(bean.getServerId(), temp.getServerId()) || Objects.equals(bean.getUuid(), temp.getUuid())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        delete(environment, bean);
                    }
                }
            } catch (SQLException e) {
                throw new DaoException(e);
            }

            return super.saveByServerPK(environment, collection);
        }
    }

    /**
     * Deletes every analysis of the appointment and returns the number of rows removed, which is
     * zero when it has none.
     */
    public int delete(Environment environment, int appointmentId) throws DaoException {
        try {
            DeleteBuilder<AnalysisBeans, Integer> queryBuilder = getDao(environment, AnalysisBeans.class).deleteBuilder();
            queryBuilder.where().eq("appointment_id", appointmentId);
            return queryBuilder.delete();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }
}
