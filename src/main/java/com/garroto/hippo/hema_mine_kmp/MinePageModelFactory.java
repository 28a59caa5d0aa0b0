/*
 * Produces the model for the "mine" page in degraded form. Given null, it assembles a fallback
 * model: a freshly mapped user, an empty order info, a copy of the default tool items and a single
 * coupon asset whose click opens the coupon wallet. The URL for that wallet is read from config at
 * click time. Any model passed in is returned as the same object with only its degraded flag set.
 */
package com.garroto.hippo.hema_mine_kmp;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_common_kmp.ConfigReader;
import com.garroto.hippo.hema_common_kmp.Navigator;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MinePageModelFactory {
    public static transient volatile IpChange $ipChange;
    @NotNull
    public static final MinePageModelFactory INSTANCE = new MinePageModelFactory();

    private MinePageModelFactory() {
    }

    @NotNull
    public final KMinePageModel buildPageModel(@Nullable KMinePageModel kMinePageModel) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (KMinePageModel) ipChange.ipc$dispatch("c1c066ca", new Object[]{this, kMinePageModel});
        }
        if (kMinePageModel == null) {
            kMinePageModel = new KMinePageModel();
            Mappable mappable = new KMineUser();
            // The new user is mapped from null through whichever of these two interfaces it
            // implements; if it implements neither, it is used as constructed.
            if (mappable instanceof OrderListView) {
                ((OrderListView) mappable).mapFrom(null);
            } else if (mappable instanceof OrderPresenter) {
                ((OrderPresenter) mappable).mapFrom(null);
            }
            kMinePageModel.setUserInfo((KMineUser) mappable);
            kMinePageModel.setOrderInfo(new KMineOrderInfoItem());
            // toMutableList makes a new list, so later edits to the model's tool items do not
            // change the list returned by defaultToolItems.
            kMinePageModel.setToolItems(CollectionsKt.toMutableList(KMinePageModel.Companion.defaultToolItems()));
            kMinePageModel.setPersonalAssetItems(INSTANCE.buildPersonalAssetItems());
        }
        // This is set on every path, including when a caller's model is passed through unchanged
        // otherwise.
        kMinePageModel.setDegraded(true);
        return kMinePageModel;
    }

    private final List<KMinePersonalAssetItem> buildPersonalAssetItems() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (List) ipChange.ipc$dispatch("627608df", new Object[]{this});
        }
        List<KMinePersonalAssetItem> assetItems = new ArrayList<>();
        KMinePersonalAssetItem couponAsset = KMinePersonalAssetItem.Companion.create(null);
        // The lambda calls openCouponWallet each time it is clicked, so a config change takes
        // effect on the next click.
        couponAsset.setOnClick(() -> openCouponWallet());
        assetItems.add(couponAsset);
        return assetItems;
    }

    private static final Unit openCouponWallet() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Unit) ipChange.ipc$dispatch("9e77e07b", new Object[0]);
        }
        // The config key in the "hm_mine_group" group wins, and the built-in wallet URL is the
        // fallback.
        String couponWalletUrl = ConfigReader.instance.getString("hm_mine_group", "couponTicketUrl", "https://market.shop.example/app/coupon-wallet/pages/List/index.html?_hema_title_bar=false&timestamp=1699932474678");
        if (couponWalletUrl == null) {
            // A null config result becomes the empty string before it is passed to openUrl.
            couponWalletUrl = "";
        }
        Navigator.instance.openUrl(couponWalletUrl);
        return Unit.INSTANCE;
    }
}
