/*
 * Reads video rows whose dateO is null, newest first, and counts them, optionally split into seen
 * and unseen ones. The split relies on VideoSeenDaoImpl.count, which counts how many of the loaded
 * videos the current user has seen.
 */
package fr.raldario.core.dao.sql;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import fr.raldario.core.beans.VideoBeans;
import fr.raldario.core.dao.VideoDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;

import java.sql.SQLException;
import java.util.List;

public class VideoDaoImpl extends AbstractDao<VideoBeans> implements VideoDao {

	public VideoDaoImpl(Context context) {
		super(context);
	}

	@Override
	public VideoBeans findByServerPK(Environment env, String pk) {
		return super.findByServerPK(env, pk, VideoBeans.class);
	}

	@Override
	public List<VideoBeans> find(Environment env) {
		try {
			Dao<VideoBeans, Integer> dao = getDao(env, VideoBeans.class);
			QueryBuilder<VideoBeans, Integer> builder = dao.queryBuilder();

			builder.where().isNull("dateO");
			// false makes the order descending, so the latest dateC comes first.
			builder.orderBy("dateC", false);

			return builder.query();
		} catch (SQLException e) {
			throw new DaoException(e);
		}
	}

	public long count(Environment env, Boolean isSeen) throws DaoException {
		try {
			Dao<VideoBeans, Integer> dao = getDao(env, VideoBeans.class);
			QueryBuilder<VideoBeans, Integer> builder = dao.queryBuilder();

			builder.where().isNull("dateO");

			// The rows are loaded rather than counted in SQL because the seen count needs the list
			// of videos itself.
			List<VideoBeans> videos = builder.query();
			long nbTotal = videos.size();

			// null asks for all videos, true for seen and false for unseen; with 10 videos of
			// which 3 are seen, these give 10, 3 and 7.
			if (isSeen == null) {
				return nbTotal;
			} else {
				long nbSeen = new VideoSeenDaoImpl(mContext).count(env, videos);

				if (isSeen) {
					return nbSeen;
				} else {
					return nbTotal - nbSeen;
				}
			}
		} catch (SQLException e) {
			throw new DaoException(e);
		}
	}

	@Override
	public VideoBeans find(Environment env, String id) {
		return null;
	}

	@Override
	public VideoBeans create(Environment env, VideoBeans element) {
		return null;
	}

	@Override
	public VideoBeans update(Environment env, VideoBeans element) {
		return null;
	}

	@Override
	public int delete(Environment env, VideoBeans element) {
		return 0;
	}
}
