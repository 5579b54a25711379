package fr.raldario.core.dao.utils;

/** Classe d'exception specifique aux traitements ayant trait aux heures
 *
 */
public class HourException extends RuntimeException {

    /**
     * Constructeur par défaut
     */
    public HourException() {
        // Unchecked, so hour-handling code can throw it without declaring it in method signatures.
        super();
    }

    public HourException(String pDetailMessage) {
        super(pDetailMessage);
    }

    public HourException(Throwable pThrowable) {
        super(pThrowable);
    }

    public HourException(String pDetailMessage, Throwable pThrowable) {
        super(pDetailMessage, pThrowable);
    }

}
