package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.model.response.KeycloakTokenResponse

/**
 * Repository interface for managing Keycloak tokens.
 */
interface TokenRepository {
    /**
     * Gets or sets the Keycloak authentication token.
     */
    var keycloakToken: KeycloakTokenResponse?
}
