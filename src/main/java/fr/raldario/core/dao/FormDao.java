package fr.raldario.core.dao;

import fr.raldario.core.beans.FormBeans;

/**
 * Fourni les methodes d'acces a la table des formulaires.
 *
 */
public interface FormDao extends Dao<FormBeans> {
    /**
     * Form ids are kept as strings to match Dao.find.
     */
    String FORM_MOVEMENT_HTML = "-140001";
    String FORM_MOVEMENT_XML = "-140018";
    String FORM_PATIENT = "-2";

}
