package fr.raldario.core.parser;

import java.util.List;

/**
 * Definition d'une fiche blanche
 */
public class PageCmsXml {

    /**
     * Legend is null unless set, since no constructor takes it.
     */
    private String legend;
    private List<LineCmsXml> lines;

    public PageCmsXml(){
    }

    /**
     * Constructeur
     * @param pLines Liste de lignes
     */
    public PageCmsXml(List<LineCmsXml> pLines){
        // Lines are kept by reference. With the no-argument constructor they are null until set.
        this.lines = pLines;
    }

    /**
     * @return Retourne la légende de la page
     */
    public String getLegend() {
        return legend;
    }

    /**
     * Définit la légende.
     * @param pLegend Légende à définir.
     */
    public void setLegend(String pLegend) {
        this.legend = pLegend;
    }

    /**
     * @return Retourne la liste de lignes
     */
    public List<LineCmsXml> getLines() {
        return lines;
    }

    /**
     * Définit la liste de lignes
     * @param pLines Liste de lignes à définir
     */
    public void setLines(List<LineCmsXml> pLines) {
        this.lines = pLines;
    }


}
