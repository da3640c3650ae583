/*
 * Receives an operation's result, which may be null.
 */
package tasks

interface SuccessListener {
    fun onResult(o: Any?)
}
