/*
 * Binds the generic Dao operations to EstablishmentBarCodeParamBeans and declares no further
 * methods.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.thuit_core.beans.EstablishmentBarCodeParamBeans;

public interface EstablishmentBarCodeParamDao extends Dao<EstablishmentBarCodeParamBeans> {
}
