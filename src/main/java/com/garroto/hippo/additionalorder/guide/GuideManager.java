/*
 * Decides whether the add-order guide may appear and shows it over an AdditionalDragOrderView.
 * showGuideDelayed checks eligibility and then, 300 ms later, creates a content bubble that loads
 * its images. Only when the bubble reports completion is a GuideView built with a custom highlight
 * shape, then shown and tracked, and the local show count incremented. guideShowing and guideView
 * are the shared state: showGuideView sets them, hideGuide or the dismiss listener clears them,
 * and each stage checks them so guides do not stack.
 */
package com.garroto.hippo.additionalorder.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.AdditionalOrder.IAdditionalOrderProvider;
import com.garroto.hippo.additionalorder.AdditionalDragOrderView;
import com.garroto.hippo.base.DataCallback;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.hema_order_kmp.additionorder.AdditionOrderManager;
import com.garroto.hippo.hema_order_kmp.additionorder.AdditionOrderState;
import com.garroto.hippo.uikit.guide.GuideView;
import com.garroto.hippo.uikit.guide.ShapeDrawer;

import hema.location.ActivityStack;
import hema.location.DensityUtils;
import hema.location.UtTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 加单引导管理器
 */
public class GuideManager {

    /**
     * Non-null only from showGuideView until hideGuide or dismissal.
     */
    private GuideView guideView;
    /**
     * Checked on entry, inside the delayed runnable and again before building, because the image
     * loads can finish later.
     */
    private boolean guideShowing;

