package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.model.response.KeycloakTokenResponse

/**
 * Implementation of [TokenRepository] that stores the latest [KeycloakTokenResponse] in memory.
 */
internal class TokenRepositoryImpl : TokenRepository {

    /** Backing field for the stored Keycloak token. */
    private var _keycloakToken: KeycloakTokenResponse? = null

    /**
     * Retrieves or sets the stored Keycloak token.
     *
     * Synchronization ensures thread-safe access when reading or updating the token.
     */
    override var keycloakToken: KeycloakTokenResponse?
        @Synchronized get() = _keycloakToken
        /**
         * Getter and setter lock the same instance monitor, so a reader never sees a token half
         * way through being replaced; a null value clears it.
         */
        @Synchronized set(value) {
            _keycloakToken = value
        }
}
