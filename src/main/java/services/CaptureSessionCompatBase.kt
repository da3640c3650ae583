/*
 * Holds a CameraCaptureSession and an optional handler holder.
 */
package services

import android.hardware.camera2.CameraCaptureSession
import cameracompat.CaptureSessionHandlerHolder

open class CaptureSessionCompatBase(
    @JvmField val session: CameraCaptureSession,
    @JvmField val handlerHolder: CaptureSessionHandlerHolder?,
)
