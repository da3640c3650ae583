/*
 * TaskImpl.dispatchCompletion calls each registered listener, in order, with the finished task.
 */
package tasks

interface CompleteListener {
    fun onComplete(task: Task)
}
