package com.garroto.hippo.uikit.choice;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import hema.location.DensityUtils;

/**
 * 圆形勾选框：点一下切换选中状态，并告诉监听者新状态以及是否来自用户点击。
 * 选中画实心圆加白色对勾，未选中画灰色圆圈。
 */
public class HMCheckBox extends View {

    /** 选中状态变化 */
    public interface OnCheckBoxChangedListener {
        void onChanged(boolean checked, boolean fromUser);
    }

    private static final int CHECKED_COLOR = 0xFF09AFFF;
    private static final int UNCHECKED_COLOR = 0xFFCCCCCC;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The label after the box (android:text), drawn in textColor. */
    private final CharSequence text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private OnCheckBoxChangedListener listener;

    public HMCheckBox(Context context) {
        this(context, null);
    }

    public HMCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HMCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        text = a.getText(0);
        a.recycle();
        textPaint.setTextSize(DensityUtils.dp2px(13));
        textPaint.setColor(0xFF333333);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked, true);
            }
        });
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setOnCheckBoxChangedListener(OnCheckBoxChangedListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    private void setChecked(boolean value, boolean fromUser) {
        if (checked == value) {
            return;
        }
        checked = value;
        invalidate();
        if (listener != null) {
            listener.onChanged(value, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = DensityUtils.dp2px(18);
        int width = text == null ? size : size + DensityUtils.dp2px(4) + (int) Math.ceil(textPaint.measureText(text.toString()));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = Math.min(getWidth(), getHeight()) / 2f;
        float cy = getHeight() / 2f;
        if (text != null) {
            canvas.drawText(text.toString(), 2 * cx + DensityUtils.dp2px(4), cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
        float r = Math.min(cx, cy) - 1;
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(CHECKED_COLOR);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r / 4);
            paint.setColor(0xFFFFFFFF);
            canvas.drawLine(cx - r / 2, cy, cx - r / 8, cy + r / 3, paint);
            canvas.drawLine(cx - r / 8, cy + r / 3, cx + r / 2, cy - r / 3, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(UNCHECKED_COLOR);
            canvas.drawCircle(cx, cy, r, paint);
        }
    }
}
