// Stand-in for com.google.android.flexbox.FlexboxLayout: places its children in lines along the row (wrapping
// to a new line when the row is full and wrap is on), spreads each line by justifyContent and the lines by
// alignContent. Column directions are laid out as rows.
package com.google.android.flexbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

public class FlexboxLayout extends ViewGroup {
    private int flexDirection = FlexDirection.ROW;
    private int flexWrap = FlexWrap.NOWRAP;
    private int justifyContent = JustifyContent.FLEX_START;
    private int alignContent = AlignContent.FLEX_START;
    private List<FlexLine> flexLines = new ArrayList<>();

    public FlexboxLayout(Context context) {
        this(context, null);
    }

    public FlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlexDirection(int flexDirection) {
        this.flexDirection = flexDirection;
        requestLayout();
    }

    public int getFlexDirection() {
        return flexDirection;
    }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
        requestLayout();
    }

    public int getFlexWrap() {
        return flexWrap;
    }

    public void setJustifyContent(int justifyContent) {
        this.justifyContent = justifyContent;
        requestLayout();
    }

    public int getJustifyContent() {
        return justifyContent;
    }

    public void setAlignContent(int alignContent) {
        this.alignContent = alignContent;
        requestLayout();
    }

    public int getAlignContent() {
        return alignContent;
    }

    public List<FlexLine> getFlexLines() {
        return new ArrayList<>(flexLines);
    }

    public List<FlexLine> getFlexLinesInternal() {
        return flexLines;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int room = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // WRAP_REVERSE wraps exactly like WRAP here. The library stacks the wrapped lines from the
        // bottom up instead.
        boolean wrap = flexWrap != FlexWrap.NOWRAP && widthMode != MeasureSpec.UNSPECIFIED;
        List<FlexLine> lines = new ArrayList<>();
        FlexLine line = null;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (line == null) {
                line = new FlexLine();
                line.firstIndex = i;
                lines.add(line);
            }
            if (child.getVisibility() == GONE) {
                line.itemCount++;
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            int main = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int cross = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (wrap && line.itemCount > 0 && line.mainSize + main > room) {
                line = new FlexLine();
                line.firstIndex = i;
                lines.add(line);
            }
            line.itemCount++;
            line.mainSize += main;
            line.crossSize = Math.max(line.crossSize, cross);
            widest = Math.max(widest, line.mainSize);
        }
        flexLines = lines;
        int height = getPaddingTop() + getPaddingBottom();
        for (FlexLine l : lines) height += l.crossSize;
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int room = (r - l) - getPaddingLeft() - getPaddingRight();
        int linesHeight = 0;
        for (FlexLine line : flexLines) linesHeight += line.crossSize;
        int spareCross = Math.max(0, (b - t) - getPaddingTop() - getPaddingBottom() - linesHeight);
        int n = flexLines.size();
        int top = getPaddingTop();
        int lineGap = 0;
        // AlignContent.STRETCH falls to the default branch and packs the lines at the top. The
        // library grows each line to share the spare height.
        switch (alignContent) {
            case AlignContent.FLEX_END: top += spareCross; break;
            case AlignContent.CENTER: top += spareCross / 2; break;
            case AlignContent.SPACE_BETWEEN: lineGap = n > 1 ? spareCross / (n - 1) : 0; break;
            case AlignContent.SPACE_AROUND: lineGap = n > 0 ? spareCross / n : 0; top += lineGap / 2; break;
            default: break;
        }
        for (FlexLine line : flexLines) {
            int visible = 0;
            for (int i = line.firstIndex; i < line.firstIndex + line.itemCount; i++) {
                if (getChildAt(i).getVisibility() != GONE) visible++;
            }
            int spare = Math.max(0, room - line.mainSize);
            float x = getPaddingLeft();
            float gap = 0;
            switch (justifyContent) {
                case JustifyContent.FLEX_END: x += spare; break;
                case JustifyContent.CENTER: x += spare / 2f; break;
                case JustifyContent.SPACE_BETWEEN: gap = visible > 1 ? spare / (float) (visible - 1) : 0; break;
                case JustifyContent.SPACE_AROUND: gap = visible > 0 ? spare / (float) visible : 0; x += gap / 2; break;
                case JustifyContent.SPACE_EVENLY: gap = spare / (float) (visible + 1); x += gap; break;
                default: break;
            }
            for (int i = line.firstIndex; i < line.firstIndex + line.itemCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) continue;
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int left = Math.round(x) + lp.leftMargin;
                int childTop = top + lp.topMargin;
                child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                x += lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin + gap;
            }
            top += line.crossSize + lineGap;
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
