/*
 * Enumerates capture profiles, each holding the ordered list of parameters it accepts. A profile
 * built on a basic profile first copies that profile's list and then adds its own. isPresent skips
 * duplicates along the way, so lists build up along chains such as ID to MRZ to BASIC. An entry
 * can only name a base declared above it, because that base must already be constructed.
 */
package com.welnolin.idcheckio.sdk.bean

enum class Profile {
    BASIC(parameters = arrayOf(EnumParameters.USE_HD, EnumParameters.CONFIRM_TYPE, EnumParameters.ORIENTATION,
        EnumParameters.ONLINE_CONFIG)),
    MRZ(basicProfile = BASIC,
        parameters = arrayOf(EnumParameters.SIDE_1_EXTRACTION, EnumParameters.SIDE_2_EXTRACTION, EnumParameters.INTEGRITY_CHECK)),
    /**
     * ID ends with USE_HD, CONFIRM_TYPE, ORIENTATION, ONLINE_CONFIG, SIDE_1_EXTRACTION,
     * SIDE_2_EXTRACTION and INTEGRITY_CHECK inherited through MRZ, followed by SCAN_BOTH_SIDES.
     */
    ID(basicProfile = MRZ, parameters = arrayOf(EnumParameters.SCAN_BOTH_SIDES)),
    VEHICLE_REGISTRATION(basicProfile = BASIC,
        parameters = arrayOf(EnumParameters.SIDE_1_EXTRACTION)),
    CREDIT_CARD(parameters = arrayOf(EnumParameters.CONFIRM_TYPE, EnumParameters.ORIENTATION,
        EnumParameters.ONLINE_CONFIG)),
    LIVENESS(parameters = arrayOf(EnumParameters.ORIENTATION, EnumParameters.ONLINE_CONFIG)),
    OTHERS(basicProfile = BASIC, parameters = arrayOf(EnumParameters.SCAN_BOTH_SIDES)),
    PHOTO(parameters = arrayOf(
        EnumParameters.CONFIRM_TYPE, EnumParameters.ORIENTATION, EnumParameters.SIDE_1_EXTRACTION,
        EnumParameters.SIDE_2_EXTRACTION, EnumParameters.SCAN_BOTH_SIDES, EnumParameters.INTEGRITY_CHECK,
        EnumParameters.ONLINE_CONFIG));

    /**
     * Ordered list with no repeats, filled only while the entry is constructed.
     */
    private val compatiblesParams = ArrayList<EnumParameters>()
    /**
     * These two lists are filled only by the three-argument constructor, which drops repeated
     * values.
     */
    internal val extraParamsMandatory = ArrayList<EnumExtraParameters>()
    internal val extraParamsForbidden = ArrayList<EnumExtraParameters>()
    private val compatibleParameters: List<EnumParameters> get() = compatiblesParams

    /**
     * The base list is copied first, so inherited parameters come before the profile's own.
     */
    constructor(basicProfile: Profile, parameters: Array<EnumParameters>) {
        for (param in basicProfile.compatibleParameters) {
            if (!isPresent(param)) {
                compatiblesParams.add(param)
            }
        }

        for (param in parameters) {
            if (!isPresent(param)) {
                compatiblesParams.add(param)
            }
        }
    }

    constructor(parameters: Array<EnumParameters>) {
        for (param in parameters) {
            if (!isPresent(param)) {
                compatiblesParams.add(param)
            }
        }
    }

    constructor(parameters: Array<EnumParameters>,
                extraParametersM: Array<EnumExtraParameters>,
                extraParametersF: Array<EnumExtraParameters>) {
        for (param in parameters) {
            if (!isPresent(param)) {
                compatiblesParams.add(param)
            }
        }

        for (param in extraParametersM) {
            if (!this.extraParamsMandatory.contains(param)) {
                extraParamsMandatory.add(param)
            }
        }
        for (param in extraParametersF) {
            if (!this.extraParamsForbidden.contains(param)) {
                extraParamsForbidden.add(param)
            }
        }
    }

    /**
     * Linear contains check on the list; the constructors also call it to keep the list free of
     * repeats.
     */
    fun isPresent(params: EnumParameters): Boolean {
        return compatiblesParams.contains(params)
    }
}
