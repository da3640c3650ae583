// Stand-in for CameraX's quirk: the capture session's onClosed callback is not called.
package androidx.camera.camera2.internal.compat.quirk

/**
 * Implements no Quirk interface here, unlike CameraX's quirk classes.
 */
class CaptureSessionOnClosedNotCalledQuirk
