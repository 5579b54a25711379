package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.api.ApiExecutor
import com.welnolin.idcheckio.gateway.model.response.TaskResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.network.helper.safeApiCall
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Implementation of [TaskRepository] for interacting with task-related gateway APIs.
 *
 * Executes network calls on a configurable [CoroutineDispatcher] (defaults to [Dispatchers.IO]).
 *
 * @param api [ApiExecutor] used to perform task requests.
 * @param dispatcher [CoroutineDispatcher] used for network operations.
 */
@Singleton
internal class TaskRepositoryImpl @Inject constructor(
    private val api: ApiExecutor,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : TaskRepository {

    /**
     * Retrieves the status of a task using its unique identifier.
     *
     * Executes the network call on a configurable [CoroutineDispatcher] (defaults to [Dispatchers.IO]).
     *
     * Logs the request parameters for debugging purposes.
     *
     * @param realm The realm in which the task is located.
     * @param taskUid The unique identifier of the task.
     * @param waitTime Optional time to wait for the task status.
     * @return A [ResultWrapper] containing a [TaskResponse] on success or [ResultWrapper.Error] on failure.
     */
    override suspend fun getTask(
        realm: String, taskUid: String, waitTime: Int?
    ): ResultWrapper<TaskResponse> {
        // The log message says getTaskStatus and id, not getTask and taskUid; search for that text
        // when looking for these lines in the logs.
        LoggingService.writeLog(
            TAG,
            "getTaskStatus(realm = $realm, id = $taskUid, waitTime = $waitTime)",
            EnumLogLevel.DEBUG
        )
        // waitTime may be null and is passed straight to getTaskStatus; this layer sets no limit
        // or default for it.
        return safeApiCall(dispatcher) {
            api.getTaskStatus(realm, taskUid, waitTime)
        }
    }

    companion object {
        /**
         * Tag used for logging within this class.
         */
        const val TAG = "TaskRepositoryImpl"
    }
}
