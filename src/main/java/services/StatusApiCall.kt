/*
 * A StatusRequest with nothing added, so it behaves exactly like its parent.
 */
package services

class StatusApiCall : StatusRequest()
