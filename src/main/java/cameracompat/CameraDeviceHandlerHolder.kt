/*
 * Wraps one Handler; the camera device wrappers take it as a nullable holder.
 */
package cameracompat

import android.os.Handler

class CameraDeviceHandlerHolder(@JvmField val handler: Handler)
