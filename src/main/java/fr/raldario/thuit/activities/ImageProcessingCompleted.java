/*
 * Callback for an image-processing task, telling the listener whether the task completed or was
 * canceled.
 */
package fr.raldario.thuit.activities;

interface ImageProcessingCompleted {

    void onTaskCompleted();

    void onTaskCanceled();

}
