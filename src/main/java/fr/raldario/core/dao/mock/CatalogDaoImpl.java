package fr.raldario.core.dao.mock;

import android.content.Context;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.mock.util.MockDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Mock catalog whose rows are inserted once, when the class is loaded, into the shared static
 * store. The negative values are fixed server ids, and the last argument is the type each entry
 * belongs to.
 */
public class CatalogDaoImpl extends AbstractDao<CatalogBeans> implements CatalogDao {

    static {

        // Two entries of type -200002L.
        MockDatabase.insert(CatalogBeans.class, create(-200004L, "Roller", "RLR", -200002L));
        MockDatabase.insert(CatalogBeans.class, create(-200005L, "Boite", "BT", -200002L));


        // Seven entries of type -200006L. findByType(-200006L) returns all seven, in set order
        // rather than insertion order, because no comparator is given.
        MockDatabase.insert(CatalogBeans.class, create(-200009L, "En demande", "DMD", -200006L));
        MockDatabase.insert(CatalogBeans.class, create(-200010L, "Planifi\u00e9", "PLNF", -200006L));
        MockDatabase.insert(CatalogBeans.class, create(-200011L, "Train affect\u00e9", "TRN", -200006L));
        MockDatabase.insert(CatalogBeans.class, create(-200012L, "Charg\u00e9", "CHRG", -200006L));
        MockDatabase.insert(CatalogBeans.class, create(-200013L, "Indisponible", "INDSPNBL", -200006L));
        MockDatabase.insert(CatalogBeans.class, create(-200014L, "En livraison", "EN_LVRSN", -200006L));
        MockDatabase.insert(CatalogBeans.class, create(-200015L, "Livr\u00e9", "LVR", -200006L));

    }

    /**
     * Builds an unsaved bean; the local id and creation date are set only when MockDatabase.insert
     * stores it.
     */
    public static CatalogBeans create(Long serverId, String label, String mnemo, Long type) {
        CatalogBeans result = new CatalogBeans();

        result.setServerId(serverId);
        result.setLabel(label);
        result.setMnemo(mnemo);
        result.setType(type);

        return result;
    }

    /**
     * This constructor allows to create a CatalogDao.
     *
     * @param pContext the context of the application.
     */
    public CatalogDaoImpl(Context pContext) {
        super(pContext, CatalogBeans.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CatalogBeans find(Environment pEnvironment, String pId) {

        // Overridden so the key is read as a long server id, not an int; an id that is not numeric
        // throws NumberFormatException.
        return findForFirst(pEnvironment, beans -> beans.getServerId().equals(Long.parseLong(pId)));
    }

    @Override
    public List<CatalogBeans> findByType(Environment pEnvironment, long typeId) {

        // Any row with a null type would throw NullPointerException here.
        return find(pEnvironment, beans -> beans.getType().equals(typeId));
    }

    @Override
    public List<CatalogBeans> findByTypes(Environment pEnvironment, Long[] types) {
        List<CatalogBeans> result = new ArrayList<>();

        // Results are joined in the order of the given types; a type listed twice returns its rows
        // twice, and a null element throws.
        for (Long type : types) {
            result.addAll(findByType(pEnvironment, type.longValue()));
        }

        return result;

    }
}
