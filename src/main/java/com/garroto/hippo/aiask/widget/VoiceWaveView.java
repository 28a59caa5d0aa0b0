/*
 * Draws a row of evenly spaced vertical bars centred in the view, each bar's length being its
 * entry in barHeights times a maximum height, with as many bars as fit the current width.
 * rebuildBars sizes barHeights from the width and resets every bar to 0.3; it runs on size changes
 * and on colour-mode changes, since the mode changes the bar width. onDraw rebuilds the paint's
 * shader and colour only while shaderDirty is set. startAnimation begins a self-reposting loop
 * that gives every bar a new random height each 100 ms until stopAnimation clears the flag.
 */
package com.garroto.hippo.aiask.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 语音波形 View，竖线数量按宽度计算。
 *
 * <p>颜色模式由 {@link #setColorMode(int)} 切换：
 * <ul>
 *   <li>0：青蓝渐变竖线</li>
 *   <li>1：灰色竖线</li>
 *   <li>2、3：纯白细竖线，最大高度为 View 高度的 33%</li>
 * </ul>
 */
public class VoiceWaveView extends View {

    /**
     * Kept equal to barHeights.length by rebuildBars, and 0 until the view has a positive width,
     * so the draw and animation loops do nothing before layout.
     */
    private int barCount;
    /** 每根竖线的当前高度比例（0.2 ~ 1.0，静止时 0.3） */
    private float[] barHeights;

    /** 画笔 */
    private Paint wavePaint;

    /** 竖线之间的间距 dp */
    private final float BAR_SPACING_DP = 4f;
    /** 竖线宽度 dp */
    private static final float BAR_WIDTH_DP = 2f;

    /** 随机数 */
    private final Random random = new Random();

    /** 动画是否运行中 */
    private boolean animating = false;

    // ---- 模式标志 ----
    /** 颜色模式 */
    private int colorMode = 0;
    /** 线色是否需要重置（模式切换时标记） */
    private boolean shaderDirty = true;

    public VoiceWaveView(Context context) {
        this(context, null);
    }

    public VoiceWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        // 统一创建画笔，具体样式在 onDraw 中按模式动态设置
        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Opaque white keeps the mode 0 gradient fully opaque, because the paint's alpha also
        // applies to a shader.
        wavePaint.setColor(0xFFFFFFFF);
        // Round caps stretch each bar by half its width past both ends.
        wavePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 设置颜色模式。
     * <ul>
     *   <li>0：青蓝渐变竖线</li>
     *   <li>1：灰色竖线</li>
     *   <li>2、3：白色细竖线，高度缩小</li>
     * </ul>
     */
    public void setColorMode(int colorMode) {
        // Returning early avoids rebuilding the bars, which would reset their heights during a
        // running animation.
        if (this.colorMode == colorMode) {
            return;
        }
        this.colorMode = colorMode;
        shaderDirty = true;
        // Modes 0 and 1 draw 2dp bars and the others draw 1.5dp bars, so the number of bars that
        // fit changes and barHeights has to be sized again.
        rebuildBars(getWidth());
        invalidate();
    }

    public boolean isLightMode() {
        int mode = colorMode;
        // A mode outside 0 to 3 is neither light nor dark, so it gets the 1.5dp width and the full
        // view height.
        return mode == 0 || mode == 1;
    }

    public boolean isDarkMode() {
        int mode = colorMode;
        return mode == 2 || mode == 3;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient's endpoints depend on where the bars sit, and that depends on the width.
        shaderDirty = true;
        rebuildBars(w);
    }

    private float getBarWidthDp() {
        return isLightMode() ? BAR_WIDTH_DP : 1.5f;
    }

    private void rebuildBars(int width) {
        // A width of zero or less (before layout) leaves an empty array rather than a null one.
        if (width <= 0) {
            barCount = 0;
            barHeights = new float[0];
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float barWidth = getBarWidthDp() * density;
        float barSpacing = BAR_SPACING_DP * density;
        // N bars need only N-1 gaps, so one spacing is added to the width; at density 2 in light
        // mode, 300px gives (300+8)/(4+8) = 25 bars, and max keeps at least one bar.
        barCount = Math.max(1, (int) ((width + barSpacing) / (barWidth + barSpacing)));
        barHeights = new float[barCount];
        for (int i = 0; i < barCount; i++) {
            barHeights[i] = 0.3f;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }

        float density = getResources().getDisplayMetrics().density;
        float barWidth = getBarWidthDp() * density;
        float barSpacing = BAR_SPACING_DP * density;

        // 计算居中起始 X
        float totalWidth = barCount * barWidth + (barCount - 1) * barSpacing;
        // Centres the row; 25 bars at 4px with 8px gaps span 292px, so startX in a 300px view is
        // 4.
        float startX = (width - totalWidth) / 2f;
        float centerY = height / 2f;

        // Dark modes (2 and 3) limit a full bar to 33% of the view height.
        float maxHeight = isDarkMode() ? (float) height * 0.33f : (float) height;

        // 按模式更新 shader（渐变范围依赖绘制时的竖线位置）
        if (shaderDirty) {
            // The gradient runs from the first bar to the last, and it is rebuilt only after a
            // size or mode change.
            if (colorMode == 0) {
                // 青蓝渐变
                wavePaint.setShader(new LinearGradient(
                        startX, 0, startX + totalWidth, 0,
                        0xFF00D9B5, 0xFF00AAFF, Shader.TileMode.CLAMP));
                wavePaint.setColor(0xFFFFFFFF);
            } else if (colorMode == 1) {
                // 灰色竖线
                wavePaint.setShader(null);
                wavePaint.setColor(0xFFCCCCCC);
            } else if (colorMode == 2 || colorMode == 3) {
                // 纯白竖线
                wavePaint.setShader(null);
                wavePaint.setColor(0xFFFFFFFF);
            }
            shaderDirty = false;
        }

        // 设置画笔宽度（竖线）
        wavePaint.setStrokeWidth(barWidth);

        for (int i = 0; i < barCount; i++) {
            float barX = startX + i * (barWidth + barSpacing);
            // Half the length goes to each side of the centre line; with a height of 100 and 0.3,
            // the bar runs from 35 to 65.
            float lineHeight = maxHeight * barHeights[i] / 2f;
            canvas.drawLine(barX, centerY - lineHeight, barX, centerY + lineHeight, wavePaint);
        }
    }

    /** 开始播放动画 */
    public void startAnimation() {
        animating = true;
        animateBars();
    }

    /** 停止动画，恢复基准高度 */
    public void stopAnimation() {
        animating = false;
        // Any callback already posted returns at once because animating is now false.
        for (int i = 0; i < barCount; i++) {
            barHeights[i] = 0.3f;
        }
        invalidate();
    }

    private void animateBars() {
        if (!animating) {
            return;
        }

        for (int i = 0; i < barCount; i++) {
            // Heights fall between 0.2 and 1.0.
            barHeights[i] = 0.2f + random.nextFloat() * 0.8f;
        }
        invalidate();

        // Posts itself again on the view's message queue.
        postDelayed(this::animateBars, 100);
    }
}
