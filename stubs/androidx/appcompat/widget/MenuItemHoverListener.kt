// Stand-in for appcompat's menu hover listener, which TaskDispatcher implements.
package androidx.appcompat.widget

import android.view.MenuItem
import app.dispatch.MenuItemModel
import app.dispatch.MenuModel

interface MenuItemHoverListener {
    /**
     * Takes the program's MenuModel and a nullable MenuItemModel here, where appcompat's listener
     * takes a MenuBuilder and a MenuItem.
     */
    fun onItemHoverEnter(menu: MenuModel, item: MenuItemModel?)

    fun onItemHoverExit(popupMenu: MenuModel, menuItem: MenuItem)
}
