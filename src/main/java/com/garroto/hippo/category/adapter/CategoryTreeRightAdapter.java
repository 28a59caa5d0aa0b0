/*
 * Renders a list of second-level categories. Each one is a rounded white card with a bold title, a
 * thin divider and a wrapping grid of third-level child cells, all built in code. setData replaces
 * the rows and stores the first-level category, which is used only for tracking. Each bind
 * rebuilds the card's child cells from scratch. Tapping a cell calls the registered
 * OnChildClickListener and then logs a click, while every bound cell logs an exposure. Sizes come
 * from DensityUtils.toPx and are larger when the compact flag, read from
 * CategoryConstants.largeMode, is true.
 */
package com.garroto.hippo.category.adapter;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignContent;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.garroto.hippo.base.common.ui.RoundImageView;
import com.garroto.hippo.category.utils.CategoryConstants;
import com.garroto.hippo.category.utils.TrackParamsUtils;
import com.garroto.hippo.hema_category_kmp.category.model.KChildCatDO;
import com.garroto.hippo.hema_category_kmp.category.model.KClassResourceFirst;
import com.garroto.hippo.hema_category_kmp.category.model.KClassResourceSecond;
import com.garroto.hippo.uikit.text.HMSingleTextView;

import hema.location.AccessibilityChecker;
import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.TrackHelper;
import hema.location.TrackParams2;
import hema.location.UtTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * There is a single view type: every row is a RightViewHolder, and each rebind discards and
 * recreates its child cells.
 */
