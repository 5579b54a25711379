/*
 * Looks up city doctors. The single lookups delegate to AbstractDao with the doctor bean class.
 * The list queries return only doctors whose dateO is null, sorted by name and then first name.
 */
package fr.raldario.slc_med_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.slc_med_core.beans.CityDoctorBeans;
import fr.raldario.slc_med_core.dao.CityDoctorDao;

import java.sql.SQLException;
import java.util.List;

public class CityDoctorDaoImpl extends AbstractDao<CityDoctorBeans> implements CityDoctorDao {

    public CityDoctorDaoImpl(Context mContext) {
        super(mContext);
    }

    @Override
    public CityDoctorBeans find(Environment environment, String pk) {
        return super.find(environment, pk, CityDoctorBeans.class);
    }

    @Override
    public CityDoctorBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, CityDoctorBeans.class);
    }

    /**
     * where.query() runs the query of its owning builder, so the ordering set on qb applies.
     */
    public List<CityDoctorBeans> find(Environment environment) {
        try {
            QueryBuilder<CityDoctorBeans, Integer> qb = getDao(environment, CityDoctorBeans.class).queryBuilder();
            Where<CityDoctorBeans, Integer> where = qb.where();
            where.isNull("dateO");
            qb.orderBy("name", true);
            qb.orderBy("firstName", true);
            return where.query();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Prefix search on both names. Example: name "Mar" and firstName "" give "Mar%" and "%", which
     * returns every non-dated doctor whose name starts with Mar. SelectArg passes each pattern as
     * a bound argument instead of inlining it into the SQL.
     */
    public List<CityDoctorBeans> find(Environment environment, String name, String firstName) {
        try {
            QueryBuilder<CityDoctorBeans, Integer> qb = getDao(environment, CityDoctorBeans.class).queryBuilder();
            Where<CityDoctorBeans, Integer> where = qb.where();
            where.isNull("dateO");
            where.and();
            where.like("name", new SelectArg(name + "%"));
            where.and();
            where.like("firstName", new SelectArg(firstName + "%"));
            qb.orderBy("name", true);
            qb.orderBy("firstName", true);
            return where.query();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }
}
