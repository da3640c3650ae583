/*
 * Turns the service's one-way answer into a TaskSource outcome. A new callback is written into
 * each request as a strong binder, and the host transacts back into it.
 */
package services

import android.os.Binder
import android.os.Parcel
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import tasks.TaskSource

/** Receives a service's answer: an Int status code, then a value; a successful call without a value completes with its Status. */
class StatusCallback(private val completer: TaskSource) : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        val status = Status(data.readInt())
        val value = data.readValue(javaClass.classLoader)
        // For example, code 0 with a Location completes with that Location, and code 13 fails the
        // task with an ApiException holding Status(13). A second answer on a completed source
        // makes setResult throw IllegalStateException.
        if (status.isSuccess) completer.setResult(value ?: status) else completer.setException(ApiException(status))
        return true
    }
}
