/*
 * Collects every quirk whose load returns non-null. The getter rebuilds the set on each read and
 * never caches it.
 */
package devicequirks

import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk
import quirks.QuirkSet

object DeviceQuirks {
    val QUIRKS: QuirkSet
        get() = QuirkSet(listOfNotNull(SmallDisplaySizeQuirk.load(), ExtraSupportedSurfaceCombinationsQuirk.load()))
}
