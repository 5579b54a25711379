/*
 * Builds JSON strings for the SDK's result, error and eMRTD session types by string templates
 * rather than a JSON library. Shared helpers serialise collections and write optional key-value
 * pairs. writeKeyAndItem returns an empty string for null, so an optional field simply vanishes,
 * and each pair it does write starts with its own comma so that it can follow the previous field
 * directly.
 */
package com.welnolin.idcheckio.sdk.utils.extension

import com.welnolin.idcheckio.sdk.bean.EmrtdSession
import com.welnolin.idcheckio.sdk.bean.toJson
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.result.FieldData
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult
import com.welnolin.idcheckio.sdk.interfaces.result.ImageResult

/**
 * Example: apdu {a=1, b=2} folds to "a":1,"b":2, and removeSuffix drops the trailing comma;
 * initMessage is also inserted without quotes.
 */
fun EmrtdSession.toJson(): String {
    // Keys are quoted but values are written as they are, so each value must already be valid
    // JSON; an empty map gives "apdu":{}.
    val apduJSON = apdu.entries.fold("") { jsonAcc, entry ->
        return@fold "${jsonAcc}\"${entry.key}\":${entry.value},"
    }.removeSuffix(",")
    return "{\"initMessage\":$initMessage,\"apdu\":{$apduJSON}}"
}

/**
 * Only cause is always written; null details, subCause and message are dropped instead of written
 * as null. Values are quoted but not escaped.
 */
fun ErrorMsg.toJson(): String = StringBuilder().apply {
    // The fields below each start with their own comma, and that comma always has something before
    // it because cause is written first.
    append("{\"cause\":\"$cause\"")
    append(writeKeyAndItem("details", details, true, true))
    append(writeKeyAndItem("subCause", subCause, true, true))
    append(writeKeyAndItem("message", message, true, true))
    append("}")
}.toString()

fun IdcheckioResult.toJson(): String {
    // Two images give [{...},{...}], and no images give [], since removeSuffix then has nothing to
    // drop.
    val imagesJSON = images.map { it.toJson() }.fold("") { jsonAcc, json ->
        return@fold jsonAcc + "$json,"
    }.removeSuffix(",")
    // Unlike the optional fields, document is always written: null gives "document":{}, and the
    // braces around its own JSON are added by the template below.
    val sessionInfosJson = writeCollectionToJson("sessionInfos", sessionInfos) { it.toJson() }
    // Each optional field after "document" carries its own comma prefix, so any of them may be
    // left out.
    val onlineContextJson = writeKeyAndItem("onlineContext", onlineContext?.toJson(), addCommaPrefix = true, addQuotes = false)
    // cisImageQualityStatus is written as its quoted name, while the JSON of onlineContext is
    // inserted without quotes.
    val cisImageQualityJson = writeKeyAndItem("cisImageQualityStatus", cisImageQualityStatus?.name, addQuotes = true, addCommaPrefix = true)
    // A null sessionInfos is left out together with its comma, because writeCollectionToJson
    // returns null for it.
    return "{\"images\":[$imagesJSON],\"document\":{${document?.toJson() ?: ""}}${sessionInfosJson?.let { ",$it" } ?: ""}$onlineContextJson$cisImageQualityJson}"
}

/**
 * Items are written with toString; quoted items are not escaped, so embedded quotes would break
 * the output. An empty collection gives [].
 */
fun <E> Collection<E>.toJson(addQuotes: Boolean): String {
    val result = StringBuffer()
    this.forEachIndexed { index, item ->
        if (index != 0) {
            result.append(",")
        }
        if (addQuotes) {
            result.append("\"$item\"")
        } else {
            result.append(item)
        }
    }
    return "[$result]"
}

fun <E> Collection<E>.toJson(itemJsonWriter: (E) -> String): String {
    val result = StringBuffer()
    forEachIndexed { index, item ->
        if (index != 0) {
            result.append(",")
        }
        result.append(itemJsonWriter(item))
    }
    return "[$result]"
}

/**
 * String templates turn a null value into the text null, which here ends up inside quotes.
 */
fun ImageResult.toJson(): String =
        "{\"source\":\"$source\",\"cropped\":\"$cropped\",\"face\":\"$face\",\"imageStatus\":\"$imageStatus\"}"

/**
 * Only newlines are escaped; quotes and backslashes in the value are written as they are.
 */
fun FieldData.toJson(): String = "{\"value\":\"${value.replace("\n", "\\n")}\"}"

/**
 * Example: ("details", "x", true, true) gives ,"details":"x", while a null value gives an empty
 * string whatever the flags.
 */
private fun <I> writeKeyAndItem(key: String, value: I?, addQuotes: Boolean, addCommaPrefix: Boolean) = when (value) {
    null -> ""
    else -> {
        val itemAsJson = if (addQuotes) {
            "\"$value\""
        } else {
            value.toString()
        }
        val prefix = if (addCommaPrefix) {
            ","
        } else {
            ""
        }
        "$prefix\"$key\":$itemAsJson"
    }
}

/**
 * Returns null rather than an empty string for a null collection, so the caller can add the comma
 * only when there is output.
 */
private fun <E> writeCollectionToJson(key: String, collection: Collection<E>?, itemJsonWriter: (E) -> String): String? =
        collection?.let { "\"$key\":${collection.toJson(itemJsonWriter)}" }

/**
 * A null value gives the JSON literal null rather than an empty string.
 */
fun writeStringWithQuotesOrNull(value: String?) = when (value) {
    null -> "null"
    else -> "\"$value\""
}
