/*
 * Wraps a HMBubbleLayout as the popup's real content and sends setContentView into that bubble, so
 * caller views and built option lists always sit inside the bubble shape. setItems builds a
 * vertical list of single-line rows in one or two columns, and each row reports its index to the
 * listener. Both show methods set the leg side before showing. showAsUpper works out a position
 * above the anchor from the measured bubble height, and showAsDropDown leaves placement below the
 * anchor to the platform.
 */
package com.garroto.hippo.uikit.bubble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hema.location.DensityUtils;

/**
 * 气泡弹层：锚点下方（尖角朝上）或上方（尖角朝下）弹出的气泡，里面是一列可点的选项（一行一项，可带第二列文字），
 * 或调用方给的内容。
 */
public class HMBubblePopupWindow extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final HMBubbleLayout bubble;
    private int maxFirstItemChars = -1;

    public HMBubblePopupWindow(Context context) {
        super(context);
        this.context = context;
        bubble = new HMBubbleLayout(context);
        // super is called directly because the override only adds into the bubble; getContentView
        // therefore returns the bubble itself.
        super.setContentView(bubble);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background leaves only the bubble path visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** 内容放进气泡 */
    @Override
    public void setContentView(View contentView) {
        // Each call replaces the bubble's earlier content, and null just empties it.
        bubble.removeAllViews();
        if (contentView != null) {
            bubble.addView(contentView);
        }
    }

    public void setBubbleColor(int color) {
        bubble.setBubbleColor(color);
    }

    /** 两列选项时第一列最多显示的字数，多出的显示省略号 */
    public void setMaxFirstItemChars(int chars) {
        // Takes effect at the next two-column setItems call through setMaxEms, so it bounds the
        // column width in ems; zero or less, the default -1, means no limit.
        this.maxFirstItemChars = chars;
    }

    /** 两列选项：first[i] 与 second[i] 在同一行 */
    public void setItems(CharSequence[] first, CharSequence[] second, OnItemClickListener listener) {
        LinearLayout list = newList();
        // A null first array gives an empty list. Rows follow first, so extra entries in second
        // are ignored and missing ones give rows without a second column.
        for (int i = 0; first != null && i < first.length; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView name = newItemText(first[i], false);
            if (maxFirstItemChars > 0) {
                name.setMaxEms(maxFirstItemChars);
                name.setEllipsize(TextUtils.TruncateAt.END);
            }
            row.addView(name);
            if (second != null && i < second.length) {
                TextView value = newItemText(second[i], false);
                // The 12dp left padding separates the columns; addRow later changes only vertical
                // padding.
                value.setPadding(DensityUtils.dp2px(12), 0, 0, 0);
                row.addView(value);
            }
            addRow(list, row, i, listener);
        }
        setContentView(list);
    }

    /** 一列选项，selected 为选中项的位置（-1 为无） */
    public void setItems(CharSequence[] items, int selected, OnItemClickListener listener) {
        LinearLayout list = newList();
        for (int i = 0; items != null && i < items.length; i++) {
            // Only the row whose index equals selected is highlighted, so -1 or an out-of-range
            // value highlights none.
            addRow(list, newItemText(items[i], i == selected), i, listener);
        }
        setContentView(list);
    }

    /** 在锚点上方弹出，尖角朝下 */
    public void showAsUpper(View anchor, int xOffset, int yOffset) {
        // A null anchor is ignored without showing anything.
        if (anchor == null) {
            return;
        }
        // The side is set before measuring because it changes the bubble's padding and so its
        // height.
        bubble.setBubbleOrientation(HMBubbleLayout.BubbleLegOrientation.BOTTOM);
        View content = getContentView();
        // UNSPECIFIED specs give the bubble its natural size before the popup has been laid out.
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // y is the anchor's top minus the bubble height minus yOffset. An anchor at y 500 with a
        // bubble 120 px tall and yOffset 10 gives 370, so a larger yOffset widens the gap.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + xOffset,
                location[1] - content.getMeasuredHeight() - yOffset);
    }

    /** 在锚点下方弹出，尖角朝上 */
    @Override
    public void showAsDropDown(View anchor, int xOffset, int yOffset, int gravity) {
        // The leg is set to point up toward the anchor before super places the popup below it.
        bubble.setBubbleOrientation(HMBubbleLayout.BubbleLegOrientation.TOP);
        super.showAsDropDown(anchor, xOffset, yOffset, gravity);
    }

    private LinearLayout newList() {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        return list;
    }

    private TextView newItemText(CharSequence text, boolean selected) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setSingleLine(true);
        view.setTextSize(14);
        // Selected text uses the blue accent and the rest white, against the default dark bubble.
        view.setTextColor(selected ? 0xFF09AFFF : Color.WHITE);
        return view;
    }

    private void addRow(LinearLayout list, View row, final int position, final OnItemClickListener listener) {
        int padding = DensityUtils.dp2px(6);
        // Keeps the row's own horizontal padding and sets 6dp top and bottom.
        row.setPadding(row.getPaddingLeft(), padding, row.getPaddingRight(), padding);
        // Setting a click listener makes the row clickable even when listener is null; the
        // captured position is the index reported.
        row.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        });
        list.addView(row);
    }
}
