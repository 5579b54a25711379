package com.welnolin.idcheckio.sdk.bean

/**
 * What is extracted from the codeline (MRZ) of a side. The names are those of the engine's
 * Extraction.DataRequirement.
 */
enum class DataRequirement {
    /**
     * Keep the names in step with the engine's Extraction.DataRequirement.
     */
    DISABLED,
    DECODED
}
