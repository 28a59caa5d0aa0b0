/*
 * Holds a dock on/off flag plus fixed item and timeout limits that have no setters. The companion
 * factory builds an instance whose flag is on only when the address carries a dock id.
 */
package hema.location

import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel

/**
 * 同配碰口配置
 *
 * 从 [KAddressModel.deliveryDockId] 是否非空推导 [isEnabled]。
 */
class DeliveryDockConfig {

    private var enabled: Boolean = false
    private var maxItems: Int = 25
    private var timeoutSeconds: Int = 8
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean = enabled

    fun getMaxItems(): Int = maxItems

    fun getTimeoutSeconds(): Int = timeoutSeconds

    companion object DockFlagFactory {
        fun fromAddress(model: KAddressModel): DeliveryDockConfig {
            return DeliveryDockConfig().apply {
                // A null or empty dock id leaves the flag at its default of false.
                setEnabled(!model.deliveryDockId.isNullOrEmpty())
            }
        }
    }
}
