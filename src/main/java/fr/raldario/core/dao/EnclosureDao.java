package fr.raldario.core.dao;

import fr.raldario.core.beans.EnclosureBeans;
import fr.raldario.core.dao.environment.Environment;

/**
 * Fourni les methodes d'acces aux annexes.
 *
 */
public interface EnclosureDao extends Dao<EnclosureBeans> {

    /**
     * Download the enclosure file.
     * @param e environment
     * @param bean bean enclosure
     */
    void download(Environment e, EnclosureBeans bean);
}
