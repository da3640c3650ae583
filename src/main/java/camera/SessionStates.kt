/*
 * Ordered lifecycle states of a session, from UNINITIALIZED to RELEASED; name returns the
 * constant's name.
 */
package camera

enum class SessionStates {
    UNINITIALIZED,
    INITIALIZED,
    GET_SURFACE,
    OPENING,
    OPENED,
    CLOSED,
    RELEASING,
    RELEASED,
    ;

    companion object {
        fun name(state: SessionStates) = state.name
    }
}
