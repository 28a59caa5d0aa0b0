/*
 * Turns a dinner-offline state into a cart error. handleDinnerOffline checks the state and, when
 * it matches, builds an MtopResponse with a fixed ret code and the localized message, then hands
 * it to the callback or, with no callback, shows the message as a toast.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.cart.CartRequestCallback;
import com.garroto.hippo.base.utils.cart.CartRequestStatus;
import com.garroto.hippo.uikit.dialog.DialogToast;

import mtopsdk.mtop.domain.MtopResponse;

public final class DinnerOfflineChecker {
    public static transient volatile IpChange $ipChange;

    public static boolean isDinnerOffline(int state) {
        IpChange ipChange = $ipChange;
        // Only state 1 counts as offline; 0, 2 or any other value returns false.
        return ipChange instanceof IpChange ? ((Boolean) ipChange.ipc$dispatch("a821939f", new Object[]{new Integer(state)})).booleanValue() : state == 1;
    }

    public static String getOfflineMessage() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("aff6e538", new Object[0]) : AppContextHolder.getContext().getString(R.string.cart_dinner_offline);
    }

    /**
     * Returns true for an offline state, whether a callback or a toast reported it, so the caller
     * knows the case is handled; false means nothing was done.
     */
    public static boolean handleDinnerOffline(int state, CartRequestCallback cartRequestCallback, CartRequestStatus cartRequestStatus) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("995ef288", new Object[]{new Integer(state), cartRequestCallback, cartRequestStatus})).booleanValue();
        }
        if (!isDinnerOffline(state)) {
            return false;
        }
        MtopResponse mtopResponse = new MtopResponse();
        mtopResponse.setRetCode("FAIL_BIZ_CART_DINNER_OFFLINE");
        mtopResponse.setRetMsg(getOfflineMessage());
        if (cartRequestCallback != null) {
            cartRequestCallback.onError(cartRequestStatus, mtopResponse);
            return true;
        }
        DialogToast.show(getOfflineMessage());
        return true;
    }
}
