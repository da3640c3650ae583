// Stand-in for the Google Play services client's ApiException.
package com.google.android.gms.common.api

class ApiException(val status: Status) : Exception("status ${status.statusCode}")
