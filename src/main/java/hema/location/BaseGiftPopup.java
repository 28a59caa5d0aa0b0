package hema.location;

import android.text.TextUtils;

import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.growth.coupon.sky.model.MtopWdkRenderQuerySinglePageResponseData.ResourcesModel;

/**
 * A gift popup kind (the new-customer gifts): it reads its resource's extension when the home pop
 * dispatcher hands the resource on (bindResources), shows when the resource is available and its
 * fall coupon or its pick-one activity is due, and, for a signed-in user, records the activity it
 * showed (skyFallActId, NSelectDisplayActId), which the kinds compare against so that one activity
 * falls once.
 */
public abstract class BaseGiftPopup extends BasePopup {

    public BaseGiftPopup(int type, String popKey, String popCode) {
        super(type, popKey, popCode);
    }

    public void bindResources(ResourcesModel resources) {
    }

    public boolean isAvailable(ResourcesModel resources) {
        return resources != null;
    }

    public boolean shouldShowFallCoupon(ResourcesModel resources) {
        return true;
    }

    public boolean shouldShowNSelectPop(ResourcesModel resources) {
        return false;
    }

    public boolean hasActivity(ResourcesModel resources) {
        return false;
    }

    public String getActId(ResourcesModel model) {
        return "";
    }

    @Override
    public ResourcesModel parseModel(ResourcesModel resourcesModel) {
        bindResources(resourcesModel);
        return resourcesModel;
    }

    @Override
    public boolean canShow(ResourcesModel resourcesModel) {
        return super.canShow(resourcesModel) && isAvailable(resourcesModel)
                && (shouldShowFallCoupon(resourcesModel) || shouldShowNSelectPop(resourcesModel));
    }

    @Override
    public void onPopShown(ResourcesModel resourcesModel) {
        boolean nSelect = shouldShowNSelectPop(resourcesModel);
        super.onPopShown(resourcesModel);
        String actId = getActId(resourcesModel);
        if (HMLogin.isSessionValid() && !TextUtils.isEmpty(actId)) {
            ConfigCenter2.getInstance().putString(GROUP, "skyFallActId", actId);
            if (nSelect) {
                ConfigCenter2.getInstance().putString(GROUP, "NSelectDisplayActId", actId);
            }
        }
    }
}
