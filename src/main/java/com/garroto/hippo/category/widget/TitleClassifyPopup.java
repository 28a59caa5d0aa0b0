/*
 * Builds a full-width drop-down popup that sorts category items into titled groups, lays each
 * group out as a wrapping grid of image-and-title cells, and lets the user pick one. A PopupHelper
 * supplies the items, the selected item, the highlight color, the corner radius and an optional
 * shadow view, and receives the chosen category id. The constructor builds every group once;
 * notifyPopupViewStateChanged then restyles each cell against the current selection and scrolls
 * the selected cell into the middle. refreshGroupSpace pads short last rows with a blank view.
 * Showing slides the content in and fades the shadow in, and dismissing runs the same steps in
 * reverse before the window really closes.
 */
package com.garroto.hippo.category.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.category.utils.CategoryConstants;
import com.garroto.hippo.category.utils.ShopUtils;
import com.garroto.hippo.category.utils.TabStyleUtils;
import com.garroto.hippo.hema_category_kmp.category.model.KTitleClassifyItem;
import com.garroto.hippo.uikit.text.HMIconFontTextView;

import hema.location.AccessibilityChecker;
import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.ImageLoader2;
import hema.location.NamedTask;
import hema.location.TaskExecutor;
import hema.location.UtTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TitleClassifyPopup extends PopupWindow {

    private final Activity mContext;
    private final PopupHelper popupHelper;
    private final View popupView;
    private final PopupScrollView scrollView;
    private final TextView closeText;
    private final HMIconFontTextView closeTextIcon;

    /**
     * The selected cell gets the large inner white border and the small value doubles as its outer
     * highlight border; unselected cells get only the small inner border.
     */
    private final int borderWidthSmall = DensityUtils.toPx(3);
    private final int borderWidthLarge = DensityUtils.toPx(6);
    /**
     * Read once at construction, so a later change to the large-mode flag does not resize cells
     * already built.
     */
    private final int itemViewWidth = DensityUtils.toPx(CategoryConstants.isLargeMode ? 172 : 138);
    /**
     * Set by the two show methods and cleared by the first dismiss call, which lets the delayed
     * second dismiss call reach PopupWindow.dismiss.
     */
    private boolean isPopupShown;

    public TitleClassifyPopup(Activity context, PopupHelper popupHelper) {
        super(context);
        mContext = context;
        this.popupHelper = popupHelper;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        setAnimationStyle(0);
        popupView = LayoutInflater.from(mContext).inflate(R.layout.category_info_actionbar_new_popup, null);
        scrollView = popupView.findViewById(R.id.action_bar_popup_scroll_view);
        LinearLayout tabLayout = popupView.findViewById(R.id.action_bar_popup_tabs_layout);

        List<KTitleClassifyItem> items = popupHelper.getItems();
        Map<String, List<KTitleClassifyItem>> groupingBy = new HashMap<>();
        boolean hasGroupTag = false;
        // First pass only decides whether any item has a group tag, because that choice names the
        // bucket for untagged items in the next pass.
        for (KTitleClassifyItem item : items) {
            if (!TextUtils.isEmpty(item.getGroupTag())) {
                hasGroupTag = true;
                break;
            }
        }
        for (KTitleClassifyItem item : items) {
            String key = item.getGroupTag();
            // Example: with tags "A", "" and "B" the keys are A, 更多推荐 and B; if no item is tagged,
            // every item falls into the single group 全部分类.
            if (TextUtils.isEmpty(key)) {
                // 有分组时，没有分组名的项目放到“更多推荐”分组里
                key = hasGroupTag ? "更多推荐" : "全部分类";
            }
            List<KTitleClassifyItem> list = groupingBy.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groupingBy.put(key, list);
            }
            list.add(item);
        }

        List<Map.Entry<String, List<KTitleClassifyItem>>> entryList = new ArrayList<>(groupingBy.entrySet());
        // Puts 更多推荐 last and orders the other groups by the group tag value of their first item,
        // highest first. Example: A's first item has value 3 and B's has 5, so the order is B, A,
        // 更多推荐. Keys are unique, so two 更多推荐 entries never meet. Groups with equal values keep
        // HashMap iteration order, which is not defined.
        Collections.sort(entryList, new Comparator<Map.Entry<String, List<KTitleClassifyItem>>>() {
            @Override
            public int compare(Map.Entry<String, List<KTitleClassifyItem>> o1, Map.Entry<String, List<KTitleClassifyItem>> o2) {
                if ("更多推荐".equals(o1.getKey())) {
                    return 1;
                } else if ("更多推荐".equals(o2.getKey())) {
                    return -1;
                } else {
                    int tag1 = o1.getValue().isEmpty() ? 0 : o1.getValue().get(0).getGroupTagValue();
                    int tag2 = o2.getValue().isEmpty() ? 0 : o2.getValue().get(0).getGroupTagValue();
                    return Integer.compare(tag2, tag1);
                }
            }
        });

        // LinkedHashMap keeps the sorted order for the build loop below.
        Map<String, List<KTitleClassifyItem>> sortedGroupingBy = new LinkedHashMap<>();
        for (Map.Entry<String, List<KTitleClassifyItem>> entry : entryList) {
            sortedGroupingBy.put(entry.getKey(), entry.getValue());
        }
        final int margin = DensityUtils.toPx(24);
        for (Map.Entry<String, List<KTitleClassifyItem>> entry : sortedGroupingBy.entrySet()) {
            final String groupName = entry.getKey();
            final List<KTitleClassifyItem> groupItems = entry.getValue();

            // Group titles go straight into tabLayout as TextViews; refreshViewSize finds them
            // again by that type.
            TextView tvGroupTitle = new TextView(mContext);
            tvGroupTitle.setText(groupName);
            tvGroupTitle.setTextColor(mContext.getResources().getColor(R.color.uikit_color_gray_8));
            tvGroupTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.toPx(CategoryConstants.isLargeMode ? 36 : 30));
            tvGroupTitle.getPaint().setFakeBoldText(true);
            tvGroupTitle.setMaxLines(1);
            tvGroupTitle.setEllipsize(TextUtils.TruncateAt.END);
            FlexboxLayout.LayoutParams groupTitleParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            groupTitleParams.setMargins(margin, margin, margin, 0);
            tvGroupTitle.setLayoutParams(groupTitleParams);
            tabLayout.addView(tvGroupTitle);

            FlexboxLayout flexboxLayout = new FlexboxLayout(mContext);
            FlexboxLayout.LayoutParams flexLayoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            flexLayoutParams.setMargins(margin, DensityUtils.toPx(6), margin, 0);
            flexboxLayout.setLayoutParams(flexLayoutParams);
            flexboxLayout.setFlexDirection(FlexDirection.ROW);
            flexboxLayout.setFlexWrap(FlexWrap.WRAP);
            // SPACE_BETWEEN spreads cells across each row; refreshGroupSpace adds a blank view so
            // a short last row does not spread its few cells across the whole width.
            flexboxLayout.setJustifyContent(JustifyContent.SPACE_BETWEEN);
            for (int i = 0; i < groupItems.size(); i++) {
                final int j = i;
                final KTitleClassifyItem item = groupItems.get(j);
                // Passing the parent with attachToRoot false gives the cell FlexboxLayout layout
                // params, which updateItemWidth needs because it writes width and height to them.
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_category_actionbar_new_tabs_item_popup, flexboxLayout, false);
                CornerRadiusImageView iv = itemView.findViewById(R.id.actionbar_tabs_item_image);
                iv.setInnerBorder(Color.WHITE, borderWidthSmall);
                TextView tvTitle = itemView.findViewById(R.id.actionbar_tabs_item_title);

                ImageLoader2.load(item.getPicUrl(), iv, true);
                tvTitle.setText(item.getTitle());
                updateItemWidth(item, tvTitle, itemView);
                flexboxLayout.addView(itemView);

                // Position j + 1 is 1-based and restarts at 1 in each group.
                String mSpmCUrl = "a211289.8454515" + ".topcategery." + (j + 1);
                Map<String, String> args = new HashMap<>();
                args.put("catid", item.getFrontCatIds());
                args.put("shopid", ShopUtils.getShopId());
                args.put("title", item.getTitle());
                if (!TextUtils.isEmpty(item.getCircleType())) {
                    args.put("circleType", item.getCircleType());
                }
                UtTracker.bindExposure(itemView, "topcategery", mSpmCUrl, args);

                // Tapping the already selected cell does nothing; any other cell reports its
                // category id and then starts the animated dismiss.
                itemView.setOnClickListener(v -> {
                    if (v.isSelected()) {
                        return;
                    }
                    popupHelper.selectCategory(item.getFrontCatIds());
                    dismiss();
                });
                // The tag holds the item itself; notifyPopupViewStateChanged finds the selection
                // by comparing this tag by identity.
                itemView.setTag(item);
            }
            tabLayout.addView(flexboxLayout);
            // Called after the group is attached so the posted measurement sees its flex lines.
            refreshGroupSpace(flexboxLayout);
        }
        // Applies the starting selection styles and scroll position before the popup is first
        // shown.
        notifyPopupViewStateChanged();
        View close = popupView.findViewById(R.id.action_bar_popup_close);
        closeText = popupView.findViewById(R.id.action_bar_popup_close_text);
        closeTextIcon = popupView.findViewById(R.id.action_bar_popup_close_icon);
        close.setOnClickListener((v) -> dismiss());
        AccessibilityChecker.check(close);
        setContentView(popupView);
    }

    private void refreshGroupSpace(FlexboxLayout groupLayout) {
        // Posted so it runs after layout, when the flex lines exist.
        groupLayout.post(new Runnable() {
            @Override
            public void run() {
                List<FlexLine> flexLines = groupLayout.getFlexLinesInternal();
                // 计算占位数量
                int spaceCount = 0;
                // Example: if the screen width minus toPx(48) is 936 and itemViewWidth is 414,
                // maxCount is 936 / 414 = 2.
                int maxCount = (DensityUtils.getScreenWidth() - DensityUtils.toPx(48)) / itemViewWidth;
                if (CollectionUtils.isNotEmpty(flexLines)) {
                    // Compares the value b() returns for the last line with the larger of maxCount
                    // and the first line's b() value; any shortfall becomes spaceCount.
                    int lastLine = flexLines.get(flexLines.size() - 1).b();
                    int maxLine = Math.max(maxCount, flexLines.get(0).b());
                    if (lastLine < maxLine) {
                        spaceCount = maxLine - lastLine;
                    }
                }
                // 添加占位控件
                View view = groupLayout.findViewById(R.id.space_between);
                if (spaceCount == 0) {
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                    return;
                }
                if (view == null) {
                    view = new View(mContext);
                    view.setId(R.id.space_between);
                    groupLayout.addView(view);
                }
                // The cast holds because addView gave the new view FlexboxLayout params.
                FlexboxLayout.LayoutParams lp = (FlexboxLayout.LayoutParams) view.getLayoutParams();
                // Width is spaceCount cells wide; height 1 keeps the blank view from adding
                // visible height to the last row.
                lp.width = spaceCount * DensityUtils.toPx(CategoryConstants.isLargeMode ? 172 : 138);
                lp.height = 1;
                view.requestLayout();
            }
        });
    }

    /**
     * Posts once to reach the group layouts and then each refreshGroupSpace posts again, so
     * padding is recomputed after the size change from refreshViewSize has been laid out.
     */
    private void refreshPopupSpace() {
        popupView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout tabLayout = popupView.findViewById(R.id.action_bar_popup_tabs_layout);
                if (tabLayout.getChildCount() == 0) {
                    return;
                }
                final int childCount = tabLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = tabLayout.getChildAt(i);
                    if (child instanceof FlexboxLayout) {
                        refreshGroupSpace((FlexboxLayout) child);
                    }
                }
            }
        });
    }

    /**
     * Closes at once with no slide-out and no delayed second call; the shadow still goes through
     * hideShadowView.
     */
    public void forceDismiss() {
        hideShadowView();
        super.dismiss();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // Shows nothing while the activity is finishing or destroyed, so isPopupShown stays
        // unchanged in that case.
        if (mContext != null && !mContext.isFinishing() && !mContext.isDestroyed()) {
            int popupViewHeight = popupView.getHeight();
            // Before the first layout the height is 0, so the view is measured at screen width to
            // get the slide distance.
            if (popupViewHeight == 0) {
                popupViewHeight = TabStyleUtils.measureHeight(popupView, DensityUtils.getScreenWidth());
            }
            // The content starts its own height above its position and slides down over 150 ms.
            popupView.startAnimation(TabStyleUtils.createSlideInAnimation(mContext, -popupViewHeight, 150));
            showShadowView();
            super.showAsDropDown(anchor, xoff, yoff, gravity);
            isPopupShown = true;
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        showShadowView();
        super.showAtLocation(parent, gravity, x, y);
        isPopupShown = true;
    }

    /**
     * When shown, the first call starts a 150 ms slide-out, hides the shadow, clears the flag and
     * schedules this method again after 200 ms. That second call takes the else branch and closes
     * the window after the animation has ended. PopupWindow's own outside-touch dismissal also
     * goes through here, so it is animated too.
     */
    @Override
    public void dismiss() {
        if (isPopupShown) {
            getContentView().startAnimation(TabStyleUtils.createSlideOutAnimation(mContext, -getContentView().getHeight(), 150));
            hideShadowView();
            isPopupShown = false;
            TaskExecutor.postDelayed(new NamedTask("") {
                @Override
                public void run() {
                    TitleClassifyPopup.this.dismiss();
                }
            }, 200L);
        } else {
            super.dismiss();
        }
    }

    private void showShadowView() {
        // The helper may return no shadow view; showing and hiding then skip the fade.
        View shadowView = popupHelper.getShadowView();
        if (shadowView != null) {
            // Fades in over 200 ms only when the shadow is not already visible, so repeated shows
            // do not restart the animation.
            if (shadowView.getVisibility() != View.VISIBLE) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(200);
                shadowView.startAnimation(alphaAnimation);
                shadowView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideShadowView() {
        View shadowView = popupHelper.getShadowView();
        if (shadowView != null) {
            if (shadowView.getVisibility() == View.VISIBLE) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(200);
                shadowView.startAnimation(alphaAnimation);
                shadowView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Walks every cell in every group and restyles it from the helper's current selection. The
     * selection must be the same instance that getItems returned, because tags are compared by
     * identity. Blank placeholder views have no tag, image or title, so only their selected flag
     * changes.
     */
    public void notifyPopupViewStateChanged() {
        LinearLayout tabLayout = popupView.findViewById(R.id.action_bar_popup_tabs_layout);
        if (tabLayout == null || tabLayout.getChildCount() == 0) {
            return;
        }
        KTitleClassifyItem selectedItem = popupHelper.getSelectedItem();
        int highlightColor = popupHelper.getHighlightColor();
        int selectedRadius = DensityUtils.toPx(30);
        View selectedChildView = null;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View child = tabLayout.getChildAt(i);
            if (child instanceof FlexboxLayout) {
                FlexboxLayout flexboxLayout = (FlexboxLayout) child;
                int flexboxChildCount = flexboxLayout.getChildCount();
                for (int j = 0; j < flexboxChildCount; j++) {
                    View flexboxChild = flexboxLayout.getChildAt(j);
                    boolean isSelected = flexboxChild.getTag() == selectedItem;
                    flexboxChild.setSelected(isSelected);
                    if (isSelected) {
                        selectedChildView = flexboxChild;
                    }
                    CornerRadiusImageView iv = flexboxChild.findViewById(R.id.actionbar_tabs_item_image);
                    if (iv != null) {
                        // Selected: a large white inner border and a small outer border in the
                        // highlight color. Unselected: a small white inner border and no outer
                        // border.
                        iv.setInnerBorder(Color.WHITE, isSelected ? borderWidthLarge : borderWidthSmall);
                        iv.setBorder(highlightColor, isSelected ? borderWidthSmall : 0.0f);
                    }
                    TextView tvTitle = flexboxChild.findViewById(R.id.actionbar_tabs_item_title);
                    if (tvTitle != null) {
                        tvTitle.setTextColor(isSelected ? Color.WHITE : 0xFF333333);
                        // The title background must be a GradientDrawable or null; with null, a
                        // new one is created and set.
                        GradientDrawable gradientDrawable = (GradientDrawable) tvTitle.getBackground();
                        if (gradientDrawable == null) {
                            gradientDrawable = new GradientDrawable();
                        }
                        gradientDrawable.setCornerRadius(selectedRadius);
                        gradientDrawable.setColor(isSelected ? highlightColor : Color.TRANSPARENT);
                        tvTitle.setBackground(gradientDrawable);
                        // Unselected cells are read out with the 未选中， prefix before their title;
                        // selected cells are read out by title alone.
                        flexboxChild.setContentDescription((isSelected ? "" : "未选中，") + tvTitle.getText());
                    }
                }
            }
        }
        // If several cells share the selected instance, the last one found is the one centred.
        if (selectedChildView != null && scrollView != null) {
            scrollToCenter(selectedChildView);
        }
    }

    private void scrollToCenter(View view) {
        // Posted so window positions are measured after layout.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                view.getLocationInWindow(location);
                int[] rvLocation = new int[2];
                scrollView.getLocationInWindow(rvLocation);
                // Finds the view's offset inside the scroll view, adds the current scroll and
                // subtracts half the leftover height. Example: view top 900, scroll view top 100,
                // scrollY 0, scroll view height 600, view height 200 gives 900 - 100 + 0 - (600 -
                // 200) / 2 = 600.
                int scrollTo = location[1] - rvLocation[1]
                        + scrollView.getScrollY() - (scrollView.getHeight() - view.getHeight()) / 2;
                scrollView.scrollTo(0, scrollTo);
            }
        });
    }

    /**
     * Re-applies the large-mode text sizes to the close label, its icon and the group titles.
     * Cells and itemViewWidth are not resized here; only the row padding is recomputed, through
     * refreshPopupSpace.
     */
    public void refreshViewSize() {
        closeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.toPx(CategoryConstants.isLargeMode ? 35 : 28));
        closeTextIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.toPx(CategoryConstants.isLargeMode ? 30 : 24));
        LinearLayout tabLayout = popupView.findViewById(R.id.action_bar_popup_tabs_layout);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View child = tabLayout.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.toPx(CategoryConstants.isLargeMode ? 36 : 28));
            }
        }
        refreshPopupSpace();
    }

    /**
     * Makes the image square at 120 or 96 dp-derived pixels and rounds it with the helper's
     * radius. The cell gets a fixed width and wraps its height so every cell in a row lines up.
     */
    private void updateItemWidth(KTitleClassifyItem item, TextView title, View holder) {
        if (item == null || title == null || holder == null) {
            return;
        }
        CornerRadiusImageView iv = holder.findViewById(R.id.actionbar_tabs_item_image);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) iv.getLayoutParams();
        params.width = DensityUtils.toPx(CategoryConstants.isLargeMode ? 120 : 96);
        params.height = DensityUtils.toPx(CategoryConstants.isLargeMode ? 120 : 96);
        params.topMargin = DensityUtils.toPx(18);
        int cornerRadius = popupHelper.getCornerRadius();
        iv.setCornerRadius(cornerRadius);

        // Titles longer than four characters fill the cell width (-1) and shorter ones wrap their
        // text (-2); the minimum width applies in both cases.
        boolean longTitle = item.getTitle() != null && item.getTitle().length() > 4;
        title.setMinWidth(DensityUtils.toPx(CategoryConstants.isLargeMode ? 130 : 114));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.toPx(CategoryConstants.isLargeMode ? 36 : 24));
        if (longTitle) {
            title.getLayoutParams().width = -1;
        } else {
            title.getLayoutParams().width = -2;
        }

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
        marginLayoutParams.topMargin = DensityUtils.toPx(12);
        title.requestLayout();

        holder.getLayoutParams().width = itemViewWidth;
        holder.getLayoutParams().height = -2;

        holder.requestLayout();
    }

    /**
     * Callback contract between the popup and its host. getSelectedItem must return an instance
     * taken from getItems for the highlight to match, and getShadowView may return null.
     */
    public interface PopupHelper {
        KTitleClassifyItem getSelectedItem();

        List<KTitleClassifyItem> getItems();

        View getShadowView();

        int getHighlightColor();

        void selectCategory(String categoryId);

        /**
         * Hosts that do not override this get rounded images with a radius of toPx(80).
         */
        default int getCornerRadius() {
            return DensityUtils.toPx(80);
        }
    }
}
