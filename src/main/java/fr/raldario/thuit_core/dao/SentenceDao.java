/*
 * Binds the generic Dao operations to SentenceBeans and adds nothing of its own.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.thuit_core.beans.SentenceBeans;

public interface SentenceDao extends Dao<SentenceBeans> {
}
