/*
 * Records that videos were seen and reads those records for the current user, whose server PK
 * comes from the environment. count reports how many distinct videos from a given list have at
 * least one record for that user; VideoDaoImpl uses it to split its totals into seen and unseen.
 */
package fr.raldario.core.dao.sql;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.beans.VideoBeans;
import fr.raldario.core.beans.VideoSeenBeans;
import fr.raldario.core.dao.VideoSeenDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public class VideoSeenDaoImpl extends AbstractDao<VideoSeenBeans> implements VideoSeenDao {

	public VideoSeenDaoImpl(Context context) {
		super(context);
	}

	@Override
	public VideoSeenBeans findByServerPK(Environment env, String pk) {
		return super.findByServerPK(env, pk, VideoSeenBeans.class);
	}

	@Override
	public List<VideoSeenBeans> find(Environment env) {
		try {
			Dao<VideoSeenBeans, Integer> dao = getDao(env, VideoSeenBeans.class);
			QueryBuilder<VideoSeenBeans, Integer> builder = dao.queryBuilder();

			// Only the current user's records are returned, latest dateC first.
			builder.where().eq("userC", env.getUser().getServerPK());
			builder.orderBy("dateC", false);

			return builder.query();
		} catch (SQLException e) {
			throw new DaoException(e);
		}
	}

	public long count(Environment env, List<VideoBeans> videoBeans) throws DaoException {
		try {
			Dao<VideoSeenBeans, Integer> dao = getDao(env, VideoSeenBeans.class);
			QueryBuilder<VideoSeenBeans, Integer> builder = dao.queryBuilder();

			Where<VideoSeenBeans, Integer> where = builder.where();
			where.eq("userC", env.getUser().getServerPK());

			List<Long> videoIdList = new LinkedList<Long>();

			for (VideoBeans tmpVideoBeans : videoBeans) {
				// Server PKs are parsed as Long, so a non-numeric PK throws NumberFormatException
				// rather than DaoException.
				videoIdList.add(Long.valueOf(tmpVideoBeans.getServerPK()));
			}

			where.and();

			where.in("videoId", videoIdList);

			// Counting distinct videoId makes a video seen several times count once; records for
			// videos 4, 4 and 9 give 2.
			return builder.countOf("DISTINCT(videoId)");
		} catch (SQLException e) {
			throw new DaoException(e);
		}
	}

	@Override
	public VideoSeenBeans find(Environment env, String id) {
		return null;
	}

	@Override
	public VideoSeenBeans create(Environment env, VideoSeenBeans element) {
		try {
			Dao<VideoSeenBeans, Integer> dao = getDao(env, VideoSeenBeans.class);
			// The element is inserted as given, with no check for an earlier record of the same
			// video.
			dao.create(element);
			return element;
		} catch (SQLException e) {
			throw new DaoException(e);
		}
	}

	@Override
	public VideoSeenBeans update(Environment env, VideoSeenBeans element) {
		return null;
	}

	@Override
	public int delete(Environment env, VideoSeenBeans element) {
		return 0;
	}
}
