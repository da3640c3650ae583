/*
 * Robolectric tests of TaskDispatcher's task, status and listener types. Each case builds a
 * dispatcher from a type code and a payload and calls one method. It then reads back the payload,
 * or the request that the call filled in.
 */
package app.dispatch

import android.os.RemoteException
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.ListenerHolder
import com.google.android.gms.common.internal.ICancelToken
import concurrent.CompletableTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import services.StatusApiCall
import services.StatusRequest
import tasks.TokenCancelListener
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class TasksTest {
    @Test
    fun setListenerHolderClearsOnlyAReplacedHolder() {
        val old = ListenerHolder<Any>("old")
        val dispatcher = TaskDispatcher(2, old)
        // Setting the holder it already holds leaves that holder's listener in place.
        dispatcher.setListenerHolder(old)
        assertEquals("old", old.listener)
        val new = ListenerHolder<Any>("new")
        // Replacing the holder clears the old one and keeps the new one.
        dispatcher.setListenerHolder(new)
        assertNull(old.listener)
        assertSame(new, dispatcher.getListenerHolder())
    }

    @Test
    fun runOnResultAndOnFailureCountTheLatchDown() {
        // On a fresh type-23 dispatcher, each of run, onResult and onFailure must bring its latch
        // down to zero.
        for (call in listOf<(TaskDispatcher) -> Unit>({ it.run() }, { it.onResult(1) }, { it.onFailure(Exception()) })) {
            val dispatcher = TaskDispatcher(23)
            call(dispatcher)
            assertEquals(0, (dispatcher.payload as CountDownLatch).count)
        }
    }

    @Test
    fun runCancelsTheTokenAndIgnoresRemoteException() {
        var cancels = 0
        TaskDispatcher(11, ICancelToken { cancels++ }).run()
        // The RemoteException from cancel must not escape run, or the test stops before cancels
        // reaches 2.
        TaskDispatcher(11, ICancelToken { cancels++; throw RemoteException() }).run()
        assertEquals(2, cancels)
    }

    @Test
    fun onCompleteTurnsTheTaskIntoAStatus() {
        // Builds an already completed task with the given canceled flag and exception.
        fun task(canceled: Boolean, e: Exception?) = CompletableTask().apply { completed = true; this.canceled = canceled; exception = e }
        // Expected codes are 0 for success, and 16 for a canceled task even when it also has an
        // exception. An ApiException keeps its own code, 7, and any other exception gives 8. In
        // the stub, 16 and 8 are RESULT_CANCELED and RESULT_INTERNAL_ERROR.
        val outcomes = listOf(task(false, null) to 0, task(true, Exception()) to 16, task(false, ApiException(Status(7))) to 7, task(false, Exception()) to 8)
        for ((type, request) in listOf(4 to StatusRequest(), 5 to StatusApiCall())) {
            for ((task, code) in outcomes) {
                // The same request is reused, so each onComplete must overwrite the earlier
                // status.
                TaskDispatcher(type, request).onComplete(task)
                assertEquals(code, request.status!!.statusCode)
            }
        }
    }

    @Test
    fun setExceptionCompletesTheTaskOnceWakingWaitersAndListeners() {
        val dispatcher = TaskDispatcher(1)
        // Type 1 creates a fresh CompletableTask as its payload.
        val task = dispatcher.payload as CompletableTask
        val request = StatusRequest()
        // A type-4 dispatcher serves as a CompleteListener, so completing the task writes into
        // request.
        task.listeners.add(TaskDispatcher(4, request))
        // Waits on the task's monitor until it is completed, as a blocked caller would.
        val waiter = Thread { synchronized(task.lock) { while (!task.completed) (task.lock as java.lang.Object).wait() } }
        waiter.start()
        // Spins until the waiter is parked in wait, so only notifyAll can release it.
        while (waiter.state != Thread.State.WAITING) Thread.sleep(1)
        dispatcher.setException(ApiException(Status(13)))
        // The join is bounded, so if notifyAll never comes the waiter stays alive and the next
        // assert fails.
        waiter.join(5000)
        assertFalse(waiter.isAlive)
        // The listener got the ApiException and recorded its code, 13.
        assertEquals(13, request.status!!.statusCode)
        // A completed task refuses a second outcome.
        assertThrows(IllegalStateException::class.java) { dispatcher.setException(Exception()) }
    }

    @Test
    fun onResultForwardsForType22AndDoesNothingFor15To17() {
        var runs = 0
        // Type 22 forwards onResult to the listener's run, exactly once.
        TaskDispatcher(22, object : TokenCancelListener { override fun run() { runs++ } }).onResult(null)
        assertEquals(1, runs)
        for (type in 15..17) {
            val latch = CountDownLatch(1)
            // Types 15 to 17 ignore onResult and leave the latch at 1.
            TaskDispatcher(type, latch).onResult(null)
            assertEquals(1, latch.count)
        }
    }
}
