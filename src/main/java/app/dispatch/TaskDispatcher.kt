/*
 * Implements many unrelated callback interfaces in one class: the integer type fixed at
 * construction decides what payload holds and how each callback reads it. The secondary
 * constructors fill payload for their type with camera quirks, versioned camera session or device
 * wrappers, a one-count latch, a sparse array, an edge value array or a completable task, while
 * the primary constructor takes payload as given. Most methods cast payload to the class their
 * type expects, so a method called on an instance built for another type fails with a cast error.
 * Location calls hand a payload request to a client, task completions become status results, and
 * camera session errors close or release sessions under their locks.
 */
package app.dispatch

import android.content.Context
import android.graphics.RectF
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.RemoteException
import android.os.SystemClock
import android.util.SparseIntArray
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.MenuItemHoverListener
import androidx.camera.camera2.internal.compat.quirk.CaptureSessionOnClosedNotCalledQuirk
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk
import androidx.camera.camera2.internal.compat.quirk.TorchFlashRequiredFor3aUpdateQuirk
import androidx.core.view.ShowSubmenuRunnable

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.ListenerHolder
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.internal.ICancelToken
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.location.LastLocationRequest
import com.google.android.gms.location.LocationSettingsRequest

import java.util.Collections
import java.util.Objects
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch

import services.BaseBinderProxy
import services.CaptureSessionCompatBase
import services.ListenerHolderProvider
import services.LocationClient
import services.LocationServiceProxy
import services.ParcelHelper
import services.StatusApiCall
import services.StatusCallback
import services.StatusRequest

import camera.AeModeSelector
import camera.ManagedCaptureSession
import camera.ProcessingSession
import camera.SessionRegistry
import camera.SessionStates
import camera.SyncedCaptureSession

import cameracompat.CameraDeviceCompatApi28
import cameracompat.CameraDeviceCompatBase
import cameracompat.CameraDeviceHandlerHolder
import cameracompat.CaptureSessionCompatApi28
import cameracompat.CaptureSessionHandlerHolder
import cameracompat.CharacteristicsCompat

import concurrent.CompletableTask
import devicequirks.DeviceQuirks
import dynamicrange.DynamicRangesApi33
import dynamicrange.DynamicRangesDefaults
import futures.FutureListener
import logging.Logger
import logging.SurfaceLists
import quirks.QuirkSet
import style.Edge
import tasks.CancelListener
import tasks.CompleteListener
import tasks.FailureListener
import tasks.SuccessListener
import tasks.Task
import tasks.TaskImpl
import tasks.TaskSource
import tasks.TokenCancelListener
import util.Checks

/**
 * type never changes after construction; payload is mutable and is set by the secondary
 * constructors, by setListenerHolder or directly by callers through the public field.
 */
