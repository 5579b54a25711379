/*
 * Binds the generic Dao operations to BarCodeBeans and adds nothing of its own.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.thuit_core.beans.BarCodeBeans;

public interface BarCodeDao extends Dao<BarCodeBeans> {
}
