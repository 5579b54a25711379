/*
 * Reads catalog translation rows. Lookup by serverPK goes through AbstractDao, and
 * findByTypeAndLang lists the rows of one type in one language.
 */
package fr.raldario.core.dao.sql;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.beans.CatalogTranslateBeans;
import fr.raldario.core.dao.CatalogTranslateDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;

import java.sql.SQLException;
import java.util.List;

public class CatalogTranslateDaoImpl extends AbstractDao<CatalogTranslateBeans> implements
		CatalogTranslateDao {

	public CatalogTranslateDaoImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public CatalogTranslateBeans findByServerPK(Environment env, String serverPK)
			throws DaoException {
		return super.findByServerPK(env, serverPK, CatalogTranslateBeans.class);
	}

	/**
	 * Matches both type and langageId and sorts by orderNumber, then label case-insensitively.
	 * Returns an empty list when nothing matches; SQL errors become DaoException.
	 */
	public List<CatalogTranslateBeans> findByTypeAndLang(Environment env,
			long type, long lang) {
		try {
			Dao<CatalogTranslateBeans, Integer> dao = getDao(env,
					CatalogTranslateBeans.class);
			QueryBuilder<CatalogTranslateBeans, Integer> qb = dao.queryBuilder();
			Where<CatalogTranslateBeans, Integer> where = qb.where();
			where.eq("type", type);
			where.and();
			where.eq("langageId", lang);
			qb.orderByRaw("orderNumber, label COLLATE NOCASE");
			return qb.query();
		} catch (SQLException e) {
			throw new DaoException(e);
		}
	}

	@Override
	public CatalogTranslateBeans find(Environment env, String id) {
		return null;
	}

}
