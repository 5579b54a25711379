package fr.raldario.core.parser;

import java.util.List;

/**
 * Definition d'une ligne de fiche blanche
 */
public class LineCmsXml {

    private List<InputCmsXml> inputs;
    /**
     * Height defaults to 1. Inputs stay null until set, so callers must check before iterating.
     */
    private float height = 1f;

    public LineCmsXml(){
    }

    /**
     * Constructeur
     * @param pInputs Liste d'inputs
     * @param pHeight Hauteur
     */
    public LineCmsXml(List<InputCmsXml> pInputs, float pHeight){
        // The list is kept by reference, so later changes to it show here.
        this.inputs = pInputs;
        this.height = pHeight;
    }

    /**
     * @return Retourne la liste des entrees
     */
    public List<InputCmsXml> getInputs() {
        return inputs;
    }

    /**
     * Definit la liste des entrees
     * @param pInputs Liste d'entree a definir
     */
    public void setInputs(List<InputCmsXml> pInputs) {
        this.inputs = pInputs;
    }

    /**
     * @return Retourne la hauteur
     */
    public float getHeight() {
        return height;
    }

    /**
     * Definit la hauteur
     * @param pHeight Hauteur a definir
     */
    public void setHeight(float pHeight) {
        this.height = pHeight;
    }

}
