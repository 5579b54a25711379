/*
 * Generic data access backed by MockDatabase: each subclass passes its bean class to the
 * constructor, and every method forwards to the static table kept for that class, so all DAOs of
 * one bean type share rows. Every method takes the Environment argument, but none of them reads it
 * here. Batch methods call the single-bean method once per element in iteration order and collect
 * the results in a list of the same size.
 */
package fr.raldario.core.dao.mock;

import android.content.Context;

import fr.raldario.core.beans.AbstractBeans;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.mock.util.MockDatabase;
import fr.raldario.core.dao.mock.util.Query;
import fr.raldario.core.dao.utils.DaoException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public abstract class AbstractDao<BEAN extends AbstractBeans> {

    protected final Context mContext;

    /**
     * Key of the MockDatabase table that every method reads or writes.
     */
    private final Class<BEAN> mClass;

    /**
     * The tag for the log.
     */
    public static final String TAG = "fr.raldario";

    public AbstractDao(Context pContext, Class<BEAN> cls)
    {
        mContext = pContext;
        this.mClass = cls;
    }

    public BEAN find(Environment pEnvironment, String pId) throws DaoException
    {
        // pId must be a decimal int; Integer.parseInt throws NumberFormatException for null,
        // non-numeric or out-of-range text. The parsed value is compared with each row's server
        // id, not its local id.
        final int id = Integer.parseInt(pId);
        return MockDatabase.select(mClass, id);
    }

    protected final List<BEAN> find(Environment pEnvironment, Query<BEAN> filtre) throws DaoException
    {
        return find(pEnvironment, filtre, null);
    }

    protected final BEAN findForFirst(Environment pEnvironment, Query<BEAN> filtre) throws DaoException
    {
        return findForFirst(pEnvironment, filtre, null);
    }

    protected final List<BEAN> find(Environment pEnvironment, Query<BEAN> filtre, Comparator<BEAN> comparator) throws DaoException
    {
        return MockDatabase.select(mClass, filtre, comparator);
    }

    protected final BEAN findForFirst(Environment pEnvironment, Query<BEAN> filtre, Comparator<BEAN> comparator) throws DaoException
    {
        return MockDatabase.selectForFirst(mClass, filtre, comparator);
    }

    public BEAN create(Environment pEnvironment, BEAN pBean)
    {
        return MockDatabase.insert(mClass, pBean);
    }

    public List<BEAN> create(Environment pEnvironment, Collection<BEAN> pBeans) throws DaoException
    {
        final List<BEAN> list = new ArrayList<BEAN>(pBeans.size());

        if (!pBeans.isEmpty())
        {
            for (BEAN b : pBeans)
            {
                list.add(create(pEnvironment, b));
            }
        }

        return list;
    }

    /**
     * Returns null when no row has the bean's id, or when the table has never been created.
     */
    public BEAN update(Environment pEnvironment, BEAN pBean)
    {
        return MockDatabase.update(mClass, pBean);
    }


    /**
     * Results line up with the input: updating beans with ids 1 and 9 when only 1 is stored yields
     * a list of that bean and null.
     */
    public List<BEAN> update(Environment pEnvironment, Collection<BEAN> pBeans) throws DaoException
    {
        final List<BEAN> list = new ArrayList<BEAN>(pBeans.size());

        if (!pBeans.isEmpty())
        {
            for (BEAN b : pBeans)
            {
                list.add(update(pEnvironment, b));
            }
        }

        return list;
    }

    public BEAN save(Environment pEnvironment, BEAN pBean) throws DaoException
    {
        final BEAN result;

        result = find(pEnvironment, pBean.getPK());

        if (result == null)
        {
            return create(pEnvironment, pBean);
        }

        return update(pEnvironment, pBean);
    }

    public List<BEAN> save(Environment pEnvironment, Collection<BEAN> beans) throws DaoException
    {
        final List<BEAN> list = new ArrayList<BEAN>(beans.size());
        BEAN result;

        if (!beans.isEmpty())
        {
            for (BEAN b : beans)
            {
                // A bean not found by its key is inserted first, which gives it a fresh id, and is
                // then passed to update like every other bean, so the list holds update's results.
                result = find(pEnvironment, b.getPK());
                if (result == null)
                {
                    create(pEnvironment, b);
                }
                list.add(update(pEnvironment, b));
            }
        }
        return list;
    }


    public int delete(Environment pEnvironment, BEAN pBean)
    {
        return MockDatabase.delete(mClass, pBean.getId());
    }

    public int deleteAll(Environment pEnvironment)
    {
        // A filter that accepts every row empties the table for this class and returns how many
        // rows it removed, or 0 when the table does not exist.
        return MockDatabase.delete(mClass, obj -> true);
    }
}
