// Stand-in for androidx.customview.widget.ViewDragHelper: captures a child of its parent on touch (as the
// callback allows), moves it with the finger within the callback's clamps, and settles it to a position
// with an OverScroller driven from the parent's computeScroll.
package androidx.customview.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

public class ViewDragHelper {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    private final ViewGroup parent;
    private final Callback callback;
    private final OverScroller scroller;
    private final int touchSlop;
    private final float maxVelocity;
    private int dragState = STATE_IDLE;
    private View capturedView;
    private int activePointerId = -1;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private VelocityTracker velocityTracker;

    private ViewDragHelper(Context context, ViewGroup parent, float sensitivity, Callback callback) {
        this.parent = parent;
        this.callback = callback;
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = (int) (config.getScaledTouchSlop() * (1 / sensitivity));
        maxVelocity = config.getScaledMaximumFlingVelocity();
        scroller = new OverScroller(context);
    }

    public static ViewDragHelper create(ViewGroup forParent, Callback cb) {
        return new ViewDragHelper(forParent.getContext(), forParent, 1f, cb);
    }

    public static ViewDragHelper create(ViewGroup forParent, float sensitivity, Callback cb) {
        return new ViewDragHelper(forParent.getContext(), forParent, sensitivity, cb);
    }

    public int getViewDragState() {
        return dragState;
    }

    public View getCapturedView() {
        return capturedView;
    }

    public int getTouchSlop() {
        return touchSlop;
    }

    /**
     * Unlike androidx, this does not cancel an idle change already posted by continueSettling, so
     * one can still land after a new capture.
     */
    private void setDragState(int state) {
        if (dragState == state) return;
        dragState = state;
        callback.onViewDragStateChanged(state);
        if (state == STATE_IDLE) capturedView = null;
    }

    private View topChildUnder(int x, int y) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    private boolean tryCapture(View child, int pointerId) {
        if (child == null) return false;
        if (child == capturedView && activePointerId == pointerId) return true;
        if (callback.tryCaptureView(child, pointerId)) {
            capturedView = child;
            activePointerId = pointerId;
            callback.onViewCaptured(child, pointerId);
            setDragState(STATE_DRAGGING);
            return true;
        }
        return false;
    }

    private boolean pastSlop(View child, float dx, float dy) {
        if (child == null) return false;
        boolean horizontal = callback.getViewHorizontalDragRange(child) > 0;
        boolean vertical = callback.getViewVerticalDragRange(child) > 0;
        if (horizontal && vertical) return dx * dx + dy * dy > touchSlop * touchSlop;
        if (horizontal) return Math.abs(dx) > touchSlop;
        if (vertical) return Math.abs(dy) > touchSlop;
        return false;
    }

    private void track(MotionEvent ev) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
    }

    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // A new down does not first cancel the previous stream as androidx does, so the
                // velocity tracker keeps older movements if no up or cancel came.
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                View child = topChildUnder((int) downX, (int) downY);
                if (child == capturedView && dragState == STATE_SETTLING) tryCapture(child, ev.getPointerId(0));
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragState == STATE_DRAGGING) break;
                View child = topChildUnder((int) downX, (int) downY);
                if (pastSlop(child, ev.getX() - downX, ev.getY() - downY) && tryCapture(child, ev.getPointerId(0))) {
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
            default:
                break;
        }
        return dragState == STATE_DRAGGING;
    }

    public void processTouchEvent(MotionEvent ev) {
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                tryCapture(topChildUnder((int) downX, (int) downY), ev.getPointerId(0));
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragState != STATE_DRAGGING) {
                    View child = topChildUnder((int) downX, (int) downY);
                    if (!pastSlop(child, ev.getX() - downX, ev.getY() - downY)
                            || !tryCapture(child, ev.getPointerId(0))) {
                        break;
                    }
                }
                // On the move that captures, androidx only records the position, while this drags
                // the view at once by the whole distance from the down point.
                dragTo(ev.getX() - lastX, ev.getY() - lastY);
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_UP:
                if (dragState == STATE_DRAGGING) release();
                cancel();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragState == STATE_DRAGGING) {
                    callback.onViewReleased(capturedView, 0, 0);
                    if (dragState == STATE_DRAGGING) setDragState(STATE_IDLE);
                }
                cancel();
                break;
            default:
                break;
        }
    }

    private void dragTo(float dx, float dy) {
        View child = capturedView;
        int oldLeft = child.getLeft();
        int oldTop = child.getTop();
        // Both clamps run even on an axis with no motion, and the callback fires only on a real
        // change; androidx clamps only an axis the finger moved and reports whenever it moved.
        int left = callback.clampViewPositionHorizontal(child, oldLeft + (int) dx, (int) dx);
        int top = callback.clampViewPositionVertical(child, oldTop + (int) dy, (int) dy);
        child.offsetLeftAndRight(left - oldLeft);
        child.offsetTopAndBottom(top - oldTop);
        if (left != oldLeft || top != oldTop) {
            callback.onViewPositionChanged(child, left, top, left - oldLeft, top - oldTop);
        }
    }

    private void release() {
        float xvel = 0;
        float yvel = 0;
        if (velocityTracker != null) {
            // Slow speeds are not zeroed here; androidx turns any speed below the minimum fling
            // velocity into 0.
            velocityTracker.computeCurrentVelocity(1000, maxVelocity);
            xvel = velocityTracker.getXVelocity();
            yvel = velocityTracker.getYVelocity();
        }
        callback.onViewReleased(capturedView, xvel, yvel);
        if (dragState == STATE_DRAGGING) setDragState(STATE_IDLE);
    }

    public void cancel() {
        activePointerId = -1;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public boolean settleCapturedViewAt(int finalLeft, int finalTop) {
        if (capturedView == null) return false;
        int dx = finalLeft - capturedView.getLeft();
        int dy = finalTop - capturedView.getTop();
        if (dx == 0 && dy == 0) {
            scroller.abortAnimation();
            setDragState(STATE_IDLE);
            return false;
        }
        // This runs at any time with a fixed 250 ms duration; androidx allows it only inside
        // onViewReleased and scales the duration with distance and velocity.
        scroller.startScroll(capturedView.getLeft(), capturedView.getTop(), dx, dy, 250);
        setDragState(STATE_SETTLING);
        return true;
    }

    public boolean continueSettling(boolean deferCallbacks) {
        if (dragState != STATE_SETTLING) return false;
        View child = capturedView;
        boolean more = scroller.computeScrollOffset();
        int x = scroller.getCurrX();
        int y = scroller.getCurrY();
        int dx = x - child.getLeft();
        int dy = y - child.getTop();
        if (dx != 0) child.offsetLeftAndRight(dx);
        if (dy != 0) child.offsetTopAndBottom(dy);
        if (dx != 0 || dy != 0) callback.onViewPositionChanged(child, x, y, dx, dy);
        if (more && x == scroller.getFinalX() && y == scroller.getFinalY()) {
            scroller.abortAnimation();
            more = false;
        }
        if (!more) {
            if (deferCallbacks) {
                parent.post(() -> setDragState(STATE_IDLE));
            } else {
                setDragState(STATE_IDLE);
            }
        }
        return dragState == STATE_SETTLING;
    }

    public abstract static class Callback {
        public void onViewDragStateChanged(int state) {
        }

        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }

        public void onViewCaptured(View capturedChild, int activePointerId) {
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }

        public abstract boolean tryCaptureView(View child, int pointerId);

        public int getViewHorizontalDragRange(View child) {
            return 0;
        }

        public int getViewVerticalDragRange(View child) {
            return 0;
        }

        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }
    }
}
