package com.welnolin.idcheckio.sdk.manager.steps

/**
 * Implementation of [SuccessOrFailure]. This class will do nothing on success or failure.
 */
class SuccessOrFailureNoOp : SuccessOrFailure {
    /**
     * Both callbacks are empty so callers that need no reaction can pass this instead of null.
     */
    override fun onSuccess() {}

    override fun onFailure() {}
}
