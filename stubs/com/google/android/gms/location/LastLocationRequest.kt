// Stand-in for the Google Play services client's LastLocationRequest.
package com.google.android.gms.location

import android.os.Parcel
import android.os.Parcelable

class LastLocationRequest : Parcelable {
    override fun describeContents() = 0

    /**
     * Writes nothing, while the real class parcels its request settings.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {}

    companion object {
        @JvmField val CREATOR =
            object : Parcelable.Creator<LastLocationRequest> {
                override fun createFromParcel(source: Parcel) = LastLocationRequest()

                override fun newArray(size: Int) = arrayOfNulls<LastLocationRequest>(size)
            }
    }
}
