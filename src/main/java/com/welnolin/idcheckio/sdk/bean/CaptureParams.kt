package com.welnolin.idcheckio.sdk.bean

import java.io.Serializable
import java.util.EnumMap
import java.util.HashMap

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
