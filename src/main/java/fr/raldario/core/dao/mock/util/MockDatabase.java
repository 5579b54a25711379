/*
 * In-memory table store shared by the whole process: a static map holds one set of beans per
 * class. Selects scan a set with a Query, optionally sort the matches, and return the stored beans
 * themselves, so changing a returned bean changes the row. insert assigns local ids and creation
 * dates, and update replaces the row with the same local id and stamps a modification date. A
 * class without a table yields null, an empty list or 0.
 */
package fr.raldario.core.dao.mock.util;

import fr.raldario.core.beans.AbstractBeans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MockDatabase {

    /**
     * One set per bean class, created by insert; a class never inserted has no entry, which the
     * other methods treat as an empty table.
     */
    private static final Map<Class<? extends AbstractBeans>, Set<? extends AbstractBeans>> tables = new HashMap<>();

    public static <T extends AbstractBeans> T select(Class<T> cls, int id) {

        // Matches the server id, not the local id that insert assigns; returns null when nothing
        // matches.
        List<T> list = select(cls, obj -> obj.getServerId().longValue() == id, null);

        if (list.isEmpty()) {
            return null;
        }

        return list.get(0);
    }

    public static <T extends AbstractBeans> List<T> select(Class<T> cls, Query<T> filtre) {
        return select(cls, filtre, null);
    }

    public static <T extends AbstractBeans> List<T> select(Class<T> cls, Query<T> filtre, Comparator<T> comparator) {
        Set<T> rows = getRows(cls);

        if (rows == null) {
            return Collections.emptyList();
        } else {
            List<T> list = new ArrayList<T>();

            for (T row : rows) {
                if (filtre.filtre(row)) {
                    list.add(row);
                }
            }

            // Sorting happens after filtering and only when a comparator is given;
            // Collections.sort is stable, so equal rows keep their scan order.
            if (comparator != null) {
                Collections.sort(list, comparator);
            }

            return list;
        }

    }

    public static <T extends AbstractBeans> T selectForFirst(Class<T> cls, Query<T> filtre, Comparator<T> comparator) {
        Set<T> rows = getRows(cls);

        // With a comparator, the first row after sorting is returned; without one, the first match
        // the scan reaches.
        if (rows == null) {
            return null;
        } else {
            List<T> list = select(cls, filtre, comparator);

            if (list.isEmpty()) {
                return null;
            }

            return list.get(0);
        }
    }


    public static <T extends AbstractBeans> T insert(Class<T> cls, T element) {

        Set<T> rows;

        if (!tables.containsKey(cls)) {
            tables.put(cls, new HashSet<T>());
        }

        rows = (Set<T>) tables.get(cls);

        if (rows == null) {
            rows = new HashSet<T>();
            tables.put(cls, rows);
        }

        // next id is one more than the highest id in the table
        int id = 1;

        for (T row : rows) {
            // For stored ids 1, 2 and 5 this yields 6, and an empty table yields 1. The element's
            // own id and creation date are overwritten.
            id = Math.max(id, row.getId() + 1);
        }

        element.setId(id);
        element.setDateC(new Date(System.currentTimeMillis()));

        rows.add(element);

        return element;
    }

    public static <T extends AbstractBeans> T update(Class<T> cls, T element) {

        Set<T> rows = getRows(cls);
        boolean found = false;

        if (rows == null) {
            return null;
        }

        for (Iterator<?> iterator = rows.iterator(); iterator.hasNext(); ) {
            T row = (T) iterator.next();
            // The old row with the same local id is removed and the given element is added in its
            // place; if no id matches, nothing changes and null is returned.
            if (row.getId() == element.getId()) {
                iterator.remove();
                found = true;
                break;
            }
        }

        if (!found) {
            return null;
        }

        element.setDateM(new Date(System.currentTimeMillis()));
        rows.add(element);

        return element;
    }

    public static <T extends AbstractBeans> int delete(Class<T> cls, int id) {
        Set<T> rows = getRows(cls);

        if (rows == null) {
            return 0;
        }

        for (Iterator<T> iterator = rows.iterator(); iterator.hasNext(); ) {
            T row = iterator.next();
            // Removing through the iterator avoids ConcurrentModificationException; at most one
            // row, the first found in set order, is removed.
            if (row.getServerId().longValue() == id) {
                iterator.remove();
                return 1;
            }
        }

        return 0;
    }

    public static <T extends AbstractBeans> int delete(Class<T> cls, Query<T> filtre) {

        Set<T> rows = getRows(cls);
        int count = 0;

        if (rows == null) {
            return 0;
        }

        for (Iterator<T> iterator = rows.iterator(); iterator.hasNext(); ) {
            if (filtre.filtre(iterator.next())) {
                iterator.remove();
                ++count;
            }
        }

        return count;
    }

    public static void reset() {
        // Drops every table, seeded rows included; the DAO static initializers run only once per
        // class load, so they do not refill it.
        tables.clear();
    }

    private static <T extends AbstractBeans> Set<T> getRows(Class<T> cls) {
        // Returns the live set, not a copy, so iterator removals and adds by callers change the
        // table itself.
        Set<T> rows = (Set<T>) tables.get(cls);

        if (rows == null) {
            return null;
        }

        return rows;
    }
}
