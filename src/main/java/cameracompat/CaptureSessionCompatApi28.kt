/*
 * Adds nothing to CaptureSessionCompatBase; it forwards the session and the optional handler
 * holder unchanged.
 */
package cameracompat

import android.hardware.camera2.CameraCaptureSession
import services.CaptureSessionCompatBase

class CaptureSessionCompatApi28(session: CameraCaptureSession, holder: CaptureSessionHandlerHolder?) :
    CaptureSessionCompatBase(session, holder)
