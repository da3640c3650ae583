// Stand-in for the Google Play services app's location service (the host): answers each call through its callback binder.
package com.google.android.gms.location

import android.location.Location
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import services.LocationApis
import services.LocationClient

class GmsLocationService : Binder() {
    private var lastLocation: Location? = null

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        data.enforceInterface(LocationApis.DESCRIPTOR)
        var answer: Any? = null
        when (code) {
            LocationClient.SUBMIT_LOCATION -> lastLocation = read(data, Location.CREATOR)
            LocationClient.LAST_LOCATION -> {
                read(data, LastLocationRequest.CREATOR)
                answer = lastLocation
            }
            LocationClient.REMOVE_REQUESTS -> data.readArrayList(javaClass.classLoader)
            else -> read(data, LocationSettingsRequest.CREATOR)
        }
        val callback = data.readStrongBinder()
        val out = Parcel.obtain()
        try {
            out.writeInt(0)
            out.writeValue(answer)
            callback.transact(IBinder.FIRST_CALL_TRANSACTION, out, null, IBinder.FLAG_ONEWAY)
        } finally {
            out.recycle()
        }
        return true
    }

    private fun <T> read(data: Parcel, creator: Parcelable.Creator<T>): T? = if (data.readInt() == 0) null else creator.createFromParcel(data)
}
