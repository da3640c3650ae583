/*
 * A session tied to a registry that keeps its surfaces until the field is set to null.
 * CloseTracker only records that onClosed ran.
 */
package camera

import android.view.Surface

class SyncedCaptureSession(@JvmField val registry: SessionRegistry, @JvmField var heldSurfaces: List<Surface>?) {
    @JvmField val lock = Any()

    @JvmField val closeTracker = CloseTracker()

    class CloseTracker {
        var closed = false

        fun onClosed() {
            closed = true
        }
    }
}
