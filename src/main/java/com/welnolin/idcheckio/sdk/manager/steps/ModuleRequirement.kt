package com.welnolin.idcheckio.sdk.manager.steps

/**
 * What a step needs of a module: started, stopped, restarted or destroyed.
 */
enum class ModuleRequirement {
    NEEDED,
    NOT_NEEDED,
    FORCE_RESTART,
    FORCE_DESTROY
}
