// Stand-in for the Google Play services client's Preconditions.
package com.google.android.gms.common.internal

object Preconditions {
    fun checkArgument(expression: Boolean, errorMessage: Any) {
        if (!expression) throw IllegalArgumentException(errorMessage.toString())
    }
}
