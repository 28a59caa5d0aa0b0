/*
 * A speech-bubble tag that stays hidden until bindTag receives non-empty text. On the first such
 * bind it lazily adds two children: a BubbleView that fills the container and draws a rounded body
 * with a small arrow at bottom centre, and a TextView on top whose bottom margin keeps the text
 * clear of the arrow band. Color strings are parsed with fixed defaults. recordClickEvent hides
 * the tag again. Attaching to a window reports an exposure event when component tracking is
 * switched on.
 */
package com.garroto.hippo.mine.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hema.location.ColorParser;
import hema.location.ComponentTrackConfig;
import hema.location.DensityUtils;
import hema.location.SpmTracker;

/**
 * No children exist until the first non-empty bindTag, so before that the container is empty.
 */
public class MineDilatationBribeView extends WrapContentFrameLayout {

     /**
      * These three defaults are passed as the default argument of ColorParser.parseColor in
      * bindTag. The border default is transparent, so no outline shows unless a border color is
      * supplied.
      */
     private static final int DEFAULT_BORDER_COLOR = Color.TRANSPARENT;
     private static final int DEFAULT_BG_COLOR = Color.parseColor("#FC7000");
     private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#FFFFFF");


    private BubbleView bubbleBodyView;

    private TextView tagTextView;

    /**
     * Guards initializeComponents so the bubble and text views are added exactly once; without it
     * a second bind would stack duplicate children.
     */
    private boolean isInitialized = false;

    public MineDilatationBribeView(@NonNull Context context) {
        super(context);
        init();
    }

    public MineDilatationBribeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MineDilatationBribeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Only hides the view; building children is deferred so a tag that never gets text adds no
     * child views.
     */
    private void init() {
        // 默认隐藏，等待数据绑定
        // initializeComponents 将在 bindTag 中被调用
        setVisibility(GONE);
    }

    private void initializeComponents(Context context) {
        if (isInitialized) {
            return;
        }

        // 1. 创建标签背景（气泡形状）
        bubbleBodyView = new BubbleView(context);
        // Matching the parent makes the bubble's size equal the container's, and that size is what
        // BubbleView.onSizeChanged builds its path from.
        LayoutParams bubbleParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        // 背景充满容器
        addView(bubbleBodyView, bubbleParams);

        // 2. 创建文字容器
        tagTextView = new TextView(context);
        LayoutParams textParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        // 顶部居中
        textParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        textParams.leftMargin = DensityUtils.dp2px(5);
        textParams.rightMargin = DensityUtils.dp2px(5);
        textParams.topMargin = DensityUtils.dp2px(2);
        // Reads arrowHeight from the bubble, so the bubble must be created first. At 4dp arrow
        // plus 1dp, the text ends 5dp above the bottom edge, and the wrap-content container grows
        // to text height plus 7dp.
        textParams.bottomMargin = bubbleBodyView.arrowHeight + DensityUtils.dp2px(1);

        tagTextView.setLayoutParams(textParams);
        // setTextSize(float) uses sp units.
        tagTextView.setTextSize(9F);
        tagTextView.setGravity(Gravity.CENTER);

        // Added after the bubble, so the frame draws the text above the background.
        addView(tagTextView);

        this.isInitialized = true;
    }

    /**
     * 绑定补贴金额活动标签配置信息
     *
     * @param tagText     标签文字金额
     * @param textColor   文字颜色
     * @param bgColor     背景色
     * @param borderColor 描边色
     */
    public void bindTag(String tagText,
                        String textColor,
                        String bgColor,
                        String borderColor) {
        // TextUtils.isEmpty is true for both null and "". The existing children keep their old
        // text and colors until the next non-empty bind.
        if (TextUtils.isEmpty(tagText)) {
            // 文字为空时，隐藏整个组件
            setVisibility(GONE);
            return;
        }
        // 动态加载组件
        if (!this.isInitialized) {
            initializeComponents(getContext());
        }
        // 更新文字内容和样式
        tagTextView.setText(tagText);
        tagTextView.setTextColor(ColorParser.parseColor(textColor, DEFAULT_TEXT_COLOR));
        // 更新气泡背景颜色
        bubbleBodyView.setFillColor(ColorParser.parseColor(bgColor, DEFAULT_BG_COLOR));
        bubbleBodyView.setStrokeColor(ColorParser.parseColor(borderColor, DEFAULT_BORDER_COLOR));
        // 显示组件
        setVisibility(VISIBLE);
    }

    /**
     * 记录点击后隐藏组件
     */
    public void recordClickEvent() {
        // Only hides the view; a later bindTag with text makes it visible again.
        setVisibility(GONE);
    }

