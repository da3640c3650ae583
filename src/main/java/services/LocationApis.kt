package services

object LocationApis {
    @JvmField val CLIENT_KEY = Any()

    const val DESCRIPTOR = "services.LocationService"
}
