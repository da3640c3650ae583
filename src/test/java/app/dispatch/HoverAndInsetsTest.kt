/*
 * Robolectric tests of type-0 hover handling over a MenuPopupController, and of type-12 edge
 * insets resolved into a RectF. Hover work is posted to the paused main looper with a delay, so
 * the tests advance its clock to run that work.
 */
package app.dispatch

import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import style.Edge
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HoverAndInsetsTest {
    private val controller = MenuPopupController(Handler(Looper.getMainLooper()))
    private val dispatcher = TaskDispatcher(0, controller)
    /**
     * Three menus start shown, in order; hover results are compared against this list.
     */
    private val menus = List(3) { MenuModel() }.onEach { controller.shownMenus += ShownMenu(it) }

    private fun shownAfter(millis: Long): List<MenuModel> {
        // Advances the main looper's clock by millis, runs every task due by then and returns the
        // menus now shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        return controller.shownMenus.map { it.menu }
    }

    @Test
    fun hoverShowsTheSubmenuAfter200ms() {
        val submenu = MenuModel()
        dispatcher.onItemHoverEnter(menus[1], MenuItemModel(submenu))
        // At 199 ms the submenu must not be shown yet.
        assertEquals(menus, shownAfter(199))
        val shown = listOf(menus[0], menus[1], submenu)
        // At 200 ms, menus[2], which followed the hovered menu, is dropped and the submenu is
        // appended.
        assertEquals(shown, shownAfter(1))
        // Hovering an item with no submenu on the last menu changes nothing.
        dispatcher.onItemHoverEnter(submenu, null)
        assertEquals(shown, shownAfter(200))
        // Hovering in a menu that is not shown schedules nothing at all.
        dispatcher.onItemHoverEnter(MenuModel(), MenuItemModel(MenuModel()))
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime)
    }

    @Test
    fun hoverExitCancelsTheHoverOfItsMenuAlone() {
        val submenu = MenuModel()
        dispatcher.onItemHoverEnter(menus[0], MenuItemModel(MenuModel()))
        // Leaving the same menu cancels its pending submenu.
        dispatcher.onItemHoverExit(menus[0], RoboMenuItem())
        assertEquals(menus, shownAfter(200))
        dispatcher.onItemHoverEnter(menus[0], MenuItemModel(submenu))
        // Leaving a different menu cancels nothing, so menus[0]'s submenu replaces menus[1] and
        // menus[2].
        dispatcher.onItemHoverExit(menus[1], RoboMenuItem())
        assertEquals(listOf(menus[0], submenu), shownAfter(200))
    }

    @Test
    fun resolveRectFFallsBackToGeneralEdgesAndFlipsInRtl() {
        val insets = TaskDispatcher(12)
        (insets.payload as Array<Float?>).apply { this[Edge.ALL.ordinal] = 4f; this[Edge.LEFT.ordinal] = 10f }
        val context = RuntimeEnvironment.getApplication()
        // In LTR, left is 10 and top, right and bottom are 4, in RectF's left, top, right, bottom
        // order.
        assertEquals(RectF(10f, 4f, 4f, 4f), insets.resolveRectF(View.LAYOUT_DIRECTION_LTR, context))
        // RTL swaps left and right by default, moving the 10 to the right side.
        assertEquals(RectF(4f, 4f, 10f, 4f), insets.resolveRectF(View.LAYOUT_DIRECTION_RTL, context))
        // Storing false for this preference turns the swap off, so RTL then resolves like LTR.
        context.getSharedPreferences("com.facebook.react.modules.i18nmanager.I18nUtil", 0).edit()
            .putBoolean("RCTI18nUtil_makeRTLFlipLeftAndRightStyles", false).commit()
        assertEquals(RectF(10f, 4f, 4f, 4f), insets.resolveRectF(View.LAYOUT_DIRECTION_RTL, context))
        // Only LTR and RTL are accepted; INHERIT throws.
        assertThrows(IllegalArgumentException::class.java) { insets.resolveRectF(View.LAYOUT_DIRECTION_INHERIT, context) }
    }
}
