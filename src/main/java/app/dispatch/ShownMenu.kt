/*
 * Wraps a MenuModel as one entry of the shown list; entries compare only by reference.
 */
package app.dispatch

class ShownMenu(@JvmField val menu: MenuModel)
