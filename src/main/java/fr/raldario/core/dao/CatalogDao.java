package fr.raldario.core.dao;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.dao.environment.Environment;

import java.util.List;

/**
 * Fourni les methodes d'acces a la table de catalogue.
 *
 */
public interface CatalogDao extends Dao<CatalogBeans> {

    /**
     * Text forms of NO and YES below; "0" means yes and "-1" means no.
     */
    String NO_STRING = "-1";
    String YES_STRING = "0";

    Long YES = 0l;
    Long NO = -1l;

    /**
     * The catalogue ids here are negative longs; the types below group enumeration values.
     */
    Long FORMFIELD_REQUIRED = -300l;
    Long FORMFIELD_RECOMMANDED = -301l;

    // type élément
    Long ENTITY_TYPE_DRIVER = -320l;

    // types Valeurs d'énumération
    Long TYPE_YES_NO = -28l;
    /**
     * Type ids pick the enumeration a catalogue row belongs to, as passed to findByType.
     */
    Long TYPE_ANALYSIS_TITLE = -96l;
    Long TYPE_ANALYSIS_SUBTITLE = -97l;
    Long TYPE_VOD = -95l;
    Long TYPE_FACT_DOCUMENT_TYPE = -13l;
    Long TYPE_LANG = -71l;
    Long TYPE_TEL_INDICATOR = -108l;
    Long TYPE_INPUT_MODE = -109l;
    Long TYPE_TRANSMISSION_PATIENT = -70010l;
    Long TYPE_DRUG = -70083l;
    Long TYPE_ANTICOAGULANT = -70082l;
    // - Commentaire
    Long TYPE_COMMENT = -70017l;
    // - Numérisation
    Long TYPE_SCAN = -70016l;
    // - Type de dépot
    Long TYPE_DEPOSIT_TYPE = -70021l;
    // - Type de contenu
    Long TYPE_CONTENER_TYPE = -70022l;
    // - Famille d'article
    Long TYPE_ARTICLE_FAMILY = -70023l;
    // - Statut Commande
    Long TYPE_ORDER_STATUS = -70024l;
    // - Domaine de demande
    Long TYPE_DMDIV = -70033l;
    // - Modalité de conservation d'un prélèvement
    Long TYPE_SAMPLE_CONSERVATION_MODE = -70035l;
    // - Statut contraindication
    Long TYPE_ANTICOAGULANT_STATUS = -70037l;
    // - Point de suivi pour une contraindication
    Long TYPE_ANTICOAGULANT_TARGET = -70038l;
    // - Valeur de dose ou de posologie
    Long TYPE_ANTICOAGULANT_DIAPASON = -70039l;
    // - Typologie du patient
    Long TYPE_PATIENT_TYPOLOGY = -70042l;
    // - Mode d'apparition des symptomes
    Long TYPE_SYMPTOM_APPEARANCE = -70043l;
    // - Profession medicale / Parcours de soins
    Long TYPE_HEALTH_PROFESSIONAL = -70044l;
    // - Autre contact Covid
    Long TYPE_CONTACT_COVID = -70045l;
    // - Département
    Long TYPE_DEPARTMENT = -70048l;
    // - Résultat Covid le plus récent
    Long TYPE_COVID_RESULT = -70049l;
    // - Modalité a jeun 
    Long TYPE_FASTING = -70036l;
    // - Type de sac de collecte
    Long TYPE_BAG = -70053l;
    // - Marque LABPAD
    Long TYPE_DEVICE_LABPAD = -70128l;
    // - Transmission
    Long TRANSMISSION_PHARMACY = TYPE_ANTICOAGULANT_STATUS;
    // - Précision du choix - Aucun Dosage
    Long DIAPASON_NONE = -70144l;
    // - Précision du choix - Modifier la Dose / Posologie
    Long DIAPASON_NEW_DOSAGE = -70145l;
    // - Précision du choix - Par Commentaire
    Long DIAPASON_COMMENT = -70146l;

    /**
     * Coordinateur associé à la ligne d'un tube.
     */
    // Et
    Long TUBE_COORDINATOR_AND = -327l;
    // Ou
    Long TUBE_COORDINATOR_OR = -328l;
    // Type de tube
    // Sang
    Long TUBE_TYPE_BLOOD = -333l;
    // Pot
    Long TUBE_TYPE_POT = -334l;
    // Pot à collecte percutée
    Long TUBE_TYPE_POT_PERCUTED = -335l;
    // Forme d'un tube
    // Standard
    Long TUBE_FORM_STANDARD = -336l;
    // Greiner
    Long TUBE_FORM_GREINER = -337l;
    // Quantité
    Long TUBE_FORM_QUANTITY = -338l;
    // Par code barres
    Long TUBE_FORM_BARCODE = -339l;
    /**
     * This one sits far from the other tube form ids in the -336 to -339 run.
     */
    Long TUBE_FORM_BARCODE_ALGO = -659l;

