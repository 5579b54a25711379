package fr.raldario.core.dao;

import fr.raldario.core.beans.FormFieldBeans;

/**
 * Fournit les méthodes d'accès à la table des champs de formulaires.
 *
 */
public interface FormFieldDao extends Dao<FormFieldBeans> {

    /**
     * Tous types confondus.
     */
    int ALL = -999999999;

    /**
     * Aucun type. Indique qu'il n'y aura aucune saisie.
     */
    int NPT = 0;

    /**
     * Numerique
     */
    int NUM = 1;

    /**
     * Date.
     */
    int DATE = 2;

    /**
     * Alphanumerique.
     */
    int ALPHA = 3;

    /**
     * Boolean.
     */
    int BOOL = 4;

    /**
     * Numerique grand format.
     */
    int NUM_LONG = 5;

    /**
     * Date/Heure.
     */
    int DATE_TIME = 6;

    /**
     * Decimal.
     */
    int DECIMAL = 7;

    /**
     * Champ fortement securise.
     */
    int CRYPTO = 8;

    /**
     * Moitie alpha, moitié en un sous-genre que nous ignorons.
     */
    int BOOL_ALPHA = 9;

    /**
     * Champ catalogue - ID long.
     */
    int CAT = 10;

    /**
     * Cat mono value - ie! auto select if only 1 item in list.
     */
    int CAT_MONO_VALUE = 17;

    /**
     * Champ catalogue multiple AVEC ID long separes par des "#"
     */
    int CAT_MULTIPLE_VALUE = 11;

    /**
     * Commentaires !! NE PAS DIFFUSER SUR LE MOBILE
     */
    int COMMENT = 13;

    /**
     * Formulaire virtuel en 2D.
     */
    int CAT_VALUE_2D = 14;

    /**
     * Double type.
     */
    int DOUBLE = 15;

    /**
     * Boolean.
     */
    int BOOLEAN = 16;

    /**
     * PK saisie manuelle. ID long saisi par l'utilisateur.
     */
    int PKL = -7;

    /**
     * PK generee automatique ID long.
     */
    int PKL_AUTO = -1;

    /**
     * PK Saisie manuelle ID String.
     */
    int PKS = -9;

    /**
     * PK generee automatiquement ID String.
     */
    int PKS_AUTO = -10;

    /**
     * Champ commentaire second type !! NE PAS DIFFUSER SUR LE MOBILE.
     */
    int TEXT = 12;

    /**
     * ID externe, stocke dans les zones FORMLABEL LONG PK_1/2/3.
     * Reserve aux demandes de saisie.
     */
    int EXTERNAL_OID = -11;

    /**
     * MINI and USERO share the value -12, so a switch on these types cannot hold both.
     */
    int MINI = -12;

    /**
     * Identifiant PK creation
     */
    int PKI = -6;

    /**
     * Utilisateur association (renseigne lors d'un insert si FORMFIELD_CREATOR_USER_ID)
     * (AUTO NOT NULL si FORMFIELD_CREATOR_USER_ID_NOT_NULL)
     */
    int USERC = -5;

    /**
     * Utilisateur modification (renseigne lors d'un insert si FORMFIELD_MODIFIER_USER_ID)
     * (AUTO NOT NULL si FORMFIELD_MODIFIER_USER_ID_NOT_NULL)
     */
    int USERM = -4;

    /**
     * Utilisateur operation (renseigne lors d'un insert ou d'un update si FORMFIELD_OPERATOR_USER_ID)
     * (AUTO NOT NULL si FORMFIELD_OPERATOR_USER_ID_NOT_NULL)
     */
    int USERO = -12;

    /**
     * Date de l'operation(renseigne lors d'un insert si FORMFIELD_CREATION_DATE)
     * (AUTO NOT NULL si FORMFIELD_MODIFICATION_DATE_NOT_NULL)
     */
    int DATC = -3;

    /**
     * Date de l'operation(renseigne lors d'un update si FORMFIELD_MODIFICATION_DATE)
     * (AUTO NOT NULL si FORMFIELD_MODIFICATION_DATE_NOT_NULL)
     */
    int DATM = -2;

    /**
     * Date de l'operation(renseigne lors d'un insert ou d'un update si FORMFIELD_OPERATION_DATE)
     * (AUTO NOT NULL si FORMFIELD_OPERATION_DATE_NOT_NULL)
     */
    int DATO = -8;


}
