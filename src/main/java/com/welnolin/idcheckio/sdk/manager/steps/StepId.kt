package com.welnolin.idcheckio.sdk.manager.steps

/**
 * Identifies the scan steps that other steps refer to.
 */
enum class StepId {
    /**
     * For a step that refers to no scan step.
     */
    NONE,
    SIDE_1_SCAN,
    SIDE_2_SCAN
}
