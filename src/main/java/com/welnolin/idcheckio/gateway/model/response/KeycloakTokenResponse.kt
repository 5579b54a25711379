package com.welnolin.idcheckio.gateway.model.response

import com.google.gson.annotations.SerializedName

/**
 * Model representing the Authentication Token used to authenticate the User to the API
 */
class KeycloakTokenResponse {
    /**
     * Gson maps the snake_case JSON field here; an absent field leaves the empty default.
     */
    @SerializedName("access_token")
    var accessToken: String = ""
}
