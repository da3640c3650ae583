/*
 * A single no-argument callback, shaped like Runnable but a separate type.
 */
package tasks

interface CancelListener {
    fun run()
}