public class CategoryTreeRightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter owns this list; setData copies entries into it, so later additions or removals
     * in the caller's list do not reach the adapter.
     */
    private final List<KClassResourceSecond> secondCategories = new ArrayList<>();

    private OnChildClickListener listener;

    /**
     * Used only by trackChildCat for the first-level id, name and show position; it may be null,
     * in which case position 0 is used.
     */
    private KClassResourceFirst firstCategory;
    /**
     * Appended as the last segment of the fallback spm string built in trackChildCat.
     */
    private String pageSpm;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createItemHolder only ever returns a RightViewHolder.
        bindItem((RightViewHolder) viewHolder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row gets the same kind of holder.
        return createItemHolder(parent, viewType);
    }

    /**
     * Read once when the adapter is built, so a later change to CategoryConstants.largeMode does
     * not affect this instance. When true, fonts are larger and long child titles are shortened.
     */
    private final boolean isCompact = CategoryConstants.largeMode;

    public CategoryTreeRightAdapter() {
    }

    public void setListener(OnChildClickListener listener) {
        this.listener = listener;
    }

    public void setPageSpm(String pageSpm) {
        this.pageSpm = pageSpm;
    }

    @NonNull
    public RightViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // The container starts bare; RightViewHolder sets its orientation, background and
        // children, and bind sets its layout params.
        LinearLayout container = new LinearLayout(parent.getContext());
        return new RightViewHolder(container);
    }

    public void bindItem(@NonNull RightViewHolder holder, int position) {
        KClassResourceSecond category = secondCategories.get(position);
        holder.bind(category, position);
    }

    /**
     * Builds one child cell, an image above a centered title, and adds it to the holder's flex
     * container itself. It returns the cell so the caller can attach a click listener. Cells are
     * fixed at toPx(170) by toPx(212), so how many fit per row depends on the card width set in
     * bind.
     */
    private View createChildView(RightViewHolder holder, KChildCatDO childCat) {
        LinearLayout cell = new LinearLayout(holder.childContainer.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        FlexboxLayout.LayoutParams lp =
            new FlexboxLayout.LayoutParams(DensityUtils.toPx(170), DensityUtils.toPx(212));
        holder.childContainer.addView(cell, lp);
        RoundImageView imageView = new RoundImageView(cell.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setCornerRadius(DensityUtils.toPx(67));
        // A null or empty picture URL falls back to a fixed placeholder image.
        if (TextUtils.isEmpty(childCat.getPicUrl())) {
            imageView.setImageUrl(
                "https://cdn.example/imgextra/default-134-134.jpg");
        } else {
            imageView.setImageUrl(childCat.getPicUrl());
        }
        LinearLayout.LayoutParams imageViewLayoutParams =
            new LinearLayout.LayoutParams(DensityUtils.toPx(134), DensityUtils.toPx(134));
        imageViewLayoutParams.topMargin = imageViewLayoutParams.rightMargin =
            imageViewLayoutParams.leftMargin = DensityUtils.toPx(18);
        imageViewLayoutParams.bottomMargin = DensityUtils.toPx(12);
        cell.addView(imageView, imageViewLayoutParams);

        HMSingleTextView textView = new HMSingleTextView(cell.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.toPx(isCompact ? 30 : 24));
        // A null title becomes empty so the length check below cannot throw.
        String title = childCat.getTitle() == null ? "" : childCat.getTitle();
        // Only in compact mode, a title of six or more characters keeps its first four plus an
        // ellipsis. For example, "abcdefg" becomes "abcd...", while a five-character title is left
        // whole.
        if (title.length() >= 6 && isCompact) {
            title = title.substring(0, 4) + "...";
        }
        textView.setText(title);
        textView.setTextColor(0xff666666);
        textView.setTextGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams textViewLayoutParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.leftMargin = textViewLayoutParams.rightMargin =
            DensityUtils.toPx(12);
        cell.addView(textView, textViewLayoutParams);

        // The possibly shortened title doubles as the cell's accessibility label.
        cell.setContentDescription(title);
        AccessibilityChecker.check(cell);
        return cell;
    }

    /**
     * Logs a click or an exposure for one child cell. When the child carries its own track params,
     * they are converted and sent as they are. Otherwise a map of first-, second- and third-level
     * ids and names is built along with a composed spm. Any exception is caught and dropped, so
     * tracking never breaks binding or click handling.
     */
    private void trackChildCat(boolean click, KClassResourceSecond second, KChildCatDO childCat,
                               int parentPosition, int childPosition) {
        try {
            if (childCat.getTrackParams() != null) {
                if (click) {
                    TrackHelper.trackClick(null, TrackParamsUtils.convert(childCat.getTrackParams()),
                                                         true);
                } else {
                    TrackHelper.trackExpose((TrackParams2) null,
                                                         TrackParamsUtils.convert(childCat.getTrackParams()));
                }
            } else {
                Map<String, String> trackParams = new HashMap<>();
                trackParams.put("thirdCatId", childCat.resolveCatId());
                trackParams.put("thirdCatName", childCat.getTitle());
                // Stays 0 without a first-level category, so the spm's third segment is then 1.
                int position = 0;
                if (firstCategory != null) {
                    position = firstCategory.getShowPosition();
                    trackParams.put("firstCatId", firstCategory.resolveCatId());
                    trackParams.put("firstCatName", firstCategory.getTitle());
                }
                trackParams.put("secondCatId", second.getCatId());
                trackParams.put("secondCatName", second.getTitle());
                // Positions are made one-based. For example, show position 2, parentPosition 0,
                // childPosition 3, child id "X" and pageSpm "p" give
                // "a211289.8199429.3.1_tab4_X_p".
                String spm = "a211289.8199429." + (position + 1) + "." + (parentPosition + 1) + "_tab"
                        + (childPosition + 1) + "_" + childCat.resolveCatId() + "_" + pageSpm;
                if (click) {
                    UtTracker
                        .trackClick("Page_Navigation", "three_cat_tab_click", spm, trackParams);
                } else {
                    // An exposure sends the spm inside the map under "spm-url", whereas a click
                    // passes it as a separate argument.
                    trackParams.put("spm-url", spm);
                    UtTracker
                        .trackExposure("Page_Navigation", "three_cat_tab_Expose", 0L, trackParams);
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public int getItemCount() {
        return secondCategories.size();
    }

    public interface OnChildClickListener {
        void onChildClick(KClassResourceSecond category, KChildCatDO child,
                          int parentPosition, int childPosition);
    }

    /**
     * Replaces the rows wholesale, and a null list just empties the adapter. notifyDataSetChanged
     * rebinds every visible card, which also re-sends an exposure for each child cell.
     */
    public void setData(KClassResourceFirst firstCat, List<KClassResourceSecond> categories) {
        firstCategory = firstCat;
        secondCategories.clear();
        if (categories != null) {
            secondCategories.addAll(categories);
        }
        notifyDataSetChanged();
    }

    /**
     * Non-static so it can reach the adapter's listener, compact flag and createChildView. Its
     * views are created once, in the order title, divider, flex container; bind only restyles them
     * and refills the container.
     */
    public class RightViewHolder extends RecyclerView.ViewHolder {

        public final FlexboxLayout childContainer;
        public final TextView titleView;
        public final View divider;
        public final View root;

        public RightViewHolder(@NonNull LinearLayout parent) {
            super(parent);
            root = parent;
            parent.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable parentBg = new GradientDrawable();
            parentBg.setColor(0xffffffff);
            // This radius is in raw pixels and is not passed through DensityUtils like the other
            // sizes.
            parentBg.setCornerRadius(24);
            parent.setBackground(parentBg);

            titleView = new TextView(parent.getContext());
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextColor(0xff333333);
            // Given LinearLayout params here so that bind can cast getLayoutParams to
            // LinearLayout.LayoutParams.
            parent.addView(titleView,
                                                 new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            divider = new View(parent.getContext());
            divider.setBackgroundColor(0xffeeeeee);
            // The divider is exactly one raw pixel tall.
            parent.addView(divider,
                                                 new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            childContainer = new FlexboxLayout(parent.getContext());
            childContainer.setFlexWrap(FlexWrap.WRAP);
            childContainer.setFlexDirection(FlexDirection.ROW);
            // Extra vertical space in the container is spread between wrapped lines of cells.
            childContainer.setAlignContent(AlignContent.SPACE_BETWEEN);
            parent.addView(childContainer,
                                                 new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Restyles the card and rebuilds its child cells. position is the adapter position as of
         * this bind, and click handling and tracking report it as parentPosition.
         */
        public void bind(KClassResourceSecond second, int position) {

            // Card width is fixed at toPx(534), and its height follows the content.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(DensityUtils.toPx(534), ViewGroup.LayoutParams.WRAP_CONTENT);
            root.setLayoutParams(layoutParams);

            root.setPadding(DensityUtils.toPx(6), DensityUtils.toPx(18), DensityUtils.toPx(6),
                            DensityUtils.toPx(12));

            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                  DensityUtils.toPx(isCompact ? 32 : 26));
            LinearLayout.LayoutParams lp =
                (LinearLayout.LayoutParams) titleView.getLayoutParams();
            lp.leftMargin = lp.rightMargin = DensityUtils.toPx(18);
            lp.bottomMargin = DensityUtils.toPx(18);
            // The margins were changed in place on the existing params, so a layout pass is
            // requested for them to take effect.
            titleView.requestLayout();

            lp = (LinearLayout.LayoutParams) divider.getLayoutParams();
            lp.leftMargin = lp.rightMargin = DensityUtils.toPx(18);
            divider.requestLayout();

            titleView.setText(second.getTitle());

            // Old cells must be removed first, because a recycled holder still contains the cells
            // of its previous category.
            childContainer.removeAllViews();
            List<KChildCatDO> children = second.getChildCatList();
            if (CollectionUtils.isNotEmpty(children)) {
                for (int j = 0; j < children.size(); j++) {
                    final KChildCatDO childCat = children.get(j);
                    // Children with an empty title get no cell, but j still counts them, so
                    // childPosition is the index in the full child list. With titles "", "A" and
                    // "B", cell "B" reports 2.
                    if (!TextUtils.isEmpty(childCat.getTitle())) {
                        View cellView = createChildView(this, childCat);

                        final int finalJ = j;
                        // On tap the listener runs before the click is tracked; with no listener,
                        // only the tracking happens.
                        cellView.setOnClickListener(view -> {
                            if (listener != null) {
                                listener.onChildClick(second, childCat, position, finalJ);
                            }
                            trackChildCat(true, second, childCat, position, finalJ);
                        });
                        // An exposure is logged on every bind of the cell, not once per child.
                        trackChildCat(false, second, childCat, position, finalJ);
                    }
                }
            }
        }
    }
}
