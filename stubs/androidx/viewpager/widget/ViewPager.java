// Stand-in for androidx.viewpager.widget.ViewPager: keeps the current page and those within the offscreen
// limit instantiated through its PagerAdapter, shows the current one full size, follows a horizontal swipe
// and tells its page-change listeners.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private static final class ItemInfo {
        Object object;
        int position;
    }

    private PagerAdapter adapter;
    private final List<ItemInfo> items = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private OnPageChangeListener onPageChangeListener;
    private int currentItem;
    private int offscreenPageLimit = 1;
    private int pageMargin;
    private final int touchSlop;
    private float downX;
    private boolean dragging;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.setViewPagerObserver(null);
            this.adapter.startUpdate(this);
            for (ItemInfo info : items) this.adapter.destroyItem(this, info.position, info.object);
            this.adapter.finishUpdate(this);
            items.clear();
            removeAllViews();
            currentItem = 0;
            scrollTo(0, 0);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setViewPagerObserver(observer);
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(1, limit);
        populate();
    }

    public int getOffscreenPageLimit() {
        return offscreenPageLimit;
    }

    public void setPageMargin(int marginPixels) {
        pageMargin = marginPixels;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * Unlike the library, which animates to the page when smoothScroll is true, this stub ignores
     * smoothScroll and always jumps there, reporting one onPageScrolled with zero offset and, on a
     * change, onPageSelected.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() <= 0) return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        populate();
        scrollTo(item * pageStride(), 0);
        for (OnPageChangeListener listener : listeners()) listener.onPageScrolled(item, 0f, 0);
        if (changed) {
            for (OnPageChangeListener listener : listeners()) listener.onPageSelected(item);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    public void clearOnPageChangeListeners() {
        listeners.clear();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    private List<OnPageChangeListener> listeners() {
        List<OnPageChangeListener> all = new ArrayList<>(listeners);
        if (onPageChangeListener != null) all.add(onPageChangeListener);
        return all;
    }

    private void dispatchScrollState(int state) {
        for (OnPageChangeListener listener : listeners()) listener.onPageScrollStateChanged(state);
    }

    void dataSetChanged() {
        if (adapter == null) return;
        adapter.startUpdate(this);
        for (ItemInfo info : new ArrayList<>(items)) {
            int newPosition = adapter.getItemPosition(info.object);
            if (newPosition == PagerAdapter.POSITION_UNCHANGED) continue;
            if (newPosition == PagerAdapter.POSITION_NONE || newPosition >= adapter.getCount()) {
                items.remove(info);
                adapter.destroyItem(this, info.position, info.object);
            } else {
                // The library also moves currentItem along when the moved page is the current one,
                // but here currentItem keeps its old index.
                info.position = newPosition;
            }
        }
        adapter.finishUpdate(this);
        int count = adapter.getCount();
        if (currentItem >= count) currentItem = Math.max(0, count - 1);
        populate();
        requestLayout();
    }

    /** Instantiates the pages around the current one, destroys the rest, and names the primary item. */
    void populate() {
        if (adapter == null) return;
        int count = adapter.getCount();
        adapter.startUpdate(this);
        int first = Math.max(0, currentItem - offscreenPageLimit);
        int last = Math.min(count - 1, currentItem + offscreenPageLimit);
        for (ItemInfo info : new ArrayList<>(items)) {
            if (info.position < first || info.position > last) {
                items.remove(info);
                adapter.destroyItem(this, info.position, info.object);
            }
        }
        for (int position = first; position <= last; position++) {
            if (infoForPosition(position) == null) {
                ItemInfo info = new ItemInfo();
                info.position = position;
                info.object = adapter.instantiateItem(this, position);
                items.add(info);
            }
        }
        ItemInfo current = infoForPosition(currentItem);
        if (current != null) adapter.setPrimaryItem(this, currentItem, current.object);
        adapter.finishUpdate(this);
        requestLayout();
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo info : items) {
            if (info.position == position) return info;
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo info : items) {
            if (adapter.isViewFromObject(child, info.object)) return info;
        }
        return null;
    }

    private int pageStride() {
        return getWidth() - getPaddingLeft() - getPaddingRight() + pageMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        // Every page gets the full inner width, while the library sizes each page by getPageWidth,
        // which this stub never reads.
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) child.measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int stride = (r - l) - getPaddingLeft() - getPaddingRight() + pageMargin;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo info = adapter == null ? null : infoForChild(child);
            int position = info == null ? 0 : info.position;
            int left = getPaddingLeft() + position * stride;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        scrollTo(currentItem * stride, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
            return false;
        }
        // The library intercepts only a mostly horizontal move, but this stub looks at horizontal
        // travel alone.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            // Unlike the library, pages do not follow the finger while dragging, and no
            // onPageScrolled is sent until release.
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    dispatchScrollState(SCROLL_STATE_DRAGGING);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    float dx = event.getX() - downX;
                    // Distance alone picks the target, with a threshold of a quarter of the width
                    // and no fling velocity as in the library. For example, with a width of 1080
                    // and dx of -300, the pager moves to the next page.
                    int target = Math.abs(dx) > getWidth() / 4f ? currentItem + (dx < 0 ? 1 : -1) : currentItem;
                    // SETTLING and IDLE are sent back to back here, while the library sends IDLE
                    // only once its settle animation ends.
                    dispatchScrollState(SCROLL_STATE_SETTLING);
                    setCurrentItem(target, true);
                    dispatchScrollState(SCROLL_STATE_IDLE);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (adapter == null) return false;
        return direction < 0 ? currentItem > 0 : currentItem < adapter.getCount() - 1;
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
