package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.beans.AbstractBeans;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.sql.EnclosureDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.utils.DateUtils;
import fr.raldario.slc_med_core.dao.sql.PatientDaoImpl;
import fr.raldario.thuit_core.beans.AppointmentAttachmentBeans;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.AppointmentPrescriptionBeans;
import fr.raldario.thuit_core.beans.DmdivResultBeans;
import fr.raldario.thuit_core.dao.AppointmentDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Local store of the appointments. An appointment is saved with its patient (first, so the row
 * refers to it) and its analyses, samples, drugs, sentences, bar codes, DMDIV results, attachments
 * and prescriptions (after, so they refer to it).
 */
public class AppointmentDaoImpl extends AbstractDao<AppointmentBeans> implements AppointmentDao {

    /**
     * Criteria of the appointment lists; an empty collection or a null collected applies no
     * condition.
     */
    public static class AppointmentFilter {
        /**
         * Empty sets by default, because the query reads them with isEmpty: a null set throws
         * there, while a null collected doesn't.
         */
        public Collection<AppointmentBeans.Section> sections = new HashSet<>();
        public Collection<AppointmentBeans.Status> status = new HashSet<>();
        public Collection<AppointmentBeans.PrintStatus> printStatus = new HashSet<>();
        /**
         * true: only appointments taken by a collector (collection date set), false: only the others.
         */
        public Boolean collected;
    }

    public AppointmentDaoImpl(Context context) {
        super(context);
    }

