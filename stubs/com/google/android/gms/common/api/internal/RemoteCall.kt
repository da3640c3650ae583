// Stand-in for the Google Play services client's RemoteCall.
package com.google.android.gms.common.api.internal

interface RemoteCall<A, B> {
    fun accept(client: A, taskCompletionSource: B)
}
