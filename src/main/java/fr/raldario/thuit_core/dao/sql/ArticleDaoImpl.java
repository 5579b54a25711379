/*
 * Stores and queries articles on top of AbstractDao. Lookups pass ArticleBeans.class to the base
 * class. The search builds one AND-ed filter per word. Both save paths write the attached
 * enclosure before the article row.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.sql.EnclosureDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.utils.StringUtils;
import fr.raldario.thuit_core.beans.ArticleBeans;
import fr.raldario.thuit_core.dao.ArticleDao;

import java.sql.SQLException;
import java.util.List;

public class ArticleDaoImpl extends AbstractDao<ArticleBeans> implements ArticleDao {

    public ArticleDaoImpl(Context context) {
        super(context);
    }

    @Override
    public ArticleBeans find(Environment environment, String id) {
        return super.find(environment, id, ArticleBeans.class);
    }

    @Override
    public ArticleBeans findByServerPK(Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, ArticleBeans.class);
    }

    /**
     * Returns only rows whose dateO is null. The text is split on spaces, hyphens and dots, and
     * each word must appear in upperLabel (after StringUtils.normalize) or in code. For example,
     * "ab-12" requires (upperLabel like ab or code like ab) and (upperLabel like 12 or code like
     * 12), with wildcards on both sides. Results are ordered by familyPK, then label.
     */
    public List<ArticleBeans> findBySearch(Environment environment, String search) throws DaoException {
        try {
            final QueryBuilder<ArticleBeans, ?> queryBuilder = getDao(environment, ArticleBeans.class).queryBuilder();
            final Where<ArticleBeans, ?> where = queryBuilder.where();
            where.isNull("dateO");
            if(search != null && !search.trim().isEmpty()) {
                final String[] words = search.split(" |-|\\.");
                for(final String word: words) {
                    where.like("upperLabel", new SelectArg(String.format("%%%s%%", StringUtils.normalize(word))));
                    where.like("code", new SelectArg("%%" + word + "%%"));
                    where.or(2);
                    where.and(2);
                }
            }
            queryBuilder.orderBy("familyPK", true);
            queryBuilder.orderBy("label", true);
            return queryBuilder.query();
        } catch (SQLException sqlException) {
            throw new DaoException(sqlException);
        }
    }

    @Override
    public ArticleBeans save(Environment environment, ArticleBeans beans) throws DaoException {
        if(beans.getEnclosure() != null) {
            // The enclosure is persisted first so the article row saved next can refer to it.
            new EnclosureDaoImpl(mContext).save(environment, beans.getEnclosure());
        }
        return super.save(environment, beans);
    }

    @Override
    public ArticleBeans saveByServerPK(Environment environment, ArticleBeans beans) throws DaoException {
        if(beans.getEnclosure() != null) {
            // Same order as save, using the enclosure's server-key save path.
            new EnclosureDaoImpl(mContext).saveByServerPK(environment, beans.getEnclosure());
        }
        return super.saveByServerPK(environment, beans);
    }
}
