package hema.location;

import com.garroto.hippo.alicart.data.model.CartGlobal;

/** Prepares a cart answer before it is drawn: its tag kinds become the ones rows are read by. */
public class CartDataHelper {

    public static void preprocess(CartActionParams context) {
        if (context == null) {
            return;
        }
        CartGlobal global = CartGlobal.parseCartGlobal(context.getGlobal());
        ComponentTypes.setTagTypeMap(global == null ? null : global.getTagTypeMap());
    }
}
