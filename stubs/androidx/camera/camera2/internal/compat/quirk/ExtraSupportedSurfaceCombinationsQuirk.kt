// Stand-in for CameraX's quirk: the device supports surface combinations beyond its hardware level.
package androidx.camera.camera2.internal.compat.quirk

import android.os.Build

/**
 * Implements no Quirk interface here, unlike CameraX's quirk classes.
 */
class ExtraSupportedSurfaceCombinationsQuirk {
    companion object {
        /** The stand-in's own sample of affected models, not the real list. */
        private val MODELS = setOf("XS-100", "XS-200")

        fun load(): ExtraSupportedSurfaceCombinationsQuirk? =
            if (Build.MODEL.uppercase() in MODELS) ExtraSupportedSurfaceCombinationsQuirk() else null
    }
}
