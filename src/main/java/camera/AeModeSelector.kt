/*
 * Picks an auto-exposure mode that the camera lists as available, using the caller's preference
 * when it can.
 */
package camera

import android.hardware.camera2.CameraCharacteristics
import cameracompat.CharacteristicsCompat

object AeModeSelector {
    /** The preferred AE mode when available, else CONTROL_AE_MODE_ON when available, else OFF. */
    fun getSupportedAeMode(characteristics: CharacteristicsCompat, preferredMode: Int): Int {
        // With no CONTROL_AE_AVAILABLE_MODES entry there is nothing to match against, so OFF is
        // returned without checking preferredMode.
        val modes = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES) ?: return CameraCharacteristics.CONTROL_AE_MODE_OFF
        return when {
            // For example, modes [ON, ON_AUTO_FLASH] with preferredMode ON_AUTO_FLASH give
            // ON_AUTO_FLASH, and the same list with a preferred mode not in it gives ON.
            preferredMode in modes -> preferredMode
            CameraCharacteristics.CONTROL_AE_MODE_ON in modes -> CameraCharacteristics.CONTROL_AE_MODE_ON
            else -> CameraCharacteristics.CONTROL_AE_MODE_OFF
        }
    }
}
