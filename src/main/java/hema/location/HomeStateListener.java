package hema.location;

import com.garroto.hippo.base.mtop.model.location.ShopGroupType;

/**
 * Hears of changes of the home page's state: address, extra info, elder mode, shop group and gray
 * mode. Each method does nothing unless overridden.
 */
public abstract class HomeStateListener {
    public void onExtraInfoChanged() {
    }

    public void onAddressChanged() {
    }

    public void onElderModeChanged(boolean elderMode) {
    }

    public void onShopGroupChanged(ShopGroupType type) {
    }

    public void onGrayModeChanged(boolean gray) {
    }
}
