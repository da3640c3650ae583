/*
 * Adds nothing to CameraDeviceCompatBase; it passes the device and the optional holder straight
 * through.
 */
package cameracompat

import android.hardware.camera2.CameraDevice

class CameraDeviceCompatApi28(device: CameraDevice, holder: CameraDeviceHandlerHolder?) : CameraDeviceCompatBase(device, holder)
