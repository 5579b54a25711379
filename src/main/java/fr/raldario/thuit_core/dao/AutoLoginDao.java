/*
 * Binds the generic Dao operations to AutoLoginBeans and adds nothing of its own.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.thuit_core.beans.AutoLoginBeans;

public interface AutoLoginDao extends Dao<AutoLoginBeans> {
}
