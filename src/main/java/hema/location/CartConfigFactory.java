package hema.location;

import android.content.Context;

import com.garroto.hippo.cart2.CartConfig;

/** The cart settings a cart page uses: the page-wide CartConfig. */
public class CartConfigFactory {

    public static CartConfig getCartConfig() {
        return CartConfig.getInstance();
    }

    public static CartConfig create(Context context) {
        return CartConfig.getInstance();
    }
}
