/*
 * Checks a CaptureParams against the SDK setup, online or offline mode, Analyze mode and the
 * document type's profile. It returns null when nothing conflicts, or an INCOMPATIBLE_PARAMETERS
 * error otherwise. checkParameters runs every rule without stopping early. Cross-parameter rules
 * add to a free-text message, while profile conflicts go into three lists: non-default parameters,
 * missing mandatory extras and forbidden extras. These are merged into one reason string, which is
 * logged at ERROR level before the error is returned.
 */
package com.welnolin.idcheckio.sdk.utils

import android.content.Context
import com.welnolin.idcheckio.sdk.bean.CaptureMode
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.DataRequirement
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.EnumExtraParameters
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.EnumParameters
import com.welnolin.idcheckio.sdk.bean.Extraction
import com.welnolin.idcheckio.sdk.bean.Forceable
import com.welnolin.idcheckio.sdk.bean.IntegrityCheck
import com.welnolin.idcheckio.sdk.bean.OnlineConfig
import com.welnolin.idcheckio.sdk.bean.Orientation
import com.welnolin.idcheckio.sdk.bean.getCisTypeFrom
import com.welnolin.idcheckio.sdk.bean.integrityCheck
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.cis.CISType
import com.welnolin.idcheckio.sdk.service.log.LoggingService

/**
 * Pairs a parameter name with its value as text; it is printed as "name(value)" in the reason.
 */
private typealias ParamLoggerKV = Pair<String, String>

object ParametersUtils {

