/*
 * Pairs a Handler with the ordered, mutable list of shown menus, which ShowSubmenuRunnable trims
 * and extends.
 */
package app.dispatch

import android.os.Handler

class MenuPopupController(@JvmField val hoverHandler: Handler) {
    @JvmField val shownMenus = ArrayList<ShownMenu>()
}
