/*
 * Binds the generic Dao operations to AppointmentBeans and adds nothing of its own.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.thuit_core.beans.AppointmentBeans;

public interface AppointmentDao extends Dao<AppointmentBeans> {
}
