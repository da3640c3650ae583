/*
 * Robolectric tests that run LocationClient calls against the stub host in the same process. A
 * transaction on a local Binder calls onTransact directly, so each TaskSource is already complete
 * when accept returns.
 */
package app.dispatch

import android.location.Location
import android.os.Binder
import android.os.Parcel
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.GmsLocationService
import com.google.android.gms.location.LastLocationRequest
import com.google.android.gms.location.LocationSettingsRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import services.LocationClient
import services.LocationServiceProxy
import tasks.TaskSource

@RunWith(RobolectricTestRunner::class)
class LocationTest {
    private val source = TaskSource()
    /**
     * Talks straight to the host, which keeps the last submitted location between calls. JUnit
     * makes a new instance per test, so that state never carries over.
     */
    private val client = LocationClient(LocationServiceProxy(GmsLocationService()))

    /** Records each transaction's code and whether a null string ends it, after the host has read the rest. */
    private val sent = ArrayList<Pair<Int, Boolean>>()
    private val recordingClient = LocationClient(LocationServiceProxy(object : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            // Lets the host read and answer first, so the data position then sits after everything
            // the host consumed.
            GmsLocationService().transact(code, data, reply, 0)
            sent += code to (data.dataAvail() > 0 && data.readString() == null && data.dataAvail() == 0)
            return true
        }
    }))

    @Test
    fun submittedLocationComesBackAsTheLastLocation() {
        // Type 6 submits the location; the host answers code 0 with no value, which completes the
        // task with a success Status.
        TaskDispatcher(6, Location("gps").apply { latitude = 1.5; longitude = 2.5 }).accept(client, source)
        assertTrue(source.task.isSuccessful())
        val last = TaskSource()
        // Type 7 asks for the last location, which comes back through readValue as a parceled copy
        // with the same coordinates.
        TaskDispatcher(7, LastLocationRequest()).accept(client, last)
        val location = last.task.result as Location
        assertEquals(1.5, location.latitude, 0.0)
        assertEquals(2.5, location.longitude, 0.0)
    }

    @Test
    fun removeRequestsCompletes() {
        // Type 9 sends the list; the host reads it back as an ArrayList and answers success.
        TaskDispatcher(9, listOf("a", "b")).accept(client, source)
        assertTrue(source.task.isSuccessful())
    }

    @Test
    fun settingsCheckSendsRequestCallbackAndNullStringAs63() {
        TaskDispatcher(8, LocationSettingsRequest()).accept(recordingClient, source)
        // Code 63 reaches the host's catch-all branch, which reads a settings request. Exactly one
        // null string must follow the callback binder.
        assertEquals(listOf(63 to true), sent)
        // The answer carries no value, so the result is the Status itself, with code 0.
        assertEquals(Status.RESULT_SUCCESS.statusCode, (source.task.result as Status).statusCode)
    }

    @Test
    fun nullSettingsRequestThrowsAndSendsNothing() {
        // The null check must fire before any parcel is built, so the recorder sees nothing.
        val e = assertThrows(IllegalArgumentException::class.java) { TaskDispatcher(8, null).accept(recordingClient, source) }
        assertEquals("locationSettingsRequest can't be null", e.message)
        assertTrue(sent.isEmpty())
    }
}
