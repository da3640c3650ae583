// Stand-in for the Google Play services client's LocationSettingsRequest.
package com.google.android.gms.location

import android.os.Parcel
import android.os.Parcelable

class LocationSettingsRequest : Parcelable {
    override fun describeContents() = 0

    /**
     * Writes nothing, while the real class parcels its location requests.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {}

    companion object {
        @JvmField val CREATOR =
            object : Parcelable.Creator<LocationSettingsRequest> {
                override fun createFromParcel(source: Parcel) = LocationSettingsRequest()

                override fun newArray(size: Int) = arrayOfNulls<LocationSettingsRequest>(size)
            }
    }
}
