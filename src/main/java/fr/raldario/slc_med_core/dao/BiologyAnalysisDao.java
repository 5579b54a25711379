/*
 * Binds the generic Dao contract to BiologyAnalysisBeans and adds one query that returns the
 * analyses linked to a laboratory's server key.
 */
package fr.raldario.slc_med_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;

import java.util.List;

public interface BiologyAnalysisDao extends Dao<BiologyAnalysisBeans> {

    List<BiologyAnalysisBeans> findByLaboratory(Environment pEnvironment, String pLaboratoryServerPK);
}
