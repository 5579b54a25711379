/*
 * Binds the generic Dao operations to AnalysisBeans and adds nothing of its own.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.thuit_core.beans.AnalysisBeans;

public interface AnalysisDao extends Dao<AnalysisBeans> {
}
