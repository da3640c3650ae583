/*
 * Completes its own CompletableTask exactly once. Under the task's lock it marks the task done,
 * stores the value, wakes waiting threads and then notifies listeners.
 */
package tasks

import app.dispatch.TaskDispatcher
import concurrent.CompletableTask

class TaskSource {
    @JvmField val task = CompletableTask()

    fun setResult(result: Any?) {
        synchronized(task.lock) {
            // A second completion throws, so each task keeps its first outcome.
            if (task.completed) throw IllegalStateException("Cannot set the result on a completed task.")
            task.completed = true
            task.result = result
            (task.lock as java.lang.Object).notifyAll()
            task.dispatchCompletion()
        }
    }

    fun setException(e: Exception) = TaskDispatcher(0, task).setException(e)
}
