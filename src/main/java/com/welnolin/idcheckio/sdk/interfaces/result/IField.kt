package com.welnolin.idcheckio.sdk.interfaces.result

import java.io.Serializable

/**
 * A field of a document (the key of Document.fields).
 */
interface IField : Serializable
