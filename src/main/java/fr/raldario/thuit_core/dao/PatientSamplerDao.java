/*
 * Binds the generic Dao operations to PatientSamplerBeans and adds nothing of its own.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.thuit_core.beans.PatientSamplerBeans;

public interface PatientSamplerDao extends Dao<PatientSamplerBeans> {
}