    //----------------------------------
    // Resultats liés à un drivePrelevementStarted
    //----------------------------------

    // Pas de résultat
    Long NO_RESULT = -379l;
    // Résultat Covid
    Long RESULT_COVID = -380l;
    // Valeur numérisée liée à un Rdv
    Long RESULT_NUM = -381l;


    //----------------------------------
    // Type de telephone
    //----------------------------------

    // Noir et Blanc
    Long PHONE_COLOR_BLACK_AND_WHITE = -70056l;
    // Gris
    Long PHONE_COLOR_GRAY = -70057l;

    //----------------------------------
    // Type de collecte
    //----------------------------------

    // - Rendez-vous
    Long COLLECTE_APPOINTMENT = TYPE_DEPARTMENT;
    // - Dépot
    Long COLLECTE_DEPOSIT = TYPE_COVID_RESULT;
    // - Rendez-vous ou dépôt
    Long COLLECTE_APPOINTMENT_DEPOSIT = -70050l;

    /**
     * Synchronisation modes, manual or automatic.
     */
    Long SYNC_AUTO = -70046l;
    Long SYNC_MANUAL = -70047l;

    //----------------------------------
    // - Type echantillon
    //----------------------------------

    // Tube standard
    Long PHONE_SAMPLE_TUBE_STANDARD = TYPE_BAG;
    // Aucun
    Long PHONE_SAMPLE_NONE = TYPE_SYMPTOM_APPEARANCE;
    // Tube greiner
    Long PHONE_SAMPLE_TUBE_GREINER = TYPE_HEALTH_PROFESSIONAL;
    // Par quantité
    Long PHONE_SAMPLE_TUBE_QUANTITY = TYPE_CONTACT_COVID;

    //----------------------------------
    // - Statut RDV
    //----------------------------------

    // A préparer
    Long STATUS_APPOINTMENT_TODO = -70072l;
    // Crée
    Long STATUS_APPOINTMENT_CREATED = -70076l;
    // En attente de résultat
    Long STATUS_APPOINTMENT_WAITING_RESULT = -70363l;

    //----------------------------------
    // - Modalité du RDV
    //----------------------------------

    // Urgent
    Long APPOINTMENT_MODE_URGENT = -70065l;
    // Jeun
    Long APPOINTMENT_MODE_FASTING = -70066l;
    // Urgent et jeun
    Long APPOINTMENT_MODE_URGENT_AND_FASTING = -70067l;

    //----------------------------------
    // - Type de dépot
    //----------------------------------

    // Collecteur
    Long DEPOSIT_COLLECTOR = -70088l;
    // Dépot final
    Long DEPOSIT_FINAL_DELIVERY = -70089l;
    // Drive sortant
    Long DEPOSIT_DRIVE_OUT = -70090l;
    // Drive entrant
    Long DEPOSIT_DRIVE_IN = -70091l;
    // Dépot intermédiaire
    Long DEPOSIT_INTERMEDIATE_DELIVERY = -70108l;

    //----------------------------------
    // - Statut Commande
    //----------------------------------

    // En cours
    Long IN_PROGRESS = -70098l;
    // Abandon
    Long GIVE_UP = -70099l;
    // Sortie forcée
    Long FORCE_QUIT = -70100l;
    // Quittée
    Long QUIT = -70101l;
    // Resultat
    Long ANALYSIS_RESULT = -70103l;
    // Resultat corrigé
    Long ANALYSIS_RESULT_CORRECTED = -70113l;

    //----------------------------------
    // - Date de naissance
    //----------------------------------

    // Saisie obligatoire
    Long BIRTHDAY_MANDATORY = -70120l;
    // Possibilité de laisser vide
    Long BIRTHDAY_MANDATORY_SKIP = -70121l;

    //----------------------------------
    // - Domaine de demande
    //----------------------------------

    // CoaguChek
    Long DMDIV_COAGUCHECK = -70127l;
    // LABPAD
    Long DMDIV_LABPAD = TYPE_DEVICE_LABPAD;
    // Monocéros
    Long DMDIV_MONOCEROS = -70359l;
    // LUMIRADX
    Long DMDIVCLOUD_LUMIRADX = -70362l;


    //----------------------------------
    // - Modalite a jeun
    //----------------------------------

    // Jeun
    Long FASTING = -70129l;
    // Non a jeun
    Long UNFASTING = -70130l;

