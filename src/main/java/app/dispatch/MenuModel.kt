/*
 * Has no state, so lists and indexOf match MenuModel values only by reference.
 */
package app.dispatch

class MenuModel
