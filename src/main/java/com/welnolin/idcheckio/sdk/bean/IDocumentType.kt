package com.welnolin.idcheckio.sdk.bean

/**
 * A document type that can be captured.
 */
interface IDocumentType
