// Stand-in for the Google Play services client's Status.
package com.google.android.gms.common.api

/**
 * Holds only the code here; Play services' Status also carries a message and an optional
 * resolution.
 */
class Status(@JvmField val statusCode: Int) {
    val isSuccess: Boolean get() = statusCode <= 0

    companion object {
        @JvmField val RESULT_SUCCESS = Status(0)

        @JvmField val RESULT_INTERNAL_ERROR = Status(8)

        @JvmField val RESULT_CANCELED = Status(16)
    }
}
