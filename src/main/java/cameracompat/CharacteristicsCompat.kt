/*
 * Wraps CameraCharacteristics. get returns the key's value, or null when the camera does not
 * report that key.
 */
package cameracompat

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraCharacteristics.Key

class CharacteristicsCompat(private val characteristics: CameraCharacteristics) {
    fun <T> get(key: Key<T>): T? = characteristics.get(key)
}
