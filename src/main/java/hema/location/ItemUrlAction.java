/*
 * Opens the configured url with the current SKU's itemId appended, so url a?x=1 with item 5
 * becomes a?x=1&itemId=5.
 */
package hema.location;

import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.nav.NavBuilder;

public class ItemUrlAction extends ActionBase {

    public ItemUrlAction(String url, UltronContext host) {
        super(url, host);
    }

    @Override
    public void onAction(int id, Object[] args) {
        // Skipped when the model or its SKU info is missing.
        if (host.getDetailModel() != null && host.getDetailModel().getSkuInfo() != null) {
            NavBuilder.from(host.getContext()).openString(url + "&itemId=" + host.getDetailModel().getSkuInfo().itemId);
        }
    }
}
