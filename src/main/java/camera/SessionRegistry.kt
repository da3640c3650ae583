/*
 * Keeps live sessions in insertion order. finish appends under lock, so a session finished twice
 * appears twice.
 */
package camera

class SessionRegistry {
    @JvmField val lock = Any()

    @JvmField val sessions = LinkedHashSet<SyncedCaptureSession>()

    @JvmField val finished = ArrayList<SyncedCaptureSession>()

    fun finish(session: SyncedCaptureSession) {
        synchronized(lock) { finished.add(session) }
    }
}
