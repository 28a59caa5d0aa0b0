package hema.location;

import android.view.View;

import com.garroto.hippo.uikit.image.HMTUrlImageView;

/**
 * Click handler that hides a tip image and dismisses it through CartTipsManager's growth provider;
 * both fields must be set before a click, and the image stays visible when there is no provider.
 */
public class TipsCloseListener implements View.OnClickListener {
    public HMTUrlImageView imageView;
    public CartTipsManager tipsManager;

    @Override
    public void onClick(View view) {
        if (tipsManager.growthProvider != null) {
            imageView.setVisibility(View.GONE);
            tipsManager.growthProvider.dismiss(imageView);
        }
    }
}
