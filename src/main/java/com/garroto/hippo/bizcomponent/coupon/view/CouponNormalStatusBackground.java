/*
 * Draws a coupon body from two layers: a background drawable inset on the left by the circle
 * radius, and a vertical column of filled circles centered on that inset edge. The drawable,
 * radius and circle color come from XML attributes read once in the constructor. onDraw paints
 * both layers beneath the children, since a view's onDraw runs before its children draw.
 * drawableStateChanged passes the view's state to the drawable so its pressed or selected looks
 * follow the view.
 */
package com.garroto.hippo.bizcomponent.coupon.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;

public class CouponNormalStatusBackground extends RelativeLayout {

    public static transient volatile IpChange $ipChange;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Drawable background;
    private int circleColor;
    private float circleRadius;

    public CouponNormalStatusBackground(Context context) {
        this(context, null);
    }

    public CouponNormalStatusBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponNormalStatusBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A layout skips onDraw unless this flag is cleared, and the whole look comes from onDraw.
        setWillNotDraw(false);
        // The radius falls back to a dimension resource and the color to a light gray resource
        // when the XML leaves them out. The background has no fallback.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BizCouponNormalStatusBackground);
        background = array.getDrawable(R.styleable.BizCouponNormalStatusBackground_normal_background);
        circleRadius = array.getDimension(R.styleable.BizCouponNormalStatusBackground_normal_circle_radius,
                context.getResources().getDimension(R.dimen.coupon_normal_status_background_circle_radius));
        circleColor = array.getColor(R.styleable.BizCouponNormalStatusBackground_normal_circle_color, ContextCompat.getColor(context, R.color.gray_f2f2f2));
        array.recycle();
    }

    @Override
    public void drawableStateChanged() {
        IpChange $ipChange = CouponNormalStatusBackground.$ipChange;
        if($ipChange instanceof IpChange){$ipChange.ipc$dispatch("1abb44a8",new Object[]{this});return;}

        // Forwards the state before calling super so a stateful background matches the view.
        int[] drawableState = getDrawableState();
        if (background != null && background.isStateful()) {
            background.setState(drawableState);
        }
        super.drawableStateChanged();
    }

    @Override
    public void onDraw(Canvas canvas) {
        IpChange $ipChange = CouponNormalStatusBackground.$ipChange;
        if($ipChange instanceof IpChange){$ipChange.ipc$dispatch("bd69fddb",new Object[]{this, canvas});return;}

        super.onDraw(canvas);
        // Any exception while drawing is swallowed. If drawBg throws, for example when no
        // background was given, the circles are not drawn either.
        try {
            drawBg(canvas);
            drawCircle(canvas);
        } catch (Exception ex) {
        }
    }

    private void drawBg(Canvas canvas) {
        IpChange $ipChange = CouponNormalStatusBackground.$ipChange;
        if($ipChange instanceof IpChange){$ipChange.ipc$dispatch("9dff62b5",new Object[]{this, canvas});return;}

        // Starting the bounds at the radius leaves the left half of every circle outside the
        // background.
        background.setBounds((int) (circleRadius), 0, getWidth(), getHeight());
        background.draw(canvas);
    }

    private void drawCircle(Canvas canvas) {
        IpChange $ipChange = CouponNormalStatusBackground.$ipChange;
        if($ipChange instanceof IpChange){$ipChange.ipc$dispatch("b17b740a",new Object[]{this, canvas});return;}

        // Saves and restores the paint color so the shared paint is left as it was.
        int color = mPaint.getColor();
        mPaint.setColor(circleColor);
        canvas.save();
        // Fits as many circles as the height allows at a pitch of 4 radii and centers the column.
        // With height 100 and radius 5, repeatCount is 5, startHeight is 50 + 10 × (1 − 5) = 10
        // and endHeight is 110, which gives centers at 10, 30, 50, 70 and 90.
        int repeatCount = (int) (getHeight() / circleRadius / 4);
        float startHeight = getHeight() / 2.0f + 2 * circleRadius * (1 - repeatCount);
        float endHeight = startHeight + repeatCount * 4 * circleRadius;
        for (float drawHeight = startHeight; drawHeight < endHeight; drawHeight = drawHeight + 4 * circleRadius) {
            canvas.drawCircle(circleRadius, drawHeight, circleRadius, mPaint);
        }
        canvas.restore();
        mPaint.setColor(color);
    }

    /**
     * Routes a patch handler's super call, by the hash of the method name, to the private wrappers
     * below, which reach the parent's onDraw and drawableStateChanged. Any other name throws.
     */
    public static Object ipc$super(CouponNormalStatusBackground target, String methodName, Object... args)
            throws InstantReloadException {
        int hashCode = methodName.hashCode();
        if (hashCode == -1117127205) {
            target.super$onDraw((Canvas) args[0]);
            return null;
        }
        if (hashCode == 448480424) {
            target.super$drawableStateChanged();
            return null;
        }
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                methodName, Integer.valueOf(methodName.hashCode()),
                "com/garroto/hippo/bizcomponent/coupon/view/CouponNormalStatusBackground"));
    }

    private void super$drawableStateChanged() {
        super.drawableStateChanged();
    }

    private void super$onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
