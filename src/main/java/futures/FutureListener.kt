/*
 * A pair of callbacks: onResult takes any value, which may be null, and onError takes the failure.
 */
package futures

interface FutureListener {
    fun onResult(o: Any?)

    fun onError(e: Throwable)
}
