/*
 * Feeds a RecyclerView with thumbnail cells built in code, one per PreviewImageModel, and marks
 * one cell as selected with a rounded border and a small pointer drawn as its foreground. setItems
 * fills the list, onCreateViewHolder and onBindViewHolder hand off to createHolder and bindItem,
 * and a tap on a cell logs a click and moves the selection through setSelectedPosition, which
 * rebinds the old and new cells so their foregrounds swap. The items list and selectedPosition are
 * the state shared between binding and clicks. Each method that checks the static $ipChange hook
 * forwards its arguments to ipc$dispatch when the hook is set, instead of running its own body.
 */
package com.garroto.hippo.interaction.scan.ui.adapter;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.interaction.model.PreviewImageModel;

import hema.location.BitmapProcessor;
import hema.location.DensityUtils;
import hema.location.TrackHelper;

import java.util.ArrayList;
import java.util.List;

public class PhotoSearchPreviewRvAdapter extends RecyclerView.Adapter {

    /**
     * When non-null, the methods that read this hook pass a fixed string key and an argument array
     * to ipc$dispatch and return whatever it returns.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * The adapter's own copy of the models; only setItems replaces its content, and bindItem reads
     * it by adapter position.
     */
    private final List<PreviewImageModel> items = new ArrayList<>();
    /**
     * Index of the highlighted cell, starting at the first one; bindItem compares each bound
     * position with it, and only setSelectedPosition changes it.
     */
    private int selectedPosition = 0;
    private PreviewItem callback;

