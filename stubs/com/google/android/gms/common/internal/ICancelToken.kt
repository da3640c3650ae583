// Stand-in for the Google Play services client's ICancelToken, which the host hands in.
package com.google.android.gms.common.internal

fun interface ICancelToken {
    fun cancel()
}
