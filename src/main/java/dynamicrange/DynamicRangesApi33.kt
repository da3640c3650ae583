/*
 * Holds the camera's DynamicRangeProfiles by reference, without checking them.
 */
package dynamicrange

import android.hardware.camera2.params.DynamicRangeProfiles

class DynamicRangesApi33(@JvmField val profiles: DynamicRangeProfiles)