    @Override
    public AppointmentBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        // an update of what this returns saves the patient too
        return withPatient(environment, super.findByServerPK(environment, serverPK, AppointmentBeans.class));
    }

    @Override
    public AppointmentBeans find(Environment environment, String internalPK) {
        // a record's sending saves and sends the patient
        return withPatient(environment, super.find(environment, internalPK, AppointmentBeans.class));
    }

    /**
     * The patient is only a foreign key (see AppointmentBeans): it is loaded whole into the
     * appointment, which is returned.
     */
    private AppointmentBeans withPatient(Environment environment, AppointmentBeans appointment) {
        // A null appointment, or one without a patient, comes back as is.
        if (appointment != null && appointment.getPatient() != null) {
            new PatientDaoImpl(mContext).refresh(environment, appointment.getPatient());
        }
        return appointment;
    }

    @Override
    public AppointmentBeans save(Environment environment, AppointmentBeans appointment) throws DaoException {
        // savePatient swaps in the saved patient, so the appointment row stores that patient's id;
        // the children then get the saved appointment.
        savePatient(environment, appointment, false);
        AppointmentBeans saved = super.save(environment, appointment);
        saveChildren(environment, saved, false);
        return saved;
    }

    @Override
    public List<AppointmentBeans> save(Environment environment, Collection<AppointmentBeans> appointments) throws DaoException {
        List<AppointmentBeans> result = new ArrayList<>(appointments.size());
        // Each appointment is saved with its own patient and children. The loop opens no
        // transaction, so those saved before a failure stay saved.
        for (AppointmentBeans appointment : appointments) {
            result.add(save(environment, appointment));
        }
        return result;
    }

    @Override
    public AppointmentBeans update(Environment environment, AppointmentBeans appointment) {
        savePatient(environment, appointment, false);
        AppointmentBeans updated = super.update(environment, appointment);
        saveChildren(environment, updated, false);
        return updated;
    }

    /**
     * Stores an appointment received from the server. When it is stored already, its local-only
     * state (section, status, print status, error, end, validation date, QR code) is kept; when
     * its stored copy is not sent yet, that copy is kept whole (a list pull must not undo it).
     */
    @Override
    public AppointmentBeans saveByServerPK(Environment environment, AppointmentBeans appointment) throws DaoException {
        // Without a server key, no stored copy is looked up.
        AppointmentBeans stored = appointment.getServerPK() != null ? findByServerPK(environment, appointment.getServerPK()) : null;
        // The caller gets the stored copy back, not its argument, and nothing of the argument is
        // written.
        if (stored != null && !stored.isSync()) {
            return stored;
        }
        if (stored != null) {
            // The local state is copied onto the incoming bean before that bean is saved by server
            // key.
            appointment.setSection(stored.getSection());
            appointment.setStatus(stored.getStatus());
            appointment.setPrintStatus(stored.getPrintStatus());
            appointment.setError(stored.isError());
            appointment.setErrorMessage(stored.getErrorMessage());
            appointment.setOver(stored.isOver());
            appointment.setDateValidation(stored.getDateValidation());
            appointment.setQrcodeOrigin(stored.getQrcodeOrigin());
        }
        savePatient(environment, appointment, true);
        AppointmentBeans saved = super.saveByServerPK(environment, appointment);
        saveChildren(environment, saved, true);
        return saved;
    }

    private void savePatient(Environment environment, AppointmentBeans appointment, boolean byServerPK) throws DaoException {
        if (appointment.getPatient() != null) {
            PatientDaoImpl patientDao = new PatientDaoImpl(mContext);
            // By server key only when the patient has one; otherwise it is saved as a local
            // patient. The saved instance replaces the one held.
            appointment.setPatient(byServerPK && appointment.getPatient().getServerPK() != null
                    ? patientDao.saveByServerPK(environment, appointment.getPatient())
                    : patientDao.save(environment, appointment.getPatient()));
        }
        if (appointment.getEnclosure() != null) {
            EnclosureDaoImpl enclosureDao = new EnclosureDaoImpl(mContext);
            // The enclosure is saved, but unlike the patient the bean held is not replaced.
            if (byServerPK) {
                enclosureDao.saveByServerPK(environment, appointment.getEnclosure());
            } else {
                enclosureDao.save(environment, appointment.getEnclosure());
            }
        }
    }

    private void saveChildren(Environment environment, AppointmentBeans appointment, boolean byServerPK) throws DaoException {
        // Copies: the loaded collections are ORMLite's, bound to the rows being replaced.
        List<AppointmentAttachmentBeans> attachments = new ArrayList<>(appointment.getAttachmentList());
        // Attachments and prescriptions carry their appointment on themselves; the other children
        // receive it as an argument.
        for (AppointmentAttachmentBeans attachment : attachments) {
            attachment.setAppointment(appointment);
        }
        List<AppointmentPrescriptionBeans> prescriptions = new ArrayList<>(appointment.getPrescriptionList());
        for (AppointmentPrescriptionBeans prescription : prescriptions) {
            prescription.setAppointment(appointment);
        }
        // Every child list must be non-null: the ArrayList copies throw on null.
        if (byServerPK) {
            new AnalysisDaoImpl(mContext).saveByServerPK(environment, new ArrayList<>(appointment.getAnalysisList()), appointment);
            new SampleDaoImpl(mContext).saveByServerPK(environment, new ArrayList<>(appointment.getSampleList()), appointment);
            new DrugDaoImpl(mContext).saveByServerPK(environment, new ArrayList<>(appointment.getDrugList()), appointment);
            new SentenceDaoImpl(mContext).saveByServerPK(environment, new ArrayList<>(appointment.getSentenceList()), appointment);
            new BarCodeDaoImpl(mContext).saveByServerPK(environment, new ArrayList<>(appointment.getBarcodeList()), appointment);
            new DmdivResultDaoImpl(mContext).saveByServerPK(environment, new ArrayList<>(appointment.getDmdivResultList()), appointment);
            new AppointmentAttachmentDaoImpl(mContext).saveByServerPK(environment, attachments);
            new AppointmentPrescriptionDaoImpl(mContext).saveByServerPK(environment, prescriptions);
        } else {
            new AnalysisDaoImpl(mContext).save(environment, new ArrayList<>(appointment.getAnalysisList()), appointment);
            new SampleDaoImpl(mContext).save(environment, new ArrayList<>(appointment.getSampleList()), appointment);
            new DrugDaoImpl(mContext).save(environment, new ArrayList<>(appointment.getDrugList()), appointment);
            new SentenceDaoImpl(mContext).save(environment, new ArrayList<>(appointment.getSentenceList()), appointment);
            new BarCodeDaoImpl(mContext).save(environment, new ArrayList<>(appointment.getBarcodeList()), appointment);
            new DmdivResultDaoImpl(mContext).save(environment, new ArrayList<>(appointment.getDmdivResultList()), appointment);
            new AppointmentAttachmentDaoImpl(mContext).save(environment, attachments);
            new AppointmentPrescriptionDaoImpl(mContext).save(environment, prescriptions);
        }
    }

    /**
     * The sampler's appointments of one day (the whole day of date), at the office when officePK
     * is given.
     */
    public List<AppointmentBeans> findBySampler(Environment environment, String samplerPK, String officePK, Date date, AppointmentFilter filter) throws DaoException {
        return findBySampler(environment, samplerPK, officePK, date, filter, true);
    }

    /**
     * The sampler's appointments whatever their day, at the office when officePK is given.
     */
    public List<AppointmentBeans> findBySampler(Environment environment, String samplerPK, String officePK, AppointmentFilter filter) throws DaoException {
        return findBySampler(environment, samplerPK, officePK, null, filter, false);
    }

    private List<AppointmentBeans> findBySampler(Environment environment, String samplerPK, String officePK, Date date, AppointmentFilter filter, boolean byDay) throws DaoException {
        try {
            QueryBuilder<AppointmentBeans, Integer> queryBuilder = getDao(environment, AppointmentBeans.class).queryBuilder();
            Where<AppointmentBeans, Integer> where = queryBuilder.where();
            where.eq(AppointmentBeans.COLUMN_SAMPLER_ID, samplerPK);
            if (officePK != null) {
                where.and().eq(AppointmentBeans.COLUMN_ESTABLISHMENT_SAMPLE_ID, officePK);
            }
            // byDay false ignores date, and so does a null date. between includes both bounds.
            if (byDay && date != null) {
                where.and().between(AppointmentBeans.COLUMN_DATE, DateUtils.startOfDay(date), DateUtils.endOfDay(date));
            }
            if (filter != null) {
                if (!filter.sections.isEmpty()) {
                    where.and().in(AppointmentBeans.COLUMN_SECTION, filter.sections);
                }
                if (!filter.status.isEmpty()) {
                    where.and().in(AppointmentBeans.COLUMN_STATUS, filter.status);
                }
                if (!filter.printStatus.isEmpty()) {
                    where.and().in(AppointmentBeans.COLUMN_PRINT_STATUS, filter.printStatus);
                }
                if (filter.collected != null) {
                    if (filter.collected) {
                        where.and().isNotNull(AppointmentBeans.COLUMN_DATE_COLLECTION);
                    } else {
                        where.and().isNull(AppointmentBeans.COLUMN_DATE_COLLECTION);
                    }
                }
            }
            queryBuilder.orderBy(AppointmentBeans.COLUMN_DATE, true);
            List<AppointmentBeans> appointments = queryBuilder.query();
            // the lists show the patient's name and sex
            for (AppointmentBeans appointment : appointments) {
                // This costs one patient query per appointment.
                withPatient(environment, appointment);
            }
            return appointments;
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * The latest sampled appointment of the patient (local key) at the establishment, or null.
     */
    public AppointmentBeans findLast(Environment environment, String patientPK, String officePK) throws DaoException {
        try {
            QueryBuilder<AppointmentBeans, Integer> queryBuilder = getDao(environment, AppointmentBeans.class).queryBuilder();
            // The patient column holds the local integer id: a key that isn't a number throws
            // NumberFormatException.
            Where<AppointmentBeans, Integer> where = queryBuilder.where();
            where.eq(AppointmentBeans.COLUMN_PATIENT, Integer.valueOf(patientPK));
            where.and().eq(AppointmentBeans.COLUMN_ESTABLISHMENT_SAMPLE_ID, officePK);
            where.and().isNotNull(AppointmentBeans.COLUMN_DATE_SAMPLE);
            // Only sampled appointments count; newest sample date first, so queryForFirst gives
            // the latest.
            queryBuilder.orderBy(AppointmentBeans.COLUMN_DATE_SAMPLE, false);
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * The appointments still to do, whose server keys are sent along when the list is fetched.
     */
    public List<AppointmentBeans> findTodo(Environment environment) throws DaoException {
        try {
            // The patient stays a bare foreign key here, unlike in the lists.
            return getDao(environment, AppointmentBeans.class).queryBuilder().where()
                    .in(AppointmentBeans.COLUMN_SECTION, Arrays.asList(AppointmentBeans.Section.TODO_SAMPLER, AppointmentBeans.Section.TODO_ESTABLISHMENT))
                    .query();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Appointments not sent yet. A row with a null section is left out too, since SQL's <> is
     * never true against NULL.
     */
    public List<AppointmentBeans> findNotSync(Environment environment) throws DaoException {
        try {
            // a record in WAITING_SAMPLE is sent by its waiting-queue job, once the wait is over
            List<AppointmentBeans> appointments = getDao(environment, AppointmentBeans.class).queryBuilder().where().eq(AbstractBeans.COLUMN_SYNC, false)
                    .and().ne(AppointmentBeans.COLUMN_SECTION, new SelectArg(AppointmentBeans.Section.WAITING_SAMPLE)).query();
            // the sync list shows the patient's name and sex
            for (AppointmentBeans appointment : appointments) {
                withPatient(environment, appointment);
            }
            return appointments;
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    public long countNotSync(Environment environment) throws DaoException {
        try {
            // Same condition as findNotSync, so the count equals that list's size; change both
            // together.
            return getDao(environment, AppointmentBeans.class).queryBuilder().where().eq(AbstractBeans.COLUMN_SYNC, false)
                    .and().ne(AppointmentBeans.COLUMN_SECTION, new SelectArg(AppointmentBeans.Section.WAITING_SAMPLE)).countOf();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Appointments dated before the given date and already sent, which the purge may remove.
     */
    public List<AppointmentBeans> findOlder(Environment environment, Date date) throws DaoException {
        try {
            // Strictly before date; unsent appointments are never returned, whatever their age.
            return getDao(environment, AppointmentBeans.class).queryBuilder().where()
                    .lt(AppointmentBeans.COLUMN_DATE, date)
                    .and().eq(AbstractBeans.COLUMN_SYNC, true)
                    .query();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * @param patientPK the patient's local key
     */
    public long countByPatient(Environment environment, String patientPK) throws DaoException {
        try {
            // Same integer key rule as findLast.
            return getDao(environment, AppointmentBeans.class).queryBuilder().where()
                    .eq(AppointmentBeans.COLUMN_PATIENT, Integer.valueOf(patientPK)).countOf();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Number of appointments of the sampler (at the establishment when given) per day, keyed by
     * the start of the day, days in order.
     */
    public Map<Date, Integer> countByDate(Environment environment, String samplerPK, String establishmentSamplerPK) throws DaoException {
        try {
            QueryBuilder<AppointmentBeans, Integer> queryBuilder = getDao(environment, AppointmentBeans.class).queryBuilder();
            // Only the date column is needed; other fields of these beans stay unread.
            queryBuilder.selectColumns(AppointmentBeans.COLUMN_DATE);
            Where<AppointmentBeans, Integer> where = queryBuilder.where();
            where.eq(AppointmentBeans.COLUMN_SAMPLER_ID, samplerPK);
            if (establishmentSamplerPK != null) {
                where.and().eq(AppointmentBeans.COLUMN_ESTABLISHMENT_SAMPLE_ID, establishmentSamplerPK);
            }
            // Counted by start of day: appointments at 09:00 and 14:30 on one day give that day a
            // count of 2. A null date is skipped, and the TreeMap keeps the days in order.
            Map<Date, Integer> counts = new TreeMap<>();
            for (AppointmentBeans appointment : queryBuilder.query()) {
                if (appointment.getDate() != null) {
                    Date day = DateUtils.startOfDay(appointment.getDate());
                    Integer count = counts.get(day);
                    counts.put(day, count == null ? 1 : count + 1);
                }
            }
            return counts;
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * The appointment whose patient QR code (kept in qrcodeOrigin) is this one, or null.
     */
    public AppointmentBeans findByFastcovidHash(Environment environment, String hash) throws DaoException {
        try {
            // When several appointments share the code, the first one found is returned.
            return getDao(environment, AppointmentBeans.class).queryBuilder().where()
                    .eq(AppointmentBeans.COLUMN_QRCODE_ORIGIN, hash).queryForFirst();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * The appointment holding the DMDIV result of this device and product, or null.
     */
    public AppointmentBeans findByDmdivResult(Environment environment, Long dmdivId, String externalPk) throws DaoException {
        DmdivResultBeans result = new DmdivResultDaoImpl(mContext).find(environment, dmdivId, externalPk);
        // Either there is no result for this pair, or the result isn't tied to an appointment.
        if (result == null || result.getAppointment() == null) {
            return null;
        }
        // Reloaded through find, so the patient comes loaded.
        return find(environment, Integer.toString(result.getAppointment().getId()));
    }
}
