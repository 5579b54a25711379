/*
 * Binds the generic Dao operations to SamplerEstablishmentBeans and adds nothing of its own.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.thuit_core.beans.SamplerEstablishmentBeans;

public interface SamplerEstablishmentDao extends Dao<SamplerEstablishmentBeans> {
}
