/*
 * Binds the generic Dao operations to AnalysisResultBeans and adds nothing of its own.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.thuit_core.beans.AnalysisResultBeans;

public interface AnalysisResultDao extends Dao<AnalysisResultBeans> {
}
