/*
 * Binds the generic Dao operations to TourContenerBeans and adds nothing of its own.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.thuit_core.beans.TourContenerBeans;

public interface TourContenerDao extends Dao<TourContenerBeans> {
}
