/*
 * Opens the licence url when one is set. For action id 30 it also logs a licence click with the
 * item and shop ids.
 */
package hema.location;

import android.text.TextUtils;

import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.util.DetailTrackUtil;
import com.garroto.hippo.nav.NavBuilder;

public class LicenceAction extends ActionBase {

    public LicenceAction(String url, UltronContext host) {
        super(url, host);
    }

    @Override
    public void onAction(int id, Object[] args) {

        // A missing detail model stops both navigation and tracking.
        if (host.getDetailModel() == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            NavBuilder.from(host.getContext()).openString(url);
        }

        // The click is tracked whether or not a url was opened.
        if (id == 30) {
            SkuInfo skuInfoMDO = host.getDetailModel().getSkuInfo();
            DetailTrackUtil.clickAndNewWinUT("licence", "Page_Detail", "a211289.8208021.assemblylicence.licence", skuInfoMDO.itemId, skuInfoMDO.shopId);
        }
    }
}
