/*
 * Releases every surface in the list, in order; an empty list does nothing.
 */
package logging

import android.view.Surface

object SurfaceLists {
    fun releaseAll(surfaces: List<Surface>) = surfaces.forEach { it.release() }
}
