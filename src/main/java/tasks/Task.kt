/*
 * A read-only view of an outcome: whether it succeeded, and its exception if any.
 */
package tasks

interface Task {
    fun isSuccessful(): Boolean

    fun getException(): Exception?
}
