/*
 * Describes one image sent in a document request and how Gson maps it to JSON: imageData is
 * written under "data" and lightningType under "type". Each nested enum keeps its JSON string in
 * value. Its Adapter writes that string and reads it back through fromValue, so an unknown string
 * becomes null instead of an error.
 */
package com.welnolin.idcheckio.gateway.model.request.document

import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * lightningType defaults to null and can be left out, but documentPart has no default and must
 * always be passed, even if the value is null.
 */
data class Image(
        @SerializedName("data")
        val imageData: String,
        @SerializedName("documentPart")
        val documentPart: DocumentPartEnum?,
        @SerializedName("type")
        val lightningType: TypeEnum? = null
) {

    /**
     * Image type
     *
     * Values: DL,IR,UV
     */
    @JsonAdapter(TypeEnum.Adapter::class)
    enum class TypeEnum(val value: String) {

        DL("DL"),

        IR("IR"),

        UV("UV");

        /**
         * Returns the JSON string, which matches the constant's name for every entry here.
         */
        override fun toString(): String {
            return value
        }

        class Adapter : TypeAdapter<TypeEnum>() {
            override fun write(jsonWriter: JsonWriter,
                               enumeration: TypeEnum) {
                jsonWriter.value(enumeration.value)
            }

            /**
             * An unknown string such as "XR" does not throw: fromValue returns null, and the field
             * is left null.
             */
            override fun read(jsonReader: JsonReader): TypeEnum? {
                val value = jsonReader.nextString()
                return TypeEnum.fromValue(value.toString())
            }
        }

        companion object {
            fun fromValue(text: String): TypeEnum? {
                for (entry in TypeEnum.values()) {
                    // The match is exact and case-sensitive, so "dl" finds nothing.
                    if (entry.value == text) {
                        return entry
                    }
                }
                return null
            }
        }
    }

    /**
     * Document part
     *
     * Values: RECTO,VERSO,OTHER
     */
    @JsonAdapter(DocumentPartEnum.Adapter::class)
    enum class DocumentPartEnum(val value: String) {

        RECTO("RECTO"),

        VERSO("VERSO"),

        OTHER("OTHER");

        override fun toString(): String {
            return value
        }

        class Adapter : TypeAdapter<DocumentPartEnum>() {
            override fun write(jsonWriter: JsonWriter,
                               enumeration: DocumentPartEnum) {
                jsonWriter.value(enumeration.value)
            }

            override fun read(jsonReader: JsonReader): DocumentPartEnum? {
                val value = jsonReader.nextString()
                // This uses the same lookup as TypeEnum, so "FRONT" or "recto" is read as null.
                return DocumentPartEnum.fromValue(value.toString())
            }
        }

        companion object {
            fun fromValue(text: String): DocumentPartEnum? {
                for (entry in DocumentPartEnum.values()) {
                    if (entry.value == text) {
                        return entry
                    }
                }
                return null
            }
        }
    }
}