    /**
     * 挂载到窗口时，按开关上报组件曝光埋点。
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, even while the view is GONE, so the exposure event can be sent
        // without the tag being shown.
        if (ComponentTrackConfig.isComponentTrackEnabled()) {
            SpmTracker.create()
                    .setPageName("Page_ComponentUsage")
                    .setControlId("component_expose")
                    .setSpmSite("a211289.component_usage")
                    .setSpm("mine.expose")
                    .putParam("module", "mine")
                    .putParam("component", "MineDilatationBribeView")
                    .putParam("type", "View")
                    .sendEvent("19999");
        }
    }

    /**
     * 用于绘制气泡背景的内部视图。
     */
    public static class BubbleView extends View {

        // 气泡的圆角半径
        public final int cornerRadius;
        // 气泡底部小箭头的宽度
        public final int arrowWidth;
        // 气泡底部小箭头的高度
        public final int arrowHeight;
        // 描边的宽度
        public final int strokeWidth;

        // 用于存储气泡形状的路径
        private final Path path = new Path();
        // 用于填充气泡的画笔（背景色）
        private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 用于绘制气泡的画笔（描边色）
        private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        /**
         * All sizes are converted from dp to pixels once here and never change afterwards.
         */
        public BubbleView(Context context) {
            super(context);
            this.cornerRadius = DensityUtils.dp2px(8);
            this.arrowWidth = DensityUtils.dp2px(8);
            this.arrowHeight = DensityUtils.dp2px(4);
            this.strokeWidth = DensityUtils.dp2px(1);

            // 配置画笔
            fillPaint.setStyle(Paint.Style.FILL);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);

            // Makes sure onDraw is called for this view.
            setWillNotDraw(false);
        }

        /**
         * 设置背景填充色
         */
        public void setFillColor(int color) {
            fillPaint.setColor(color);
            // Only the paint changes; the cached path is reused on the redraw.
            invalidate();
        }

        /**
         * 设置描边颜色
         */
        public void setStrokeColor(int color) {
            strokePaint.setColor(color);
            invalidate();
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The path is rebuilt only when the size changes; onDraw just replays it.
            buildPath(w, h);
            invalidate();
        }

        private void buildPath(int w, int h) {
            path.reset();
            // A zero or negative size leaves the path empty, so nothing is drawn.
            if (w <= 0 || h <= 0) {
                return;
            }
            // Insetting by half the stroke width keeps the centred stroke inside the view bounds.
            // The body ends arrowHeight above the bottom edge, and the arrow tip sits at h - sw/2.
            float sw = strokeWidth;
            float left = sw / 2f;
            float top = sw / 2f;
            float right = w - sw / 2f;
            float bottom = h - arrowHeight;

            float arrowCenterX = w / 2f;
            float arrowHalf = arrowWidth / 2f;

            // Clamps the radius to half the body's width and height. Example at 2x density: w=40,
            // h=20, sw=2, arrowHeight=8 gives top=1 and bottom=12. The candidates are 16, 19 and
            // 5.5, so the radius is 5.5.
            float radius = Math.min(cornerRadius,
                    Math.min((w - sw) / 2f, (bottom - top) / 2f));
            // 1. 从左上角开始
            path.moveTo(left + radius, top);
            // 2. 绘制上边和右上的圆角
            path.lineTo(right - radius, top);
            // Each arc sweeps 90 degrees clockwise; arcTo joins its start to the current point
            // with a line.
            path.arcTo(new RectF(right - 2 * radius, top, right, top + 2 * radius), -90, 90);
            // 3. 绘制右边和右下的圆角
            path.lineTo(right, bottom - radius);
            path.arcTo(new RectF(right - 2 * radius, bottom - 2 * radius, right, bottom), 0, 90);
            // 4. 绘制底部和小箭头
            path.lineTo(arrowCenterX + arrowHalf, bottom);
            // Arrow tip at the horizontal centre; the two neighbouring points lie on the body's
            // bottom edge.
            path.lineTo(arrowCenterX, h - sw / 2f);
            path.lineTo(arrowCenterX - arrowHalf, bottom);
            // 5. 绘制左下的圆角
            path.lineTo(left + radius, bottom);
            path.arcTo(new RectF(left, bottom - 2 * radius, left + 2 * radius, bottom), 90, 90);
            // 6. 绘制左边和左上的圆角，闭合路径
            path.lineTo(left, top + radius);
            path.arcTo(new RectF(left, top, left + 2 * radius, top + 2 * radius), 180, 90);
            path.close();
        }

        /**
         * The fill is drawn first so the stroke lies over the fill's edge.
         */
        @Override
        public void onDraw(Canvas canvas) {
            // 绘制填充
            canvas.drawPath(path, fillPaint);
            // 绘制描边
            canvas.drawPath(path, strokePaint);
        }
    }
}
