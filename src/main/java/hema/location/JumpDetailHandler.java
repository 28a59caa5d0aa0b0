package hema.location;

import androidx.annotation.Nullable;

import com.garroto.hippo.hema_common_kmp.ActionHandler;
import com.garroto.hippo.nav.NavBuilder;

import java.util.List;

/** The order card's tap (jumpDetail, argument map with orderId): opens the order's detail page. */
public class JumpDetailHandler implements ActionHandler {

    @Nullable
    @Override
    public Object handle(@Nullable List<?> args) {
        String orderId = CancelOrderHandler.orderIdOf(args);
        if (orderId != null) {
            NavBuilder.from(AppContextHolder.getContext()).openString("https://h5.shop.example/orderdetail?orderid=" + orderId);
        }
        return null;
    }
}
