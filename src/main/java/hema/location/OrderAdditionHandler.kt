/*
 * Turns a page event whose first parameter names an order-addition action into a one-entry map and
 * passes it to the page's "orderAdditionProduct" handler; null or empty parameters stop the event
 * before any handler runs.
 */
package hema.location

import com.garroto.hippo.hema_common_kmp.PageEvent
import com.garroto.hippo.hema_common_kmp.PageEventListener
import com.garroto.hippo.hema_common_kmp.ParamsConverter

class OrderAdditionHandler : PageEventListener {

    override fun onEvent(event: PageEvent) {
        val data = event.params
        if (data.isNullOrEmpty()) return

        val action = data[0].toString()
        val resultMap = mutableMapOf<String, Any?>()

        // Only these two action strings are copied; any other first parameter still sends an empty
        // map to the handler.
        when (action) {
            "orderDetailQuitAddProduct" -> {
                resultMap["orderAdditionProduct"] = "orderDetailQuitAddProduct"
            }
            "orderDetailAddProduct" -> {
                resultMap["orderAdditionProduct"] = "orderDetailAddProduct"
            }
        }

        event.handlers?.get("orderAdditionProduct")?.handle(
            ParamsConverter.convert(listOf(resultMap))
        )
    }
}
