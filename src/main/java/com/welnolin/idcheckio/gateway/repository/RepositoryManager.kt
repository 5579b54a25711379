package com.welnolin.idcheckio.gateway.repository

import android.content.Context
import javax.inject.Inject

/**
 * Holds injected instances of [DocumentRepository], [FileRepository], [LivenessRepository],
 * and [TaskRepository], along with a [Context].
 */
class RepositoryManager {

    /**
     * Injected [Context].
     */
    @Inject
    lateinit var context: Context

    /**
     * Repository for document-related operations.
     */
    @Inject
    lateinit var documentRepository: DocumentRepository

    /**
     * Repository for file-related operations.
     */
    @Inject
    lateinit var fileRepository: FileRepository

    /**
     * Repository for liveness-related operations.
     */
    @Inject
    lateinit var livenessRepository: LivenessRepository

    /**
     * Repository for task-related operations.
     */
    @Inject
    lateinit var taskRepository: TaskRepository
}
