package fr.raldario.core.update;

/**
 * Écouteur des événements de mise à jour
 */
public interface UpdaterListener {

    /**
     * Si une mise à jour est disponible
     */
    public void onUpdateDetected();

    /**
     * Si une mise à jour a été téléchargée
     */
    public void onUpdateDownloaded();

    /**
     * Si une erreur est survenue
     */
    public void onUpdateFail();

}
