/*
 * Binds the generic Dao operations to AesBeans and adds nothing of its own.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.thuit_core.beans.AesBeans;

public interface AesDao extends Dao<AesBeans> {
}
