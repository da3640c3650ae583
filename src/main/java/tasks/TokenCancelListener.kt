/*
 * A single no-argument callback; it is shaped like CancelListener but is a distinct type.
 */
package tasks

interface TokenCancelListener {
    fun run()
}