class TaskDispatcher(
    @JvmField val type: Int,
    @JvmField var payload: Any? = null,
) : MenuItemHoverListener,
    CompleteListener,
    ListenerHolderProvider,
    RemoteCall<Any?, Any?>,
    TokenCancelListener,
    FutureListener,
    SuccessListener,
    FailureListener,
    CancelListener {
    /**
     * Type 29 stores the torch-flash quirk that shouldUseFlashModeTorch reads, and any other type
     * stores the on-closed-not-called quirk; shouldUseFlashModeTorch accepts a null payload from
     * this lookup.
     */
    constructor(quirks: QuirkSet, type: Int) : this(type, null) {
        when (type) {
            29 -> payload = quirks.get(TorchFlashRequiredFor3aUpdateQuirk::class.java)
            else -> payload = quirks.get(CaptureSessionOnClosedNotCalledQuirk::class.java)
        }
    }

    /**
     * flag is ignored and payload starts null, so a caller must assign payload before using any
     * method that casts it.
     */
    constructor(type: Int, flag: Boolean) : this(type, null)

    /**
     * Always type 18. From API 28 the session is wrapped without a handler holder; below it the
     * wrapper also keeps handler inside a holder.
     */
    constructor(session: CameraCaptureSession, handler: Handler) : this(18, null) {
        payload = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            CaptureSessionCompatApi28(session, null)
        } else {
            CaptureSessionCompatBase(session, CaptureSessionHandlerHolder(handler))
        }
    }

    /**
     * Always type 20; only the API 28 path checks device for null, throwing NullPointerException
     * before the wrapper is built.
     */
    constructor(device: CameraDevice, handler: Handler) : this(20, null) {
        payload = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            CameraDeviceCompatApi28(Objects.requireNonNull(device), null)
        } else {
            CameraDeviceCompatBase(device, CameraDeviceHandlerHolder(handler))
        }
    }

    /**
     * Types 23, 25, 26, 3 and 12 get their own payload; every other value, including ones with no
     * case here, gets a fresh CompletableTask, which is what setException expects.
     */
    constructor(type: Int) : this(type, null) {
        when (type) {
            // A count of one means the first countDown from run, onFailure or onResult releases
            // all waiters, and any later calls have no further effect.
            23 -> payload = CountDownLatch(1)
            25 -> payload = DeviceQuirks.QUIRKS.get(SmallDisplaySizeQuirk::class.java)
            26 -> payload = DeviceQuirks.QUIRKS.get(ExtraSupportedSurfaceCombinationsQuirk::class.java)
            3 -> payload = SparseIntArray()
            // One nullable slot per Edge constant, indexed by ordinal; every slot starts null, so
            // resolveRectF yields zero on each side until values are stored.
            12 -> payload = arrayOfNulls<Float>(Edge.values().size)
            else -> payload = CompletableTask()
        }
    }

    /**
     * Synchronized on this instance, the same monitor as setListenerHolder, so a reader never sees
     * a holder being swapped.
     */
    @Synchronized
    override fun getListenerHolder(): ListenerHolder<*> = payload as ListenerHolder<*>

    @Synchronized
    override fun setListenerHolder(listenerHolder: ListenerHolder<*>) {
        // payload must already hold a ListenerHolder. Passing the same holder again changes
        // nothing; a different one causes the old holder to be cleared before it is replaced.
        val ownedListenerHolder = payload as ListenerHolder<*>
        if (ownedListenerHolder !== listenerHolder) {
            ownedListenerHolder.clear()
            payload = listenerHolder
        }
    }

    /**
     * Does nothing; the holder stays in payload until setListenerHolder replaces it.
     */
    override fun releaseListenerHolder() {}

    /**
     * Type 11 cancels the token in payload, and a RemoteException from the remote side is
     * swallowed so cancellation never throws to the caller; every other type counts down the
     * latch.
     */
    override fun run() {
        when (type) {
            11 -> {
                val cancelToken = payload as ICancelToken
                try {
                    cancelToken.cancel()
                } catch (e: RemoteException) {
                    // Ignore.
                }
            }

            else -> {
                val latch = payload as CountDownLatch
                latch.countDown()
            }
        }
    }

    /**
     * Types 6, 7 and 9 pass the payload and completion source straight to LocationClient; any
     * other type builds a settings request and sends it over the client's binder.
     */
    override fun accept(
        client: Any?,
        taskCompletionSource: Any?,
    ) {
        when (type) {
            6 -> {
                val location = payload as Location
                val locationClient = client as LocationClient
                val completer = taskCompletionSource as TaskSource
                locationClient.submitLocation(location, completer)
            }

            7 -> {
                val lastLocationRequest = payload as LastLocationRequest
                val locationClient = client as LocationClient
                val completer = taskCompletionSource as TaskSource
                locationClient.requestLastLocation(lastLocationRequest, completer)
            }

            9 -> {
                val requests = payload as List<*>
                (client as LocationClient).removeRequests(requests, taskCompletionSource as TaskSource)
            }

            else -> {
                val settingsRequest = payload as LocationSettingsRequest?
                val gmsClient = client as LocationClient
                val completer = taskCompletionSource as TaskSource
                // Checked before any parcel is obtained, so a null request throws
                // IllegalArgumentException and nothing is sent.
                Preconditions.checkArgument(settingsRequest != null, "locationSettingsRequest can't be null")
                val service = gmsClient.service
                // The callback wraps completer and is written into the parcel as a binder, since a
                // one-way transaction returns nothing and can only answer through such an object.
                val callback = StatusCallback(completer)
                val proxy: BaseBinderProxy = service as LocationServiceProxy
                val parcel = proxy.obtainParcel()
                // The write order defines the parcel layout the receiver reads: request, callback
                // binder, then a null string.
                ParcelHelper.writeParcelable(parcel, settingsRequest)
                ParcelHelper.writeStrongBinder(parcel, callback)
                parcel.writeString(null)
                // One-way transaction: the call returns without waiting for the service, so
                // completer is completed later, not here.
                proxy.transactOneway(63, parcel)
            }
        }
    }

    /**
     * Both branches map a task alike and differ only in payload class: success gives
     * RESULT_SUCCESS, cancellation RESULT_CANCELED, an ApiException its own status, and any other
     * or null exception RESULT_INTERNAL_ERROR. An unsuccessful task must be a TaskImpl for the
     * cancellation check.
     */
    override fun onComplete(task: Task) {
        when (type) {
            4 -> {
                val statusRequest = payload as StatusRequest
                when {
                    task.isSuccessful() -> {
                        statusRequest.setResult(Status.RESULT_SUCCESS)
                    }

                    (task as TaskImpl).canceled -> {
                        statusRequest.setFailedResult(Status.RESULT_CANCELED)
                    }

                    else -> {
                        when (val exception = task.getException()) {
                            is ApiException ->
                                statusRequest.setFailedResult(exception.status)
                            else ->
                                statusRequest.setFailedResult(Status.RESULT_INTERNAL_ERROR)
                        }
                    }
                }
            }

            else -> {
                val pendingStatus = payload as StatusApiCall
                when {
                    task.isSuccessful() -> {
                        pendingStatus.setResult(Status.RESULT_SUCCESS)
                    }

                    (task as TaskImpl).canceled -> {
                        pendingStatus.setFailedResult(Status.RESULT_CANCELED)
                    }

                    else -> {
                        when (val exception = task.getException()) {
                            is ApiException ->
                                pendingStatus.setFailedResult(exception.status)
                            else ->
                                pendingStatus.setFailedResult(Status.RESULT_INTERNAL_ERROR)
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts down the latch whatever the type; e is not looked at, so failure and success release
     * waiters in the same way.
     */
    override fun onFailure(e: Exception) {
        val latch = payload as CountDownLatch
        latch.countDown()
    }

    /**
     * Clears every pending hover message first. The posted message is tagged with menu so that
     * onItemHoverExit can later cancel it alone. With menus [A, B, C], an event from B selects C as the
     * next menu; an event from C selects none.
     */
    override fun onItemHoverEnter(
        menu: MenuModel,
        item: MenuItemModel?,
    ) {
        val controller = payload as MenuPopupController
        controller.hoverHandler.removeCallbacksAndMessages(null)
        val shownMenus = controller.shownMenus
        // Searches by identity, not equality; -1 stays as the marker when menu is not among the
        // shown menus.
        var menuIndex = -1
        for (index in shownMenus.indices) {
            val shownMenu = shownMenus[index]
            if (menu === shownMenu.menu) {
                menuIndex = index
                break
            }
        }
        if (menuIndex == -1) {
            // Drop this event when we don't recognize it.
            return
        }
        val nextIndex = menuIndex + 1
        var nextMenu: ShownMenu? = null
        if (nextIndex < shownMenus.size) {
            nextMenu = shownMenus[nextIndex]
        }
        // Due 200 ms after the current uptime, a clock that stops during deep sleep, so the delay
        // is measured in awake time only.
        controller.hoverHandler.postAtTime(
            ShowSubmenuRunnable(this, nextMenu, item, menu),
            menu,
            SystemClock.uptimeMillis() + 200L,
        )
    }

    /**
     * Type 16 logs, then closes and releases the processing session in that order; type 15 stops
     * the opener and may finish closing; any other type tears down a synced session and removes it
     * from its registry.
     */
    override fun onError(e: Throwable) {
        when (type) {
            16 -> {
                Logger.error("ProcessingCaptureSession", "open session failed ", e)
                val processingSession = payload as ProcessingSession
                processingSession.close()
                processingSession.release()
            }

            15 -> {
                val captureSession = payload as ManagedCaptureSession
                synchronized(captureSession.lock) {
                    // The opener is stopped for every error, cancellation included, before the
                    // state is examined.
                    captureSession.opener.stop()
                    val state = captureSession.state
                    // Only these states are closed here; a CancellationException leaves
                    // the session in its current state.
                    if ((state == SessionStates.OPENING || state == SessionStates.CLOSED || state == SessionStates.RELEASING) &&
                        e !is CancellationException
                    ) {
                        Logger.warn(
                            "CaptureSession",
                            "Opening session with fail " + SessionStates.name(
                                captureSession.state,
                            ),
                            e,
                        )
                        captureSession.finishClose()
                    }
                }
            }

            else -> {
                val syncedSession = payload as SyncedCaptureSession
                synchronized(syncedSession.lock) {
                    // Surfaces are released and the field is nulled inside the session lock, so a
                    // second error finds null and releases nothing twice.
                    val heldSurfaces = syncedSession.heldSurfaces
                    if (heldSurfaces != null) {
                        SurfaceLists.releaseAll(heldSurfaces)
                        syncedSession.heldSurfaces = null
                    }
                }
                // Runs after the session lock is released; the registry is then told to finish and
                // the session is removed under the registry's own lock, so the two locks are never
                // held together here.
                syncedSession.closeTracker.onClosed()
                val registry = syncedSession.registry
                registry.finish(syncedSession)
                synchronized(registry.lock) {
                    registry.sessions.remove(syncedSession)
                }
            }
        }
    }

    /**
     * Types 15, 16 and 17 ignore success; type 22 runs the listener held in payload; every other
     * type counts down the latch, so o is never read.
     */
    override fun onResult(o: Any?) {
        when (type) {
            15, 16, 17 -> {
                // Nothing to do on success.
            }

            22 -> (payload as TokenCancelListener).run()

            else -> {
                val latch = payload as CountDownLatch
                latch.countDown()
            }
        }
    }

    override fun onItemHoverExit(
        popupMenu: MenuModel,
        menuItem: MenuItem,
    ) {
        // menuItem is unused; only the popupMenu token decides which delayed runnables are
        // cancelled, leaving those posted for other menus in place.
        val controller =
            payload as MenuPopupController
        // Remove all delayed messages for the corresponding menu
        controller.hoverHandler.removeCallbacksAndMessages(
            popupMenu,
        )
    }

    /**
     * Returns the shared immutable empty set; the declared type is nullable but the result is
     * never null, and adding to it throws UnsupportedOperationException.
     */
    fun emptySet(): Set<Any?>? = Collections.emptySet()

    /**
     * payload must be the edge array built for type 12. direction must already be resolved to LTR
     * or RTL; any other value, such as inherit, throws IllegalArgumentException before any value
     * is read.
     */
    fun resolveRectF(
        direction: Int,
        ctx: Context,
    ): RectF {
        val edgeValues = payload as Array<Float?>
        if (direction != View.LAYOUT_DIRECTION_LTR && direction != View.LAYOUT_DIRECTION_RTL) {
            throw IllegalArgumentException("Expected resolved layout direction")
        }
        // The flip flag is read from this private preferences file under this key and counts as
        // true when it was never written.
        val i18nPrefsName = "com.facebook.react.modules.i18nmanager.I18nUtil"
        val flipStylesKey = "RCTI18nUtil_makeRTLFlipLeftAndRightStyles"

        // Each side falls back from its most specific value to more general ones, then to zero
        val top = edgeValues[Edge.BLOCK_START.ordinal] ?: edgeValues[Edge.TOP.ordinal]
            ?: edgeValues[Edge.BLOCK.ordinal] ?: edgeValues[Edge.VERTICAL.ordinal] ?: edgeValues[Edge.ALL.ordinal] ?: 0.0f
        val bottom = edgeValues[Edge.BLOCK_END.ordinal] ?: edgeValues[Edge.BOTTOM.ordinal]
            ?: edgeValues[Edge.BLOCK.ordinal] ?: edgeValues[Edge.VERTICAL.ordinal] ?: edgeValues[Edge.ALL.ordinal] ?: 0.0f

        // Example: with only ALL = 4 and LEFT = 10 set, LTR gives left 10, right 4, and top
        // and bottom both 4.
        if (direction == View.LAYOUT_DIRECTION_LTR) {
            return RectF(
                edgeValues[Edge.START.ordinal] ?: edgeValues[Edge.LEFT.ordinal] ?: edgeValues[Edge.HORIZONTAL.ordinal]
                    ?: edgeValues[Edge.ALL.ordinal] ?: 0.0f,
                top,
                edgeValues[Edge.END.ordinal] ?: edgeValues[Edge.RIGHT.ordinal] ?: edgeValues[Edge.HORIZONTAL.ordinal]
                    ?: edgeValues[Edge.ALL.ordinal] ?: 0.0f,
                bottom,
            )
        }

        // In RTL the START and END values swap sides; LEFT and RIGHT swap only when flipping is enabled
        if (ctx.getSharedPreferences(i18nPrefsName, Context.MODE_PRIVATE).getBoolean(flipStylesKey, true)) {
            // Example: with only START = 8 and RIGHT = 2 set, flipping RTL gives left 2 (END is
            // unset, so RIGHT is used) and right 8 (from START).
            return RectF(
                edgeValues[Edge.END.ordinal] ?: edgeValues[Edge.RIGHT.ordinal] ?: edgeValues[Edge.HORIZONTAL.ordinal]
                    ?: edgeValues[Edge.ALL.ordinal] ?: 0.0f,
                top,
                edgeValues[Edge.START.ordinal] ?: edgeValues[Edge.LEFT.ordinal] ?: edgeValues[Edge.HORIZONTAL.ordinal]
                    ?: edgeValues[Edge.ALL.ordinal] ?: 0.0f,
                bottom,
            )
        }
        // With flipping off, LEFT and RIGHT keep their sides while START and END still swap and
        // take precedence; with only START = 8 and RIGHT = 2 set, left is 0 and right is 8, so
        // RIGHT is shadowed.
        return RectF(
            edgeValues[Edge.END.ordinal] ?: edgeValues[Edge.LEFT.ordinal] ?: edgeValues[Edge.HORIZONTAL.ordinal]
                ?: edgeValues[Edge.ALL.ordinal] ?: 0.0f,
            top,
            edgeValues[Edge.START.ordinal] ?: edgeValues[Edge.RIGHT.ordinal] ?: edgeValues[Edge.HORIZONTAL.ordinal]
                ?: edgeValues[Edge.ALL.ordinal] ?: 0.0f,
            bottom,
        )
    }

    /**
     * payload must be a CompletableTask. An exception can be set only while the task is not yet
     * marked completed; otherwise IllegalStateException is thrown and the task is left unchanged.
     */
    fun setException(e: Exception) {
        val completableTask = payload as CompletableTask
        synchronized(completableTask.lock) {
            if (completableTask.completed) {
                throw IllegalStateException("Cannot set the error on a completed task.")
            }
            // The flag and the exception are set before notifyAll, and waiters must take the lock
            // back after waking, so they resume only after dispatchCompletion has returned and
            // both fields are visible.
            completableTask.completed = true
            completableTask.exception = e
            (completableTask.lock as java.lang.Object).notifyAll()
            completableTask.dispatchCompletion()
        }
    }

    /**
     * A null quirk means false. With a quirk present, torch is always chosen below API 28, where
     * the external-flash AE mode does not exist, and from API 28 only when that mode is not the
     * supported one.
     */
    fun shouldUseFlashModeTorch(): Boolean {
        val quirk = payload as TorchFlashRequiredFor3aUpdateQuirk?
        var useTorch = false
        if (quirk != null) {
            val characteristics = quirk.cameraCharacteristics
            // Torch is used unless the external flash AE mode is supported
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P ||
                AeModeSelector.getSupportedAeMode(characteristics, CameraCharacteristics.CONTROL_AE_MODE_ON_EXTERNAL_FLASH) !=
                CameraCharacteristics.CONTROL_AE_MODE_ON_EXTERNAL_FLASH
            ) {
                useTorch = true
            }
        }
        Logger.debug("UseFlashModeTorchFor3aUpdate", "shouldUseFlashModeTorch: $useTorch")
        return useTorch
    }

    companion object {
        @JvmStatic
        fun fromCameraCharacteristics(cameraCharacteristics: CharacteristicsCompat): TaskDispatcher {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val dynamicRangeProfiles =
                    cameraCharacteristics.get(
                        CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES,
                    )
                if (dynamicRangeProfiles != null) {
                    Checks.checkState(
                        "DynamicRangeProfiles can only be converted to " +
                            "DynamicRangesCompat on API 33 or higher.",
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU,
                    )
                    return TaskDispatcher(24, DynamicRangesApi33(dynamicRangeProfiles))
                }
            }
            return DynamicRangesDefaults.DEFAULT
        }
    }
}
