/*
 * Maps the API's session status strings onto four enum constants through Gson, and adds checks
 * that each test for a single constant.
 */
package com.welnolin.idcheckio.gateway.model.response

import com.google.gson.annotations.SerializedName

/**
 * Enum defining session status
 */
@Suppress("ClassName")
enum class SessionStatus(private val value: String) {

    @SerializedName("WAITING")
    WAITING("WAITING"),

    @SerializedName("IN_PROGRESS")
    IN_PROGRESS("IN_PROGRESS"),

    @SerializedName("FINISHED_OK")
    FINISHED_OK("FINISHED_OK"),

    @SerializedName("FINISHED_ERROR")
    FINISHED_ERROR("FINISHED_ERROR");

    /**
     * Only IN_PROGRESS yields true; WAITING matches none of the three checks, so it returns false
     * here as well as from isError and isOk.
     */
    fun canContinueChecking(): Boolean {
        return this == IN_PROGRESS
    }

    fun isError(): Boolean {
        return this == FINISHED_ERROR
    }

    fun isOk(): Boolean {
        return this == FINISHED_OK
    }

    override fun toString(): String {
        return this.value
    }
}
