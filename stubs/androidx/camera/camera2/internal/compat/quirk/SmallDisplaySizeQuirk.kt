// Stand-in for CameraX's quirk: the device reports a display size smaller than it is.
package androidx.camera.camera2.internal.compat.quirk

import android.os.Build

/**
 * Implements no Quirk interface here, unlike CameraX's quirk classes.
 */
class SmallDisplaySizeQuirk {
    companion object {
        /** The stand-in's own sample of affected models, not the real list. */
        private val MODELS = setOf("SD-100", "SD-200")

        fun load(): SmallDisplaySizeQuirk? = if (Build.MODEL.uppercase() in MODELS) SmallDisplaySizeQuirk() else null
    }
}
