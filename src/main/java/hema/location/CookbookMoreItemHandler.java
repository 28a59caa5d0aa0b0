/*
 * Routes cookbook events from a dynamic template to the preload container. The string under "type"
 * picks the container method, and item ids, a tab index or a URL are read from the same map and
 * passed on.
 */
package hema.location;

import android.content.Context;
import android.view.View;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.bizcomponent.dx.DxEventHandler;
import com.garroto.hippo.detail.ultron.view.preload.CookbookV2PreLoadContainer;
import com.garroto.hippo.dx.DxEvent;

import java.util.Map;

public class CookbookMoreItemHandler extends DxEventHandler {
    public static transient volatile IpChange $ipChange;
    /**
     * Every handled event acts on this container; with none set, events are dropped.
     */
    private final CookbookV2PreLoadContainer container;

    public CookbookMoreItemHandler(CookbookV2PreLoadContainer container) {
        this.container = container;
    }

    @Override
    public String getEventName() {
        //cookbook更多商品: toggleCurrentItemSelection toggleItemSelection switchRecipeTab allBatchAddToCart addcartmore
        //cookbook更多弹框: openAlertUrl
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("adef98ca", new Object[]{this});
        }
        return "moreItemOfCookEvent";
    }

    @Override
    public void handleEvent(DxEvent dxEvent, Context context, View view, Map<String, Object> map) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8ebd4460", new Object[]{this, dxEvent, context, view, map});
            return;
        }
        // A missing container, map or type ends the call silently, so a malformed event does
        // nothing rather than throwing.
        if (container == null || null == map) {
            return;
        }
        String type = (String) map.get("type");
        if (type == null) {
            return;
        }
        // Types outside the six cases fall through the switch with no effect. Values are cast
        // straight to String, so a number under "itemId" or "index" throws ClassCastException,
        // while an absent key passes null on to the container.
        switch (type) {
            case "toggleCurrentItemSelection": {
                container.toggleCurrentItemSelection((String) map.get("itemId"));
                break;
            }
            case "toggleItemSelection": {
                // The target position is forwarded as the raw "toItemIndex" string; any parsing
                // happens in the container.
                container.toggleItemSelection((String) map.get("itemId"), (String) map.get("toItemIndex"));
                break;
            }
            case "switchRecipeTab": {
                container.switchRecipeTab((String) map.get("index"));
                break;
            }
            case "allBatchAddToCart": {
                container.allBatchAddToCart();
                break;
            }
            case "addcartmore": {
                container.onAddCartMoreClick((String) map.get("url"));
                break;
            }
            case "openAlertUrl": {
                container.onAlertUrlClick((String) map.get("url"));
                break;
            }
        }
    }
}
