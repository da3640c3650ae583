/*
 * Holds the latest Status, and each setResult overwrites it. The volatile field makes writes
 * visible across threads, and setFailedResult does the same.
 */
package services

import com.google.android.gms.common.api.Status

open class StatusRequest {
    @Volatile @JvmField var status: Status? = null

    fun setResult(status: Status) {
        this.status = status
    }

    fun setFailedResult(status: Status) = setResult(status)
}