    fun checkParameters(captureParams: CaptureParams, context: Context, isOnline: Boolean, isAnalyze: Boolean = false): ErrorMsg? {
        val profile = captureParams.documentType.profile
        val params = mutableListOf<ParamLoggerKV>()
        val paramsMandatory = mutableListOf<String>()
        val paramsForbiddenByIncompatibleDoc = mutableListOf<String>()

        // Each rule appends its sentence directly, with no separator, so several failures run
        // together on one line. Only the list sections further down insert newlines.
        var errorMessage = ""
        // Local codeline extraction on either side needs the SDK to be set up with data
        // extraction. This is the first rule, so it assigns the message instead of appending to
        // it.
        if(!Idcheckio.isExtractDataNeeded && ((captureParams.getParameterOrDefault(EnumParameters.SIDE_1_EXTRACTION) as Extraction).codeline != DataRequirement.DISABLED ||
                (captureParams.getParameterOrDefault(EnumParameters.SIDE_2_EXTRACTION) as Extraction).codeline != DataRequirement.DISABLED)) {
            errorMessage = "You must activate/preload the SDK with extractData flag set to true " +
                    "if you want to use local MRZ data extraction."
        }

        if (isAnalyze) {
            // Liveness and selfie documents can't be analyzed
            if (DocumentType.values().filter { it == DocumentType.LIVENESS || it == DocumentType.SELFIE }
                    .contains(captureParams.documentType)) {
                // An incompatible document type goes into the forbidden list under its enum name,
                // not into errorMessage.
                paramsForbiddenByIncompatibleDoc += captureParams.documentType.name
            }

            if (captureParams.getParameterOrDefault(EnumParameters.INTEGRITY_CHECK) != IntegrityCheck.none()) {
                errorMessage += "The following parameters is forbidden with the Analyze mode:" + EnumParameters.INTEGRITY_CHECK
            }
            // A CIS type of OTHER is treated as attachment mode, where scanning both sides must be
            // DISABLED.
            if (getCisTypeFrom(captureParams) == CISType.OTHER
                && captureParams.getParameterOrDefault(EnumParameters.SCAN_BOTH_SIDES) != Forceable.DISABLED
            ) {
                errorMessage += "Scan Both Sides cannot be used in Attachment mode. " +
                        "Call this service as many times as necessary to analyze several documents"
            }
        }
        // A liveness document with automatic orientation is reported in the "not compatible with
        // this document type" section as ORIENTATION(AUTOMATIC).
        if (captureParams.documentType == DocumentType.LIVENESS &&
            captureParams.getParameterOrDefault(EnumParameters.ORIENTATION) == Orientation.AUTOMATIC) {
            params.add(ParamLoggerKV("ORIENTATION", "AUTOMATIC"))
        }
        if(!isOnline && captureParams.documentType == DocumentType.LIVENESS) {
            errorMessage += "You can't use Liveness document type in offline mode"
        }

        // Online capture needs a CIS type that can be derived from the params.
        if(isOnline && getCisTypeFrom(captureParams) == null) {
            errorMessage += "No cis type found in OnlineConfig."
        }

        if(isOnline && captureParams.getParameterOrDefault(EnumParameters.SCAN_BOTH_SIDES) != Forceable.DISABLED) {
            errorMessage += "Scan Both Sides can only be used in offline mode"
        }

        // The upload fallback needs online mode and no integrity check. Either condition failing
        // triggers the same message.
        if(captureParams.getExtraParameterOrDefault(EnumExtraParameters.CAPTURE_MODE) == CaptureMode.CAMERA_WITH_UPLOAD_FALLBACK &&
                (!isOnline || captureParams.integrityCheck != IntegrityCheck.none())) {
            errorMessage += "Value CAMERA_WITH_UPLOAD_FALLBACK of captureMode parameter is not compatible with the value of the parameter integrityCheck"
        }

        // The safe cast skips this rule when the ONLINE_CONFIG value is not an OnlineConfig. The
        // rule reads the document type's own cisType, not getCisTypeFrom.
        val onlineConfig = captureParams.getParameterOrDefault(EnumParameters.ONLINE_CONFIG) as? OnlineConfig
        onlineConfig?.let {
            val cisType = captureParams.documentType.cisType
            if (it.isReferenceDocument && cisType != CISType.ID) {
                errorMessage += "Only ID cards can be reference documents."
            }
        }


        // A document-type-specific default takes precedence over the key's general default. A
        // value equal to that default is ignored. A differing value is reported only when the
        // profile does not list the key.
        for (param in captureParams.getParameters()) {
            val defVal: Any? = param.key.getSpecialDefaultValue(captureParams.documentType) ?: param.key.defaultValue
            if (defVal != param.value && !profile.isPresent(param.key)) {
                params += ParamLoggerKV(param.key.toString(), param.value.toString())
            }
        }
        for (key in profile.extraParamsMandatory) {
            if (!captureParams.isExtraParameterPresent(key)) {
                paramsMandatory += key.toString()
            }
        }
        for (key in profile.extraParamsForbidden) {
            if (captureParams.isExtraParameterPresent(key)) {
                paramsForbiddenByIncompatibleDoc += key.toString()
            }
        }

        // Null means the parameters are accepted. A whitespace-only errorMessage counts as no
        // error.
        if (params.isEmpty() && paramsMandatory.isEmpty() && paramsForbiddenByIncompatibleDoc.isEmpty() && errorMessage.isBlank()) {
            return null
        }

        val paramsList = params.takeIf { it.isNotEmpty() }
        val mandatoryList = paramsMandatory.takeIf { it.isNotEmpty() }
        val forbiddenList = paramsForbiddenByIncompatibleDoc.takeIf { it.isNotEmpty() }

        // Each non-empty list becomes a section that starts on a new line when reason already has
        // text. For example, errorMessage "X" plus ORIENTATION(AUTOMATIC) gives "X\nThe following
        // parameters are not compatible with this document type : ORIENTATION(AUTOMATIC)".
        var reason = errorMessage
        paramsList?.let {
            if(!reason.isBlank()) reason += "\n"
            reason += "The following parameters are not compatible with this document type :"
            for(p in it)
                reason += " ${p.first}(${p.second})"
        }
        mandatoryList?.let {
            if(!reason.isBlank()) reason += "\n"
            reason += "The following extra parameters are mandatory with this document type :"
            for(p in it)
                reason += " $p"
        }
        forbiddenList?.let {
            if(!reason.isBlank()) reason += "\n"
            reason += "The following extra parameters are forbidden with this document type :"
            for(p in it)
                reason += " $p"
        }
        LoggingService.writeLog(
            ParametersUtils.javaClass.simpleName,
            "checkParameters : error occurred : $reason",
            EnumLogLevel.ERROR
        )

        return IdcheckioError.INCOMPATIBLE_PARAMETERS.toErrorMsg(reason)
    }
}
