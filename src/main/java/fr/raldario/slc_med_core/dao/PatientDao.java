/*
 * Binds the generic Dao contract to PatientBeans and adds a lookup of a single patient by an
 * external key string.
 */
package fr.raldario.slc_med_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.slc_med_core.beans.PatientBeans;

public interface PatientDao extends Dao<PatientBeans>{
	
	PatientBeans findByExternalPK(Environment pEnvironment, String pExternalPK);
}
