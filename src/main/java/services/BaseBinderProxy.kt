/*
 * Client side of a binder interface. obtainParcel starts each parcel with the descriptor token,
 * and transactOneway sends it.
 */
package services

import android.os.IBinder
import android.os.Parcel

open class BaseBinderProxy(private val remote: IBinder, private val descriptor: String) {
    fun obtainParcel(): Parcel = Parcel.obtain().apply { writeInterfaceToken(descriptor) }

    fun transactOneway(code: Int, parcel: Parcel) {
        try {
            // FLAG_ONEWAY with a null reply means no answer parcel comes back, so results must
            // return another way.
            remote.transact(code, parcel, null, IBinder.FLAG_ONEWAY)
        } finally {
            // Runs even if transact throws, so callers must not use the parcel after this call.
            parcel.recycle()
        }
    }
}
