/*
 * A contract to get, replace and release a ListenerHolder of any listener type.
 */
package services

import com.google.android.gms.common.api.internal.ListenerHolder

interface ListenerHolderProvider {
    fun getListenerHolder(): ListenerHolder<*>

    fun setListenerHolder(listenerHolder: ListenerHolder<*>)

    fun releaseListenerHolder()
}