    public void showGuideDelayed(final View target) {
        if (!canShowGuide(target, AdditionOrderState.INSTANCE.isGuideEnabled())) {
            return;
        }

        if (guideShowing) {
            return;
        }

        // canShowGuide has already passed the instanceof check, so this cast cannot fail.
        final AdditionalDragOrderView dragView = (AdditionalDragOrderView) target;
        // The content data is read when the runnable runs, not when this method is called.
        target.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (guideShowing) {
                    return;
                }

                showContentGuide(dragView, AdditionOrderState.INSTANCE.getContentData());
            }
        }, 300);
    }

    /**
     * 判断当前是否适合展示新单引导
     */
    public static boolean shouldShowGuide() {
        // Any exception from these state queries yields false instead of propagating.
        try {
            if (!AdditionOrderState.INSTANCE.isAvailable()) {
                return false;
            }

            // 阻断判断
            if (AdditionOrderState.INSTANCE.isBlocked()) {
                return false;
            }

            if (!AdditionOrderState.INSTANCE.isReady()) {
                return false;
            }

            Map<String, String> contentData = AdditionOrderState.INSTANCE.getContentData();
            if (contentData == null || contentData.isEmpty()) {
                return false;
            }
            // This count rises by one each time the guide is shown. Counts 0 to 3 pass, and from 4
            // on the guide is no longer offered.
            int localCount = AdditionOrderManager.INSTANCE.getLocalCount();
            if (localCount > 3 ) {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
        return true;
    }


    private boolean canShowGuide(View target, boolean guidePresetEnabled) {
        if (!(target instanceof AdditionalDragOrderView)) {
            return false;
        }

        if (!guidePresetEnabled) {
            return false;
        }

        return shouldShowGuide();
    }

    private void showContentGuide(final AdditionalDragOrderView dragView, Map<String, String> config) {
        if (dragView == null || config == null || config.isEmpty()) {
            return;
        }

        // Falls back to the application context when no activity is on top.
        final Context context = getActivityContext();
        if (context == null) {
            return;
        }

        ShapeDrawer shape = createGuideShape(dragView);
        final AddOrderGuideContentView contentView = createContentView(context);
        // The guide appears only after onSuccess. An error leaves nothing shown.
        contentView.setResultCallBack(new DataCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                showGuideView(context, dragView, shape, contentView);
            }

            @Override
            public void onError(String error) {

            }
        });
        // Called after the callback is set, so a load that finishes early still reaches it.
        contentView.setData(config);
    }

    private Context getActivityContext() {
        Activity topActivity = ActivityStack.getTopActivity();
        return topActivity != null ? topActivity : ActivityStack.getAppContext();
    }

    private ShapeDrawer createGuideShape(final AdditionalDragOrderView dragView) {
        return new ShapeDrawer() {
            @Override
            public void draw(Canvas canvas, RectF rect, Paint paint) {
                // The highlight grows 180dp upward and 10dp downward. Its width is 3.2/7 of the
                // screen plus 10dp on each side, centred on the target. For example, on a 1080px
                // screen at density 3 centred at 540, the half width is 246.86 + 30, giving left
                // 263.14 and right 816.86.
                float offset = DensityUtils.dpToPx(160f);
                // 向上扩展高亮区域，向下略微扩展
                rect.top = rect.top - offset - DensityUtils.dpToPx(20f);
                rect.bottom = rect.bottom + DensityUtils.dpToPx(10f);

                float screenWidth = DensityUtils.getScreenWidth();
                float centerX = (rect.left + rect.right) / 2f;
                float containerWidth = screenWidth / 7f * 3.2f;
                rect.left = centerX - containerWidth / 2f - DensityUtils.dpToPx(10f);
                rect.right = centerX + containerWidth / 2f  + DensityUtils.dpToPx(10f);

                // 确保边界不超出屏幕
                if (rect.left < 0) {
                    // Clamps the rectangle to the screen edges after widening it.
                    rect.left = 0;
                }
                if (rect.right > screenWidth) {
                    rect.right = screenWidth;
                }

                // The corner radius is one eighth of the final rectangle height.
                canvas.drawRoundRect(rect, rect.height() / 8f, rect.height() / 8f, paint);
            }
        };
    }

    private AddOrderGuideContentView createContentView(Context context) {
        AddOrderGuideContentView contentView = new AddOrderGuideContentView(context);
        contentView.setOnConfirmClickListener(new AddOrderGuideContentView.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                // Both the confirm and close controls end up here.
                hideGuide();
            }
        });
        return contentView;
    }

    private void showGuideView(Context context, AdditionalDragOrderView dragView, ShapeDrawer shape, AddOrderGuideContentView contentView) {
        // A second completion callback, or one arriving after another guide appeared, is ignored.
        if (guideShowing) {
            return;
        }
        guideShowing = true;
        // Set to not cancelable, so it closes through the content controls or the dismiss
        // listener. The bubble is placed above the target and shifted up 150dp.
        guideView = new GuideView.Builder(context)
                .target(dragView)
                .shape(GuideView.Shape.RECTANGULAR)
                .drawer(shape)
                .maskColor(Color.parseColor("#99000000"))
                .cancelable(false)
                .listener(new GuideView.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        guideView = null;
                        guideShowing = false;
                    }
                })
                .position(contentView, GuideView.Direction.TOP, 0, -DensityUtils.dpToPx(150f))
                .build();

        guideView.show();
        trackExposure();
        // This raises the count that shouldShowGuide compares against 3.
        AdditionOrderManager.INSTANCE.incrementLocalCount();
    }

    /**
     * Returns true only when a guide instance existed and was hidden.
     */
    public boolean hideGuide() {
        if (guideView != null) {
            guideView.hide();
            guideView = null;
            guideShowing = false;
            return true;
        }
        return false;
    }

    private void trackExposure() {
        // Throwables are swallowed so that exposure tracking cannot break showing the guide.
        try {
            Map<String, String> exposureArgs = new HashMap<String, String>();
            // Uses an empty string when there is no application context.
            exposureArgs.put("containerApp", ActivityStack.getAppContext() != null ? ActivityStack.getAppContext().getClass().getSimpleName() : "");
            exposureArgs.put("orderId", getOrderId());
            exposureArgs.put("userId", String.valueOf(HMLogin.getUserId()));
            exposureArgs.put("spm-url", "a211289.8200897.allguide.new_entry");
            UtTracker.track("Page_Cart", "allguide_new", 0L, exposureArgs);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 尝试从已注册的 IAdditionalOrderProvider 中获取当前处理的单号
     */
    private String getOrderId() {
        // Returns an empty string when the provider lookup throws or finds nothing.
        try {
            IAdditionalOrderProvider entry = ServiceLocator.getInstance().getService(IAdditionalOrderProvider.class);
            if (entry != null) {
                return entry.getAdditionOrderId();
            }
        } catch (Throwable ignore) {
        }
        return "";
    }
}
