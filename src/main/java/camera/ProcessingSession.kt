/*
 * close sets CLOSED and release sets RELEASED, without checking the current state.
 */
package camera

class ProcessingSession(var state: SessionStates) {
    fun close() {
        state = SessionStates.CLOSED
    }

    fun release() {
        state = SessionStates.RELEASED
    }
}
