/*
 * Mock catalog DAO that seeds the shared MockDatabase catalog table with fixed entries and answers
 * lookups by server id or type by filtering that table. The static initializer calls create for
 * each entry, and insert then assigns local ids and creation dates, so these rows exist once the
 * class has loaded, before any instance is built.
 */
package fr.raldario.core.dao.mock;

import android.content.Context;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.mock.util.MockDatabase;

import java.util.ArrayList;
import java.util.List;

public class CatalogDaoImpl extends AbstractDao<CatalogBeans> implements CatalogDao {

    static {

        // Two entries of type EPONA_TYPE_CONTAINER.
        MockDatabase.insert(CatalogBeans.class, create(-200004L, "Roller", "RLR", EPONA_TYPE_CONTAINER));
        MockDatabase.insert(CatalogBeans.class, create(-200005L, "Boite", "BT", EPONA_TYPE_CONTAINER));


        // Seven entries of type EPONA_TYPE_WORKFLOW. findByType(EPONA_TYPE_WORKFLOW) returns all
        // seven, in set order rather than insertion order, because no comparator is given.
        MockDatabase.insert(CatalogBeans.class, create(EPONA_WORKFLOW_ORDER, "En demande", "DMD", EPONA_TYPE_WORKFLOW));
        MockDatabase.insert(CatalogBeans.class, create(EPONA_WORKFLOW_PLANIFIED, "Planifi\u00e9", "PLNF", EPONA_TYPE_WORKFLOW));
        MockDatabase.insert(CatalogBeans.class, create(EPONA_WORKFLOW_TRAIN_AFFECTED, "Train affect\u00e9", "TRN", EPONA_TYPE_WORKFLOW));
        MockDatabase.insert(CatalogBeans.class, create(EPONA_WORKFLOW_LOADED, "Charg\u00e9", "CHRG", EPONA_TYPE_WORKFLOW));
        MockDatabase.insert(CatalogBeans.class, create(EPONA_WORKFLOW_UNAVAILABLE, "Indisponible", "INDSPNBL", EPONA_TYPE_WORKFLOW));
        MockDatabase.insert(CatalogBeans.class, create(EPONA_WORKFLOW_DELIVERING, "En livraison", "EN_LVRSN", EPONA_TYPE_WORKFLOW));
        MockDatabase.insert(CatalogBeans.class, create(EPONA_WORKFLOW_DELIVERED, "Livr\u00e9", "LVR", EPONA_TYPE_WORKFLOW));

    }

    /**
     * Builds an unsaved bean from the given values; nothing is stored until it is passed to
     * MockDatabase.insert.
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

        // Matches the server id rather than the local id used by the inherited find. With the
        // seeds, "-200004" returns the Roller entry, and an unknown id returns null.
        // Long.parseLong throws NumberFormatException for text that is not a long.
        return findForFirst(pEnvironment, beans -> beans.getServerId().equals(Long.parseLong(pId)));
    }

    @Override
    public List<CatalogBeans> findByType(Environment pEnvironment, long typeId) {

        // typeId is boxed to a Long for equals, so rows are matched by numeric value.
        return find(pEnvironment, beans -> beans.getType().equals(typeId));
    }

    @Override
    public List<CatalogBeans> findByTypes(Environment pEnvironment, Long[] types) {
        List<CatalogBeans> result = new ArrayList<>();

        // Results are appended type by type in array order, so a type listed twice yields its
        // entries twice, and an empty array gives an empty list.
        for (Long type : types) {
            result.addAll(findByType(pEnvironment, type.longValue()));
        }

        return result;

    }
}
