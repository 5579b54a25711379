/*
 * Manages stored patients. Lookups work by internal key, server key, external key or sync flag.
 * createQuery builds a filtered, sorted and optionally paged search. create and update store the
 * referring doctor first and recompute the normalised search name. The two save-by-key methods
 * mark the patient as synced, keep stored coordinates when the address is unchanged, and update
 * the existing row or create a new one. A creation failure during the server-key save falls back
 * to the external-key save.
 */
package fr.raldario.slc_med_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.utils.DateUtils;
import fr.raldario.core.utils.StringUtils;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.slc_med_core.dao.PatientDao;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class PatientDaoImpl extends AbstractDao<PatientBeans> implements PatientDao {

    public PatientDaoImpl(Context context) {
        super(context);
    }

    /**
     * Matches the internalPK column rather than using the inherited find. Returns null when no row
     * matches.
     */
    @Override
    public PatientBeans find(Environment environment, String pk) {
        try {
            return getDao(environment, PatientBeans.class).queryBuilder().where().eq("internalPK", pk).queryForFirst();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    @Override
    public PatientBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, PatientBeans.class);
    }

    /**
     * Only saveByServerPK and saveByExternalPK set sync to true. Rows written directly through
     * create or update keep whatever flag the bean had.
     */
    public List<PatientBeans> findNotSync(Environment environment) throws DaoException {
        try {
            Where<PatientBeans, Integer> where = getDao(environment, PatientBeans.class).queryBuilder().where();
            where.eq("sync", Boolean.FALSE);
            return where.query();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    @Override
    public PatientBeans findByExternalPK(Environment environment, String externalPK) {
        try {
            return getDao(environment, PatientBeans.class).queryBuilder().where().eq("externalPk", externalPK).queryForFirst();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Same search without paging.
     */
    public List<PatientBeans> findBySampler(Environment environment, PatientFilter filter) throws DaoException {
        return findBySampler(environment, filter, null, null);
    }

    public List<PatientBeans> findBySampler(Environment environment, PatientFilter filter, Long offset, Long limit) throws DaoException {
        try {
            QueryBuilder<PatientBeans, Integer> qb = createQuery(environment, filter, offset, limit);
            return qb.query();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Always excludes rows with a dateO and merged patients; a null filter keeps only those two
     * conditions.
     */
    protected QueryBuilder<PatientBeans, Integer> createQuery(Environment environment, PatientFilter filter, Long offset, Long limit) throws DaoException{
        try {
            Where<PatientBeans, Integer> where;
            QueryBuilder<PatientBeans, Integer> qb = getDao(environment, PatientBeans.class).queryBuilder();
            where = qb.where();
            where.isNull("dateO");
            where.and();
            where.eq("merge", false);
            if (filter != null) {
                if (filter.name != null) {
                    // Example: "A-B.C" splits into A, B and C. Each part adds the clause
                    // (upperName LIKE '%#A%' OR upperFirstName LIKE '%#A%'). or(2) joins the last
                    // two clauses, and and(2) joins that result with everything built so far, so
                    // every part must match.
                    String[] nameArray = filter.name.split(" |-|\\.");
                    for (String name : nameArray) {
                        where.like("upperName", String.format("%%#%s%%", StringUtils.normalize(name)));
                        where.like("upperFirstName", String.format("%%#%s%%", StringUtils.normalize(name)));
                        where.or(2);
                        where.and(2);
                    }
                }
                // An empty sex set adds no condition.
                if (filter.sex != null && filter.sex.size() > 0) {
                    where.and();
                    where.in("sex", filter.sex);
                }
                // Matches any time on the given day, from start to end of day.
                if (filter.birthday != null) {
                    where.and();
                    where.between("birthday", DateUtils.startOfDay(filter.birthday), DateUtils.endOfDay(filter.birthday));
                }
                // Three states: null adds no condition, true keeps deceased patients, false keeps
                // patients with no deathday.
                if (filter.deathday != null) {
                    where.and();
                    if (filter.deathday) {
                        where.isNotNull("deathday");
                    } else {
                        where.isNull("deathday");
                    }
                }
                // Used only when the string has exactly 8 characters; any other length is ignored.
                if (filter.birthdayString != null && filter.birthdayString.length() == 8) {
                    where.and();
                    where.eq("birthdayString", filter.birthdayString);
                }
            }
            qb.orderByRaw("name COLLATE NOCASE, firstName COLLATE NOCASE");
            // Paging applies only when both offset and limit are given; either one alone is
            // ignored.
            if (offset != null && limit != null) {
                qb.offset(offset);
                qb.limit(limit);
            }

            return qb;
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }


    @Override
    public PatientBeans create(Environment environment, PatientBeans patient) {

        // The doctor is stored only when it has both a server id and a name.
        if (patient.getReferringDoctor() != null &&
                patient.getReferringDoctor().getServerId() != null && patient.getReferringDoctor().getName() != null) {
            new CityDoctorDaoImpl(mContext).saveByServerPK(environment, patient.getReferringDoctor());
        }
        // upperName is rebuilt from name and first name on every create, so search sees the
        // current values.
        patient.setUpperName(StringUtils.normalizeSearch(patient.getName(), patient.getFirstName()));

        return super.create(environment, patient);
    }

    @Override
    public PatientBeans update(Environment environment, PatientBeans patient) {

        // The stored row supplies the referring doctor when the incoming one lacks a server id or
        // name, so such an update keeps the existing link. That branch requires a stored row with
        // this PK.
        PatientBeans patientStore = find(environment, patient.getPK());
        if (patient.getReferringDoctor() != null &&
                patient.getReferringDoctor().getServerId() != null && patient.getReferringDoctor().getName() != null) {
            new CityDoctorDaoImpl(mContext).saveByServerPK(environment, patient.getReferringDoctor());
        } else {
            patient.setReferringDoctor(patientStore.getReferringDoctor());
        }

        patient.setUpperName(StringUtils.normalizeSearch(patient.getName(), patient.getFirstName()));

        return super.update(environment, patient);
    }

    @Override
    public PatientBeans saveByServerPK(Environment environment, PatientBeans patient) throws DaoException {

        patient.setSync(true);

        // Looks up by server key directly through the inherited generic method.
        PatientBeans patientStore = findByServerPK(environment, patient.getServerPK(), PatientBeans.class);
        if (patientStore == null) {
            try {
                patient = create(environment, patient);
            } catch (DaoException e) {
                // If creation throws, the patient is saved by matching externalPk instead.
                saveByExternalPK(environment, patient);
            }
        } else {

            // Example: same address line, town and post code, but the incoming latitude is null.
            // The stored latitude and longitude are copied over so the update does not clear them.
            // Any address difference or a full pair of incoming coordinates skips this.
            if (patient.getAdr1() != null && patient.getAdr1().equals(patientStore.getAdr1()) &&
                    patient.getTown() != null && patient.getTown().equals(patientStore.getTown()) &&
                    patient.getPostCodeNumber() != null && patient.getPostCodeNumber().equals(patientStore.getPostCodeNumber()) &&
                    (patient.getLatitude() == null || patient.getLongitude() == null)) {
                patient.setLatitude(patientStore.getLatitude());
                patient.setLongitude(patientStore.getLongitude());
            }

            // Taking the stored id makes update target the existing row.
            patient.setId(patientStore.getId());
            patient = update(environment, patient);
        }

        return patient;
    }

    /**
     * Same logic as saveByServerPK but keyed on externalPk, with no fallback: a creation failure
     * propagates.
     */
    public PatientBeans saveByExternalPK(Environment environment, PatientBeans patient) throws DaoException {

        patient.setSync(true);

        PatientBeans patientStore = findByExternalPK(environment, patient.getExternalPk());
        if (patientStore == null) {
            patient = create(environment, patient);
        } else {

            if (patient.getAdr1() != null && patient.getAdr1().equals(patientStore.getAdr1()) &&
                    patient.getTown() != null && patient.getTown().equals(patientStore.getTown()) &&
                    patient.getPostCodeNumber() != null && patient.getPostCodeNumber().equals(patientStore.getPostCodeNumber()) &&
                    (patient.getLatitude() == null || patient.getLongitude() == null)) {
                patient.setLatitude(patientStore.getLatitude());
                patient.setLongitude(patientStore.getLongitude());
            }

            patient.setId(patientStore.getId());
            patient = update(environment, patient);
        }

        return patient;
    }
    /**
     * Search criteria for createQuery; every null field adds no condition.
     */
    public static class PatientFilter {
        public String name;
        /**
         * Starts as an empty set, which adds no condition.
         */
        public Collection<String> sex = new HashSet<>();
        public Date birthday;
        public Boolean deathday;
        public String birthdayString;

        @Override
        public String toString() {
            return "PatientFilter{" +
                    "name='" + name + '\'' +
                    ", sex=" + sex +
                    ", birthday=" + birthday +
                    ", deathday=" + deathday +
                    ", birthdayString='" + birthdayString + '\'' +
                    '}';
        }
    }
}
