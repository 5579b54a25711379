package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.thuit_core.beans.SampleBeans;

/**
 * Adds no members: SampleBeans are handled entirely through the generic Dao operations.
 */
public interface SampleDao extends Dao<SampleBeans> {

}
