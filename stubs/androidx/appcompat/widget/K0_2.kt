// Stand-in for appcompat's menu hover listener, which TaskDispatcher implements.
package androidx.appcompat.widget

import android.view.MenuItem
import app.dispatch.MenuItemModel
import app.dispatch.MenuModel

interface K0_2 {
    fun d(childInput: MenuModel, parentResult: MenuItemModel?)

    fun g(popupMenu: MenuModel, menuItem: MenuItem)
}
