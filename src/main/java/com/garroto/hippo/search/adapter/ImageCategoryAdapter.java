/*
 * Backs a RecyclerView of image categories; each row shows a picture, a name, an optional coloured
 * tag and an indicator, and at most one row is selected at a time. Taps go through one shared
 * click listener. It reads the category and position tags that each holder writes in bind, toggles
 * selectedPosition, rebinds the old and new rows and reports to the ImageCategoryClickListener.
 * updateAlphaOnScroll turns a collapsing toolbar's offset into an alpha stored on the adapter,
 * which each bind applies to the image and indicator and uses to pick the name background. Most
 * methods first check the static $ipChange and, when it is set, hand their arguments to it under a
 * string key and return its result instead of running their own body.
 */
package com.garroto.hippo.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.search.model.ImageCategory;
import hema.location.ElderModeHelper;

import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.ImageLoader2;
import hema.location.TrackHelper;
import hema.location.UtTracker;

import java.util.ArrayList;
import java.util.List;

public class ImageCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static transient volatile IpChange $ipChange;
    /**
     * Pixel heights converted once in the constructor from 30dp and 52.5dp; updateAlphaOnScroll
     * subtracts them from the toolbar's bottom to find where fading starts and how long it lasts.
     */
    public final int collapsedHeight;
    public final int expandedHeight;
    private final Context context;
    private final List<ImageCategory> categories = new ArrayList<>();
    private final LayoutInflater inflater;
    private ImageCategoryClickListener categoryClickListener;
    /**
     * Adapter position of the selected row, or -1 when none is selected; the click listener
     * toggles it and bind compares each row's position against it.
     */
    private int selectedPosition = -1;
    /**
     * Shared by every row; bind applies it to the image and indicator and, below 0.1, swaps in the
     * other name background. It changes only through setAlpha.
     */
    private float alpha = 1.0f;
    /**
     * One listener instance is attached to every item view by the holder constructor, so the
     * tapped row is known only from the view's tags.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        public static transient volatile IpChange $ipChange;

        @Override
        public void onClick(View v) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                return;
            }
            try {
                // Both tags are written by CategoryViewHolder.bind: the category only when the
                // bound category instance changes, the position on every bind.
                ImageCategory category = (ImageCategory) v.getTag(R.id.search_filter_image_category_tag_data);
                int position = ((Integer) v.getTag(R.id.search_filter_image_category_tag_position)).intValue();
                ImageCategory oldCategoryObj = null;
                // Tapping the row that is already selected clears the selection; oldCategoryObj
                // then stays null.
                if (ImageCategoryAdapter.getSelectedPosition(ImageCategoryAdapter.this) == position) {
                    ImageCategoryAdapter.setSelectedPosition(ImageCategoryAdapter.this, -1);
                } else {
                    int oldPosition = ImageCategoryAdapter.getSelectedPosition(ImageCategoryAdapter.this);
                    // An old index of -1 (nothing selected) or one past the end of the current
                    // list gives no old category and no rebind of the old row.
                    if (ImageCategoryAdapter.getSelectedPosition(ImageCategoryAdapter.this) >= 0 && ImageCategoryAdapter.getSelectedPosition(ImageCategoryAdapter.this) < ImageCategoryAdapter.getCategories(ImageCategoryAdapter.this).size()) {
                        oldCategoryObj = (ImageCategory) ImageCategoryAdapter.getCategories(ImageCategoryAdapter.this).get(ImageCategoryAdapter.getSelectedPosition(ImageCategoryAdapter.this));
                    }
                    ImageCategoryAdapter.setSelectedPosition(ImageCategoryAdapter.this, position);
                    if (oldPosition >= 0 && oldPosition < ImageCategoryAdapter.getCategories(ImageCategoryAdapter.this).size()) {
                        ImageCategoryAdapter.this.notifyItemChanged(oldPosition);
                    }
                }
                // The tapped row is rebound in both branches so its selected state follows the new
                // selectedPosition.
                ImageCategoryAdapter.this.notifyItemChanged(position);
                if (ImageCategoryAdapter.getCategoryClickListener(ImageCategoryAdapter.this) != null) {
                    // selected is true after a select and false after a deselect; for example,
                    // tapping row 2 while row 2 is selected reports (category, 2, false, null).
                    ImageCategoryAdapter.getCategoryClickListener(ImageCategoryAdapter.this).onImageCategoryClick(category, position, ImageCategoryAdapter.getSelectedPosition(ImageCategoryAdapter.this) == position, oldCategoryObj);
                }
                // Selects are tracked with the category's own params, deselects with a fixed
                // event.
                if (ImageCategoryAdapter.getSelectedPosition(ImageCategoryAdapter.this) == position) {
                    TrackHelper.trackClick(null, category.trackParams, false);
                } else {
                    UtTracker.trackClick("Page_List", "image_text_click", "a211289.8208034.image_text_cancel.1", null);
                }
            } catch (Exception e) {
            }
        }
    };

    public interface ImageCategoryClickListener {
        void onImageCategoryClick(ImageCategory category, int index, boolean selected, ImageCategory oldCategory);
    }

    /**
     * Static accessors for the adapter's private state, used by the click listener and the holder;
     * each reads or writes the field directly unless $ipChange is set.
     */
    public static int getSelectedPosition(ImageCategoryAdapter adapter) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return adapter.selectedPosition;
        }
        return ((Number) ipChange.ipc$dispatch("8cc37c72", new Object[]{adapter})).intValue();
    }

    /**
     * Returns the stored value so a caller can use it inline.
     */
    public static int setSelectedPosition(ImageCategoryAdapter adapter, int position) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            adapter.selectedPosition = position;
            return position;
        }
        return ((Number) ipChange.ipc$dispatch("bac8657", new Object[]{adapter, Integer.valueOf(position)})).intValue();
    }

    public static List getCategories(ImageCategoryAdapter adapter) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return adapter.categories;
        }
        return (List) ipChange.ipc$dispatch("64f1547", new Object[]{adapter});
    }

    public static ImageCategoryClickListener getCategoryClickListener(ImageCategoryAdapter adapter) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return adapter.categoryClickListener;
        }
        return (ImageCategoryClickListener) ipChange.ipc$dispatch("c11197ef", new Object[]{adapter});
    }

    public static Context getContext(ImageCategoryAdapter adapter) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return adapter.context;
        }
        return (Context) ipChange.ipc$dispatch("34d756fa", new Object[]{adapter});
    }

    public static View.OnClickListener getItemClickListener(ImageCategoryAdapter adapter) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return adapter.itemClickListener;
        }
        return (View.OnClickListener) ipChange.ipc$dispatch("8ec7512c", new Object[]{adapter});
    }

    public static float getAlpha(ImageCategoryAdapter adapter) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return adapter.alpha;
        }
        return ((Number) ipChange.ipc$dispatch("310f9ef4", new Object[]{adapter})).floatValue();
    }

    /**
     * Inner class, so each holder reads the adapter's current selection and alpha at bind time.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public static transient volatile IpChange $ipChange;
        public ImageCategory category;
        public Drawable currentBackground;
        public TUrlImageView imageView;
        public TextView nameView;
        public View indicator;
        public TextView tagView;
        /**
         * Two backgrounds for the name view; bind picks between them by the adapter's alpha, not
         * by selection.
         */
        public Drawable selectedBackground = ContextCompat.getDrawable(ImageCategoryAdapter.getContext(ImageCategoryAdapter.this), R.drawable.hm_search_shape_image_category_text_mount_bg);
        public Drawable unselectedBackground = new ColorDrawable(0);

        public CategoryViewHolder(View itemView) {
            super(itemView);
            // Every holder shares the adapter's single click listener.
            itemView.setOnClickListener(ImageCategoryAdapter.getItemClickListener(ImageCategoryAdapter.this));
            this.imageView = (TUrlImageView) itemView.findViewById(R.id.iv_search_header_image_category);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_search_header_image_category);
            this.indicator = itemView.findViewById(R.id.search_header_image_category_indicator);
            this.tagView = (TextView) itemView.findViewById(R.id.search_header_image_category_tag);
            // Sizes depend on ElderModeHelper.isElderMode() at the moment the holder is built; holders
            // that already exist keep their sizes if the flag changes later.
            itemView.getLayoutParams().height = DensityUtils.dpToPx(ElderModeHelper.isElderMode() ? 92.5f : 87.5f);
            this.imageView.getLayoutParams().width = DensityUtils.dpToPx(ElderModeHelper.isElderMode() ? 55.0f : 50.0f);
            this.imageView.getLayoutParams().height = DensityUtils.dpToPx(ElderModeHelper.isElderMode() ? 55.0f : 50.0f);
            this.indicator.getLayoutParams().height = DensityUtils.dpToPx(ElderModeHelper.isElderMode() ? 86.5f : 81.5f);
            if (ElderModeHelper.isElderMode()) {
                this.indicator.setBackgroundResource(R.drawable.hm_search_selector_actionbar_tab_circle_indicator_elder);
            }
            this.tagView.getLayoutParams().height = DensityUtils.dpToPx(ElderModeHelper.isElderMode() ? 20.0f : 17.5f);
            this.tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ElderModeHelper.isElderMode() ? 14.0f : 12.0f);
            this.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ElderModeHelper.isElderMode() ? 16.0f : 12.0f);
            this.nameView.setMinWidth(DensityUtils.dpToPx(ElderModeHelper.isElderMode() ? 80.0f : 60.0f));
        }

        public void bind(ImageCategory category, int position) {
            boolean selected = true;
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                // Content, the category tag and exposure tracking run only when a different
                // category instance is bound. The position tag, selection, alpha and background
                // below are applied on every bind.
                if (this.category != category) {
                    this.category = category;
                    this.itemView.setTag(R.id.search_filter_image_category_tag_data, category);
                    ImageLoader2.load(category.imgUrl, this.imageView, false);
                    this.nameView.setText(category.showName);
                    // The indicator is as wide as the larger of the name view's min width and the
                    // text width plus horizontal padding; for example, min 120px, text 90px and
                    // padding 10px on each side give max(120, 110) = 120.
                    this.indicator.getLayoutParams().width = (int) Math.max(this.nameView.getMinWidth(), this.nameView.getPaint().measureText(category.showName) + this.nameView.getPaddingLeft() + this.nameView.getPaddingRight());
                    this.indicator.requestLayout();
                    // The tag is hidden when the category has no tag data or the tag view has no
                    // background; its colours come from strings in the tag data.
                    GradientDrawable tagBg = (GradientDrawable) this.tagView.getBackground();
                    if (category.tagValue == null || tagBg == null) {
                        this.tagView.setVisibility(View.GONE);
                    } else {
                        this.tagView.setVisibility(View.VISIBLE);
                        this.tagView.setText(category.tagValue.tagName);
                        // A colour string that fails to parse stops the styling there, with the
                        // tag still shown and the colour steps before it kept.
                        try {
                            tagBg.setStroke(DensityUtils.dpToPx(0.5f), Color.parseColor(category.tagValue.borderColor));
                            tagBg.setColors(new int[]{Color.parseColor(category.tagValue.startColor), Color.parseColor(category.tagValue.endColor)});
                            tagBg.mutate();
                        } catch (Exception e) {
                        }
                    }
                    // Exposure tracking is bound once for each newly bound category.
                    TrackHelper.bindExpose(this.itemView, null, category.trackParams);
                }
                this.itemView.setTag(R.id.search_filter_image_category_tag_position, Integer.valueOf(position));
                // A row counts as selected only when its position equals selectedPosition.
                boolean isSelected = position != ImageCategoryAdapter.getSelectedPosition(ImageCategoryAdapter.this) ? false : selected;
                this.itemView.setSelected(isSelected);
                this.imageView.setAlpha(ImageCategoryAdapter.getAlpha(ImageCategoryAdapter.this));
                this.indicator.setAlpha(ImageCategoryAdapter.getAlpha(ImageCategoryAdapter.this));
                // Below alpha 0.1 the name view gets selectedBackground, otherwise the transparent
                // one; the background is set only when the choice changes.
                Drawable newBackground = ImageCategoryAdapter.getAlpha(ImageCategoryAdapter.this) < 0.1 ? this.selectedBackground : this.unselectedBackground;
                if (newBackground != this.currentBackground) {
                    this.currentBackground = newBackground;
                    this.nameView.setBackground(this.currentBackground);
                    return;
                }
                return;
            }
            ipChange.ipc$dispatch("61eb899b", new Object[]{this, category, Integer.valueOf(position)});
        }

        // Instant-patch hook for super calls; this class has none to forward.
        public static Object ipc$super(CategoryViewHolder holder, String name, Object... args) throws InstantReloadException {
            name.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    name, Integer.valueOf(name.hashCode()), "com/garroto/hippo/search/adapter/ImageCategoryAdapter$b"));
        }
    }

    public ImageCategoryAdapter(Context context2) {
        this.context = context2;
        this.inflater = LayoutInflater.from(context2);
        this.expandedHeight = DensityUtils.dpToPx(52.5f);
        this.collapsedHeight = DensityUtils.dpToPx(30.0f);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // attachToRoot is false because RecyclerView adds the view itself; the parent only
            // supplies layout params.
            return new CategoryViewHolder(this.inflater.inflate(R.layout.item_search_header_image_category, parent, false));
        }
        return (RecyclerView.ViewHolder) ipChange.ipc$dispatch("9e3c0169", new Object[]{this, parent, Integer.valueOf(viewType)});
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            ImageCategory dataBean = this.categories.get(position);
            // onCreateViewHolder builds only CategoryViewHolder, so every holder passes this
            // check.
            if (holder instanceof CategoryViewHolder) {
                ((CategoryViewHolder) holder).bind(dataBean, position);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("aa17accb", new Object[]{this, holder, Integer.valueOf(position)});
    }

    @Override
    public int getItemCount() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return this.categories.size();
        }
        return ((Number) ipChange.ipc$dispatch("970ddc80", new Object[]{this})).intValue();
    }

    public void updateCategories(List<ImageCategory> categories) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The given list's elements are copied into the adapter's own list, and null or empty
            // leaves it empty. selectedPosition is kept as is; the click listener range-checks it
            // before reading an old category.
            this.categories.clear();
            if (CollectionUtils.isNotEmpty(categories)) {
                this.categories.addAll(categories);
            }
            notifyDataSetChanged();
            return;
        }
        ipChange.ipc$dispatch("c7052959", new Object[]{this, categories});
    }

    public void clearSelection() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Clears both the selection and the list, with one full refresh through
            // updateCategories.
            this.selectedPosition = -1;
            updateCategories(null);
            return;
        }
        ipChange.ipc$dispatch("56c6c68", new Object[]{this});
    }

    public void setCategoryClickListener(ImageCategoryClickListener categoryClickListener) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.categoryClickListener = categoryClickListener;
            return;
        }
        ipChange.ipc$dispatch("68ab50e2", new Object[]{this, categoryClickListener});
    }

    public void setAlpha(float alpha) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Equal values skip the full rebind, so repeated scroll callbacks with the same alpha
            // cost nothing.
            if (this.alpha != alpha) {
                this.alpha = alpha;
                notifyDataSetChanged();
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("a8218858", new Object[]{this, Float.valueOf(alpha)});
    }

    public void updateAlphaOnScroll(CollapsingToolbarLayout collapsingToolbarLayout, int verticalOffset, View categoriesView) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // With no categories the fade is skipped and categoriesView's visibility is left
            // unchanged.
            if (getItemCount() == 0) {
                return;
            }
            // verticalOffset is negated into a scrolled distance.
            float absOffset = -verticalOffset;
            int scrollStartSpan = collapsingToolbarLayout.getBottom() - this.expandedHeight;
            int collapsibleSpan = scrollStartSpan - this.collapsedHeight;
            // Fading covers the last collapsedHeight before scrollStartSpan. For example, bottom
            // 500px, expandedHeight 105px and collapsedHeight 60px give scrollStartSpan 395 and
            // collapsibleSpan 335; absOffset 350 then gives alpha (395 - 350) / 60 = 0.75 and
            // shows categoriesView, while absOffset 335 gives 1.0.
            if (absOffset >= collapsibleSpan) {
                float alpha = (scrollStartSpan - absOffset) / this.collapsedHeight;
                setAlpha(alpha);
                // 0 and 8 are View.VISIBLE and View.GONE, so categoriesView shows once alpha drops
                // under 0.9.
                categoriesView.setVisibility(alpha < 0.9 ? 0 : 8);
                return;
            }
            // Before the fading range the rows are fully opaque and categoriesView is hidden.
            setAlpha(1.0f);
            categoriesView.setVisibility(View.GONE);
            return;
        }
        ipChange.ipc$dispatch("72a1ece8", new Object[]{this, collapsingToolbarLayout, Integer.valueOf(verticalOffset), categoriesView});
    }

    // Instant-patch hook for super calls; this class has none to forward.
    public static Object ipc$super(ImageCategoryAdapter adapter, String name, Object... args) throws InstantReloadException {
        name.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name,
                Integer.valueOf(name.hashCode()), "com/garroto/hippo/search/adapter/ImageCategoryAdapter"));
    }
}
