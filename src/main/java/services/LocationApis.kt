/*
 * The interface descriptor: the proxy writes it first into every parcel, and the host enforces it
 * on each transaction.
 */
package services

object LocationApis {
    const val DESCRIPTOR = "services.LocationService"
}
