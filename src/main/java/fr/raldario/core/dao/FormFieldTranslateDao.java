package fr.raldario.core.dao;

import fr.raldario.core.beans.FormFieldTranslateBeans;

/**
 * Fourni les methodes d'acces a la table de traduction de champ.
 *
 */
public interface FormFieldTranslateDao extends Dao<FormFieldTranslateBeans> {
}
