package hema.location;

import android.app.Activity;

import com.garroto.hippo.growth.PopupCallback;
import com.garroto.hippo.growth.coupon.sky.model.MtopWdkRenderQuerySinglePageResponseData.ResourcesModel;

/**
 * What a shown popup view reports (show, exposure, click, close, dismiss), passed on to the
 * popup kind's callback; a click counts as the user's confirm. Popup kinds override the events
 * they act on.
 */
public class PopCallbackAdapter implements BasePopup.Callback {

    private final BasePopup.Callback callback;

    public PopCallbackAdapter() {
        this(null);
    }

    public PopCallbackAdapter(BasePopup.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(boolean shown) {
        if (callback != null) {
            callback.onResult(shown);
        }
    }

    @Override
    public void onShowResult(boolean shown) {
        if (callback != null) {
            callback.onShowResult(shown);
        }
    }

    @Override
    public void onShow(Activity activity, ResourcesModel resourcesModel) {
        if (callback != null) {
            callback.onShow(activity, resourcesModel);
        }
    }

    @Override
    public void onExposure(Activity activity, ResourcesModel resourcesModel) {
        if (callback != null) {
            callback.onExposure(activity, resourcesModel);
        }
    }

    public void onClick(Activity activity, PopupCallback popupCallback, ResourcesModel resourcesModel) {
        onConfirm(activity, popupCallback, resourcesModel);
    }

    /** A click from the popup's web layer; its result goes back to the layer. */
    public void onInteractiveClick(Activity activity, PopupCallback popupCallback, ResourcesModel resourcesModel,
            BasePopup.Callback.ResultListener resultListener) {
        onClick(activity, popupCallback, resourcesModel);
        if (resultListener != null) {
            resultListener.onSuccess(null);
        }
    }

    @Override
    public void onConfirm(Activity activity, PopupCallback popupCallback, ResourcesModel resourcesModel) {
        if (callback != null) {
            callback.onConfirm(activity, popupCallback, resourcesModel);
        }
    }

    @Override
    public void onClose(Activity activity, ResourcesModel resourcesModel) {
        if (callback != null) {
            callback.onClose(activity, resourcesModel);
        }
    }

    @Override
    public void onDismiss(Activity activity, ResourcesModel resourcesModel) {
        if (callback != null) {
            callback.onDismiss(activity, resourcesModel);
        }
    }

    /** A coupon taken in the popup; true when it was taken before. */
    public void onReceiveResult(boolean received) {
    }
}
