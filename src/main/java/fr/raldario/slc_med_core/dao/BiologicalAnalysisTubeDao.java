/*
 * Binds the generic Dao contract to BiologicalAnalysisTubeBeans and adds no methods.
 */
package fr.raldario.slc_med_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.slc_med_core.beans.BiologicalAnalysisTubeBeans;

public interface BiologicalAnalysisTubeDao extends Dao<BiologicalAnalysisTubeBeans> {
}
