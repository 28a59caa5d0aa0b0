/*
 * Builds a horizontal strip of review-category tabs from a list of EvaluateCategoryInfo and tracks
 * which tab is selected. updateTabs sets the shared tab width from the screen width, drops
 * categories that should not show, and creates one TabHolder per remaining category. Each holder
 * inflates its own view and fills its title and count text by category. onClick then restyles the
 * holders so that only the clicked tab looks selected. Every method first checks the static
 * $ipChange hook; when it is set, the call is forwarded to ipc$dispatch with a key and the
 * arguments, and the local body is skipped.
 */
package com.garroto.hippo.comment.goodshistory.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.uikit.image.HMTUrlImageView;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.comment.goodshistory.model.EvaluateCategoryInfo;

import hema.location.ImageListener;
import hema.location.ImageEvent;
import hema.location.ImageSuccessEvent;
import hema.location.SpmTracker4;
import hema.location.ActivityStack;
import hema.location.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class EvaluateTabView extends LinearLayout implements View.OnClickListener {
    /**
     * Runtime hook: when non-null, each method below hands its work to this object instead of
     * running its own body.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Static, so shared by every instance; it holds the praise ratio of whichever ALGO_ALL_RATE
     * tab was bound last.
     */
    private static String praiseRatio;
    /**
     * Static and rewritten by updateTabs before holders are built, because TabHolder.initViews
     * reads it for each tab's layout width.
     */
    private static int TAB_WIDTH = DensityUtils.dpToPx(100.0f);
    private static int TAB_HEIGHT = DensityUtils.dpToPx(55.0f);
    /**
     * Static count from the last bound ALGO_ALL_RATE tab; stays 0 until such a tab is bound.
     */
    private static int rateCount = 0;
    private final List<TabHolder> holders;
    private TabSelectedListener onSelectedListener;

    public int getRateCount() {
        IpChange change = $ipChange;
        // Returns the count of the most recent ALGO_ALL_RATE tab across all instances, not a value
        // specific to this view.
        return (change == null || !(change instanceof IpChange)) ? rateCount : ((Number) change.ipc$dispatch("7e94c153", new Object[]{this})).intValue();
    }

    public EvaluateTabView(Context context) {
        this(context, null);
    }

    public EvaluateTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvaluateTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.holders = new ArrayList();
        // Runs after holders is created, so later calls always find a non-null list.
        init();
    }

    private void init() {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            // Tabs are added side by side; their widths come from TAB_WIDTH.
            setOrientation(LinearLayout.HORIZONTAL);
        } else {
            change.ipc$dispatch("fede197", new Object[]{this});
        }
    }

    public void updateTabs(List<EvaluateCategoryInfo> infos, String itemId) {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            int width = DensityUtils.getScreenWidth();
            // Clearing the holders and the child views together keeps holders[i] matched to child
            // view i.
            this.holders.clear();
            removeAllViews();
            // A null list throws NullPointerException here; an empty list leaves TAB_WIDTH
            // unchanged and adds no tabs.
            int size = infos.size();
            if (size > 4) {
                // With more than four categories, 4.5 tabs fit on the screen so the row can
                // scroll. Example: a 1080 px screen gives 240 px per tab.
                TAB_WIDTH = (int) (((float) width) / 4.5f);
            } else if (size <= 4 && size > 0) {
                // With one to four categories, they share the width evenly, e.g. 3 on 1080 px
                // gives 360 px each. The divisor counts categories even if some are filtered out
                // below.
                TAB_WIDTH = width / infos.size();
            }
            for (int i = 0; i < size; i++) {
                EvaluateCategoryInfo info = infos.get(i);
                // Empty categories are skipped unless they are bad-rate or my-rate tabs, which
                // always show.
                if (info.rateCount > 0 || info.rateBanner == EvaluateCategoryInfo.Type.BAD_RATE || info.rateBanner == EvaluateCategoryInfo.Type.MY_RATE) {
                    TabHolder holder = new TabHolder(getContext(), info, itemId);
                    this.holders.add(holder);
                    addView(holder.tabView);
                    holder.tabView.setOnClickListener(this);
                    // Only the category at list position 0 is preselected; if that one is filtered
                    // out, no tab starts selected.
                    if (i == 0) {
                        holder.setSelected(true);
                    }
                }
            }
            return;
        }
        change.ipc$dispatch("c758de9", new Object[]{this, infos, itemId});
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            // Each holder is styled again on every click: the clicked view becomes selected and
            // all others are cleared.
            int N = this.holders.size();
            for (int i = 0; i < N; i++) {
                TabHolder holder = this.holders.get(i);
                boolean selected = holder.selected;
                boolean isSelected = holder.tabView == view;
                // The listener is asked only for a tab that was not selected before and was just
                // clicked. Either way the clicked holder ends up selected, and i is its position
                // among the shown holders, not in the original list.
                if (this.onSelectedListener == null || selected || !isSelected || !this.onSelectedListener.onTabSelected(i, holder.info)) {
                    holder.setSelected(isSelected);
                } else {
                    holder.setSelected(true);
                }
            }
            return;
        }
        change.ipc$dispatch("8dfcefe2", new Object[]{this, view});
    }

    public void setOnSelectedListener(TabSelectedListener listener) {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            // Null is allowed; clicks then only change the styling.
            this.onSelectedListener = listener;
        } else {
            change.ipc$dispatch("dc515957", new Object[]{this, listener});
        }
    }

    public static Object ipc$super(EvaluateTabView view, String method, Object... args) throws InstantReloadException {
        method.hashCode();
        // Throws InstantReloadException for any method name, reporting the name and its hash code.
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", method,
                Integer.valueOf(method.hashCode()), "com/garroto/hippo/comment/goodshistory/widget/EvaluateTabView"));
    }

    /**
     * Owns one inflated tab view and its child views for a single category, and applies selected
     * or normal styling to them.
     */
    public static class TabHolder {
        public static transient volatile IpChange $ipChange;
        public EvaluateCategoryInfo info;
        private final String itemId;
        /**
         * Used for both title and count text when the tab is selected; the normal colors differ
         * for title and count.
         */
        public int selectedColor;
        public boolean selected;
        public View tabBar;
        public View tabView;
        public TextView titleView;
        public TextView descView;
        public HMTUrlImageView iconView;
        public int descNormalColor;
        public int titleNormalColor;

        public TabHolder(Context context, EvaluateCategoryInfo info, String itemId) {
            this.info = info;
            this.itemId = itemId;
            this.selectedColor = ContextCompat.getColor(context, R.color.uikit_color_orange_6);
            this.titleNormalColor = ContextCompat.getColor(context, R.color.text_dark_color);
            this.descNormalColor = ContextCompat.getColor(context, R.color.gray_999999);
            // Views must be inflated before bindData, which writes to them.
            initViews(context);
            bindData();
        }

        private void initViews(Context context) {
            IpChange change = $ipChange;
            if (change == null || !(change instanceof IpChange)) {
                // Inflated without a parent; the width and height are set explicitly on the next
                // lines before the tab is added to the strip.
                View inflate = LayoutInflater.from(context).inflate(R.layout.comment_category_tab_item_old, (ViewGroup) null, false);
                this.tabView = inflate;
                inflate.setLayoutParams(new LinearLayout.LayoutParams(TAB_WIDTH, TAB_HEIGHT));
                this.titleView = (TextView) this.tabView.findViewById(R.id.title);
                this.descView = (TextView) this.tabView.findViewById(R.id.desc_tv);
                this.iconView = (HMTUrlImageView) this.tabView.findViewById(R.id.icon);
                this.tabBar = this.tabView.findViewById(R.id.tab_bar);
                return;
            }
            change.ipc$dispatch("9e1d6460", new Object[]{this, context});
        }

        private void bindData() {
            IpChange change = $ipChange;
            if (change == null || !(change instanceof IpChange)) {
                this.titleView.setVisibility(View.VISIBLE);
                // Default count text; some categories below replace it.
                this.descView.setText(String.valueOf(this.info.rateCount));
                this.descView.setVisibility(View.VISIBLE);
                switch (this.info.rateBanner) {
                    case ALGO_ALL_RATE:
                        this.titleView.setText("\u5168\u90e8");
                        praiseRatio = this.info.praiseRatio;
                        this.descView.setText(praiseRatio + "\u597d\u8bc4");
                        // Writes the static fields that getRateCount and praiseRatio expose; a
                        // later ALGO_ALL_RATE tab overwrites them.
                        rateCount = this.info.rateCount;
                        return;
                    case ALGO_CURRENT_CITY_RATE:
                        this.titleView.setText("\u672c\u5730");
                        return;
                    case TIME_PIC_RATE:
                        this.titleView.setText("\u5e26\u56fe");
                        return;
                    case TIME_HEMAX_RATE:
                        this.titleView.setText("X\u4f1a\u5458");
                        // With no icon URL, a plain-text title is shown in place of the icon. With
                        // a URL, the title is made INVISIBLE rather than GONE, so it still takes
                        // up its space.
                        if (TextUtils.isEmpty(this.info.icon)) {
                            this.iconView.setVisibility(View.GONE);
                            this.titleView.setVisibility(View.VISIBLE);
                            this.titleView.setText("\u4f1a\u5458");
                        } else {
                            this.iconView.setVisibility(View.VISIBLE);
                            this.titleView.setVisibility(View.INVISIBLE);
                        }
                        this.iconView.succListener(new ImageListener() {
                            public static transient volatile IpChange $ipChange;

                            public boolean onSuccess(ImageSuccessEvent event) {
                                IpChange change = $ipChange;
                                if (change == null || !(change instanceof IpChange)) {
                                    if (event != null) {
                                        BitmapDrawable bitmapDrawable = event.getDrawable();
                                        if (bitmapDrawable != null) {
                                            // scale the icon width to keep the image's aspect ratio
                                            int width = bitmapDrawable.getIntrinsicWidth();
                                            int height = bitmapDrawable.getIntrinsicHeight();
                                            ViewGroup.LayoutParams params = TabHolder.this.iconView.getLayoutParams();
                                            // Keeps the image's aspect ratio at the view's
                                            // measured height. Example: 40 px tall with a 120x60
                                            // image gives a width of 80.
                                            params.width = (TabHolder.this.iconView.getMeasuredHeight() * width) / height;
                                            TabHolder.this.iconView.setLayoutParams(params);
                                        }
                                    }
                                    // Returns false after resizing; the result is never true.
                                    return false;
                                }
                                return ((Boolean) change.ipc$dispatch("6608e029", new Object[]{this, event})).booleanValue();
                            }

                            @Override
                            public boolean onHappen(ImageEvent succPhenixEvent) {
                                IpChange change = $ipChange;
                                return (change == null || !(change instanceof IpChange)) ? onSuccess((ImageSuccessEvent) succPhenixEvent) : ((Boolean) change.ipc$dispatch("46c59c8c", new Object[]{this, succPhenixEvent})).booleanValue();
                            }
                        });
                        // The success listener is registered before the URL is set.
                        this.iconView.setImageUrl(this.info.icon);
                        return;
                    case TIME_ALL_RATE:
                        this.titleView.setText("\u8fd1\u671f");
                        return;
                    case REPURCHASE_RATE:
                        this.titleView.setText("\u56de\u5934\u5ba2");
                        return;
                    case BAD_RATE:
                        this.titleView.setText("\u5dee\u8bc4");
                        Activity currentAt = ActivityStack.getCurrentActivity();
                        // Exposure is tracked only while the current activity is alive; that
                        // activity must be a TrackFragmentActivity for the cast to succeed.
                        if (!(currentAt == null || currentAt.isFinishing() || currentAt.isDestroyed())) {
                            new SpmTracker4().setActivity((TrackFragmentActivity) currentAt).setSpmA("order").setSpmB("local").setEventName("negativeclick").putParam("itemid", this.itemId).trackExposure(this.tabView);
                            return;
                        }
                        return;
                    case MY_RATE:
                        this.titleView.setText("\u6211\u7684");
                        // The my-rate tab replaces the numeric count with fixed text.
                        this.descView.setText("\u8bc4\u4ef7");
                        return;
                    default:
                        return;
                }
            } else {
                change.ipc$dispatch("56c6c68", new Object[]{this});
            }
        }

        /**
         * Changes only this holder; the caller keeps the other holders in line.
         */
        public void setSelected(boolean selected) {
            IpChange change = $ipChange;
            if (change == null || !(change instanceof IpChange)) {
                this.selected = selected;
                if (selected) {
                    this.descView.setTextColor(this.selectedColor);
                    this.titleView.setTextColor(this.selectedColor);
                    // Style 1 is Typeface.BOLD and 0 is NORMAL, so only the selected title is
                    // bold.
                    this.titleView.setTypeface(Typeface.defaultFromStyle(1));
                    this.tabBar.setVisibility(View.VISIBLE);
                    return;
                }
                this.descView.setTextColor(this.descNormalColor);
                this.titleView.setTextColor(this.titleNormalColor);
                this.titleView.setTypeface(Typeface.defaultFromStyle(0));
                // The indicator bar is GONE for tabs that are not selected, so only the selected
                // tab shows it.
                this.tabBar.setVisibility(View.GONE);
                return;
            }
            change.ipc$dispatch("a821d36c", new Object[]{this, new Boolean(selected)});
        }
    }

    /**
     * Called only for a tab that becomes newly selected; the return value does not change the
     * styling.
     */
    public interface TabSelectedListener {
        boolean onTabSelected(int i, EvaluateCategoryInfo evaluateCategoryInfo);
    }
}
