/*
 * Binds the generic Dao operations to DrugBeans and adds nothing of its own.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.thuit_core.beans.DrugBeans;

public interface DrugDao extends Dao<DrugBeans> {
}
