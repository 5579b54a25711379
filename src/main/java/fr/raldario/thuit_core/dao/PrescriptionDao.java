/*
 * Binds the generic Dao operations to PrescriptionBeans and adds nothing of its own.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.thuit_core.beans.PrescriptionBeans;

public interface PrescriptionDao extends Dao<PrescriptionBeans> {
}
