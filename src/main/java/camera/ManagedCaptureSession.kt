/*
 * finishClose moves the session straight to RELEASED. The nested Opener only records that stop was
 * called.
 */
package camera

class ManagedCaptureSession(@JvmField var state: SessionStates) {
    @JvmField val lock = Any()

    @JvmField val opener = Opener()

    fun finishClose() {
        state = SessionStates.RELEASED
    }

    class Opener {
        var stopped = false

        fun stop() {
            stopped = true
        }
    }
}
