/*
 * Holds an optional submenu; when it is set, ShowSubmenuRunnable adds it to the shown menus.
 */
package app.dispatch

class MenuItemModel(@JvmField val subMenu: MenuModel?)
