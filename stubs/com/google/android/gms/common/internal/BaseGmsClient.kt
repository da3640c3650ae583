// Stand-in for the Google Play services client's BaseGmsClient: it holds the service it is handed.
package com.google.android.gms.common.internal

abstract class BaseGmsClient<T : Any>(val service: T)
