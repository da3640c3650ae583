/*
 * Keeps task state in public fields guarded by lock. isSuccessful needs completed, not canceled
 * and no exception, all read together under the lock.
 */
package tasks

open class TaskImpl : Task {
    @JvmField val lock = Any()

    @JvmField var completed = false

    @JvmField var canceled = false

    @JvmField var exception: Exception? = null

    @JvmField var result: Any? = null

    @JvmField val listeners = ArrayList<CompleteListener>()

    override fun isSuccessful(): Boolean = synchronized(lock) { completed && !canceled && exception == null }

    override fun getException(): Exception? = synchronized(lock) { exception }

    /**
     * Takes no lock itself; TaskSource calls it while holding lock, so listeners run on that
     * thread under the lock.
     */
    fun dispatchCompletion() {
        for (listener in listeners) listener.onComplete(this)
    }
}
