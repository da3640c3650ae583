/*
 * One shared type-24 dispatcher with no payload; callers that get it share this same instance.
 */
package dynamicrange

import app.dispatch.TaskDispatcher

object DynamicRangesDefaults {
    /** Standard dynamic range only: no profiles are held. */
    @JvmField val DEFAULT = TaskDispatcher(24, null)
}