    /**
     * Static accessor for the callback field, read from the anonymous click listener, where the
     * value can be null.
     */
    public static PreviewItem getCallback(PhotoSearchPreviewRvAdapter adapter) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return adapter.callback;
        }
        return (PreviewItem) ipChange.ipc$dispatch("1ebc7271", new Object[]{adapter});
    }

    /**
     * Builds a bare FrameLayout for every cell, and ImageViewHolder sizes it and adds the image
     * view, so viewType has no effect on the result.
     */
    @NonNull
    public ImageViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return new ImageViewHolder(new FrameLayout(parent.getContext()));
        }
        return (ImageViewHolder) ipChange.ipc$dispatch("ddc829f8", new Object[]{this, parent, Integer.valueOf(viewType)});
    }

    /**
     * Loads the image URL, sets or clears the selection foreground, and attaches exposure tracking
     * and a click listener to the cell.
     */
    public void bindItem(@NonNull ImageViewHolder viewHolder, int position) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            PreviewImageModel item = items.get(position);
            ImageViewHolder.getImageView(viewHolder).setImageUrl(item.imageUrl);
            if (position == selectedPosition) {
                viewHolder.itemView.setForeground(new SelectedBorderDrawable());
            } else {
                viewHolder.itemView.setForeground(null);
            }
            // Any exception from the tracking call is swallowed, so an exposure-tag error does not
            // stop the cell from binding.
            try {
                if (item.trackInfo != null) {
                    TrackHelper.setExposureTag(viewHolder.itemView, null, item.trackInfo);
                }
            } catch (Exception ignored) {
            }

            // The listener keeps the item and position from this bind, so a tap acts on the index
            // the cell had when it was last bound.
            viewHolder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onClick(View v) {
                        IpChange clickChange = $ipChange;
                        if (clickChange != null && clickChange instanceof IpChange) {
                            clickChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                            return;
                        }
                        try {
                            if (item.trackInfo != null) {
                                TrackHelper.trackClick(null, item.trackInfo, false);
                            }
                        } catch (Exception ignored) {
                        }

                        // setSelectedPosition returns false when the tapped cell is already
                        // selected, so a repeated tap causes no rebind, and the callback is only
                        // looked up after a real change.
                        if (setSelectedPosition(position)
                                && getCallback(PhotoSearchPreviewRvAdapter.this) != null) {
                            getCallback(PhotoSearchPreviewRvAdapter.this);
                        }
                    }
                });
            return;
        }
        ipChange.ipc$dispatch("5b4e16fd", new Object[]{this, viewHolder, Integer.valueOf(position)});
    }

    /**
     * Both RecyclerView entry points delegate to the typed createHolder and bindItem; the cast in
     * onBindViewHolder holds because createHolder returns ImageViewHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return createHolder(parent, viewType);
        }
        return (RecyclerView.ViewHolder) ipChange.ipc$dispatch("9e3c0169", new Object[]{this, parent, Integer.valueOf(viewType)});
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            bindItem((ImageViewHolder) holder, position);
        } else {
            ipChange.ipc$dispatch("aa17accb", new Object[]{this, holder, Integer.valueOf(position)});
        }
    }

    @Override
    public int getItemCount() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return items.size();
        }
        return ((Number) ipChange.ipc$dispatch("970ddc80", new Object[]{this})).intValue();
    }

    /**
     * Copies the given list into the adapter's own list, so later edits to the caller's list do
     * not show until the next call, and notifyDataSetChanged then rebinds the visible cells.
     * selectedPosition is left as it was, so the same index stays highlighted in the new data. A
     * null argument makes addAll throw after the list has already been cleared.
     */
    public void setItems(List<PreviewImageModel> items) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
            return;
        }
        ipChange.ipc$dispatch("c7052959", new Object[]{this, items});
    }

    /**
     * The old and new indexes are both notified, so on rebind the old cell drops its border and
     * the new one gains it. For example, with cell 0 selected, a call with 3 stores 3, rebinds
     * cells 0 and 3 and returns true, and a second call with 3 changes nothing and returns false.
     * The index is not checked against getItemCount.
     */
    public boolean setSelectedPosition(int position) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            int prev = selectedPosition;
            if (prev != position) {
                selectedPosition = position;
                notifyItemChanged(prev);
                notifyItemChanged(position);
                return true;
            }
            return false;
        }
        return ((Boolean) ipChange.ipc$dispatch("a821939f", new Object[]{this, Integer.valueOf(position)})).booleanValue();
    }

    /**
     * Has no cases to match: it hashes s and then always throws InstantReloadException with s, its
     * hash code and this class's path in the message.
     */
    public static Object ipc$super(PhotoSearchPreviewRvAdapter adapter, String s, Object... args)
            throws InstantReloadException {
        s.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", s,
                Integer.valueOf(s.hashCode()),
                "com/garroto/hippo/interaction/scan/ui/adapter/PhotoSearchPreviewRvAdapter"));
    }

    /**
     * Wraps the FrameLayout from createHolder and, in its constructor, adds a URL image view whose
     * sizes line up with SelectedBorderDrawable.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public static transient volatile IpChange $ipChange;

        private final TUrlImageView imageView;

        public static TUrlImageView getImageView(ImageViewHolder imageViewHolder) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                return imageViewHolder.imageView;
            }
            return (TUrlImageView) ipChange.ipc$dispatch("5d7ab576", new Object[]{imageViewHolder});
        }

        /**
         * In dp, the cell is 54 wide and 58 high, and the image is 51 square, placed 1.5 below the
         * top and centred across, which leaves 1.5 on each side and 5.5 below it.
         * SelectedBorderDrawable uses the same 1.5 offset and 51 size for its border, and it draws
         * its 5.5-deep pointer in that bottom gap, ending at the cell's 58 bottom edge.
         */
        public ImageViewHolder(@NonNull FrameLayout itemView) {
            super(itemView);
            int borderWidth = DensityUtils.dp2px(1.5f);
            int cornerRadius = DensityUtils.dp2px(8);
            int innerImageSize = DensityUtils.dp2px(51);

            itemView.setLayoutParams(new RecyclerView.LayoutParams(DensityUtils.dp2px(54), DensityUtils.dp2px(58)));

            imageView = new TUrlImageView(itemView.getContext());
            // Rounds the image's corners with the same 8 dp radius the selection border uses, and
            // passes the 1.5 dp border width to the processor.
            imageView.setPhenixOptions(new PhenixOptions()
                    .bitmapProcessors(new BitmapProcessor[]{new RoundedCornersBitmapProcessor(cornerRadius, borderWidth)}));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams slp = new FrameLayout.LayoutParams(innerImageSize,
                    innerImageSize);
            slp.topMargin = borderWidth;
            slp.gravity = Gravity.CENTER_HORIZONTAL;
            itemView.addView(imageView, slp);
        }

        public static Object ipc$super(ImageViewHolder holder, String s, Object... args) throws InstantReloadException {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()),
                    "com/garroto/hippo/interaction/scan/ui/adapter/PhotoSearchPreviewRvAdapter$c"));
        }
    }

    /**
     * Rounded border with a small pointer below it, marking the selected preview.
     */
    public static class SelectedBorderDrawable extends Drawable {
        public static transient volatile IpChange $ipChange;

        /**
         * Reused across draw calls; every draw overwrites all four of its edges.
         */
        private final RectF borderRect = new RectF();

        private final int cornerRadius = DensityUtils.dp2px(8);
        /**
         * Depth of the pointer below the border; draw works out the pointer's base width from this
         * value.
         */
        private final int arrowWidth = DensityUtils.dp2px(5.5f);

        private final int strokeWidth = DensityUtils.dp2px(1.5f);

        private final int size = DensityUtils.dp2px(51);
        private final Paint strokePaint = new Paint();
        private final Paint fillPaint;

        public SelectedBorderDrawable() {
            strokePaint.setColor(0xff09afff);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);

            fillPaint = new Paint();
            fillPaint.setColor(0xff09afff);
            fillPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                Rect bounds = getBounds();
                borderRect.top = bounds.top + strokeWidth;
                borderRect.left = bounds.left + strokeWidth;
                borderRect.right = borderRect.left + size;
                borderRect.bottom = borderRect.top + size;
                canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, strokePaint);
                Path path = new Path();
                // The value named arrowHeight is used as the triangle's base width, and arrowWidth
                // as its depth. Dividing by toRadians(30), about 0.5236, makes the base about 1.91
                // times the depth; for example, a depth of 11 px gives a base of about 21.0 px.
                float arrowHeight = (float) (arrowWidth / Math.toRadians(30));
                float centerX = borderRect.centerX();
                float bottomY = borderRect.bottom;
                // The triangle's base lies on the border's bottom edge, centred on it, and its tip
                // points down into the gap below the image.
                path.moveTo(centerX - arrowHeight / 2, bottomY);
                path.lineTo(centerX + arrowHeight / 2, bottomY);
                path.lineTo(centerX, bottomY + arrowWidth);
                path.close();
                canvas.drawPath(path, fillPaint);
                return;
            }
            ipChange.ipc$dispatch("9cc013fa", new Object[]{this, canvas});
        }

        @Override
        public void setAlpha(int i) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                strokePaint.setAlpha(i);
                fillPaint.setAlpha(i);
                return;
            }
            ipChange.ipc$dispatch("d144fec0", new Object[]{this, Integer.valueOf(i)});
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                strokePaint.setColorFilter(colorFilter);
                fillPaint.setColorFilter(colorFilter);
                return;
            }
            ipChange.ipc$dispatch("65fee558", new Object[]{this, colorFilter});
        }

        @Override
        public int getOpacity() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                return strokePaint.getAlpha();
            }
            return ((Number) ipChange.ipc$dispatch("2242c5cf", new Object[]{this})).intValue();
        }

        public static Object ipc$super(SelectedBorderDrawable drawable, String s, Object... args)
                throws InstantReloadException {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()),
                    "com/garroto/hippo/interaction/scan/ui/adapter/PhotoSearchPreviewRvAdapter$b"));
        }
    }

    /**
     * Type of the callback field; it declares no methods.
     */
    public interface PreviewItem {
    }

}
