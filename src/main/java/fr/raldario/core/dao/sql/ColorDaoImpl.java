/*
 * Color access over AbstractDao: single lookups by local id or serverPK, plus a full listing.
 */
package fr.raldario.core.dao.sql;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import fr.raldario.core.beans.ColorBeans;
import fr.raldario.core.dao.ColorDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;

import java.sql.SQLException;
import java.util.List;

public class ColorDaoImpl extends AbstractDao<ColorBeans> implements
		ColorDao {

	public ColorDaoImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public ColorBeans findByServerPK(Environment env, String serverPK)
			throws DaoException {
		return super
				.findByServerPK(env, serverPK, ColorBeans.class);
	}

	@Override
	public ColorBeans find(Environment env, String id) {
		return super.find(env, id, ColorBeans.class);
	}

	/**
	 * Returns every color row with no filter or ordering, and wraps SQL errors in DaoException.
	 */
	@Override
	public List<ColorBeans> find(Environment env) {
		try {
			Dao<ColorBeans, Integer> dao = getDao(env, ColorBeans.class);
			return dao.queryForAll();
		} catch (SQLException e) {
			throw new DaoException(e);
		}
	}

}
