/*
 * Binds the generic Dao operations to OrderLineBeans and adds nothing of its own.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.thuit_core.beans.OrderLineBeans;

public interface OrderLineDao extends Dao<OrderLineBeans> {
}
