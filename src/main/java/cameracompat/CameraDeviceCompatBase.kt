/*
 * Holds a camera device and a handler holder, which may be null.
 */
package cameracompat

import android.hardware.camera2.CameraDevice

open class CameraDeviceCompatBase(
    @JvmField val device: CameraDevice,
    @JvmField val handlerHolder: CameraDeviceHandlerHolder?,
)
