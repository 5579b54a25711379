/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.welnolin.idcheckio.sdk.handler

class IMsgHandlerMsgWithMetadataExternalSyntheticBackport0 { }
