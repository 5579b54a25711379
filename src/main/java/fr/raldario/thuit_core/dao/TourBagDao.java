/*
 * Binds the generic Dao operations to TourBagBeans and adds nothing of its own.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.thuit_core.beans.TourBagBeans;

public interface TourBagDao extends Dao<TourBagBeans> {
}
