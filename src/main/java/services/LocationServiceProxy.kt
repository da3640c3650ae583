/*
 * A binder proxy fixed to the location descriptor, so every parcel starts with that token.
 */
package services

import android.os.IBinder

class LocationServiceProxy(remote: IBinder) : BaseBinderProxy(remote, LocationApis.DESCRIPTOR), LocationService
