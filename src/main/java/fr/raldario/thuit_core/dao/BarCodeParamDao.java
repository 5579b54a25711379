/*
 * Binds the generic Dao operations to BarCodeParamBeans and adds nothing of its own.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.thuit_core.beans.BarCodeParamBeans;

public interface BarCodeParamDao extends Dao<BarCodeParamBeans> {
}
