/*
 * Stores analysis result headers with their result lines and lists them for a sampler. A private
 * where builder holds the shared filter, used by both the paged find and count, so a page and its
 * total share the same conditions. Saving writes the header first, then points every line at the
 * returned header and saves the lines through AnalysisResultDaoImpl. findOlder selects headers
 * past a date cutoff or marked with dateO, and updateReadAll marks every header read.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.AnalysisResultBeans;
import fr.raldario.thuit_core.beans.AnalysisResultHeaderBeans;
import fr.raldario.thuit_core.dao.AnalysisResultHeaderDao;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class AnalysisResultHeaderDaoImpl extends AbstractDao<AnalysisResultHeaderBeans> implements AnalysisResultHeaderDao {

    public AnalysisResultHeaderDaoImpl(Context context) {
        super(context);
    }

    @Override
    public AnalysisResultHeaderBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, AnalysisResultHeaderBeans.class);
    }

    @Override
    public AnalysisResultHeaderBeans find(Environment environment, String memoryId) {
        return super.find(environment, memoryId, AnalysisResultHeaderBeans.class);
    }

    public List<AnalysisResultHeaderBeans> find(Environment environment, String samplerId, String establishmentSampleId, Boolean read, Long offset, Long limit) throws DaoException {
        return find(environment, samplerId, null, establishmentSampleId, read, offset, limit);
    }

    public List<AnalysisResultHeaderBeans> find(Environment environment, String samplerId, String patientId, String establishmentSampleId, Boolean read, Long offset, Long limit) throws DaoException {
        try {
            Where<AnalysisResultHeaderBeans, Integer> where = where(environment, samplerId, patientId, establishmentSampleId, read, offset, limit);
            return where.query();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    public long count(Environment environment, String samplerId, String establishmentSampleId, Boolean read) throws DaoException {
        return count(environment, samplerId, null, establishmentSampleId, read);
    }

    /**
     * Offset and limit are passed as null here, so the count covers all matching rows rather than
     * one page.
     */
    public long count(Environment environment, String samplerId, String patientId, String establishmentSampleId, Boolean read) throws DaoException {
        try {
            Where<AnalysisResultHeaderBeans, Integer> where = where(environment, samplerId, patientId, establishmentSampleId, read, null, null);
            return where.countOf();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * ORMLite's argument-free or and and join the previous clause with the next, left to right.
     * The condition is therefore ((samplerId = s OR establishmentSampleId = e) AND dateO IS NULL),
     * then AND patientId = p if given, and AND read = false if read is false. read is unboxed, so
     * it must not be null, and true leaves read rows in.
     */
    private Where<AnalysisResultHeaderBeans, Integer> where(Environment environment, String samplerId, String patientId, String establishmentSampleId, Boolean read, Long offset, Long limit) throws DaoException {
        try {
            QueryBuilder<AnalysisResultHeaderBeans, Integer> queryBuilder = getDao(environment, AnalysisResultHeaderBeans.class).queryBuilder();
            Where<AnalysisResultHeaderBeans, Integer> where = queryBuilder.where();
            where.eq("samplerId", samplerId);
            if (establishmentSampleId != null) {
                where.or();
                where.eq("establishmentSampleId", establishmentSampleId);
            }
            where.and();
            where.isNull("dateO");
            if (patientId != null) {
                where.and();
                where.eq("patientId", patientId);
            }
            if (!read) {
                where.and();
                where.eq("read", false);
            }

            // Results come newest first. Paging needs both values: offset 20 with limit 10 returns
            // the third page of ten, and if either is null all matching rows are returned.
            queryBuilder.orderBy("resultDate", false);
            if ((offset != null) && (limit != null)) {
                queryBuilder.offset(offset);
                queryBuilder.limit(limit);
            }

            // The Where is returned rather than the builder; its query and countOf run the
            // statement of the builder set up here, ordering and paging included.
            return where;
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Selects headers with a result date strictly before resultDate, or with dateO set, whatever
     * their sampler or read flag.
     */
    public List<AnalysisResultHeaderBeans> findOlder(Environment environment, Date resultDate) throws DaoException {
        try {
            QueryBuilder<AnalysisResultHeaderBeans, Integer> queryBuilder = getDao(environment, AnalysisResultHeaderBeans.class).queryBuilder();
            Where<AnalysisResultHeaderBeans, Integer> where = queryBuilder.where();
            where.lt("resultDate", resultDate);
            where.or();
            where.isNotNull("dateO");

            return where.query();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    @Override
    public AnalysisResultHeaderBeans save(Environment environment, AnalysisResultHeaderBeans object) throws DaoException {
        AnalysisResultHeaderBeans returnAnalysisResultHeaderBeans = super.save(environment, object);

        // Lines are linked to the header returned by the inherited save, then saved together as
        // one collection.
        for (AnalysisResultBeans resultLines : returnAnalysisResultHeaderBeans.getResultLines()) {
            resultLines.setHeader(returnAnalysisResultHeaderBeans);
        }

        new AnalysisResultDaoImpl(mContext).save(environment, returnAnalysisResultHeaderBeans.getResultLines());
        return returnAnalysisResultHeaderBeans;
    }

    @Override
    public AnalysisResultHeaderBeans saveByServerPK(Environment environment, AnalysisResultHeaderBeans object) throws DaoException {
        // Works the same as save, but the header and its lines are written through saveByServerPK.
        AnalysisResultHeaderBeans returnAnalysisResultHeaderBeans = super.saveByServerPK(environment, object);

        for (AnalysisResultBeans resultLines : returnAnalysisResultHeaderBeans.getResultLines()) {
            resultLines.setHeader(returnAnalysisResultHeaderBeans);
        }

        new AnalysisResultDaoImpl(mContext).saveByServerPK(environment, returnAnalysisResultHeaderBeans.getResultLines());
        return returnAnalysisResultHeaderBeans;
    }

    /**
     * No where clause is set, so every header row in the environment's database is marked read.
     * Returns the number of rows updated.
     */
    public int updateReadAll(Environment environment) throws DaoException {
        UpdateBuilder<AnalysisResultHeaderBeans, Integer> updateBuilder = getDao(environment, AnalysisResultHeaderBeans.class).updateBuilder();
        try {
            updateBuilder.updateColumnValue("read", true);
            return updateBuilder.update();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }
}
