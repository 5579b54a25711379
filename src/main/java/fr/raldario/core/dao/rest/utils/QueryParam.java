package fr.raldario.core.dao.rest.utils;

/**
 * Un paramètre de requête (?key=value) ajouté à l'URL d'un appel REST.
 */
public class QueryParam {

    private final String mKey;

    /**
     * Any type is accepted, and null is not rejected here.
     */
    private final Object mValue;

    public QueryParam(String pKey, Object pValue) {
        mKey = pKey;
        mValue = pValue;
    }

    public String getKey() {
        return mKey;
    }

    public Object getValue() {
        return mValue;
    }
}
