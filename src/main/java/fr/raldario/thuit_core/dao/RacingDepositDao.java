/*
 * Binds the generic Dao operations to RacingDepositBeans and adds nothing of its own.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.thuit_core.beans.RacingDepositBeans;

public interface RacingDepositDao extends Dao<RacingDepositBeans> {
}
