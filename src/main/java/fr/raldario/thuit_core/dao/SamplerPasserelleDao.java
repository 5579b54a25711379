/*
 * Binds the generic Dao operations to SamplerPasserelleBeans and adds nothing of its own.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.thuit_core.beans.SamplerPasserelleBeans;

public interface SamplerPasserelleDao extends Dao<SamplerPasserelleBeans> {
}
