// Stand-in for CameraX's quirk: the camera needs torch instead of flash for a 3A update.
package androidx.camera.camera2.internal.compat.quirk

import cameracompat.CharacteristicsCompat

/**
 * Implements no Quirk interface here, unlike CameraX's quirk classes.
 */
class TorchFlashRequiredFor3aUpdateQuirk(@JvmField val cameraCharacteristics: CharacteristicsCompat)
