/*
 * checkState throws IllegalStateException with message when expression is false; the message comes
 * first.
 */
package util

object Checks {
    fun checkState(message: String, expression: Boolean) {
        if (!expression) throw IllegalStateException(message)
    }
}
