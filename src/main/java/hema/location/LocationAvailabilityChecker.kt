/*
 * Reports whether location can be used by combining a permission check for the PURCHASE permission
 * scene with the state of the system location providers. Each private check catches Exception and
 * returns false. As a result, canUseLocation yields false rather than throwing when the context
 * cast or a platform call fails.
 */
package hema.location

import android.content.Context

import com.taobao.runtimepermission.HMPermissionScene
import com.taobao.runtimepermission.b
import com.taobao.runtimepermission.c

/**
 * 定位可用性检查器。
 */
object LocationAvailabilityChecker {

    /** 检查 PURCHASE 场景所需权限是否已授予 */
    private fun hasPermissions(): Boolean {
        return try {
            val context = AppContextHolder.getContext() as Context
            if (!c.b(
                    context,
                    *HMPermissionScene.PURCHASE.permissions
                )
            ) {
                return false
            }

            // Reached only when the first call returns true, and its result then becomes the
            // method's result.
            b.a(
                AppContextHolder.getContext() as Context,
                HMPermissionScene.PURCHASE.sceneCode
            )
        } catch (e: Exception) {
            false
        }
    }

    /** 检查系统定位开关是否开启 */
    private fun isLocationEnabled(): Boolean {
        return try {
            val locationManager = AppContextHolder.getContext()
                .getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
            // Either the GPS or the network provider being enabled is enough. The return inside
            // try exits the function directly.
            return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) ||
                    locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 当前权限与系统定位开关是否都已就绪。
     */
    fun canUseLocation(): Boolean {
        // The && short-circuits, so the location service is not queried when the permission check
        // fails.
        return hasPermissions() && isLocationEnabled()
    }
}
