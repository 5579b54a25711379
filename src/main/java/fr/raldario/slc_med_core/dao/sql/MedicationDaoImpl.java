/*
 * Reads medications. The lookups by key delegate to AbstractDao. One query returns every row.
 * findByType and countByType share the same type filter and keep only rows with a null dateO.
 */
package fr.raldario.slc_med_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.slc_med_core.beans.MedicationBeans;
import fr.raldario.slc_med_core.dao.MedicationDao;

import java.sql.SQLException;
import java.util.List;

public class MedicationDaoImpl extends AbstractDao<MedicationBeans> implements MedicationDao {

    public MedicationDaoImpl(Context context) {
        super(context);
    }

    @Override
    public MedicationBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, MedicationBeans.class);
    }

    @Override
    public MedicationBeans find(Environment environment, String pk) {
        return super.find(environment, pk, MedicationBeans.class);
    }

    /**
     * Returns every stored medication, including rows whose dateO is set.
     */
    @Override
    public List<MedicationBeans> find(Environment environment) {
        try {
            return getDao(environment, MedicationBeans.class).queryForAll();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    @Override
    public List<MedicationBeans> findByType(Environment environment, long type) {
        try {
            QueryBuilder<MedicationBeans, Integer> qb = getDao(environment, MedicationBeans.class).queryBuilder();
            Where<MedicationBeans, Integer> where = qb.where();
            where.eq("typeId", type);
            where.and();
            where.isNull("dateO");

            // Sorts by orderInt, then by label without regard to case, using SQLite's NOCASE
            // collation.
            qb.orderByRaw("orderInt, label COLLATE NOCASE");

            return qb.query();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Same filter as findByType. countOf returns the number of matching rows, and the ordering has
     * no effect on it.
     */
    public long countByType(Environment environment, long type) {
        try {
            QueryBuilder<MedicationBeans, Integer> qb = getDao(environment, MedicationBeans.class).queryBuilder();
            Where<MedicationBeans, Integer> where = qb.where();
            where.eq("typeId", type);
            where.and();
            where.isNull("dateO");

            qb.orderByRaw("orderInt, label COLLATE NOCASE");

            return qb.countOf();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }
}
