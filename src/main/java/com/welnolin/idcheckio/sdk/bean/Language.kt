package com.welnolin.idcheckio.sdk.bean

/**
 * Supported languages
 */
enum class Language {
    /**
     * French
     */
    fr,

    /**
     * English
     */
    en,

    /**
     * Polish
     */
    pl,

    /**
     * Spanish
     */
    es,

    /**
     * Romanian
     */
    ro,

    /**
     * Czech
     */
    cs,

    /**
     * Portuguese
     */
    pt,

    /**
     * German
     */
    de,

    /**
     * Italian
     */
    it,

    /**
     * Dutch
     */
    nl,

    /**
     * Arabic
     */
    ar
}
