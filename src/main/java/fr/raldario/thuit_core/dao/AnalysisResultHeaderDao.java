/*
 * Binds the generic Dao operations to AnalysisResultHeaderBeans and adds nothing of its own.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.thuit_core.beans.AnalysisResultHeaderBeans;

public interface AnalysisResultHeaderDao extends Dao<AnalysisResultHeaderBeans> {
}
