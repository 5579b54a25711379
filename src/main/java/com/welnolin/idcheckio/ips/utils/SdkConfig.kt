/*
 * Builds IdcheckioView.Builder configurations per document type from shared orientation and theme
 * state. ID builders use the stored orientation and enable integrity checks, liveness builders are
 * forced to portrait, and any other type gets a bare builder. Callers set the lateinit fields
 * first and can confirm this with checkInitialized.
 */
package com.welnolin.idcheckio.ips.utils

import com.welnolin.idcheckio.gateway.model.response.CustomerConfiguration
import com.welnolin.idcheckio.sdk.bean.DayNightTheme
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.IntegrityCheck
import com.welnolin.idcheckio.sdk.bean.Orientation
import com.welnolin.idcheckio.sdk.component.IdcheckioView

import java.io.Serializable

import javax.inject.Singleton

/**
 * Class used to create IdcheckioView configurations per document type.
 */
@Singleton
class SdkConfig : Serializable {

    var customerConfiguration: CustomerConfiguration? = null
    /**
     * Reading an unset lateinit throws UninitializedPropertyAccessException, so ID builds need
     * both fields set, while liveness builds need only dayNightTheme.
     */
    lateinit var orientation: Orientation
    lateinit var dayNightTheme: DayNightTheme

    fun getParameterForDocType(documentType: DocumentType): IdcheckioView.Builder {
        return when (documentType) {
            DocumentType.ID -> getParameterForId()
            DocumentType.LIVENESS -> getParameterForLiveness()
            else -> IdcheckioView.Builder()
        }
    }


    private fun getParameterForId(): IdcheckioView.Builder {
        return IdcheckioView.Builder().docType(DocumentType.ID)
                .integrityCheck(IntegrityCheck(true, true))
                .orientation(orientation)
                .dayNightTheme(dayNightTheme)
    }

    private fun getParameterForLiveness(): IdcheckioView.Builder {
        return IdcheckioView.Builder().docType(DocumentType.LIVENESS)
                .orientation(Orientation.PORTRAIT)
                .dayNightTheme(dayNightTheme)
    }

    //Method is used to check that all properties of SDK config have been initialized at least once.
    fun checkInitialized(): Boolean {
        // isInitialized inspects the backing fields without reading them, so this check cannot
        // throw.
        return ::orientation.isInitialized && ::dayNightTheme.isInitialized
    }
}
