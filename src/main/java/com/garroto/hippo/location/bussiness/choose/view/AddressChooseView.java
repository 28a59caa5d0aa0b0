/*
 * Shows nearby places and saved addresses in a vertical list whose adapter is built once a
 * listener is set, and can float a location-permission guide bubble over the locate-status row at
 * most once per calendar day. showLocatePermissionBubble checks the last show time stored in
 * LocationSp, watches the adapter for changes and arms a debounced, twice-posted check that looks
 * for an anchor row. Only when that anchor is laid out does showBubble hand an inflated layout to
 * the growth provider. Scrolling, tapping, a delayed task after touch, the provider's dismiss
 * callback or detaching the view tear the bubble down, and cancelShowBubble and releaseBubble
 * clear the shared observer, runnable, scroll listener and bubble fields.
 */
package com.garroto.hippo.location.bussiness.choose.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Fade;

import com.ali.adapt.api.ServiceLocator;
import com.quadaren.txd.retail.R;
import com.taobao.runtimepermission.HMPermissionScene;
import com.garroto.hippo.growth.GrowthConfig;
import com.garroto.hippo.growth.IGrowthProvider;
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import com.garroto.hippo.hema_location_kmp.model.poi.KPoi;
import com.garroto.hippo.location.bussiness.choose.adapter.MyAddressAdapter;
import com.garroto.hippo.location.bussiness.choose.adapter.viewholder.LocateStatusViewHolder;
import com.garroto.hippo.location.ui.layoutmanager.SafeLinearLayoutManager;
import com.garroto.hippo.location.util.DateCompareUtil;
import com.garroto.hippo.location.util.LocationPermissionHelper;
import com.garroto.hippo.location.util.LocationSp;
import com.garroto.hippo.uikit.bubble.HMBubbleLayout;

import hema.location.DensityUtils;
import hema.location.NamedTask;
import hema.location.TaskExecutor;

import java.util.List;
import java.util.Set;

public class AddressChooseView extends RecyclerView {

    /**
     * Passed unchanged to MyAddressAdapter; the bubble's permission flow later reaches
     * relocation() through adapter.getChooseListener().
     */
    public interface AddressViewListener {
        /**
         * 切换地址
         */
        void switchAddress(KPoi kPoi);

        /**
         * 切换地址
         */
        void switchAddress(KAddressModel kAddressModel);

        /**
         * 重新定位
         */
        void relocation();

        /**
         * 启动地图界面
         */
        void launchMapView(int requestCode);

        /**
         * 是否允许在定位失败时重新定位
         */
        boolean allowReLocateOnLocateFail();
    }

    // 最大显示地址数,默认显示全部地址
    private int maxVisibleAddress = Integer.MAX_VALUE;
    /**
     * Null until setAddressViewListener runs, so that method must be called before the list
     * setters, isLocated, setLocating, showLocatingItem or showLoading.
     */
    private MyAddressAdapter adapter;

    /**
     * True from showLocatePermissionBubble until the bubble is actually shown or the view
     * detaches; every pending runnable checks it first, so clearing it stops pending attempts.
     */
    private boolean bubbleShowing;
    /**
     * Set together with growthProvider in showBubble and nulled together in releaseBubble, so both
     * are non-null only while a bubble is on screen.
     */
    private View guideBubbleView;
    private IGrowthProvider growthProvider;
    /**
     * Registered at most once per pending bubble request, so each adapter notification restarts
     * the show timer.
     */
    private RecyclerView.AdapterDataObserver adapterObserver;
    /**
     * Holds only the latest delayed check; scheduleShowBubble removes the previous one before
     * posting a new one.
     */
    private Runnable showGuideRunnable;
    /**
     * Added when the bubble appears and removed in releaseBubble.
     */
    private RecyclerView.OnScrollListener scrollListener;


