package fr.raldario.core.encryption;

/**
 * Échec d'un chiffrement ou déchiffrement.
 */
public class EncryptionException extends Exception {

    /**
     * Checked, unlike DaoException, so callers of AES256.decode must handle it.
     */
    public EncryptionException(Throwable pThrowable) {
        super(pThrowable);
    }
}
