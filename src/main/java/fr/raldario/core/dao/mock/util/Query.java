/*
 * Row predicate that MockDatabase applies to choose which beans to return or remove.
 */
package fr.raldario.core.dao.mock.util;

import fr.raldario.core.beans.AbstractBeans;

public interface Query<T extends AbstractBeans> {
    boolean filtre(T beans);
}
