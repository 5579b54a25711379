/*
 * Binds the generic Dao operations to ArticleBeans and adds nothing of its own.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.Dao;
import fr.raldario.thuit_core.beans.ArticleBeans;

public interface ArticleDao extends Dao<ArticleBeans> {
}
