@file:JvmName("TutorialMessageKt")

package com.welnolin.idcheckio.sdk.service.view

/**
 * Separator between tutorial id codes; it must not appear inside any TutorialId code.
 */
const val TUTORIAL_ID_DELIMITER = "+"
