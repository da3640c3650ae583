/*
 * Sends location calls to the service as one-way binder transactions, one code per call. Each
 * public method writes its argument into a parcel through call. That parcel also carries a
 * StatusCallback, which completes the caller's TaskSource when the service answers, since no reply
 * parcel is used.
 */
package services

import android.location.Location
import android.os.Parcel
import com.google.android.gms.common.internal.BaseGmsClient
import com.google.android.gms.location.LastLocationRequest
import tasks.TaskSource

class LocationClient(service: LocationServiceProxy) : BaseGmsClient<LocationService>(service) {
    private val proxy = service

    fun submitLocation(location: Location, completer: TaskSource) =
        call(SUBMIT_LOCATION, completer) { ParcelHelper.writeParcelable(it, location) }

    fun requestLastLocation(request: LastLocationRequest, completer: TaskSource) =
        call(LAST_LOCATION, completer) { ParcelHelper.writeParcelable(it, request) }

    /**
     * The list goes through writeList, so its elements must be values that Parcel can write, such
     * as strings.
     */
    fun removeRequests(requests: List<*>, completer: TaskSource) = call(REMOVE_REQUESTS, completer) { it.writeList(requests) }

    /**
     * Builds every request in one order: the interface token from obtainParcel, then the argument,
     * then the callback binder. The host reads the parcel back in that order.
     */
    private fun call(code: Int, completer: TaskSource, writeValue: (Parcel) -> Unit) {
        val parcel = proxy.obtainParcel()
        writeValue(parcel)
        // A fresh StatusCallback per call, so each answer completes only its own TaskSource.
        ParcelHelper.writeStrongBinder(parcel, StatusCallback(completer))
        proxy.transactOneway(code, parcel)
    }

    companion object {
        const val SUBMIT_LOCATION = 1
        const val LAST_LOCATION = 2
        const val REMOVE_REQUESTS = 3
    }
}
