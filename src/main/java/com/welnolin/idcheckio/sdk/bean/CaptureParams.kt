package com.welnolin.idcheckio.sdk.bean

import java.io.Serializable
import java.util.EnumMap
import java.util.HashMap
import com.welnolin.idcheckio.sdk.bean.EnumExtraParametersInternal.TOKEN
import com.welnolin.idcheckio.sdk.bean.EnumParameters.INTEGRITY_CHECK
import com.welnolin.idcheckio.sdk.bean.EnumParameters.ONLINE_CONFIG
import com.welnolin.idcheckio.sdk.bean.EnumParameters.SCAN_BOTH_SIDES
import com.welnolin.idcheckio.sdk.bean.EnumParameters.SIDE_1_EXTRACTION
import com.welnolin.idcheckio.sdk.bean.EnumParameters.SIDE_2_EXTRACTION
import com.welnolin.idcheckio.sdk.interfaces.cis.CISType

/**
 * Use this to customize the entire capture process (add mandatory parameters...)
 */
class CaptureParams : Serializable {

    /**
     * define the document type to say to the SDK of which kind document we want to scan
     */
    var documentType = DocumentType.DISABLED

    /**
     * Define the kind ID to scan.
     */
    internal var documentStepType: DocumentStepType? = null

    /**
     * EnumMap iterates keys in enum declaration order, which fixes the order seen in toString and
     * copy.
     */
    private val parameters: MutableMap<EnumParameters, Any> = EnumMap(EnumParameters::class.java) //Used to store all parameters
    private val extraParameters: MutableMap<IEnumExtraParameters, Any> = HashMap() //Used to store extra parameters.

    /**
     * A set documentStepType takes precedence over documentType.
     */
    internal val documentTypeOrDocumentStepType: Any
        get() {
            return documentStepType ?: documentType
        }

    /**
     * Entries go back through addParameter and addExtraParameter, so the type checks run again;
     * values themselves are shared, not duplicated.
     */
    internal fun copy(): CaptureParams {
        val tmpCaptureParams = CaptureParams()
        tmpCaptureParams.documentType = documentType
        tmpCaptureParams.documentStepType = documentStepType
        for ((key1, value1) in parameters) {
            tmpCaptureParams.addParameter(key1, value1)
        }
        for ((key, value) in extraParameters) {
            tmpCaptureParams.addExtraParameter(key, value)
        }
        return tmpCaptureParams
    }

    /**
     * Get a mandatory parameter. If this parameters has not been initialized, its default values will be returned.
     *
     * @param parameterKey a parameter key identifier you want the value of
     * @return the registered associated to the key . If the key has not been registered, returns its default value.
     */
    internal fun getParameterOrDefault(parameterKey: EnumParameters): Any? {
        // Lookup order: explicit value, then the key's special default for the current
        // documentType, then its general default. A parameter stored with its default value is
        // thus indistinguishable here from an unset one.
        return parameters[parameterKey] ?: parameterKey.getSpecialDefaultValue(documentType) ?: parameterKey.defaultValue
    }

    /**
     * Returns the live backing map, not a snapshot.
     */
    internal fun getParameters(): Map<EnumParameters, Any> {
        return parameters
    }

    /**
     * Get an optional parameter. Can be null.
     *
     * @param extraParameterKey an optional parameter key identifier you want the value of
     * @return the optional registered parameter associated to the key. If the parameter has not been registered, returns its default behaviour.
     */
    internal fun getExtraParameterOrDefault(extraParameterKey: IEnumExtraParameters): Any? {
        val value = extraParameters[extraParameterKey]
        return value ?: extraParameterKey.defaultValue
    }

    internal fun isParameterPresent(parametersKey: EnumParameters): Boolean {
        return parameters.containsKey(parametersKey)
    }

    internal fun isExtraParameterPresent(extraParametersKey: IEnumExtraParameters): Boolean {
        return extraParameters.containsKey(extraParametersKey)
    }

