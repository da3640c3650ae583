// Stand-in for the Google Play services client's ListenerHolder.
package com.google.android.gms.common.api.internal

/**
 * Built straight from a listener here; Play services' holder also binds a looper or executor for
 * delivery.
 */
class ListenerHolder<L>(var listener: L?) {
    fun clear() {
        listener = null
    }
}
