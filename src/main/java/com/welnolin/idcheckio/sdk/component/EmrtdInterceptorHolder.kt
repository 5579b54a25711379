/*
 * Holds an injected IEmrtdSetup, which stays unset until field injection fills it.
 */
package com.welnolin.idcheckio.sdk.component

import com.welnolin.idcheckio.sdk.module.nfc.IEmrtdSetup
import javax.inject.Inject

class EmrtdInterceptorHolder {

    @Inject
    lateinit var emrtdSetup: IEmrtdSetup

}
