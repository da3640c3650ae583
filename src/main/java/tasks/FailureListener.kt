/*
 * Receives the Exception that a failed operation reports.
 */
package tasks

interface FailureListener {
    fun onFailure(e: Exception)
}
