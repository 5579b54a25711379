package fr.raldario.core.dao.utils;

/**
 * Classe d'exception des DAO. Unchecked: the Dao interfaces do not declare it, and the REST and
 * SQL implementations throw it through tryThis.
 */
public class DaoException extends RuntimeException {

    public DaoException(String pDetailMessage) {
        // The message becomes the cause's toString(), so the cause's class shows in logs.
        super(pDetailMessage);
    }

    public DaoException(Throwable pThrowable) {
        super(pThrowable);
    }

}
