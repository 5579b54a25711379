package com.welnolin.idcheckio.gateway.model.response

/**
 * Model representing a task of the current session
 * @param uid the task unique identifier
 * @param handledUid the unique identifier of the handled task
 * @param status the task current state
 */
data class TaskResponse(
    val handledUid: String?,
    val status: TaskStatus?,
    val uid: String
)
