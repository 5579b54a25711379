/*
 * Binds the generic Dao contract to BiologicalAnalysisControlBeans without adding operations.
 */
package fr.raldario.slc_med_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.slc_med_core.beans.BiologicalAnalysisControlBeans;

public interface BiologicalAnalysisControlDao extends Dao<BiologicalAnalysisControlBeans> {
}