    public AddressChooseView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public AddressChooseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AddressChooseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The XML attribute sets the cap on shown addresses, and the default Integer.MAX_VALUE means
     * no cap; the value is only used when the adapter is created.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AddressChooseView);
            maxVisibleAddress = typedArray.getInt(R.styleable.AddressChooseView_maxVisibleAddress, Integer.MAX_VALUE);
            typedArray.recycle();
        }
        setLayoutManager(new SafeLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        setVerticalScrollBarEnabled(false);
        // 关闭默认的动画效果
        setItemAnimator(null);
    }


    /**
     * Each call builds a fresh adapter that captures maxVisibleAddress and the listener, replacing
     * any earlier adapter and its data.
     */
    public void setAddressViewListener(AddressViewListener viewListener) {
        this.adapter = new MyAddressAdapter(getContext(), maxVisibleAddress, viewListener);
        setAdapter(adapter);
    }

    public void setNearbyPois(List<KPoi> list) {
        this.adapter.setNearbyPois(list);
    }

    public void setAddressList(List<KAddressModel> list) {
        // Null means no address is flagged for re-input.
        this.adapter.setAddressList(list, null);
    }

    public void setAddressList(List<KAddressModel> list, Set<String> needReInputAddressIds) {
        this.adapter.setAddressList(list, needReInputAddressIds);
    }

    public boolean isLocated() {
        return adapter.isLocated();
    }

    public void setLocating() {
        adapter.setLocating();
    }

    public void showLocatingItem() {
        adapter.showLocatingItem();
    }

    /**
     * 在定位UI上显示引导开启位置权限的气泡，当天已显示过则不再显示
     */
    public void showLocatePermissionBubble() {
        // An empty default means the bubble has never been shown.
        String lastShowTime = LocationSp.instance.read("k_locate_permission_bubble_last_show_time", "");
        // An empty value counts as a different day; otherwise the stored millis are compared with
        // now, so a bubble shown at 9:00 blocks a call at 18:00 the same day but not one the next
        // morning.
        boolean isSameDay = TextUtils.isEmpty(lastShowTime) ? false : DateCompareUtil.isSameDayMillis(lastShowTime, String.valueOf(System.currentTimeMillis()));
        if (isSameDay) {
            return;
        }
        // 显示气泡的策略：adapter notify后延迟一定时长再显示
        this.bubbleShowing = true;
        // The null check keeps repeated calls from registering a second observer; with no adapter,
        // the single scheduling below still runs.
        if (adapter != null && adapterObserver == null) {
            adapterObserver = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    scheduleShowBubble();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    scheduleShowBubble();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    scheduleShowBubble();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    scheduleShowBubble();
                }
            };
            adapter.registerAdapterDataObserver(adapterObserver);
        }
        // Scheduled once directly as well, so the bubble can still appear if the adapter never
        // notifies again.
        scheduleShowBubble();
    }

    /**
     * Works as a debounce: each call drops the pending check and restarts an 800 ms timer, so
     * changes at 0 ms and 500 ms lead to one check at 1300 ms.
     */
    private void scheduleShowBubble() {
        if (!bubbleShowing) {
            return;
        }
        if (showGuideRunnable != null) {
            removeCallbacks(showGuideRunnable);
        }
        showGuideRunnable = new Runnable() {
            @Override
            public void run() {
                // Bails out and removes the observer if the request was cleared or the view left
                // the window during the delay.
                if (!bubbleShowing || !isAttachedToWindow()) {
                    cancelShowBubble();
                    return;
                }
                // 再post一次后检查锚点view
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!bubbleShowing || !isAttachedToWindow()) {
                            cancelShowBubble();
                            return;
                        }
                        View bubbleAnchorView = findBubbleAnchorView();
                        // A zero height means the locate-status row has not been laid out yet; the
                        // attempt is dropped and the observer removed, so nothing retries until
                        // showLocatePermissionBubble is called again.
                        if (bubbleAnchorView == null || !bubbleAnchorView.isAttachedToWindow() || bubbleAnchorView.getHeight() <= 0) {
                            cancelShowBubble();
                            return;
                        }
                        // 只显示一次
                        bubbleShowing = false;
                        // Shown at most once per request: the flag is cleared and the observer and
                        // runnable are removed before showing, so later adapter changes cannot
                        // schedule it again.
                        cancelShowBubble();
                        showBubble();
                    }
                });
            }
        };
        postDelayed(showGuideRunnable, 800);
    }

    /**
     * Leaves bubbleShowing untouched; the catch covers the adapter rejecting an observer it does
     * not hold.
     */
    private void cancelShowBubble() {
        if (adapterObserver != null && adapter != null) {
            try {
                adapter.unregisterAdapterDataObserver(adapterObserver);
            } catch (IllegalStateException e) {
                // ignore
            }
            adapterObserver = null;
        }
        if (showGuideRunnable != null) {
            removeCallbacks(showGuideRunnable);
            showGuideRunnable = null;
        }
    }

    /**
     * Returns silently when the context is not an Activity, the anchor is gone or no
     * IGrowthProvider is registered; the last show time is written only in onShow, so a skipped
     * show does not use up the day.
     */
    private void showBubble() {
        Context context = getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        View bubbleAnchorView = findBubbleAnchorView();
        if (bubbleAnchorView == null || !bubbleAnchorView.isAttachedToWindow()) {
            return;
        }
        IGrowthProvider provider = ServiceLocator.getInstance().getService(IGrowthProvider.class);
        if (provider == null) {
            return;
        }
        growthProvider = provider;
        // 准备布局
        guideBubbleView = LayoutInflater.from(getContext()).inflate(R.layout.hm_address_locate_permission_guide_bubble, null);
        TextView tvMessage = guideBubbleView.findViewById(R.id.tv_permission_guide);
        tvMessage.setText(R.string.hm_address_locate_permission_guide);
        // Falls back to the measured width when the anchor has not been laid out.
        int anchorWidth = bubbleAnchorView.getWidth() > 0 ? bubbleAnchorView.getWidth() : bubbleAnchorView.getMeasuredWidth();
        int offset = DensityUtils.dp2px(20.0f);
        // Distance from the anchor's left edge to its center plus 20dp; an anchor 100px wide at a
        // density where 20dp is 40px gives 40 + 50 = 90.
        int legOffset = offset + anchorWidth / 2;
        int[] location = new int[2];
        bubbleAnchorView.getLocationInWindow(location);
        // Caps the text width by the space left of the leg point, with 80dp as the minimum; an
        // anchor at x=300 with legOffset 90 and 12dp = 24px gives 366px.
        int maxWidth = Math.max(DensityUtils.dp2px(80.0f), location[0] + legOffset - DensityUtils.dp2px(12.0f));
        tvMessage.setMaxWidth(maxWidth);
        // Called after setMaxWidth so the measured bubble width already respects the cap.
        adjustBubbleLegOffset(guideBubbleView, offset);
        guideBubbleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the bubble before asking for permission; if permission is granted, the
                // listener is asked to locate again, and a denial does nothing.
                dismissBubble();
                LocationPermissionHelper.checkLocationPermission(activity, HMPermissionScene.PURCHASE, "AddressChooseView", new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null && adapter.getChooseListener() != null) {
                            adapter.getChooseListener().relocation();
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // 不做任何处理
                    }
                });
            }
        });
        // The horizontal margin reuses legOffset, so the bubble's leg sits over the anchor's
        // center.
        provider.show(guideBubbleView,
                new GrowthConfig.Builder(activity)
                        .setGravity(83)
                        .setType(1)
                        .setAnchorView(bubbleAnchorView)
                        .setHorizontalMargin(legOffset)
                        .setVerticalOffset(DensityUtils.dp2px(10.0f))
                        .setTransition(new Fade(Fade.IN))
                        .setPopId("location_permission_guide_bubble")
                        .setCancelable(true)
                        .setTaskListener(new GrowthConfig.TaskListener() {
                            @Override
                            public void onShow(View resourceView) {
                                // 修改最后一次显示时间
                                LocationSp.instance.write("k_locate_permission_bubble_last_show_time", String.valueOf(System.currentTimeMillis()));
                            }
                        })
                        .setDismissListener(new GrowthConfig.TaskCallback() {
                            @Override
                            public void onDismiss(View view) {
                                // Only releases local state, because the provider has already
                                // closed the bubble.
                                releaseBubble();
                            }
                        })
                        .setTouchListener(new OnTouchListener() {

                            // Once set it stays set for this listener, so only the first press
                            // schedules the auto-dismiss and later presses return early.
                            private NamedTask task;

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    // 按下后延迟3s自动关闭气泡
                                    if (task != null) {
                                        return false;
                                    }
                                    task = new NamedTask("") {
                                        @Override
                                        public void run() {
                                            // Skips the dismiss if the bubble was already closed
                                            // within the 3 s.
                                            if (guideBubbleView != null && guideBubbleView.isAttachedToWindow()) {
                                                dismissBubble();
                                            }
                                        }
                                    };
                                    TaskExecutor.postTaskDelayed(task, 3 * 1000);
                                }
                                // Returning false lets the touch continue to the bubble's click
                                // listener.
                                return false;
                            }
                        })
                        .build());

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Both a drag and a fling close the bubble so it does not float over moved rows.
                if (newState == SCROLL_STATE_DRAGGING || newState == SCROLL_STATE_SETTLING) {
                    dismissBubble();
                }
            }
        };
        addOnScrollListener(scrollListener);
    }

    /**
     * Measures the bubble unconstrained and sets the leg ratio so the leg sits offset px from the
     * right edge; width 300 with offset 40 gives 260/300 ≈ 0.87, while a width of 80 or less
     * centers the leg at 0.5.
     */
    private void adjustBubbleLegOffset(View guideBubbleView, int offset) {
        if (!(guideBubbleView instanceof HMBubbleLayout)) {
            return;
        }
        guideBubbleView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int bubbleWidth = guideBubbleView.getMeasuredWidth();
        float bubbleLegOffsetRatio = bubbleWidth > offset * 2 ? (bubbleWidth - offset) * 1.0f / bubbleWidth : 0.5f;
        ((HMBubbleLayout) guideBubbleView).setBubbleLegOffsetRatio(bubbleLegOffsetRatio);
    }

    // 获取气泡的锚点view
    private View findBubbleAnchorView() {
        // Only attached children are scanned, so the method returns null once the locate-status
        // row scrolls out of view; it prefers the relocate sub-view and falls back to the whole
        // row.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            RecyclerView.ViewHolder viewHolder = getChildViewHolder(child);
            if (viewHolder instanceof LocateStatusViewHolder) {
                View reLocateView = child.findViewById(R.id.ll_relocate);
                return reLocateView != null ? reLocateView : child;
            }
        }
        return null;
    }

    /**
     * releaseBubble can run twice here if the provider's dismiss callback also fires; it allows
     * repeat calls because it checks and nulls each field.
     */
    private void dismissBubble() {
        if (guideBubbleView != null && growthProvider != null) {
            growthProvider.dismiss(guideBubbleView);
        }
        releaseBubble();
    }

    private void releaseBubble() {
        if (scrollListener != null) {
            removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
        guideBubbleView = null;
        growthProvider = null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bubbleShowing = false;
        cancelShowBubble();
        dismissBubble();
    }

    public void showLoading() {
        // Delegates to the adapter, so setAddressViewListener must have run first.
        this.adapter.showLoading();
    }
}
