/*
 * Shows one order-page component as an optional title bar above a product list drawn from a
 * downloadable template. onCreateView inflates the layout and caches its views. Each onBindData
 * picks the template location and version, reuses the list's existing template view when its
 * tagged version matches or builds a new one, renders the component's fields into it, and then
 * fills the title bar. On the first bind only, a posted animation set reveals the title from left
 * to right, then grows the list to its natural height while it slides in under a moving highlight;
 * the animators share the container fields, the shimmer view and the entranceAnimator handle.
 */
package com.garroto.hippo.buy3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.ultron.vfw.viewholder.a_2;
import com.alibaba.android.ultron.vfw.viewholder.c;
import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.buycore.util.TrackUtil;
import com.garroto.hippo.uikit.image.HMTUrlImageView;
import com.garroto.hippo.util.HMUltronUtil;

import hema.location.ActionTarget;
import hema.location.DXTemplateItem;
import hema.location.DensityUtils;
import hema.location.DxTemplateRenderer;
import hema.location.TradeViewHelper;
import hema.location.ViewEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiSaleViewHolder extends a_2 {

    private ConstraintLayout titleContainer;
    private FrameLayout productListContainer;
    private LottieAnimationView titleLeftIcon;
    private HMTUrlImageView titleRightIcon;
    private TextView titleView;
    
    /**
     * True until the first entrance animation starts; playEntranceAnimation clears it, so later
     * binds of the same holder update content without animating again.
     */
    private boolean animateOnBind = true;
    /**
     * Kept so cancelAnimation can stop a set that is still running before a new one starts.
     */
    private AnimatorSet entranceAnimator;
    /**
     * Receives the click event from the right title icon; stays null when the engine or its
     * context was missing at construction.
     */
    private ActionTarget eventService;

    private DxTemplateRenderer renderer;

    /**
     * The engine calls this to get a new holder bound to its engine.
     */
    public static final c CREATOR = new c() {
        @Override
        public a_2 create(ViewEngine engineContext) {
            return new MultiSaleViewHolder(engineContext);
        }
    };

    public MultiSaleViewHolder(ViewEngine engineContext) {
        super(engineContext);
        // The service and the renderer are only set up when the engine has a context; otherwise
        // both fields stay null.
        if (mEngine != null && mEngine.getContext() != null) {
            eventService = mEngine.getService(ActionTarget.class);
            renderer = new DxTemplateRenderer(mEngine.getContext(), "purchase", "purchase");
        }
    }


    @Override
    public View onCreateView(@Nullable ViewGroup parent) {
        // Inflated with attach set to false, so the caller decides where the root view goes;
        // initViews must run after this because it reads mRootView.
        mRootView = LayoutInflater.from(mEngine.getContext())
                .inflate(R.layout.hm_mult_sale_layout, parent, false);
        initViews();
        return mRootView;
    }

    /**
     * 初始化视图引用
     */
    public void initViews() {
        // Before inflation there is nothing to look up; any id missing from the layout leaves its
        // field null, and later methods check those fields before use.
        if (mRootView == null) {
            return;
        }

        titleContainer = mRootView.findViewById(R.id.title_container);
        productListContainer = mRootView.findViewById(R.id.product_list_container);

        titleLeftIcon = mRootView.findViewById(R.id.title_left_icon);
        titleRightIcon = mRootView.findViewById(R.id.title_right_icon);
        titleView = mRootView.findViewById(R.id.title);
    }

    @Override
    public void onBindData(@NonNull IDMComponent component) {
        // Binding needs the component's fields and a context to create the template view; without
        // them the previous content is left as it is.
        if (component.getFields() == null || mEngine == null || mEngine.getContext() == null) {
            return;
        }

        // Any exception from binding, such as a non-numeric version or a malformed color string,
        // is caught here, so binding stops at that step and the holder keeps the state it had
        // reached.
        try {
            bindComponent(component);
        } catch (Exception e) {
        }
    }

    /**
     * 绑定组件
     */
    private void bindComponent(IDMComponent component) {
        if (productListContainer == null || component == null || mEngine == null) {
            return;
        }
        // The same renderer is reused across binds and pointed at the current component and event
        // service before each render.
        renderer.setComponent(component);
        renderer.setActionTarget(eventService);

        // Default location and version, used when the data source lists no template with this
        // name.
        String templateUrl = "https://dinamicx.alibabausercontent.com/l_pub/buy_hm_smoothly_buy_multi/1779796297259/buy_hm_smoothly_buy_multi.zip";
        String templateVersion = "28";

        if (mEngine.getDataSource() != null) {
            List<com.taobao.android.ultron.common.model.a_2> tempComponentList = mEngine.getDataSource().b();
            if (tempComponentList != null) {
                for (com.taobao.android.ultron.common.model.a_2 temp : tempComponentList) {
                    // The first entry with this template name wins; its d and e replace the
                    // defaults, and the chosen pair is passed to TradeViewHelper.resetEnv as text.
                    if (TextUtils.equals(temp.c, "buy_hm_smoothly_buy_multi")) {
                        templateUrl = temp.d;
                        templateVersion = temp.e;
                        TradeViewHelper.resetEnv("templateUrl: " + templateUrl + ", version: " + templateVersion);
                        break;
                    }
                }
            }
        }

        DXTemplateItem item = new DXTemplateItem();
        item.templateUrl = templateUrl;
        item.name = "buy_hm_smoothly_buy_multi";
        // parseLong throws for a non-numeric version, which ends the bind in onBindData's catch
        // before any view is touched.
        item.version = Long.parseLong(templateVersion);

        // 检查缓存
        View cachedView = productListContainer.getChildCount() > 0
                ? productListContainer.getChildAt(0) : null;
        // The first child is taken as the template view from an earlier bind and reused only when
        // its tagged version equals the wanted one: a tag of 28 against version "28" keeps it,
        // while an untagged child reads as 0 and is replaced.
        if (cachedView != null) {
            long cachedVersion = getTemplateVersion(cachedView);
            if (cachedVersion != item.version) {
                cachedView = null;
            }
        }

        // 如果缓存无效，重新加载
        if (cachedView == null) {
            // Creation can return null; then nothing is added, and renderTemplate returns early,
            // which also skips bindTitle.
            cachedView = HMUltronUtil.createTemplateView(mEngine.getContext(), "purchase",
                    renderer, item, null);
            if (cachedView != null) {
                // Old children are cleared so the new template view becomes child 0, which the
                // version check above relies on.
                if (productListContainer.getChildCount() > 0) {
                    productListContainer.removeAllViews();
                }
                productListContainer.addView(cachedView);
            }
        }

        // 渲染数据
        renderTemplate(renderer, cachedView, component);
    }

    /**
     * Returns 0 when there is no tag or the tag is not a Long, so such views never match a nonzero
     * version.
     */
    private long getTemplateVersion(View view) {
        long version = 0;
        if (view == null || view.getTag(R.id.dx_template_view_version) == null) {
            return version;
        }
        try {
            version = (Long) view.getTag(R.id.dx_template_view_version);
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * 渲染模板数据
     */
    private void renderTemplate(DxTemplateRenderer renderer, View templateView, IDMComponent component) {
        if (renderer == null || templateView == null || component == null) {
            return;
        }

        // Template expressions see the component data under the key "fields"; the same object
        // fills both data arguments of renderView.
        JSONObject dataObject = new JSONObject();
        
        final JSONObject fields = component.getFields();

        dataObject.put("fields", fields);

        renderer.renderView(templateView, dataObject, 0, null, dataObject);

        // 同时绑定标题区域
        bindTitle(component);
    }

    /**
     * 绑定标题区域
     */
    private void bindTitle(IDMComponent component) {
        if (titleContainer == null || component == null || component.getFields() == null) {
            return;
        }

        JSONObject fields = component.getFields();
        
        String title = fields.getString("title");
        // With no title text the bar is hidden, but the first-bind entrance animation still runs,
        // so the list is revealed either way.
        if (TextUtils.isEmpty(title) || titleView == null) {
            titleContainer.setVisibility(View.GONE);
            if (animateOnBind) {
                playEntranceAnimation();
            }
            return;
        }
        
        titleView.setText(title);
        titleContainer.setVisibility(View.VISIBLE);
        // 埋点统计
        try {
            // Exposure is tracked on every bind that shows a title; a failure here is ignored so
            // it cannot stop the rest of the title setup.
            Map<String, String> params = new HashMap<>();
            params.put("spm-url", "a211289.9739442.Onemore_SkuCart.title");
            TrackUtil.trackExposure("Page_Checkout", "Onemore_Cart_Title_Exposure", 0L, params);
        } catch (Exception e) {

        }

        // 设置背景色
        String bgStartColor = fields.getString("bgStartColor");
        String bgMiddleColor = fields.getString("bgMiddleColor");
        String bgEndColor = fields.getString("bgEndColor");
        // The gradient is applied only when all three colors are present, otherwise the layout's
        // own background stays; parseColor throws on a malformed value, which aborts the bind and
        // leaves the icons and animation unset.
        if (!TextUtils.isEmpty(bgStartColor) && !TextUtils.isEmpty(bgMiddleColor) && !TextUtils.isEmpty(bgEndColor)) {
            int[] bgColors = {
                    android.graphics.Color.parseColor(bgStartColor),
                    android.graphics.Color.parseColor(bgMiddleColor),
                    android.graphics.Color.parseColor(bgEndColor)
            };
            GradientDrawable drawable = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT, bgColors);
            // Runs left to right through start, middle and end colors, with 9dp rounded corners.
            drawable.setCornerRadius(DensityUtils.dpToPx(9.0f));
            titleContainer.setBackground(drawable);
        }

        // 设置左侧动画图标
        String leftIconUrl = fields.getString("titleLeftIcon");
        if (!TextUtils.isEmpty(leftIconUrl) && titleLeftIcon != null) {
            // The Lottie view loads the animation from the url, and playback is requested right
            // away.
            titleLeftIcon.setAnimationFromUrl(leftIconUrl);
            titleLeftIcon.playAnimation();
        }

        // 设置右侧图片图标
        String rightIconUrl = fields.getString("titleRightIcon");
        if (!TextUtils.isEmpty(rightIconUrl) && titleRightIcon != null) {
            titleRightIcon.setImageUrl(rightIconUrl);
            // The listener captures this bind's component, so a click reports the component from
            // the bind that last set the listener.
            titleRightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventService != null) {
                        eventService.sendEvent(component, "tipsIconClick", "", null);
                    }
                }
            });
        }

        // 入场动画
        if (animateOnBind) {
            playEntranceAnimation();
        }
    }

    /**
     * 入场动画：先展开标题，再展开并滑入商品列表
     */
    private void playEntranceAnimation() {
        // Cleared first, even when views are missing, so the animation is attempted at most once
        // per holder.
        animateOnBind = false;
        if (titleContainer == null || productListContainer == null) {
            return;
        }
        // An empty clip hides the title and a zero height collapses the list before the next
        // frame, so neither flashes at full size before the animation begins.
        titleContainer.setClipBounds(new Rect(0, 0, 0, 0));
        ViewGroup.LayoutParams listLp = productListContainer.getLayoutParams();
        if (listLp != null) {
            listLp.height = 0;
            productListContainer.setLayoutParams(listLp);
        }

        // Posting delays the start until after the pending layout pass, so the title's size and
        // the list's width are known.
        titleContainer.post(new Runnable() {
            @Override
            public void run() {
                // Stops a set from an earlier post that is still running, so two sets never drive
                // the same views.
                cancelAnimation();
                int titleWidth = titleContainer.getWidth();
                int titleHeight = titleContainer.getHeight();

                ValueAnimator heightAnim = createHeightAnimator();
                ValueAnimator slideAnim = createSlideInAnimator();

                AnimatorSet set = new AnimatorSet();
                // When the title has a size, it is revealed over 800 ms and the list's height and
                // slide animators both start 560 ms in, overlapping the last 240 ms; otherwise,
                // for example with the title GONE and measuring 0, the clip is removed and both
                // list animators start together at once.
                if (titleWidth > 0 && titleHeight > 0) {
                    ValueAnimator clipAnim = createClipAnimator(titleWidth, titleHeight);
                    set.play(clipAnim);
                    set.play(heightAnim).after(560);
                    set.play(slideAnim).after(560);
                } else {
                    titleContainer.setClipBounds(null);
                    set.playTogether(heightAnim, slideAnim);
                }
                entranceAnimator = set;
                set.start();
            }
        });
    }

    private void cancelAnimation() {
        if (entranceAnimator != null && entranceAnimator.isRunning()) {
            entranceAnimator.cancel();
        }
        // Cleared even when not running, so the field only refers to a set that may still be live.
        entranceAnimator = null;
    }

    private ValueAnimator createClipAnimator(final int width, final int height) {
        // The clip's right edge grows linearly to the full width, e.g. a 400 px title shows 200 px
        // at 400 ms; the clip is removed at the end so later size changes are not cut off.
        ValueAnimator animator = ValueAnimator.ofInt(0, width);
        animator.setDuration(800);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                titleContainer.setClipBounds(new Rect(0, 0, value, height));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                titleContainer.setClipBounds(null);
            }
        });
        return animator;
    }

    private ValueAnimator createHeightAnimator() {
        // Measures with the current width fixed and the height unconstrained to learn how tall the
        // list wants to be for its content.
        productListContainer.measure(
                View.MeasureSpec.makeMeasureSpec(productListContainer.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int targetHeight = productListContainer.getMeasuredHeight();
        if (targetHeight <= 0) {
            targetHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // Over 500 ms the list's layout height is set on every frame, easing in and out.
        ValueAnimator expander = ValueAnimator.ofInt(0, targetHeight);
        expander.setDuration(500);
        expander.setInterpolator(new FastOutSlowInInterpolator());
        expander.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = productListContainer.getLayoutParams();
                if (lp != null) {
                    lp.height = value;
                    productListContainer.setLayoutParams(lp);
                }
            }
        });
        expander.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the height returns to WRAP_CONTENT, so content that changes later can
                // resize the list instead of staying at the measured pixel value.
                ViewGroup.LayoutParams lp = productListContainer.getLayoutParams();
                if (lp != null) {
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    productListContainer.setLayoutParams(lp);
                }
            }
        });
        return expander;
    }

            /**
             * Overlay child of the list that carries the moving highlight; created once and reused
             * by later animations.
             */
            private View shimmerView;

    private ValueAnimator createSlideInAnimator() {
        final int width = productListContainer.getWidth();
        final float translationDistance = DensityUtils.dpToPx(12.0f);

        // The list starts 12dp to the left and fully clipped; each frame widens the clip and moves
        // the list back toward 0.
        productListContainer.setTranslationX(-translationDistance);
        productListContainer.setClipBounds(new Rect(0, 0, 0, Integer.MAX_VALUE));

        ensureShimmerView();

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(800);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                // With a width of 1000 px at progress 0.5, 500 px show and the list sits 6dp left
                // of its final place; Integer.MAX_VALUE as the bottom keeps the clip from cutting
                // vertically.
                int visibleWidth = (int) (width * progress);
                productListContainer.setClipBounds(new Rect(0, 0, visibleWidth, Integer.MAX_VALUE));
                productListContainer.setTranslationX(-translationDistance * (1f - progress));
                updateShimmer(progress, width);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // End state: no clip, no offset, and the overlay made invisible rather than
                // removed so it can be reused.
                productListContainer.setClipBounds(null);
                productListContainer.setTranslationX(0f);
                if (shimmerView != null) {
                    shimmerView.setAlpha(0f);
                }
            }
        });
        return animator;
    }

    private void ensureShimmerView() {
        if (shimmerView != null) {
            // A reused overlay only needs its alpha reset for the new run.
            shimmerView.setAlpha(1f);
            return;
        }
        shimmerView = new View(productListContainer.getContext());
        shimmerView.setAlpha(1f);
        // Added after the template view so it draws on top of it, filling the whole container.
        productListContainer.addView(shimmerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Created on the first shimmer frame and kept as the overlay's background; only its shader
     * changes per frame.
     */
    private ShapeDrawable shimmerDrawable;

    private void updateShimmer(float progress, int width) {
        // A zero width means the list is not laid out yet, so no gradient is built.
        if (shimmerView == null || width <= 0) {
            return;
        }

        // 加速百分比：progress在0-0.5555映射到0-1
        float percent = Math.min(progress * 1.8f, 1.0f);

        // 高光带宽度为宽度的 60%
        final float shimmerWidth = width * 0.6f;
        // 高光右边界从左向右移动
        float shimmerRightEdge = percent * width;
        // With a width of 1000 px and progress 0.25, percent is 0.45, so the right edge is at 450
        // px and the left at -150 px; the band moves 1.8 times faster than the clip edge, which is
        // at 250 px.
        float shimmerLeftEdge = shimmerRightEdge - shimmerWidth;

        // 仅初始化一次 ShapeDrawable
        if (shimmerDrawable == null) {
            shimmerDrawable = new ShapeDrawable(new RectShape());
            shimmerView.setBackground(shimmerDrawable);
        }

        // 使用 LinearGradient 创建渐变 Shader
        LinearGradient linearGradient;
        // Transparent at the band's left edge, reaching the fixed color by 40% of its width; CLAMP
        // keeps transparency left of the band and the solid color right of it, while the list's
        // clip hides what lies past the visible width.
        linearGradient = new LinearGradient(
                shimmerLeftEdge, 0,
                shimmerRightEdge, 0,
                new int[]{
                        android.graphics.Color.TRANSPARENT,
                        android.graphics.Color.parseColor("#FFEFE5"),
                        android.graphics.Color.parseColor("#FFEFE5")
                },
                new float[]{0f, 0.4f, 1f},
                Shader.TileMode.CLAMP
        );

        // 直接设置到 ShapeDrawable 的 Paint
        shimmerDrawable.getPaint().setShader(linearGradient);
        // Setting a new shader on the paint does not by itself redraw the view.
        shimmerView.invalidate();

        // 100%后淡出：在 progress 0.5555-1.0 时淡出
        if (percent >= 1.0f) {
            // 250/450 equals 1/1.8, the progress at which percent reaches 1; the remaining
            // progress is rescaled to 0..1, so progress 0.7778 gives alpha 0.5 and the end gives
            // 0.
            float fadeProgress = Math.max(0f, Math.min(1f, (progress - 250f / 450f) / (1f - 250f / 450f)));
            shimmerView.setAlpha(1f - fadeProgress);
        } else {
            shimmerView.setAlpha(1f);
        }
    }
}
