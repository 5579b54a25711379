/*
 * Binds AbstractDao to AttributeBeans: lookups by local id or serverPK pass AttributeBeans.class
 * to the shared methods, and every write is inherited unchanged.
 */
package fr.raldario.core.dao.sql;

import android.content.Context;

import fr.raldario.core.beans.AttributeBeans;
import fr.raldario.core.dao.AttributeDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;

public class AttributeDaoImpl extends AbstractDao<AttributeBeans> implements
		AttributeDao {

	public AttributeDaoImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public AttributeBeans find(Environment env, String id) {
		return super.find(env, id, AttributeBeans.class);
	}

	@Override
	public AttributeBeans findByServerPK(Environment env, String serverPK)
			throws DaoException {
		return super
				.findByServerPK(env, serverPK, AttributeBeans.class);
	}

}
