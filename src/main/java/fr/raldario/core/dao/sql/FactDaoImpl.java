package fr.raldario.core.dao.sql;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.beans.EntityBeans;
import fr.raldario.core.beans.FactBeans;
import fr.raldario.core.dao.FactDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;

import java.sql.SQLException;

/**
 * Local DAO for the facts (documents attached to an entity).
 */
public class FactDaoImpl extends AbstractDao<FactBeans> implements FactDao {

    public FactDaoImpl(Context context) {
        super(context);
    }

    @Override
    public FactBeans find(Environment env, String id) {
        return super.find(env, id, FactBeans.class);
    }

    @Override
    public FactBeans findByServerPK(Environment env, String serverPK) throws DaoException {
        return super.findByServerPK(env, serverPK, FactBeans.class);
    }

    /**
     * The enclosure is saved before the fact so the row can refer to it.
     */
    @Override
    public FactBeans save(Environment env, FactBeans fact) throws DaoException {
        if (fact.getEnclosure() != null) {
            // Saved before the fact row is written, so the fact can refer to the enclosure.
            new EnclosureDaoImpl(mContext).save(env, fact.getEnclosure());
        }
        return super.save(env, fact);
    }

    @Override
    public FactBeans saveByServerPK(Environment env, FactBeans fact) throws DaoException {
        if (fact.getEnclosure() != null) {
            // Same order as save, with the enclosure matched by its server key.
            new EnclosureDaoImpl(mContext).saveByServerPK(env, fact.getEnclosure());
        }
        return super.saveByServerPK(env, fact);
    }

    /**
     * The most recent open fact (by dateFait) of a document type attached to an entity, matched
     * by the entity's server key or, for a fact made on this device, its local id. Null when
     * there is none.
     */
    public FactBeans findLastDocument(Environment env, String documentTypePK, EntityBeans entity) throws DaoException {
        // An entity with neither key was never saved, so it cannot have facts.
        if (entity.getServerPK() == null && entity.getId() == 0) {
            return null;
        }
        try {
            Dao<FactBeans, Integer> dao = getDao(env, FactBeans.class);
            QueryBuilder<FactBeans, Integer> builder = dao.queryBuilder();
            // SelectArg binds the string values as parameters instead of writing them into the
            // SQL.
            Where<FactBeans, Integer> where = builder.where();
            where.eq(FactBeans.COLUMN_DOCUMENT_TYPE_PK, new SelectArg(documentTypePK));
            where.isNull(FactBeans.COLUMN_DATEO);
            // Each branch adds one entity clause, or two joined by or(2). So and(3) always joins
            // exactly three: the type, the open check and the entity.
            if (entity.getServerPK() == null) {
                where.eq(FactBeans.COLUMN_ENTITY_INTERNAL_PK, entity.getId());
            } else if (entity.getId() == 0) {
                where.eq(FactBeans.COLUMN_ENTITY_PK, new SelectArg(entity.getServerPK()));
            } else {
                where.eq(FactBeans.COLUMN_ENTITY_PK, new SelectArg(entity.getServerPK()));
                where.eq(FactBeans.COLUMN_ENTITY_INTERNAL_PK, entity.getId());
                where.or(2);
            }
            where.and(3);
            // Newest dateFait first. On equal dates, the highest local key wins.
            builder.orderBy(FactBeans.COLUMN_DATE_FAIT, false).orderBy(FactBeans.COLUMN_INTERNALPK, false);
            return builder.queryForFirst();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }
}
