/*
 * Wraps one Handler; the capture session wrappers take it as a nullable holder.
 */
package cameracompat

import android.os.Handler

class CaptureSessionHandlerHolder(@JvmField val handler: Handler)
