/*
 * Looks up SamplerEstablishmentBeans rows through the shared AbstractDao helpers, passing the bean
 * class so the base methods resolve the right table. One custom query returns the first row tied
 * to a given establishment sample whose dateO column is null. SQL errors from that query are
 * wrapped in DaoException.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.SamplerEstablishmentBeans;
import fr.raldario.thuit_core.dao.SamplerEstablishmentDao;

import java.sql.SQLException;

public class SamplerEstablishmentDaoImpl extends AbstractDao<SamplerEstablishmentBeans>
		implements SamplerEstablishmentDao {

	public SamplerEstablishmentDaoImpl(Context ctx) {
		super(ctx);
	}

	@Override
	public SamplerEstablishmentBeans find(Environment environment, String id) {
		return super.find(environment, id, SamplerEstablishmentBeans.class);
	}

	@Override
	public SamplerEstablishmentBeans findByServerPK(Environment environment,
			String serverPK) throws DaoException {
		return super.findByServerPK(environment, serverPK,
				SamplerEstablishmentBeans.class);
	}

	/**
	 * Builds WHERE establishmentSampleId = ? AND dateO IS NULL. queryForFirst yields null when
	 * nothing matches. No ordering is set, so if several rows match, which one comes back is not
	 * fixed.
	 */
	public SamplerEstablishmentBeans findByEstablishmentSample(
			Environment environment, Long establishmentId) throws DaoException {
		SamplerEstablishmentBeans sampler = null;
		try {
			Dao<SamplerEstablishmentBeans, Integer> dao = getDao(environment, SamplerEstablishmentBeans.class);
			QueryBuilder<SamplerEstablishmentBeans, Integer> builder = dao.queryBuilder();
			Where<SamplerEstablishmentBeans, Integer> where = builder.where();
			where.eq("establishmentSampleId", establishmentId);
			where.and().isNull("dateO");
			sampler = builder.queryForFirst();
		} catch (SQLException sqle) {
			throw new DaoException(sqle);
		}
		return sampler;
	}
}
