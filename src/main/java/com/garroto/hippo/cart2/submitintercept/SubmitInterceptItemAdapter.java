/*
 * Lists the intercepted products as rows of a RecyclerView. setItems copies the given list and
 * refreshes all rows. onCreateViewHolder inflates one row layout per holder. onBindViewHolder
 * fills a row and hands the tag and the price to bindTag and bindPrice. Empty fields hide their
 * views instead of leaving them untouched, because recycled holders still show what the previous
 * row set. Color strings go through parseColor, which falls back to a given default.
 */
package com.garroto.hippo.cart2.submitintercept;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.uikit.image.HMTUrlImageView;
import com.garroto.hippo.uikit.price.PriceFormatter;

import hema.location.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class SubmitInterceptItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static transient volatile IpChange $ipChange;
    private final Context context;
    /**
     * The adapter's own copy: setItems replaces its contents, so later adds or removes on the
     * caller's list do not reach the adapter.
     */
    private final List<SubmitInterceptItem> items = new ArrayList<>();
    /**
     * A scratch buffer passed to PriceFormatter.format on every price bind, shared by all rows.
     */
    private final StringBuilder priceBuilder = new StringBuilder();

    /**
     * Looks up the row's views once per inflated layout, so binding does not search the view tree
     * again.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public HMTUrlImageView picView;
        public TextView priceView;
        public TextView priceUnitView;
        public TextView limitDescView;
        public TextView originPriceView;
        public TextView quantityView;
        public TextView tagTextView;
        public HMTUrlImageView tagPrefixView;
        public View tagContainer;
        public TextView titleView;

        public ItemViewHolder(View view) {
            super(view);
            this.picView = view.findViewById(R.id.submit_intercept_item_pic);
            // This image shows when a URL fails to load; onBindViewHolder sets the same
            // placeholder directly when there is no URL at all.
            this.picView.setErrorImageResId(R.drawable.place_holder_75x75);
            View picContainer = view.findViewById(R.id.submit_intercept_item_pic_container);
            // Rounds the picture container to 6dp corners. The outline is computed from the view's
            // size at the time it is asked for, and setClipToOutline below makes the content clip
            // to it.
            picContainer.setOutlineProvider(new ViewOutlineProvider() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void getOutline(View view, Outline outline) {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), (float) DensityUtils.dp2px(6.0f));
                    } else {
                        ipChange.ipc$dispatch("7054f590", new Object[]{this, view, outline});
                    }
                }
            });
            picContainer.setClipToOutline(true);
            this.titleView = view.findViewById(R.id.submit_intercept_item_title);
            this.tagContainer = view.findViewById(R.id.submit_intercept_item_tag_container);
            this.tagPrefixView = view.findViewById(R.id.submit_intercept_item_tag_prefix);
            this.tagTextView = view.findViewById(R.id.submit_intercept_item_tag_text);
            this.priceView = view.findViewById(R.id.submit_intercept_item_price);
            this.priceUnitView = view.findViewById(R.id.submit_intercept_item_price_unit);
            this.originPriceView = view.findViewById(R.id.submit_intercept_item_origin_price);
            this.originPriceView.getPaint().setFlags(16);
            this.quantityView = view.findViewById(R.id.submit_intercept_item_quantity);
            this.limitDescView = view.findViewById(R.id.submit_intercept_item_limit_desc);
        }
    }

    public SubmitInterceptItemAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<SubmitInterceptItem> items) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("c7052959", new Object[]{this, items});
            return;
        }
        // Clearing first means a null argument leaves the list empty; notifyDataSetChanged then
        // rebinds every visible row.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (RecyclerView.ViewHolder) ipChange.ipc$dispatch("9e3c0169", new Object[]{this, viewGroup, new Integer(viewType)});
        }
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.cart_submit_intercept_item, viewGroup, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("aa17accb", new Object[]{this, viewHolder, new Integer(position)});
            return;
        }
        // A null entry skips binding entirely.
        SubmitInterceptItem submitInterceptItem = this.items.get(position);
        if (submitInterceptItem != null) {
            // Every holder comes from onCreateViewHolder, so this cast always holds.
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            // Without a URL the placeholder is set explicitly, replacing any image left from a
            // recycled row.
            if (!TextUtils.isEmpty(submitInterceptItem.picUrl)) {
                itemViewHolder.picView.setImageUrl(submitInterceptItem.picUrl);
            } else {
                itemViewHolder.picView.setImageResource(R.drawable.place_holder_75x75);
            }
            itemViewHolder.titleView.setText(submitInterceptItem.title);
            bindTag(itemViewHolder, submitInterceptItem.tag);
            bindPrice(itemViewHolder, submitInterceptItem.price);
            // Example: priceUnit "kg" shows "/kg". A null or empty unit gives "" and visibility 8
            // (GONE), which collapses the view.
            itemViewHolder.priceUnitView.setText(TextUtils.isEmpty(submitInterceptItem.priceUnit) ? "" : "/" + submitInterceptItem.priceUnit);
            itemViewHolder.priceUnitView.setVisibility(TextUtils.isEmpty(submitInterceptItem.priceUnit) ? 8 : 0);
            itemViewHolder.originPriceView.setText(submitInterceptItem.originPrice);
            // Visibility is set on every bind, so a recycled row never keeps another row's state.
            itemViewHolder.originPriceView.setVisibility(TextUtils.isEmpty(submitInterceptItem.originPrice) ? 8 : 0);
            itemViewHolder.originPriceView.getPaint().setStrikeThruText(true);
            // The quantity is shown as given and never hidden.
            itemViewHolder.quantityView.setText(submitInterceptItem.quantity);
            itemViewHolder.limitDescView.setVisibility(TextUtils.isEmpty(submitInterceptItem.limitDesc) ? 8 : 0);
            itemViewHolder.limitDescView.setText(submitInterceptItem.limitDesc);
        }
    }

    /**
     * Hides the price view when the price is empty. Otherwise it formats the price with
     * PriceFormatter, using the shared priceBuilder and fixed scale and color arguments.
     */
    private void bindPrice(ItemViewHolder itemViewHolder, String price) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("268ea0d", new Object[]{this, itemViewHolder, price});
        } else if (TextUtils.isEmpty(price)) {
            itemViewHolder.priceView.setVisibility(View.GONE);
        } else {
            itemViewHolder.priceView.setVisibility(View.VISIBLE);
            itemViewHolder.priceView.setText(PriceFormatter.format(this.priceBuilder, price, null, 0.78f, 1.0f, 0.78f, 1.0f, -3355444, false));
        }
    }

    /**
     * Shows the tag container when the tag has a prefix picture or text, and shows each part only
     * when it is present. With neither, including a null tag or a null prefix, the whole container
     * is hidden. Example: a tag with text and no prefix shows the text alone inside the bordered
     * container.
     */
    private void bindTag(ItemViewHolder itemViewHolder, SubmitInterceptTag submitInterceptTag) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a9653687", new Object[]{this, itemViewHolder, submitInterceptTag});
            return;
        }
        boolean hasPrefixPic = submitInterceptTag != null && submitInterceptTag.prefix != null && !TextUtils.isEmpty(submitInterceptTag.prefix.pic);
        boolean hasText = submitInterceptTag != null && !TextUtils.isEmpty(submitInterceptTag.text);
        if (hasPrefixPic || hasText) {
            itemViewHolder.tagContainer.setVisibility(View.VISIBLE);
            // A fresh drawable on each bind keeps one row's colors from carrying over to a
            // recycled holder.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius((float) DensityUtils.dp2px(2.0f));
            // submitInterceptTag is non-null here, because hasPrefixPic or hasText can only be true for a non-null
            // tag.
            gradientDrawable.setColor(parseColor(submitInterceptTag.bgColor, 0));
            // The border is 0.5dp wide. Empty or invalid colors fall back to 0, which is fully
            // transparent, so the fill or border does not show.
            gradientDrawable.setStroke(DensityUtils.dp2px(0.5f), parseColor(submitInterceptTag.borderColor, 0));
            itemViewHolder.tagContainer.setBackground(gradientDrawable);
            // Uses the same 2dp radius as the background drawable, so clipping matches the drawn
            // shape.
            itemViewHolder.tagContainer.setOutlineProvider(new ViewOutlineProvider() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void getOutline(View view, Outline outline) {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), (float) DensityUtils.dp2px(2.0f));
                    } else {
                        ipChange.ipc$dispatch("7054f590", new Object[]{this, view, outline});
                    }
                }
            });
            itemViewHolder.tagContainer.setClipToOutline(true);
            if (hasPrefixPic) {
                itemViewHolder.tagPrefixView.setVisibility(View.VISIBLE);
                itemViewHolder.tagPrefixView.setImageUrl(submitInterceptTag.prefix.pic);
            } else {
                itemViewHolder.tagPrefixView.setVisibility(View.GONE);
            }
            if (hasText) {
                itemViewHolder.tagTextView.setVisibility(View.VISIBLE);
                itemViewHolder.tagTextView.setText(submitInterceptTag.text);
                // The text gets its own rounded background inside the container's background,
                // colored by textBgColor; the text color falls back to -45008.
                GradientDrawable gradientDrawable2 = new GradientDrawable();
                gradientDrawable2.setCornerRadius((float) DensityUtils.dp2px(2.0f));
                gradientDrawable2.setColor(parseColor(submitInterceptTag.textBgColor, 0));
                itemViewHolder.tagTextView.setBackground(gradientDrawable2);
                itemViewHolder.tagTextView.setTextColor(parseColor(submitInterceptTag.textColor, -45008));
                return;
            }
            // Reached only when the tag has a prefix picture but no text.
            itemViewHolder.tagTextView.setVisibility(View.GONE);
            return;
        }
        // Reached only when neither part exists, for example a null tag, or empty text with no
        // prefix picture.
        itemViewHolder.tagContainer.setVisibility(View.GONE);
    }

    /**
     * Empty or null input returns defaultColor without trying to parse. Color.parseColor throws
     * IllegalArgumentException on text it cannot read, and the catch turns that into defaultColor
     * too. Example: "#FF0000" parses, while "abc" gives the default.
     */
    private static int parseColor(String colorString, int defaultColor) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("8123ad04", new Object[]{colorString, new Integer(defaultColor)})).intValue();
        } else if (TextUtils.isEmpty(colorString)) {
            return defaultColor;
        } {
            try {
                return Color.parseColor(colorString);
            } catch (Exception unused) {
                return defaultColor;
            }
        }
    }

    @Override
    public int getItemCount() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Null entries count as rows too; onBindViewHolder just skips them.
            return this.items.size();
        }
        return ((Number) ipChange.ipc$dispatch("970ddc80", new Object[]{this})).intValue();
    }
}