    //----------------------------------
    // - Mode de collecte
    //----------------------------------

    // Lecture de cross matrice
    Long TUBE_SCAN = -70131l;

    // Saisie/Edition/Scan du tube Greiner
    Long EDIT_GREINER_SCAN = -70132l;

    //----------------------------------
    // - Création patient
    //----------------------------------

    // Téléphone, données saisies direct
    Long PATIENT_CREATE_PHONE = -70162l;

    // Téléphone, création antérieure par le site Web
    Long PATIENT_CREATE_PHONE_WEB = -70164l;

    //----------------------------------
    // - Contrôles bio questionnaire
    //----------------------------------

    // Poids
    Long BIOLOGICAL_CONTROL_WEIGHT = -70181l;
    // Taille
    Long BIOLOGICAL_CONTROL_HEIGHT = -70182l;
    // Typologie pathient
    Long BIOLOGICAL_CONTROL_PATIENT_TYPOLOGY = -70183l;
    // Mode d'apparition des symptomes
    Long BIOLOGICAL_CONTROL_SYMPTOM_APPEARANCE = -70184l;
    // Profession de santé / Parcours de soins
    Long BIOLOGICAL_CONTROL_HEALTH_PROFESSIONAL = -70185l;
    // Patient en contact
    Long BIOLOGICAL_CONTROL_PATIENT_CONTACT = -70186l;
    // Enceinte / Allaitante
    Long BIOLOGICAL_CONTROL_PREGNANCY = -70187l;
    // Ddr / Mg
    Long BIOLOGICAL_CONTROL_MENSTRUAL = -70188l;
    // Nombre de jours prescrit
    Long BIOLOGICAL_CONTROL_PRESCRIPTION_DATE = -70189l;
    // Télephone
    Long BIOLOGICAL_CONTROL_TELEPHONE = -70192l;
    // Pays
    Long BIOLOGICAL_CONTROL_COUNTRY = -70201l;
    // Pays Etranger
    Long BIOLOGICAL_CONTROL_FOREIGN_COUNTRY = -70202l;
    // Numéro de campagne
    Long BIOLOGICAL_CONTROL_COMPAIGN_NUNMBER = -70203l;
    // Code Postal Temp
    Long BIOLOGICAL_CONTROL_TEMP_ZIPCODE = -70204l;

    //----------------------------------
    // - Type du résultat Covid
    //----------------------------------

    // Positif
    Long COVID_RESULT_POSITIVE = -70314l;
    // Negatif
    Long COVID_RESULT_NEGATIVE = -70315l;
    // Indeterminé
    Long COVID_RESULT_INDEFINIED = -70316l;
    // non conforme
    Long COVID_RESULT_NON_COMPLIANT = -70317l;

    //----------------------------------
    // - Type de categorie de demande
    //----------------------------------

    // Pas de préprétablissement
    Long PRE_REQUEST_NA = -70326l;
    // Résultat différé
    Long PRE_REQUEST_DEFERRED_RESULT = -70327l;

    //----------------------------------
    // - Type de création patient
    //----------------------------------

    // Pas de création patient
    Long PATIENT_NA = -70323l;
    // Création patient
    Long PATIENT_CREATED = -70324l;
    // Edition patient
    Long PATIENT_EDITED = -70325l;

    //----------------------------------
    // - Domaine de demande
    //----------------------------------

    // PAD
    Long DMDIV_TROD_PAD = -70334l;
    // Biosynex
    Long DMDIV_TROD_BIOSYNEX = -70335l;
    // Divers
    Long DMDIV_TROD_DIVERS = -70336l;

    //----------------------------------
    // - Echantillon complet
    //----------------------------------

    // NA
    Long COMPLETE_NA = -70364l;
    // Non
    Long COMPLETE_NO = -70365l;
    // Oui
    Long COMPLETE_YES = -70366l;

    //----------------------------------
    // - Modalité de saisie (mode) du résultat d'un patient
    //----------------------------------

    // Saisie directe - Manuelle
    Long INPUT_MODE_DIRECT_MANUAL = -70337l;
    // Saisie directe - Manuelle + photo
    Long INPUT_MODE_DIRECT_MANUAL_PHOTO = -70338l;
    // Saisie après analyse - PAD
    Long INPUT_MODE_DEFFERED_PAD = -70340l;
    // Saisie après analyse - PAD + photo
    Long INPUT_MODE_DEFFERED_PAD_PHOTO = -70341l;
    // Saisie après analyse - BIOSYNEX
    Long INPUT_MODE_DEFFERED_BIOSYNEX = -70342l;
    // Saisie après analyse - BIOSYNEX + photo
    Long INPUT_MODE_DEFFERED_BIOSYNEX_PHOTO = -70343l;
    // Saisie après analyse - LABPAD
    Long INPUT_MODE_LABPAD = -70344L;
    // Saisie après analyse - LUMIRADX
    Long INPUT_MODE_LUMIRADX = CatalogDao.DMDIVCLOUD_LUMIRADX;


