/*
 * Queries and stores biology analyses. Each query keeps only rows whose dateO is null. Platform
 * matching looks for the value wrapped in '#' inside the platform column. Most queries also
 * inner-join analyses to their tube links and those links to tubes of one form, using distinct so
 * an analysis is returned once even when several of its tubes match. Saving cascades from the
 * analysis to its tube links and then its controls, and deletion removes the tube links before the
 * analysis.
 */
package fr.raldario.slc_med_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.slc_med_core.beans.BiologicalAnalysisTubeBeans;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.slc_med_core.beans.TubeBeans;
import fr.raldario.slc_med_core.dao.BiologyAnalysisDao;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class BiologyAnalysisDaoImpl extends AbstractDao<BiologyAnalysisBeans> implements BiologyAnalysisDao {

    public BiologyAnalysisDaoImpl(Context context) {
        super(context);
    }

    /**
     * Returns the analyses of one laboratory, sorted by sentSampleNature and then by label; no
     * join on tubes or form.
     */
    @Deprecated
    @Override
    public List<BiologyAnalysisBeans> findByLaboratory(Environment environment, String laboratoryPK) {
        try {
            QueryBuilder<BiologyAnalysisBeans, Integer> qb = getDao(environment, BiologyAnalysisBeans.class).queryBuilder();
            Where<BiologyAnalysisBeans, Integer> where = qb.where();
            where.eq("laboratoryPK", laboratoryPK);
            where.and();
            where.isNull("dateO");
            qb.orderBy("sentSampleNature", true);
            qb.orderBy("label", true);

            return qb.query();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Example: platform "P1" becomes the pattern "%#P1#%", which matches a stored value "#P0#P1#"
     * but not "#P10#". Only analyses with at least one non-dated tube on formId are returned.
     */
    public List<BiologyAnalysisBeans> findByPlatform(Environment environment, String platform, Long formId) {
        try {
            QueryBuilder<BiologyAnalysisBeans, Integer> qb = getDao(environment, BiologyAnalysisBeans.class).queryBuilder();
            qb.distinct();
            Where<BiologyAnalysisBeans, Integer> where = qb.where();
            where.like("platform", "%#" + platform + "#%");
            where.and();
            where.isNull("dateO");

            QueryBuilder<BiologicalAnalysisTubeBeans, Integer> qbTube = getDao(environment, BiologicalAnalysisTubeBeans.class).queryBuilder();
            // Inner join: an analysis with no tube link is left out entirely.
            qb.join(qbTube);
            QueryBuilder<TubeBeans, Integer> qbForm = getDao(environment, TubeBeans.class).queryBuilder();
            Where<TubeBeans, Integer> whereForm = qbForm.where();
            whereForm.eq("formId", formId);
            whereForm.and();
            whereForm.isNull("dateO");
            // The tube conditions are combined with the analysis conditions, so every one of them
            // must hold for a row to be returned.
            qbTube.join(qbForm);

            return qb.query();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Same platform and form filtering as findByPlatform. It also requires the LumiraDx input mode
     * and a non-null loincCode, and sorts by label.
     */
    public List<BiologyAnalysisBeans> findLumiraDx(Environment environment, String platform, Long formId) {
        try {
            QueryBuilder<BiologyAnalysisBeans, Integer> qb = getDao(environment, BiologyAnalysisBeans.class).queryBuilder();
            qb.distinct();
            Where<BiologyAnalysisBeans, Integer> where = qb.where();
            where.like("platform", "%#" + platform + "#%");
            where.and();
            where.eq("inputModeResultId", CatalogDao.INPUT_MODE_LUMIRADX);
            where.and();
            where.isNotNull("loincCode");
            where.and();
            where.isNull("dateO");

            QueryBuilder<BiologicalAnalysisTubeBeans, Integer> qbTube= getDao(environment, BiologicalAnalysisTubeBeans.class).queryBuilder();
            qb.join(qbTube);
            QueryBuilder<TubeBeans, Integer> qbForm = getDao(environment, TubeBeans.class).queryBuilder();
            Where<TubeBeans, Integer> whereForm = qbForm.where();
            whereForm.eq("formId", formId);
            whereForm.and();
            whereForm.isNull("dateO");
            qbTube.join(qbForm);
            qb.orderBy("label", true);

            return qb.query();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * loincCode goes to LIKE without wildcards, so it behaves as an exact match unless the caller
     * supplies '%' or '_'. queryForFirst returns null when nothing matches. With no ordering,
     * which of several matches comes back is up to the database.
     */
    public BiologyAnalysisBeans findByLoinc(Environment environment, String loincCode, String platform, Long formId) {
        try {
            QueryBuilder<BiologyAnalysisBeans, Integer> qb = getDao(environment, BiologyAnalysisBeans.class).queryBuilder();
            qb.distinct();
            Where<BiologyAnalysisBeans, Integer> where = qb.where();
            where.like("platform", "%#" + platform + "#%");
            where.and();
            where.like("loincCode", loincCode);
            where.and();
            where.isNull("dateO");

            QueryBuilder<BiologicalAnalysisTubeBeans, Integer> qbTube = getDao(environment, BiologicalAnalysisTubeBeans.class).queryBuilder();
            qb.join(qbTube);
            QueryBuilder<TubeBeans, Integer> qbForm = getDao(environment, TubeBeans.class).queryBuilder();
            Where<TubeBeans, Integer> whereForm = qbForm.where();
            whereForm.eq("formId", formId);
            whereForm.and();
            whereForm.isNull("dateO");
            qbTube.join(qbForm);

            return qb.queryForFirst();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Returns only analyses with useCount above zero, most used first, with label breaking ties.
     * There is no form join here.
     */
    public List<BiologyAnalysisBeans> findByMostFrequent(Environment environment, String laboratoryPK) throws DaoException {
        try {
            QueryBuilder<BiologyAnalysisBeans, Integer> qb = getDao(environment, BiologyAnalysisBeans.class).queryBuilder();
            Where<BiologyAnalysisBeans, Integer> where = qb.where();
            where.eq("laboratoryPK", laboratoryPK);
            where.and();
            where.isNull("dateO");
            where.and();
            where.gt("useCount", 0);
            qb.orderBy("useCount", false);
            qb.orderBy("label", true);
            return qb.query();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    @Override
    public BiologyAnalysisBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
       return super.findByServerPK(environment, serverPK, BiologyAnalysisBeans.class);
    }

    @Override
    public BiologyAnalysisBeans find(Environment environment, String pk) {
        return super.find(environment, pk, BiologyAnalysisBeans.class);
    }

    /**
     * resultId is passed to LIKE without wildcards, so in effect this compares for equality. It is
     * combined with the same platform and form filters as the other queries.
     */
    public List<BiologyAnalysisBeans> findByResultType(Environment environment, Long resultId, String platform, Long formId) {
        try {
            QueryBuilder<BiologyAnalysisBeans, Integer> qb = getDao(environment, BiologyAnalysisBeans.class).queryBuilder();
            qb.distinct();
            Where<BiologyAnalysisBeans, Integer> where = qb.where();
            where.like("platform", "%#" + platform + "#%");
            where.and();
            where.like("resultId", resultId);
            where.and();
            where.isNull("dateO");

            QueryBuilder<BiologicalAnalysisTubeBeans, Integer> qbTube = getDao(environment, BiologicalAnalysisTubeBeans.class).queryBuilder();
            qb.join(qbTube);
            QueryBuilder<TubeBeans, Integer> qbForm = getDao(environment, TubeBeans.class).queryBuilder();
            Where<TubeBeans, Integer> whereForm = qbForm.where();
            whereForm.eq("formId", formId);
            whereForm.and();
            whereForm.isNull("dateO");
            qbTube.join(qbForm);

            return qb.query();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Deletes each tube link through its own DAO before the analysis row; the loop needs
     * getTubeList() to be non-null.
     */
    @Override
    public int delete(Environment environment, BiologyAnalysisBeans biologyAnalysis) {

        Collection<BiologicalAnalysisTubeBeans> tubeList = biologyAnalysis.getTubeList();
        for (BiologicalAnalysisTubeBeans tube: tubeList) {
            new BiologicalAnalysisTubeDaoImpl(mContext).delete(environment, tube);
        }

        return super.delete(environment, biologyAnalysis);
    }

    @Override
    public BiologyAnalysisBeans saveByServerPK(Environment environment, BiologyAnalysisBeans bean) throws DaoException {
        // The analysis is saved first so saveBean carries the id that the child DAOs use to find
        // their stored rows.
        BiologyAnalysisBeans saveBean = super.saveByServerPK(environment, bean);
        // The tube sync removes matched links from saveBean's tube list, so that list is smaller
        // after this call.
        new BiologicalAnalysisTubeDaoImpl(mContext).saveByServerPK(environment, saveBean.getTubeList(), saveBean);
        new BiologicalAnalysisControlDaoImpl(mContext).saveByServerPK(environment, saveBean.getControlList(), saveBean);
        return saveBean;
    }

    /**
     * Saves only the analysis row; stored tube links and controls are left untouched.
     */
    public BiologyAnalysisBeans saveByServerPKWithoutPartner(Environment environment, BiologyAnalysisBeans bean) throws DaoException {
        return super.saveByServerPK(environment, bean);
    }
}
