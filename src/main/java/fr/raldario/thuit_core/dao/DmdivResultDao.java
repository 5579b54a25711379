/*
 * Binds the generic Dao operations to DmdivResultBeans and adds nothing of its own.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.thuit_core.beans.DmdivResultBeans;

public interface DmdivResultDao extends Dao<DmdivResultBeans> {
}
