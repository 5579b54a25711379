package fr.raldario.thuit_core.beans;

import fr.raldario.core.beans.AbstractBeans;

/**
 * Answer of autoLogin/{samplerPk}: the partner-store address that signs the sampler in. Not stored
 * locally.
 */
public class AutoLoginBeans extends AbstractBeans {

    /**
     * No column annotation: the value lives only in the received answer.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
