/*
 * Builds a full-screen overlay that the Builder configures and show() attaches to the hosting
 * activity's decor view. Each onDraw paints the mask colour over everything and then erases the
 * target's area, using the drawer if one is set, else a circle or rectangle by shape. show() also
 * places the optional content view above or below the target, and removal through hide() calls the
 * dismiss listener.
 */
package com.garroto.hippo.uikit.guide;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A page guide: dims the page, leaves its target lit (in the shape its drawer draws) and shows a
 * content view beside the target. A cancelable guide closes on a tap; hide() closes it.
 */
public class GuideView extends FrameLayout {
    public enum Shape { RECTANGULAR, CIRCULAR }

    public enum Direction { TOP, BOTTOM }

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;
    private Shape shape = Shape.RECTANGULAR;
    private ShapeDrawer drawer;
    private int maskColor = Color.parseColor("#99000000");
    private boolean cancelable = true;
    private OnDismissListener listener;
    private View content;
    private Direction direction = Direction.BOTTOM;
    private int offsetX;
    private int offsetY;

    private GuideView(Context context) {
        super(context);
        // FrameLayout skips onDraw unless this is turned off; the software layer gives the view
        // its own bitmap, so the CLEAR paint in onDraw erases only this view's mask and the page
        // shows through the hole.
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /** Adds the guide over the target's page. */
    public void show() {
        Activity activity = activityOf(getContext());
        if (activity == null || getParent() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (content != null) {
            RectF rect = targetRect();
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = Math.max(0, (int) rect.left + offsetX);
            // Measured with at most the width left after its margin, so its height is known before
            // placing it above the target.
            content.measure(MeasureSpec.makeMeasureSpec(decor.getWidth() - params.leftMargin, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Example: target top 400, bottom 480, content 100 tall, offsetY 10: TOP gives 310,
            // BOTTOM gives 490; a negative result is clamped to 0.
            params.topMargin = Math.max(0, (int) (direction == Direction.TOP ? rect.top - content.getMeasuredHeight() : rect.bottom) + offsetY);
            // After hide the content is still a child of this guide, so it is removed before being
            // added again with new margins.
            removeView(content);
            addView(content, params);
        }
    }

    public void hide() {
        // The dismiss listener fires only when the guide was attached, so a second hide does not
        // call it again.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }

    /**
     * Subtracting the guide's own screen position puts the target in the guide's coordinates; with
     * no target the rectangle is empty at 0,0 and nothing is lit.
     */
    private RectF targetRect() {
        int[] self = new int[2];
        int[] at = new int[2];
        getLocationOnScreen(self);
        if (target == null) {
            return new RectF();
        }
        target.getLocationOnScreen(at);
        float left = at[0] - self[0];
        float top = at[1] - self[1];
        return new RectF(left, top, left + target.getWidth(), top + target.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(maskColor);
        RectF rect = targetRect();
        // The xfermode is reset after drawing so the shared paint is not left in CLEAR mode for
        // the next frame.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if (drawer != null) {
            drawer.draw(canvas, rect, paint);
        } else if (shape == Shape.CIRCULAR) {
            // The circle's diameter is the longer side: a 100 by 60 target gets radius 50 about
            // its centre.
            canvas.drawCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2f, paint);
        } else {
            canvas.drawRect(rect, paint);
        }
        paint.setXfermode(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, so touches do not reach the page below; only a finger lift on a
        // cancelable guide closes it.
        if (cancelable && event.getActionMasked() == MotionEvent.ACTION_UP) {
            hide();
        }
        return true;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static class Builder {
        private final GuideView guide;

        public Builder(Context context) {
            // The guide is created up front and each setter writes its field directly; build
            // returns that same instance every time.
            guide = new GuideView(context);
        }

        public Builder target(View target) {
            guide.target = target;
            return this;
        }

        public Builder shape(Shape shape) {
            guide.shape = shape;
            return this;
        }

        public Builder drawer(ShapeDrawer drawer) {
            guide.drawer = drawer;
            return this;
        }

        public Builder maskColor(int color) {
            guide.maskColor = color;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            guide.cancelable = cancelable;
            return this;
        }

        public Builder listener(OnDismissListener listener) {
            guide.listener = listener;
            return this;
        }

        /** The content view, above (TOP) or below (BOTTOM) the target, moved by the offsets. */
        public Builder position(View content, Direction direction, int offsetX, int offsetY) {
            guide.content = content;
            guide.direction = direction;
            guide.offsetX = offsetX;
            guide.offsetY = offsetY;
            return this;
        }

        public GuideView build() {
            return guide;
        }
    }
}
