// Stand-in for the runnable that the menu hover listener posts to open a submenu.
package androidx.core.view

import app.dispatch.MenuItemModel
import app.dispatch.MenuModel
import app.dispatch.MenuPopupController
import app.dispatch.ShownMenu
import app.dispatch.TaskDispatcher

class ShowSubmenuRunnable(
    private val dispatcher: TaskDispatcher,
    private val nextMenu: ShownMenu?,
    private val item: MenuItemModel?,
    private val menu: MenuModel,
) : Runnable {
    override fun run() {
        val shownMenus = (dispatcher.payload as MenuPopupController).shownMenus
        val next = shownMenus.indexOf(nextMenu)
        if (next >= 0) shownMenus.subList(next, shownMenus.size).clear()
        item?.subMenu?.let { shownMenus.add(ShownMenu(it)) }
    }
}
