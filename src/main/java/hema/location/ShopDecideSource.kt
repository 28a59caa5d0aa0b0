/*
 * Hands out two callbacks, one for a decided shop entity and one for an error given as two
 * strings.
 */
package hema.location

import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity

interface ShopDecideSource {
    val onDecide: (KShopDecideEntity) -> Unit

    val onError: (String, String) -> Unit
}
