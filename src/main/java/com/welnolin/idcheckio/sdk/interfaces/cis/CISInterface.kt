package com.welnolin.idcheckio.sdk.interfaces.cis

import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg

/**
 * Provide a global success and failure interface for CIS invoke.
 */
interface CISInterface {

    /**
     * User defined listener invoked when a CIS action has failed.
     *
     * @param operationType Action's type
     * @param error         Action's failure
     */
    fun onCISFailed(operationType: CISEnum, error: ErrorMsg)

    /**
     * User defined listener invoked when a CIS action success.
     *
     * @param operationType Action's type
     * @param data          Callback's information, may be null.
     * @param taskUid       The task uid related to the action, may be null.
     */
    fun onCISSuccess(operationType: CISEnum, data: Any?, taskUid: String? = null)

}
