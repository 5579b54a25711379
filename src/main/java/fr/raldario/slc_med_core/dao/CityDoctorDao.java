/*
 * Binds the generic Dao contract to CityDoctorBeans with no extra methods.
 */
package fr.raldario.slc_med_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.slc_med_core.beans.CityDoctorBeans;

public interface CityDoctorDao extends Dao<CityDoctorBeans>{
	
}
