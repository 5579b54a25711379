/*
 * Catalog access with translation. The raw-SQL lookups join each catalog row to its
 * catalogTranslate row for the Environment's language and, when one exists, take label, mnemo and
 * ordr from it. findDefault reads the base table only, through the query builder. saveByServerPK
 * also saves the catalog's enclosure first. AbstractDao's create and save fallbacks call this
 * override, so those paths save the enclosure too.
 */
package fr.raldario.core.dao.sql;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CatalogDaoImpl extends AbstractDao<CatalogBeans> implements CatalogDao {

    public CatalogDaoImpl(Context mContext) {
        super(mContext);
    }

    @Override
    public CatalogBeans find(Environment env, String id) {
        return super.find(env, id, CatalogBeans.class);
    }

    @Override
    public CatalogBeans findByServerPK(Environment env, String serverPK)
            throws DaoException {
        return super
                .findByServerPK(env, serverPK, CatalogBeans.class);
    }

    /**
     * Looks up by serverPK with the translation join. The language id fills the first placeholder,
     * inside the join, and pk fills the one in WHERE. Returns the first mapped row, or null.
     */
    public CatalogBeans findByPK(Environment env, String pk) throws DaoException {
        try {
            Dao<CatalogBeans, Integer> dao = getDao(env, CatalogBeans.class);
            GenericRawResults<String[]> results = dao.queryRaw(translateQuery() + "WHERE C.serverPK = ? ", Long.toString(env.getLang()),
                    pk);
            try {
                // The loop returns on its first row, and the finally block still closes the
                // results.
                for (String[] resultArray : results) {
                    return dao.getRawRowMapper().mapRow(results.getColumnNames(),
                            resultArray);
                }
            } finally {
                closeResults(results);
            }
            return null;
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Filters on the base table's mnemo, not the translated one, so a mnemo that exists only in a
     * translation does not match here.
     */
    public CatalogBeans findByMnemo(Environment env, String mnemo) {
        try {
            Dao<CatalogBeans, Integer> dao = getDao(env, CatalogBeans.class);
            GenericRawResults<String[]> results = dao.queryRaw(translateQuery() + "WHERE C.mnemo = ? ", Long.toString(env.getLang()),
                    mnemo);
            try {
                for (String[] resultArray : results) {
                    return dao.getRawRowMapper().mapRow(results.getColumnNames(),
                            resultArray);
                }
            } finally {
                closeResults(results);
            }
            return null;
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * Lists the active entries of a type (dateO null). They are ordered by the translated ordr and
     * upperLabel when a translation row exists, else by the base values, with upperLabel compared
     * case-insensitively.
     */
    @Override
    public List<CatalogBeans> findByType(Environment env, long type) {
        List<CatalogBeans> list = new ArrayList<>();
        try {
            Dao<CatalogBeans, Integer> dao = getDao(env, CatalogBeans.class);

            GenericRawResults<String[]> results = dao.queryRaw(translateQuery() + "WHERE C.type = ? AND C.dateO IS NULL ORDER BY CASE WHEN CT.serverPK IS NULL THEN C.ordr ELSE CT.ordr END, CASE WHEN CT.serverPK IS NULL THEN C.upperLabel ELSE CT.upperLabel END COLLATE NOCASE", Long.toString(env.getLang()), Long.toString(type));

            for (String[] resultArray : results) {
                list.add(dao.getRawRowMapper().mapRow(results.getColumnNames(), resultArray));
            }
            return list;
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    @Override
    public List<CatalogBeans> findByTypes(Environment env, Long... types) {
        throw new UnsupportedOperationException();
    }

    /**
     * Picks one active entry of a type. defaultValue DESC puts flagged entries first, then ordr
     * and label (case-insensitive) break ties. Returns null when the type has no active row; all
     * values come from the base table, untranslated.
     */
    public CatalogBeans findDefault(Environment env, long type) throws DaoException {
        try {
            Dao<CatalogBeans, Integer> dao = getDao(env, CatalogBeans.class);
            QueryBuilder<CatalogBeans, Integer> qb = dao.queryBuilder();
            Where<CatalogBeans, Integer> where = qb.where();
            where.eq("type", type);
            where.and();
            where.isNull("dateO");
            qb.orderByRaw("defaultValue DESC, ordr, label COLLATE NOCASE");
            return qb.queryForFirst();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    /**
     * The enclosure is saved by its own serverPK before the catalog row. If that save fails it
     * throws, and the catalog is not saved.
     */
    @Override
    public CatalogBeans saveByServerPK(Environment env, CatalogBeans catalog) throws DaoException {
        if (catalog.getEnclosure() != null) {
            EnclosureDaoImpl enclosureDao = new EnclosureDaoImpl(super.mContext);
            enclosureDao.saveByServerPK(env, catalog.getEnclosure());
        }
        return super.saveByServerPK(env, catalog);
    }

    /**
     * A failed close is swallowed so it never replaces the method's result or exception.
     */
    private static void closeResults(GenericRawResults<?> results) {
        try {
            results.close();
        } catch (Exception e) {
            // The row has already been read; a failed close leaves nothing further to do.
        }
    }

    /**
     * Builds the shared SELECT. Only these columns reach the raw row mapper, so fields such as the
     * local id stay unset in mapped beans. The trailing space lets callers append WHERE directly.
     */
    private String translateQuery() {
        StringBuilder sb = new StringBuilder("SELECT C.serverPK, C.shortLabel, C.upperLabel, C.orderNumber, C.defaultValue, CASE WHEN CT.serverPK IS NULL THEN C.label ELSE CT.label END label, CASE WHEN CT.serverPK IS NULL THEN C.mnemo ELSE CT.mnemo END mnemo, CASE WHEN CT.serverPK IS NULL THEN C.ordr ELSE CT.ordr END ordr FROM catalog AS C");
        sb.append(" LEFT JOIN catalogTranslate AS CT ON CT.catalogId = C.serverPK AND CT.langageId = ? ");
        return sb.toString();
    }
}