    //----------------------------------
    // - Saisie après analyse LUMIRADX
    //----------------------------------
    Long BARCODE_LUMIRADX = -70372L;

    //----------------------------------
    // - Type de sac de collecte
    //----------------------------------

    Long TOUR_BAG_TYPE_BAG = -70345l;


    //----------------------------------
    // - Mode Echantillon
    //----------------------------------
    Long ESTABLISHMENT_SAMPLE_TYPE_DRIVE = -70349l;

    // TYR
    // - Etape
    Long TYR_STATUS = -140001l;
    // - Mode de reconnaissance
    Long TYR_RECOGNITION_MODE = -140002l;
    // - Nature de l'operation
    Long TYR_NATURE_OPERATION = -140003l;
    // - Sous-type
    Long TYR_SUBTYPE = -140004l;
    // - Type de vehicule
    Long TYR_TYPE_VEHICLE = -140005l;
    // - Nature de la marchandise
    Long TYR_NATURE_MERCHANDISE = -140006l;
    // - Conditionnement de la marchandise
    Long TYR_PACKAGING_MERCHANDISE = -140007L;
    // - Type d'operation
    Long TYR_TYPE_OPERATION = -140008L;
    // - Mode operation
    Long TYR_OPERATION_MODE = -140009L;
    // - Régime spécial
    Long TYR_SPECIAL_RISK = -140010l;
    // - Manutention
    Long TYR_HANDLING = -140011l;
    // - Mouvement
    Long TYR_MOVEMENT = -140012l;
    // - Vehicule
    Long TYR_VEHICLE_TYPE_SEMI_TRAILER = -140025l;
    /**
     * The vehicle type ids run in order from -140025 to -140032.
     */
    Long TYR_VEHICLE_TYPE_COMMERCIAL_VEHICLE = -140026l;
    Long TYR_VEHICLE_TYPE_TRACTOR_TRAILER = -140027l;
    Long TYR_VEHICLE_TYPE_CARRIER = -140028l;
    Long TYR_VEHICLE_TYPE_TANKER = -140029l;
    Long TYR_VEHICLE_TYPE_DUMP_TRUCK = -140030l;
    Long TYR_VEHICLE_TYPE_FLATBED_TRUCK = -140031l;
    Long TYR_VEHICLE_TYPE_OTHER = -140032l;


    // EPONA
    // - Types de conteneur
    Long EPONA_TYPE_CONTAINER = -200002l;
    // - Type de fabrique
    Long EPONA_TYPE_FACTORY = -200003l;
    // - Etapes workflow
    Long EPONA_TYPE_WORKFLOW = -200006l;
    /**
     * The workflow step ids run in order from -200009 to -200015.
     */
    Long EPONA_WORKFLOW_ORDER = -200009l;
    Long EPONA_WORKFLOW_PLANIFIED = -200010l;
    Long EPONA_WORKFLOW_TRAIN_AFFECTED = -200011l;
    Long EPONA_WORKFLOW_LOADED = -200012l;
    Long EPONA_WORKFLOW_UNAVAILABLE = -200013l;
    Long EPONA_WORKFLOW_DELIVERING = -200014l;
    Long EPONA_WORKFLOW_DELIVERED = -200015l;

    /**
     * Looks up one catalogue entry by its id given as text.
     */
    CatalogBeans find(Environment env, String id);

    /**
     * Returns the entries whose type matches any of the given type ids.
     */
    List<CatalogBeans> findByTypes(Environment env, Long[] type);

    /**
     * Returns the entries of a single type, such as TYPE_LANG.
     */
    List<CatalogBeans> findByType(Environment env, long type);

    /**
     * Looks up one catalogue entry by its server id. Only the local implementation offers it.
     */
    default CatalogBeans findByServerPK(Environment env, String serverPK) {
        throw new UnsupportedOperationException();
    }

    /**
     * Like findByServerPK, with the label, mnemo and order translated to the environment's
     * language. Only the local implementation offers it.
     */
    default CatalogBeans findByPK(Environment env, String pk) {
        throw new UnsupportedOperationException();
    }

    /**
     * The default entry of a type. Only the local implementation offers it.
     */
    default CatalogBeans findDefault(Environment env, long type) {
        throw new UnsupportedOperationException();
    }
}
