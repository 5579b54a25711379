/*
 * Models a recognized document as a map of typed fields plus a status, with one subclass per
 * document kind, each declaring its own field keys as an enum. Each kind writes itself through
 * toJson as type, status and fields entries with no enclosing braces, so the caller wraps the
 * result.
 */
package com.welnolin.idcheckio.sdk.interfaces.result

import com.welnolin.idcheckio.sdk.utils.extension.toJson
import java.io.Serializable
import java.util.TreeMap

sealed class Document : Serializable {
    var fields: MutableMap<IField, FieldData> = HashMap()

    class IdentityDocument : Document() {
        enum class Field : IField {
            codeLine,
            birthDate,
            documentNumber,
            emitCountry,
            emitDate,
            expirationDate,
            firstNames,
            gender,
            lastNames,
            nationality,
            personalNumber,
            emitDepartement,
            docType
        }

        var status = DocumentStatus.UNKNOWN

        // Copying into a TreeMap sorts entries by enum declaration order, so codeLine comes before
        // birthDate; each entry ends in a comma and the last one is cut off, which leaves an empty
        // map as {}.
        override fun toJson(): String {
            return "\"type\":\"IdentityDocument\"," +
                    "\"status\":\"${status.toString().lowercase()}\"," +
                    "\"fields\":{${
                    TreeMap(fields).map { entry -> "\"${entry.key.toString().trim()}\":${entry.value.toJson()}," }.joinToString("").removeSuffix(",")
                    }" +
                    "}"
        }
    }

    class VehicleRegistrationDocument : Document() {
        enum class Field : IField {
            codeLine,
            documentNumber,
            emitCountry,
            firstRegistrationDate,
            make,
            model,
            registrationNumber,
            vehicleNumber,
            docType
        }

        var status = DocumentStatus.UNKNOWN

        /**
         * Unlike the identity kind, entries follow the HashMap iteration order, which is not
         * fixed.
         */
        override fun toJson(): String {
            return "\"type\":\"VehicleRegistrationDocument\"," +
                    "\"status\":\"${status.toString().lowercase()}\"," +
                    "\"fields\":{" +
                    fields.map { entry -> "\"${entry.key.toString().trim()}\":${entry.value.toJson()}," }.joinToString("").removeSuffix(",") +
                    "}"
        }
    }

    abstract fun toJson(): String
}
