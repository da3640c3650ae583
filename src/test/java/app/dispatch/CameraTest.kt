/*
 * Robolectric tests of the camera-related TaskDispatcher payloads. Each test builds a dispatcher
 * from a type code and an argument, then checks its payload or what one of its methods did to the
 * argument. Cameras and sessions come from Robolectric shadows, and their callbacks are posted to
 * the main looper. The tests therefore idle that looper before reading any result.
 */
package app.dispatch

import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.params.DynamicRangeProfiles
import android.os.Handler
import android.os.Looper
import android.view.Surface
import androidx.camera.camera2.internal.compat.quirk.CaptureSessionOnClosedNotCalledQuirk
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk
import androidx.camera.camera2.internal.compat.quirk.TorchFlashRequiredFor3aUpdateQuirk
import camera.ManagedCaptureSession
import camera.ProcessingSession
import camera.SessionRegistry
import camera.SessionStates
import camera.SyncedCaptureSession
import cameracompat.CameraDeviceCompatApi28
import cameracompat.CaptureSessionCompatApi28
import cameracompat.CharacteristicsCompat
import dynamicrange.DynamicRangesApi33
import dynamicrange.DynamicRangesDefaults
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowCameraCharacteristics
import quirks.QuirkSet
import java.util.concurrent.CancellationException

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    /**
     * openCamera and createCaptureSession post their callbacks here, so those callbacks run only
     * when the test idles the main looper.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Fresh shadow characteristics with one key set; every other key reads as null.
     */
    private fun <T> characteristics(key: CameraCharacteristics.Key<T>, value: T): CameraCharacteristics =
        ShadowCameraCharacteristics.newCameraCharacteristics().also { shadowOf(it).set(key, value) }

    private fun openCamera(): CameraDevice {
        val manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)!!
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        var device: CameraDevice? = null
        manager.openCamera("0", object : CameraDevice.StateCallback() {
            override fun onOpened(camera: CameraDevice) { device = camera }
            override fun onDisconnected(camera: CameraDevice) {}
            override fun onError(camera: CameraDevice, error: Int) {}
        }, handler)
        // Runs the posted onOpened; without it, device stays null and the !! below throws.
        shadowOf(Looper.getMainLooper()).idle()
        return device!!
    }

    @Test
    fun torchIsUsedOnlyWithTheQuirkWhenExternalFlashIsMissing() {
        // Wraps a TorchFlashRequiredFor3aUpdateQuirk over characteristics that list the given AE
        // modes, then asks a type-29 dispatcher whether to use torch.
        fun torch(vararg aeModes: Int) = TaskDispatcher(QuirkSet(listOf(TorchFlashRequiredFor3aUpdateQuirk(
            CharacteristicsCompat(characteristics(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, aeModes))))), 29)
            .shouldUseFlashModeTorch()
        // None of these modes is CONTROL_AE_MODE_ON_EXTERNAL_FLASH, so the quirk applies and torch
        // is expected.
        assertTrue(torch(0, 1))
        // Listing CONTROL_AE_MODE_ON_EXTERNAL_FLASH turns torch off even though the quirk is
        // present.
        assertFalse(torch(1, CameraCharacteristics.CONTROL_AE_MODE_ON_EXTERNAL_FLASH))
        // With no quirk in the set, torch is not used.
        assertFalse(TaskDispatcher(QuirkSet(emptyList()), 29).shouldUseFlashModeTorch())
        val onClosed = CaptureSessionOnClosedNotCalledQuirk()
        // Type 18 must find the quirk by its class, even though an unrelated object comes first in
        // the list.
        assertSame(onClosed, TaskDispatcher(QuirkSet(listOf(Any(), onClosed)), 18).payload)
    }

    @Test
    fun wrapsACameraDevice() {
        val device = openCamera()
        // Built from a device and a handler, the payload must wrap that same device instance.
        assertSame(device, (TaskDispatcher(device, handler).payload as CameraDeviceCompatApi28).device)
    }

    @Test
    fun wrapsACaptureSession() {
        var session: CameraCaptureSession? = null
        openCamera().createCaptureSession(listOf(Surface(SurfaceTexture(0))), object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(configured: CameraCaptureSession) { session = configured }
            override fun onConfigureFailed(failed: CameraCaptureSession) {}
        }, handler)
        // Delivers onConfigured; without it, session stays null and the !! below throws.
        shadowOf(Looper.getMainLooper()).idle()
        // A session with a handler must be wrapped, unchanged, in CaptureSessionCompatApi28.
        assertSame(session, (TaskDispatcher(session!!, handler).payload as CaptureSessionCompatApi28).session)
    }

    @Test
    fun deviceQuirksFollowTheModel() {
        // Under Robolectric's default model neither quirk matches, so types 25 and 26 give no
        // payload.
        assertNull(TaskDispatcher(25).payload)
        assertNull(TaskDispatcher(26).payload)
        // The stub uppercases Build.MODEL before matching, so "sd-100" counts as SD-100. The same
        // types must now return quirks, so the earlier null answers must not be cached.
        ShadowBuild.setModel("sd-100")
        assertTrue(TaskDispatcher(25).payload is SmallDisplaySizeQuirk)
        ShadowBuild.setModel("XS-200")
        assertTrue(TaskDispatcher(26).payload is ExtraSupportedSurfaceCombinationsQuirk)
    }

    @Test
    fun onErrorClosesEachKindOfSession() {
        val processing = ProcessingSession(SessionStates.OPENED)
        // Type 16 releases a ProcessingSession outright, here starting from OPENED.
        TaskDispatcher(16, processing).onError(Exception())
        assertEquals(SessionStates.RELEASED, processing.state)

        // Only these states move to RELEASED on a plain error; every other state stays as it was.
        val closing = setOf(SessionStates.OPENING, SessionStates.CLOSED, SessionStates.RELEASING)
        for (state in SessionStates.values()) {
            val failed = ManagedCaptureSession(state)
            TaskDispatcher(15, failed).onError(Exception())
            // The opener is stopped whatever the starting state.
            assertTrue(failed.opener.stopped)
            assertEquals(if (state in closing) SessionStates.RELEASED else state, failed.state)
            val canceled = ManagedCaptureSession(state)
            TaskDispatcher(15, canceled).onError(CancellationException())
            // A CancellationException leaves every state unchanged.
            assertEquals(state, canceled.state)
        }

        var releases = 0
        // Counts release calls, so a second release of the same surface would show up.
        val surface = object : Surface(SurfaceTexture(0)) {
            override fun release() { releases++; super.release() }
        }
        val registry = SessionRegistry()
        val synced = SyncedCaptureSession(registry, listOf(surface)).also { registry.sessions += it }
        // Type 17 over a session that the registry lists as live.
        val dispatcher = TaskDispatcher(17, synced)
        dispatcher.onError(Exception())
        // A second error must not release the surfaces again, since heldSurfaces is already null
        // after the first.
        dispatcher.onError(Exception())
        assertEquals(1, releases)
        assertNull(synced.heldSurfaces)
        assertTrue(synced.closeTracker.closed)
        // The session moves from the live set to finished, once.
        assertSame(synced, registry.finished[0])
        assertTrue(registry.sessions.isEmpty())
    }

    @Test
    fun dynamicRangesComeFromTheCharacteristics() {
        val none = CharacteristicsCompat(ShadowCameraCharacteristics.newCameraCharacteristics())
        // Without the dynamic range profiles key, the shared DEFAULT instance itself is expected.
        assertSame(DynamicRangesDefaults.DEFAULT, TaskDispatcher.fromCameraCharacteristics(none))
        // The test checks only that these profiles are kept by identity, not what they contain.
        val profiles = DynamicRangeProfiles(longArrayOf(DynamicRangeProfiles.HLG10, DynamicRangeProfiles.HLG10, 0))
        val ranges = TaskDispatcher.fromCameraCharacteristics(
            CharacteristicsCompat(characteristics(CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES, profiles)))
        // Reported profiles give a type-24 dispatcher that wraps them in DynamicRangesApi33.
        assertEquals(24, ranges.type)
        assertSame(profiles, (ranges.payload as DynamicRangesApi33).profiles)
    }
}
