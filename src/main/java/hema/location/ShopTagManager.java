/*
 * Shows the current shop name as a small translucent label in the status-bar area of each activity
 * as it resumes, on Android 9 and later, when a remote switch allows it. Registration hooks the
 * Application's activity callbacks and also labels the activity already on top. Each label is
 * posted onto the decor view's message queue, then created once and stored as a tag on that decor
 * view so later resumes update it instead of adding another. It is centred in the widest display
 * cutout when one exists, otherwise across the status bar.
 */
package hema.location;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ali.adapt.api.a_2;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.uikit.button.HMStyleTextView;

import java.util.List;

public class ShopTagManager {
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static ShopTagManager getInstance() {
        if (instance == null) {
            instance = new ShopTagManager();
        }
        return instance;
    }

    private static volatile ShopTagManager instance;

    private ShopTagManager() {
    }

    /**
     * 注册生命周期分发
     */
    public void registerLifecycleCallbacks() {
        int sdki = Build.VERSION.SDK_INT;
        if (sdki < 28) {
            return;
        }
        // The value must be exactly "true" (case-sensitive), and a lookup that returns nothing but
        // the default keeps the feature on.
        String enable = ConfigCenter.getConfig("hema_launcher", "shop_tag_enable", "true");
        if (!"true".equals(enable)) {
            return;
        }
        // 注册application生命周期回调,所有activity的生命周期都会走到这里
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Only resume matters, so the name is refreshed each time an activity comes back
                // to the foreground.
                addTagToActivity(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        };
        AppContextHolder.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);


        // The top activity may have resumed before the callbacks existed, so it is labelled
        // directly.
        addTagToActivity(ActivityStack.getTopActivity());
    }

    private void addTagToActivity(Activity activity) {
        // activity resume的时候,把显示的代码post到decorView的队列中执行
        // 然后判断tag是否存在,存在更新tag,否则显示新的
        if (activity == null || activity.getWindow() == null || activity.getWindow().getDecorView() == null) {
            return;
        }
        // Assumes the decor view is a FrameLayout, so the label can be placed with plain margins.
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        // Runs later on the UI thread, after the current resume work. By then the decor view is
        // more likely attached, which is needed for getRootWindowInsets to return non-null.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                showShopTag(decorView);
            }
        });
    }

    private void showShopTag(FrameLayout decorView) {
        final String shopName = a_2.a()
                .a(ILocationProvider.class)
                .getHomeAddressInfo().shopName;
        HMStyleTextView mShopNameTV = (HMStyleTextView) decorView.getTag(R.id.screen_shot_shop_tag);
        if (TextUtils.isEmpty(shopName)) {
            // 门店名为空时隐藏已有的tag
            if (mShopNameTV != null) {
                mShopNameTV.setVisibility(View.GONE);
            }
            return;
        }
        int statusBarHeight = DensityUtils.getStatusBarHeight();

        // Without a known status bar height there is no area to centre in, so nothing is added or
        // changed.
        if (statusBarHeight <= 0) {
            return;
        }

        if (mShopNameTV == null) {
            // radiusPx is both the corner radius and the text size in px.
            final int radiusPx = DensityUtils.dp2px(7.0F);
            final int horizontalPadding = DensityUtils.dp2px(3.0F);
            final int verticalPadding = DensityUtils.dp2px(1.0F);

            mShopNameTV = new HMStyleTextView(decorView.getContext());
            mShopNameTV.setRadius(radiusPx);
            mShopNameTV.setSolidColor(0x44ffffff);
            mShopNameTV.setTextColor(0xffcccccc);
            // Text size in px equals the corner radius, 7dp, giving a single-line pill that fits
            // inside the status bar.
            mShopNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, radiusPx);
            mShopNameTV.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            mShopNameTV.updateBg();
        }

        mShopNameTV.setText(shopName);
        // 在该画布内文字的长度
        final int textLength = (int) mShopNameTV.getPaint().measureText(shopName) + 10;
        // 字体的高度
        int textHeight = (int) mShopNameTV.getTextSize();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        Rect rect = findDisplayCutoutRect(decorView);
        if (rect != null) {
            int seald = rect.right - rect.left;
            // Example with a cutout spanning left 400, right 680, top 0, bottom 80, a 20px text
            // height and a 110px length: topMargin = (80-0-20)/2+0 = 30, and leftMargin =
            // (280-110)/2+400 = 485.
            layoutParams.topMargin = (rect.bottom - rect.top - textHeight) / 2 + rect.top;
            layoutParams.leftMargin = (seald - textLength) / 2 + rect.left;
        } else {
            // 没有刘海时居中显示在状态栏区域
            layoutParams.topMargin = (DensityUtils.getStatusBarHeight() - textHeight) / 2;
            layoutParams.leftMargin = (DensityUtils.getScreenWidth() - textLength) / 2;
        }
        // Only the first show adds the view and records it as the decor view's tag, so later calls
        // find and reuse this same label.
        if (mShopNameTV.getParent() == null) {
            decorView.addView(mShopNameTV, layoutParams);
            decorView.setTag(R.id.screen_shot_shop_tag, mShopNameTV);
        }
        mShopNameTV.setVisibility(View.VISIBLE);
    }

    @Nullable
    private Rect findDisplayCutoutRect(FrameLayout decorView) {
        // Returns null below Android 9, or when there are no insets, no cutout or no bounding
        // rects.
        Rect sealedRect = null;
        if (decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 获取刘海屏幕区间的逻辑
            // 取最宽的刘海区域
            WindowInsets inset = decorView.getRootWindowInsets();
            if (inset == null) {
                return null;
            }
            DisplayCutout dc = inset.getDisplayCutout();
            if (dc != null) {
                List<Rect> area = dc.getBoundingRects();
                if (CollectionUtils.isNotEmpty(area)) {
                    for (Rect rect : area) {
                        if (sealedRect == null) {
                            sealedRect = rect;
                            continue;
                        }
                        // A strictly wider rect wins, so on a tie the earlier rect is kept.
                        if (rect.width() > sealedRect.width()) {
                            sealedRect = rect;
                        }
                    }
                }
            }
        }
        return sealedRect;
    }
}
