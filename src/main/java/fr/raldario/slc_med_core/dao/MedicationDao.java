/*
 * Binds the generic Dao contract to MedicationBeans and adds two list queries: one filtered by a
 * numeric type, and one that takes only the environment.
 */
package fr.raldario.slc_med_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.slc_med_core.beans.MedicationBeans;

import java.util.List;

public interface MedicationDao extends Dao<MedicationBeans>{

	List<MedicationBeans> findByType(Environment pEnvironment, long pType);

	List<MedicationBeans> find(Environment pEnvironment);

}
