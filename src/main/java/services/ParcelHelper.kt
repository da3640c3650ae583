/*
 * Writes values into a Parcel in the layout the host reads back.
 */
package services

import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable

object ParcelHelper {
    fun writeParcelable(parcel: Parcel, value: Parcelable?) {
        // A null value becomes a lone 0; otherwise a 1 comes first, then the value's own fields.
        // The host's read helper expects exactly this.
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, 0)
        }
    }

    fun writeStrongBinder(parcel: Parcel, binder: IBinder?) = parcel.writeStrongBinder(binder)
}
