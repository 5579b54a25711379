package com.welnolin.idcheckio.gateway.model.request.document

/**
 * Every field defaults to null, so a caller sets only what it knows. Birth date comes as three
 * separate strings, not a parsed date. Extra carries any further items as MapItemCISApi entries.
 */
data class InputIdentityDataCISApi(
    val birthDay: String? = null, //Input birth day
    val birthDepartment: String? = null, //Input birth department
    val birthMonth: String? = null, //Input birth month
    val birthPlace: String? = null, //Input birth place
    val birthYear: String? = null, //Input birth year
    val extra: List<MapItemCISApi>? = null,
    val firstNames: List<String>? = null, //Input first names
    val fullName: String? = null, //Input full name
    val gender: String? = null, //Input gender
    val lastName: String? = null, //Input last name
    val nationality: String? = null, //Input nationality
    val ssn: String? = null, //Input social security number
    val usageName: String? = null //Input usage name
)
