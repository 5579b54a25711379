package fr.raldario.core.parser;

/**
 * Definition d'une entree cms
 */
public class InputCmsXml {

    private String id;
    /**
     * These defaults apply with the no-argument constructor: optional, relative width 1. The id
     * stays null until set.
     */
    private InputNecessity necessity = InputNecessity.optional;
    private float width = 1f;

    public InputCmsXml(){
    }

    /**
     * Constructeur
     * @param pId Identifiant
     * @param pNecessity Necessite de plutot remplir
     * @param pRelativeWidth Largeur relative
     */
    public InputCmsXml(String pId, InputNecessity pNecessity, float pRelativeWidth){
        this.id = pId;
        this.necessity = pNecessity;
        this.width = pRelativeWidth;
    }

    /**
     * @return Retourne l'id
     */
    public String getId() {
        return id;
    }

    /**
     * Defini l'id
     * @param pId Id a definir
     */
    public void setId(String pId) {
        this.id = pId;
    }

    /**
     * @return Retourne la nécessité
     */
    public InputNecessity getNecessity() {
        return necessity;
    }

    /**
     * Definit la nécessité
     * @param pNecessity Nécessité à définir
     */
    public void setNecessity(InputNecessity pNecessity) {
        this.necessity = pNecessity;
    }

    /**
     * Retourne la largeur relative
     * @return la largeur relative
     */
    public float getWidth() {
        return width;
    }

    /**
     * Definit la largeur relative
     * @param pRelativeWidth Largeur relative
     */
    public void setWidth(float pRelativeWidth) {
        this.width = pRelativeWidth;
    }

    /**
     * Definit la nécessité d'une fiche blanche
     */
    public enum InputNecessity {
        /**
         * Obligatoire. Le comercial doit forcément remplir cette entree s'il veut recuperer
         * des informations
         */
        mandatory,
        /**
         * Recommandee mais non pas necessaire
         */
        recommended,
        /**
         * Non necessaire
         */
        optional
    }

}