    /**
     * Uses equals and sees only explicitly added values; a key relying on its default never
     * matches.
     */
    internal fun doesParameterHasValue(parametersKey: EnumParameters, expectedValue: Any): Boolean {
        return parameters[parametersKey] == expectedValue
    }

    /**
     * Register a new mandatory parameter to [CaptureParams] by overriding the current value if the
     * key has already been registered.
     *
     * @param params - Key of the new parameter (must be part of the [EnumParameters] enumeration).
     * @param value  - Value associated to the parameter.
     */
    fun addParameter(params: EnumParameters, value: Any) {
        // Compares exact class names, so a subclass of the expected type is rejected, e.g. a
        // subclass instance where the base class is expected.
        if (value::class.qualifiedName != params.expectedClass.qualifiedName) {
            throw IllegalArgumentException(
                "Value \"" + value + "\" has a wrong type for parameter " + params + ". Expecting type "
                    + params.expectedClass.qualifiedName + "."
            )
        }
        parameters[params] = value
    }

    /**
     * Register a new optional parameter to [CaptureParams] by overriding the current value if the
     * key has already been registered.
     *
     * @param key   - Key of the new parameter (must be part of the [IEnumExtraParameters] enumeration).
     * @param value - Value associated to the parameter.
     */
    fun addExtraParameter(key: IEnumExtraParameters, value: Any) {
        // Same exact-class check as addParameter, so only values of precisely the expected class
        // are accepted.
        if (value::class.qualifiedName != key.expectedClass.qualifiedName) {
            throw IllegalArgumentException(
                "Value \"" + value + "\" has a wrong type for extra-parameter " + key
                    + ". Expecting type " + key.expectedClass.qualifiedName
                    + ", found " + value::class.qualifiedName + "."
            )
        }
        extraParameters[key] = value
    }

    internal fun removeParameter(key: EnumParameters) {
        parameters.remove(key)
    }

    /**
     * documentStepType is left out of this output.
     */
    override fun toString(): String {
        val paramsBuilder = StringBuilder()

        for ((key, value) in parameters) {
            paramsBuilder.append("[$key=$value] ")
        }

        val extraParametersBuilder = StringBuilder()
        for ((key, value) in extraParameters) {
            extraParametersBuilder.append("[$key=$value] ")
        }

        // Each entry ends with a space; dropLast removes only the final one, e.g. "[A=1] [B=2] "
        // becomes "[A=1] [B=2]". Empty maps print as nothing.
        return "CaptureParams(documentType=$documentType,"
            .plus(" parameters=${paramsBuilder.toString().dropLast(if (paramsBuilder.isNotEmpty()) 1 else 0)},")
            .plus(" extraParameters=${extraParametersBuilder.toString().dropLast(if (extraParametersBuilder.isNotEmpty()) 1 else 0)})")
    }
}

/**
 * Return true if the document liveness of the [IntegrityCheck] parameter is enabled.
 */
fun isVideoScanUsed(captureParams: CaptureParams?): Boolean =
    (captureParams?.getParameterOrDefault(EnumParameters.INTEGRITY_CHECK) as IntegrityCheck?)?.docLiveness == true

/**
 * Return the [IntegrityCheck] parameter of this [CaptureParams].
 */
val CaptureParams.integrityCheck
    get() = getParameterOrDefault(INTEGRITY_CHECK) as IntegrityCheck

/**
 * Return true if the [SCAN_BOTH_SIDES] is not disabled.
 */
fun CaptureParams.shouldScanSecondSide(): Boolean =
    (getParameterOrDefault(SCAN_BOTH_SIDES) as Forceable) != Forceable.DISABLED

/**
 * Return true if the [SCAN_BOTH_SIDES] is ENABLED, meaning that the 2nd side to scan is skippable.
 */
val CaptureParams.isSide2Skippable
    get() = (getParameterOrDefault(SCAN_BOTH_SIDES) as Forceable) == Forceable.ENABLED

