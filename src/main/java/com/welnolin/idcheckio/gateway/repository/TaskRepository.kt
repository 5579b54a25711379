package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.model.response.TaskResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper

/**
 * Repository interface for managing task-related operations with gateway APIs.
 */
interface TaskRepository {
    /**
     * Retrieves the status of a task using the provided UID.
     *
     * @param realm The realm in which the task is located.
     * @param taskUid UID of the task to retrieve.
     * @param waitTime Optional time to wait for the task status.
     * @return A [ResultWrapper] containing the [TaskResponse].
     */
    suspend fun getTask(
        realm: String,
        taskUid: String,
        waitTime: Int?,
    ): ResultWrapper<TaskResponse>
}
