package fr.raldario.core.dao;

import fr.raldario.core.beans.Synchronize;
import fr.raldario.core.dao.environment.Environment;

/**
 * This dao provides access to synchronize table.
 *
 */
public interface SynchronizeDao {

    /**
     * One synchronisation record is kept per url.
     */
    Synchronize findByUrl(Environment env, String url);

    /**
     * Unlike Dao, records here take an int id.
     */
    Synchronize find(Environment env, int id);

    /**
     * save returns the record, which should be used afterwards.
     */
    Synchronize save(Environment env, Synchronize bean);
}
