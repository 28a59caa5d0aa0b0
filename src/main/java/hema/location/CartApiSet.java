/*
 * Chooses the mtop API name and version for each cart call. The constructor resets the shared
 * ApiSpec objects to their base values, may then swap the price query for a degraded API, and on a
 * debuggable pre-release build with the config bit set replaces all six with .wdk variants.
 * Because the fields hold the static ApiSpec instances themselves, each construction rewrites
 * values seen by every other holder.
 */
package hema.location;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.mtop.utils.Env;

public class CartApiSet {
    /**
     * When set, each static method hands its call to this object and returns its result instead of
     * running its own body.
     */
    public static transient volatile IpChange $ipChange;

    public ApiSpec queryBagApi = ApiSpec.queryBag;
    public ApiSpec updateBagApi = ApiSpec.updateBag;
    public ApiSpec addBagApi = ApiSpec.addBag;
    public ApiSpec addBagBatchApi = ApiSpec.addBagBatch;
    public ApiSpec confirmApi = ApiSpec.confirm;
    public ApiSpec queryPriceApi = ApiSpec.queryPrice;

    // The .wdk APIs are used in the pre-release environment when bit 0 of trade_2_mode is set.
    public static boolean isWdkEnabled() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("56c6c6c", new Object[0])).booleanValue();
        }
        // The && chain short-circuits, so the config is read only on a debuggable pre-release
        // build; for example trade_2_mode 3 gives 3 & 1 = 1 and enables it, while 2 gives 0 and
        // leaves it off.
        return Env.isDebuggable() && Env.getEnvType() == Env.EnvType.PREPARE && (ConfigCenter2.getInstance().getInt("hm_police", "trade_2_mode", 0) & 1) == 1;
    }

    public CartApiSet() {
        // confirmApi is not reset here, only in the .wdk branch, so otherwise it keeps whatever
        // the shared object already holds.
        ApiSpec queryBag = this.queryBagApi;
        queryBag.api = "mtop.trade.query.bag";
        queryBag.version = "5.0";
        ApiSpec updateBag = this.updateBagApi;
        updateBag.api = "mtop.trade.update.bag";
        updateBag.version = "4.0";
        ApiSpec addBag = this.addBagApi;
        addBag.api = "mtop.trade.addBag";
        addBag.version = "3.1";
        ApiSpec addBagBatch = this.addBagBatchApi;
        addBagBatch.api = "mtop.trade.addBag.batch";
        addBagBatch.version = "3.0";
        ApiSpec queryPrice = this.queryPriceApi;
        queryPrice.api = "mtop.trade.query.price";
        queryPrice.version = "1.0";
        if (isPriceApiDegraded()) {
            ApiSpec degradedPrice = this.queryPriceApi;
            degradedPrice.api = "mtop.trade.queryBagPrice";
            degradedPrice.version = "1.2";
        }
        // Runs after the degrade check, so in .wdk mode the price API is the .wdk one whatever the
        // degrade switch says.
        if (isWdkEnabled()) {
            ApiSpec wdkQueryBag = this.queryBagApi;
            wdkQueryBag.api = "mtop.trade.query.bag.wdk";
            wdkQueryBag.version = "5.0";
            ApiSpec wdkUpdateBag = this.updateBagApi;
            wdkUpdateBag.api = "mtop.trade.update.bag.wdk";
            wdkUpdateBag.version = "4.0";
            ApiSpec wdkAddBag = this.addBagApi;
            wdkAddBag.api = "mtop.trade.addBag.wdk";
            wdkAddBag.version = "3.1";
            ApiSpec wdkAddBagBatch = this.addBagBatchApi;
            wdkAddBagBatch.api = "mtop.trade.addBag.batch.wdk";
            wdkAddBagBatch.version = "3.0";
            ApiSpec wdkConfirm = this.confirmApi;
            wdkConfirm.api = "mtop.wdk.cart.confirm.wdk";
            wdkConfirm.version = "5.0";
            ApiSpec wdkQueryPrice = this.queryPriceApi;
            wdkQueryPrice.api = "mtop.trade.queryBagPrice.wdk";
            wdkQueryPrice.version = "1.2";
        }
        if (Env.isDebuggable()) {
            Env.getEnvType();
            Env.EnvType prepareType = Env.EnvType.PREPARE;
        }
    }

    public static boolean isPriceApiDegraded() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("57a83ed", new Object[0])).booleanValue();
        }
        // Degraded only when the config value is exactly "true"; the default "false" or any other
        // text keeps the normal price API.
        return TextUtils.equals("true", ConfigCenter.getConfig("hema_cartnew", "is_price_api_degrade", "false"));
    }
}
