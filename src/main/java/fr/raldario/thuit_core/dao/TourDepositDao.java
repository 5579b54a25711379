/*
 * Binds the generic Dao operations to TourDepositBeans and adds nothing of its own.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.thuit_core.beans.TourDepositBeans;

public interface TourDepositDao extends Dao<TourDepositBeans> {
}
