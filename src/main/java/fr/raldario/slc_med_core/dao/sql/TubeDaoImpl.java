/*
 * Data access for TubeBeans. Lookups and saves go through the shared AbstractDao, and each save
 * first stores the tube's enclosure through EnclosureDaoImpl. findSamples builds one ORMLite query
 * that runs from tubes, through the tube-analysis link table, to biology analyses.
 */
package fr.raldario.slc_med_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.sql.EnclosureDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.slc_med_core.beans.BiologicalAnalysisTubeBeans;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.slc_med_core.beans.TubeBeans;
import fr.raldario.slc_med_core.dao.TubeDao;

import java.sql.SQLException;
import java.util.List;

public class TubeDaoImpl extends AbstractDao<TubeBeans> implements TubeDao {

	public TubeDaoImpl(final Context context) {
		super(context);
	}

	@Override
	public TubeBeans find(final Environment environment, final String pk) {
		return super.find(environment, pk, TubeBeans.class);
	}

	@Override
	public TubeBeans findByServerPK(final Environment environment, final String serverPK) throws DaoException {
		return super.findByServerPK(environment, serverPK, TubeBeans.class);
	}

	/**
	 * The enclosure, when set, is written before the tube in the same call. A null enclosure is
	 * skipped. saveByServerPK keeps the same order.
	 */
	@Override
	public TubeBeans save(final Environment environment, final TubeBeans itemToSave) throws DaoException {

		if(itemToSave.getEnclosure() != null) {
			new EnclosureDaoImpl(mContext).save(environment, itemToSave.getEnclosure());
		}

		return super.save(environment, itemToSave);
	}

	@Override
	public TubeBeans saveByServerPK(final Environment environment, final TubeBeans itemToSave) throws DaoException {

		if(itemToSave.getEnclosure() != null) {
			new EnclosureDaoImpl(mContext).saveByServerPK(environment, itemToSave.getEnclosure());
		}

		return super.saveByServerPK(environment, itemToSave);
	}

	/**
	 * Returns distinct tubes for form formPk whose dateO is null and that link to an analysis with
	 * titlePk in its platform. Results are ordered by orderInt, then serverPK. An SQLException
	 * becomes a DaoException.
	 */
	public List<TubeBeans> findSamples(final Environment environment, final String titlePk, final long formPk) throws DaoException {

		try {

			final QueryBuilder<TubeBeans, Integer> tubes = getDao(environment, TubeBeans.class).queryBuilder();
			// The joins give one row per matching analysis, so distinct collapses a tube that
			// links to several analyses.
			tubes.distinct();
			tubes.where().eq("formId", formPk).and().isNull("dateO");

			final QueryBuilder<BiologicalAnalysisTubeBeans, Integer> tubejoin = getDao(environment, BiologicalAnalysisTubeBeans.class).queryBuilder();
			// For titlePk "12" the pattern is "%#12#%", which matches "#5#12#" but not "#123#".
			final QueryBuilder<BiologyAnalysisBeans, Integer> analyses = getDao(environment, BiologyAnalysisBeans.class).queryBuilder();
			// platform holds '#'-delimited codes
			analyses.where().like("platform", "%#" + titlePk + "#%");
			tubejoin.join(analyses);

			tubes.join(tubejoin);
			tubes.orderBy("orderInt", true);
			tubes.orderBy("serverPK", true);

			return tubes.query();
		} catch(final SQLException e) {
			throw new DaoException(e);
		}
	}
}
