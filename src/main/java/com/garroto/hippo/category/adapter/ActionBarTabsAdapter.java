/*
 * Shows a horizontal strip of category tabs, each a picture with a short title under it, and keeps
 * one position selected. A selection change comes either from setSelectedPosition or from a tap on
 * a tab. Either path redraws the old and new rows and sends a tracking event. A tap also calls the
 * listener and scrolls the attached RecyclerView to the new tab. Every bind applies the current
 * theme, selection and large-mode sizes to a TabView and attaches an exposure tag to it. TabView
 * animates its picture's scale up or down as selection changes.
 */
package com.garroto.hippo.category.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.category.utils.CategoryConstants;
import com.garroto.hippo.category.utils.TrackParamsUtils;
import com.garroto.hippo.category.utils.ShopUtils;
import com.garroto.hippo.category.widget.CornerRadiusImageView;
import com.garroto.hippo.hema_category_kmp.category.model.KTitleClassifyItem;

import hema.location.UtTracker;
import hema.location.DensityUtils;
import hema.location.ImageLoader2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionBarTabsAdapter extends RecyclerView.Adapter {

    public interface CatTabsClickListener {
        void onCatTabsClick(int position, KTitleClassifyItem item);
    }

    private final List<KTitleClassifyItem> items;
    private CatTabsClickListener catTabsListener;
    private boolean themeDark;
    /**
     * Fully opaque ARGB color used for selected tabs until setTheme supplies another.
     */
    private int themeColor = 0xffff6200;
    /**
     * Starts at 0, so the first tab is selected by default; no range check is made on later
     * values.
     */
    private int selectedPosition;

    private RecyclerView recyclerView;

    public ActionBarTabsAdapter(List<KTitleClassifyItem> items) {
        this.items = items;
    }

    /**
     * Rows are redrawn only when the position actually changes. Tracking fires for any in-range
     * position, even one equal to the current selection. An out-of-range position is still stored
     * and notified.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            int oldpos = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(oldpos);
            notifyItemChanged(position);
        }
        if (position >= 0 && position < items.size()) {
            trackTab(null, position, items.get(position), true);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Relies on List.get, so an empty list or an out-of-range selection throws
     * IndexOutOfBoundsException here.
     */
    public KTitleClassifyItem getSelectedItem() {
        return getItem(selectedPosition);
    }

    public void setCatTabsListener(CatTabsClickListener catTabsListener) {
        this.catTabsListener = catTabsListener;
    }

    /**
     * Rebinds every row, but only if the dark flag or the color really differs, which avoids
     * needless redraws.
     */
    public void setTheme(boolean themeDark, int primaryColor) {
        if (this.themeColor != primaryColor || this.themeDark != themeDark) {
            this.themeDark = themeDark;
            this.themeColor = primaryColor;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The reference lets a tap scroll the strip. It is cleared on detach, so later clicks skip
        // the scroll.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    public class TabHolder extends RecyclerView.ViewHolder {
        public TUrlImageView picView;
        public TextView titleView;
        public TabView tabView;

        public TabHolder(TabView tabView) {
            super(tabView);
            this.tabView = tabView;
            // Tabs wrap their content in width and fill the strip's height.
            this.tabView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.WRAP_CONTENT,
                    RecyclerView.LayoutParams.MATCH_PARENT
            ));
            this.picView = tabView.img;
            this.picView.setPlaceHoldImageResId(R.drawable.place_holder_75x75);
            this.titleView = tabView.title;
        }

        public void bind(final int position, final KTitleClassifyItem item) {
            // Selection is read at bind time, so a selected look only changes when the row is
            // rebound; setSelectedPosition triggers that through notifyItemChanged.
            final boolean bsel = ActionBarTabsAdapter.this.selectedPosition == position;

            // Large mode enlarges both the text and the picture
            float fontscale = CategoryConstants.largeMode ? 1.5f : 1;
            float picscale = CategoryConstants.largeMode ? 1.25f : 1;
            ImageLoader2.load(item.getPicUrl(), picView, true);
            // The picture is made square at toPx(70), times 1.25 in large mode; if toPx(70) were
            // 140 px, the side would become 175 px.
            picView.getLayoutParams().width = picView.getLayoutParams().height = (int) (picscale * DensityUtils.toPx(70));

            String title = item.getTitle();
            // Titles longer than five characters keep their first five plus "...", so a
            // seven-character title shows as eight characters. A null title becomes empty.
            if (title != null && title.length() > 5) {
                title = title.substring(0, 5) + "...";
            }
            if (title == null) title = "";
            titleView.setText(title);
            titleView.setMinWidth((int) (DensityUtils.toPx(88) * fontscale));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.toPx(22) * fontscale);
            // The height is fixed in normal mode; it wraps in large mode so the 1.5x text is not
            // clipped.
            titleView.getLayoutParams().height = CategoryConstants.largeMode ? ViewGroup.LayoutParams.WRAP_CONTENT : DensityUtils.toPx(30);

            tabView.setThemeAndSelected(themeDark, themeColor, bsel);
            // The accessibility text carries a selected or unselected prefix and the full,
            // untruncated title.
            tabView.setContentDescription((bsel ? "已选中，" : "未选中，") + item.getTitle());

            // A bind only attaches an exposure tag; click events come from setSelectedPosition.
            trackTab(tabView, position, item, false);

            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the already-selected tab does nothing. The selection is updated
                    // first, so the listener and the scroll both see the new position.
                    if (selectedPosition != position) {
                        setSelectedPosition(position);

                        if (catTabsListener != null) {
                            catTabsListener.onCatTabsClick(position, item);
                        }

                        if (recyclerView != null) {
                            recyclerView.smoothScrollToPosition(selectedPosition);
                        }

                    }
                }
            });
        }
    }

    /**
     * Holder creation and binding go through these two methods, which onCreateViewHolder and
     * onBindViewHolder call.
     */
    @NonNull
    public TabHolder createTabHolder(ViewGroup parent, int viewType) {
        TabView tabView = new TabView(parent.getContext());
        return new TabHolder(tabView);
    }

    public void bindTabHolder(final TabHolder holder, final int position) {

        holder.bind(position, getItem(position));

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createTabHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a TabHolder.
        bindTabHolder((TabHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private KTitleClassifyItem getItem(int position) {
        return items.get(position);
    }

    // Selection from code is tracked as an event; bound views get their tracking tag
    private void trackTab(View view, int position, KTitleClassifyItem item, boolean bexp) {

        // The spm suffix is 1-based, so position 0 yields ".1".
        String spm = "a211289.8454515.topcategery." + (position + 1);

        Map<String, String> params = new HashMap<>();
        // Args come from the item's "click" event, or from its "expose" event if there is no click
        // entry. Each arg is copied as a string, and null keys or values are skipped.
        JSONObject tparams = TrackParamsUtils.parseTrackParams(item.resolveTrackParamsObj());
        if (tparams != null) {
            JSONObject event = tparams.getJSONObject("click");
            if (event == null) {
                event = tparams.getJSONObject("expose");
            }
            if (event != null) {
                JSONObject args = event.getJSONObject("args");
                if (args != null) {
                    for (String key : args.keySet()) {
                        Object value = args.get(key);
                        if (key != null && value != null) {
                            params.put(key, String.valueOf(value));
                        }
                    }
                }
            }
        }

        // These fixed keys are written after the copied args, so they override any args with the
        // same names.
        params.put("firstCatId", item.getFrontCatIds());
        params.put("title", item.getTitle());
        params.put("shopid", ShopUtils.getShopId());

        // When bexp is true, as on the selection path, a click event is sent. Otherwise "spm-url"
        // is added and the map is attached to the view as an exposure tag.
        if (bexp) {
            UtTracker.trackClick("Page_SubNavigation", "topcategery", spm, params);
        } else {
            params.put("spm-url", spm);
            UtTracker.setExposureTag(view, "topcategery", spm, params);
        }
    }

    public static class TabView extends FrameLayout {
        private AnimatorSet animatorSet;

        public final TextView title;
        public final GradientDrawable titleBg;
        public final CornerRadiusImageView img;

        /**
         * Colors and borders are set first, then the picture is scaled up for the selected tab or
         * back to normal size.
         */
        public void setThemeAndSelected(boolean themeDark, int primaryColor, boolean selected) {
            if (selected) {
                if (themeDark) {
                    // In a dark theme the selected tab gets a white pill with theme-colored text; in
                    // a light theme it gets a theme-colored pill with white text and a
                    // theme-colored picture border.
                    titleBg.setColor(Color.WHITE);
                    title.setBackground(titleBg);
                    title.setTextColor(primaryColor);

                    img.setInnerBorder(Color.WHITE, DensityUtils.toPx(3));
                    img.setBorder(Color.TRANSPARENT, 0f);
                } else {
                    titleBg.setColor(primaryColor);
                    title.setBackground(titleBg);
                    title.setTextColor(Color.WHITE);

                    img.setInnerBorder(Color.WHITE, DensityUtils.toPx(6));
                    img.setBorder(primaryColor, (float)DensityUtils.toPx(3));
                }
            } else {
                title.setBackground(null);
                // An unselected title has no pill and uses white text on dark themes or a dark
                // gray on light ones.
                title.setTextColor(themeDark ? Color.WHITE : 0xff333333);

                img.setInnerBorder(Color.WHITE, DensityUtils.toPx(3));
                img.setBorder(Color.TRANSPARENT, 0f);

            }
            if (selected) {
                scaleUp();
            } else {
                scaleDown();
            }
        }

        public TabView(@NonNull Context context) {
            super(context);

            // Clipping is turned off so the enlarged picture and its border can draw past the
            // view's bounds.
            setClipChildren(false);
            setClipToPadding(false);

            int paddingCenter = DensityUtils.toPx(70);

            img = new CornerRadiusImageView(context);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setCornerRadius(paddingCenter);
            img.setBorder(Color.WHITE, (float)DensityUtils.toPx(3));
            LayoutParams imageParams = new LayoutParams(paddingCenter, paddingCenter);
            // The top margin is 8 in large mode and 12 otherwise, leaving room for the larger
            // picture.
            imageParams.topMargin = DensityUtils.toPx(CategoryConstants.largeMode ? 8 : 12);
            imageParams.gravity = Gravity.CENTER_HORIZONTAL;
            addView(img, imageParams);

            title = new TextView(context);
            title.setMaxLines(1);
            title.setGravity(Gravity.CENTER);

            titleBg = new GradientDrawable();
            // The pill radius doubles in large mode to suit the taller, wrapped title.
            titleBg.setCornerRadius(DensityUtils.toPx(CategoryConstants.largeMode ? 30 : 15));

            LayoutParams titleParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            );
            title.setPadding(DensityUtils.toPx(6), 0, DensityUtils.toPx(6), 0);
            titleParams.leftMargin = DensityUtils.toPx(3);
            titleParams.rightMargin = DensityUtils.toPx(3);
            titleParams.bottomMargin = DensityUtils.toPx(12);
            // The title sits at the bottom center, 12 above the bottom edge, while the picture
            // hangs from the top.
            titleParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            addView(title, titleParams);
        }

        /**
         * The 20 ms delay queues the animation on the view's message queue instead of running it
         * inside the current bind.
         */
        public void scaleUp() {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    scale(1.115f);
                }
            }, 20);
        }
        public void scaleDown() {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    scale(1f);
                }
            }, 20);
        }

        private void scale(float scale) {
            // Only scaleX is compared. Rebinding a tab already at the target scale leaves it
            // untouched, so the animation does not restart.
            if (img.getScaleX() == scale) return;

            // Any running animation is cancelled so that two animators never fight. The new one
            // starts from the current, possibly mid-animation, scale.
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet = null;
            }

            ObjectAnimator objScaleX = ObjectAnimator.ofFloat(img, "scaleX",
                    img.getScaleX(), scale);
            ObjectAnimator objScaleY = ObjectAnimator.ofFloat(img, "scaleY",
                    img.getScaleY(), scale);

            animatorSet = new AnimatorSet();
            // X and Y scale together over 200 ms, slowing toward the end.
            animatorSet.setDuration(200);
            animatorSet.setInterpolator(new DecelerateInterpolator());

            animatorSet.play(objScaleX).with(objScaleY);
            animatorSet.start();
        }
    }
}