/**
 * Return [CaptureParams] prepared for side 1 scan.
 */
fun CaptureParams.buildSide1Params(): CaptureParams {
    // The base params are copied so the caller's object keeps SCAN_BOTH_SIDES and
    // SIDE_2_EXTRACTION for the later side 2 step.
    return copy().also { params ->
        params.addParameter(SCAN_BOTH_SIDES, Forceable.DISABLED)
        // Side 2 extraction is dropped so a single-side scan carries only the side 1 settings.
        params.removeParameter(SIDE_2_EXTRACTION)
    }
}

/**
 * Return [CaptureParams] prepared for side 2 scan.
 */
fun CaptureParams.buildSide2Params(): CaptureParams {
    // Side 2 reuses the single-side flow: its extraction settings are moved into SIDE_1_EXTRACTION
    // and scanning both sides is disabled.
    return copy().also { params ->
        params.addParameter(SCAN_BOTH_SIDES, Forceable.DISABLED)
        // This is read from the receiver, not the copy, because the copy's SIDE_2_EXTRACTION is
        // removed just below.
        val side2Extractions = getParameterOrDefault(SIDE_2_EXTRACTION) as Extraction
        params.addParameter(SIDE_1_EXTRACTION, side2Extractions)
        params.removeParameter(SIDE_2_EXTRACTION)
    }
}

/**
 * Return [CaptureParams] prepared for video scan.
 */
fun CaptureParams.buildVideoScanParams(): CaptureParams {
    // Only the copy is switched to VIDEOIDSCAN; the receiver keeps its own documentStepType.
    return copy().also { params ->
        params.documentStepType = DocumentStepType.VIDEOIDSCAN
        params.addExtraParameter(EnumExtraParameters.OPTIMIZED_DOCUMENT_ORIENTATION, true)
    }
}

/**
 * Stores the given [token] into extra parameters.
 */
internal fun CaptureParams.storeFalconToken(token: String?) {
    // A null token fails here with IllegalArgumentException rather than being stored and surfacing
    // later as a missing token.
    addExtraParameter(TOKEN, requireNotNull(token) { "The returned Falcon Token is null! Abnormal." })
}

/**
 * Retrieve from the [CaptureParams] current extra parameters the token returned by Falcon.
 * Can be nullable.
 */
internal fun CaptureParams.getFalconToken() = getExtraParameterOrDefault(TOKEN) as String?

/**
 * Return the OnlineConfig defined in this [CaptureParams].
 * If not defined, add a new OnlineConfig and return it.
 */
internal fun CaptureParams.getOrCreateOnlineConfig(): OnlineConfig =
    if (!isParameterPresent(ONLINE_CONFIG)) {
        // The new config is stored before being returned, so later changes made by the caller are
        // seen through these params.
        OnlineConfig().also { config -> addParameter(ONLINE_CONFIG, config) }
    } else {
        getParameterOrDefault(ONLINE_CONFIG) as OnlineConfig
    }

/**
 * Unlike getOrCreateOnlineConfig, this never adds a parameter and returns null when ONLINE_CONFIG
 * is absent.
 */
fun CaptureParams.getOnlineConfig(): OnlineConfig? {
    return if (!isParameterPresent(ONLINE_CONFIG)) {
        null
    } else {
        getParameterOrDefault(ONLINE_CONFIG) as OnlineConfig
    }
}

/**
 * Return the CISType contains in the [CaptureParams].
 * If none, get the DocumentType carried and return it CISType.
 */
internal fun getCisTypeFrom(captureParams: CaptureParams?): CISType? {
    // The safe cast gives null for a missing or non-OnlineConfig value, so the document type's
    // CISType is then used.
    val cisType = (captureParams?.getParameterOrDefault(EnumParameters.ONLINE_CONFIG) as? OnlineConfig)?.cisType
    if (cisType == null) {
        // Still null when captureParams itself is null.
        return captureParams?.documentType?.cisType
    }
    return cisType
}
