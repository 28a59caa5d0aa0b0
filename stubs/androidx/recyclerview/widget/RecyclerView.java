// Stand-in for androidx.recyclerview.widget.RecyclerView: a ViewGroup that creates and binds a view holder for
// every item of its adapter (by view type, reusing holders of the same type), has its LayoutManager place
// them all (linear, grid or staggered), scrolls them by an offset, and tells scroll listeners, item
// decorations and data observers. It lays out every item rather than recycling views off screen.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int INVALID_TYPE = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    Adapter adapter;
    LayoutManager layout;
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private ItemAnimator itemAnimator = new DefaultItemAnimator();
    private RecycledViewPool pool = new RecycledViewPool();
    /** One holder a layout position, once laid out. */
    final List<ViewHolder> holders = new ArrayList<>();
    final State state = new State();
    private final AdapterDataObserver observer = new DataObserver();
    private boolean fullRebind = true;
    int offset;
    int contentExtent;
    private int pendingScrollPosition = NO_POSITION;
    private int pendingScrollOffset;
    private int scrollState = SCROLL_STATE_IDLE;
    private final int touchSlop;
    private float lastTouch;
    private float downTouch;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // app:layoutManager in a layout names the layout manager's class, made with (Context)
        String manager = attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "layoutManager");
        if (manager != null && !manager.isEmpty()) {
            try {
                // A leading dot takes the package of this view's class, and only a (Context)
                // constructor is tried. The library prefixes the app's package name and first
                // tries the (Context, AttributeSet, int, int) constructor.
                String name = manager.startsWith(".") ? getClass().getPackage().getName() + manager : manager;
                setLayoutManager((LayoutManager) Class.forName(name).getConstructor(Context.class).newInstance(context));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("layoutManager " + manager, e);
            }
        }
    }

    // ---- adapter and layout manager ----

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
            this.adapter.onDetachedFromRecyclerView(this);
        }
        for (ViewHolder holder : holders) {
            if (holder != null) removeView(holder.itemView);
        }
        holders.clear();
        pool.clear();
        this.adapter = adapter;
        offset = 0;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
            adapter.onAttachedToRecyclerView(this);
        }
        fullRebind = true;
        requestLayout();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        // There is no check that the new manager already belongs to another RecyclerView; the
        // library throws an IllegalArgumentException in that case.
        if (layout != null) layout.recyclerView = null;
        layout = layoutManager;
        if (layoutManager != null) layoutManager.recyclerView = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    /**
     * Ignored: every adapter change here requests a full layout, whereas the library can skip
     * relayout for a fixed-size view.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setItemAnimator(ItemAnimator animator) {
        itemAnimator = animator;
    }

    public ItemAnimator getItemAnimator() {
        return itemAnimator;
    }

    public void setRecycledViewPool(RecycledViewPool pool) {
        this.pool = pool == null ? new RecycledViewPool() : pool;
    }

    public RecycledViewPool getRecycledViewPool() {
        return pool;
    }

    /**
     * Ignored, as no views are cached off screen; each adapter item keeps its holder in holders.
     */
    public void setItemViewCacheSize(int size) {
    }

    // ---- decorations and listeners ----

    public void addItemDecoration(ItemDecoration decoration) {
        addItemDecoration(decoration, -1);
    }

    public void addItemDecoration(ItemDecoration decoration, int index) {
        if (index < 0) decorations.add(decoration);
        else decorations.add(index, decoration);
        requestLayout();
    }

    public void removeItemDecoration(ItemDecoration decoration) {
        decorations.remove(decoration);
        requestLayout();
    }

    public int getItemDecorationCount() {
        return decorations.size();
    }

    public ItemDecoration getItemDecorationAt(int index) {
        return decorations.get(index);
    }

    public void invalidateItemDecorations() {
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        scrollListeners.remove(listener);
    }

    private OnScrollListener singleScrollListener;

    /** The older single-listener form: replaces the listener set this way before. */
    public void setOnScrollListener(OnScrollListener listener) {
        if (singleScrollListener != null) scrollListeners.remove(singleScrollListener);
        singleScrollListener = listener;
        if (listener != null) scrollListeners.add(listener);
    }

    public void clearOnScrollListeners() {
        // This also drops a listener given to setOnScrollListener, since that one sits in the same
        // list; in the library it is kept apart and survives this call.
        scrollListeners.clear();
    }

    // ---- holders ----

    public ViewHolder getChildViewHolder(View child) {
        // A view that is not a direct child still gives the holder from its layout params here,
        // where the library throws an IllegalArgumentException.
        LayoutParams lp = child == null || !(child.getLayoutParams() instanceof LayoutParams)
                ? null : (LayoutParams) child.getLayoutParams();
        return lp == null ? null : lp.viewHolder;
    }

    public ViewHolder findContainingViewHolder(View view) {
        while (view != null && view.getParent() != this) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view == null ? null : getChildViewHolder(view);
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? NO_POSITION : holder.getAdapterPosition();
    }

    public int getChildLayoutPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? NO_POSITION : holder.getLayoutPosition();
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    public ViewHolder findViewHolderForLayoutPosition(int position) {
        return findViewHolderForAdapterPosition(position);
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            // The bounds ignore the child's translation, which the library adds to its left and
            // top when hit-testing.
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    /** Item changes show at once here, so no item animation is ever running. */
    public boolean isAnimating() {
        return itemAnimator != null && itemAnimator.isRunning();
    }

    public boolean isComputingLayout() {
        // Always false, even while fill binds holders inside onMeasure; the library returns true
        // during layout and scroll passes.
        return false;
    }

    /** Makes holders match the adapter: creates missing ones, rebinds changed ones. */
    void fill() {
        int count = adapter == null ? 0 : adapter.getItemCount();
        state.itemCount = count;
        if (fullRebind || holders.size() != count) {
            fullRebind = false;
            while (holders.size() > count) recycle(holders.remove(holders.size() - 1));
            for (int i = 0; i < count; i++) {
                ViewHolder holder = i < holders.size() ? holders.get(i) : null;
                if (holder != null && holder.itemViewType == adapter.getItemViewType(i)) {
                    holder.needsBind = true;
                } else if (holder != null) {
                    recycle(holder);
                    holders.set(i, null);
                }
                if (i >= holders.size()) holders.add(null);
            }
        }
        for (int i = 0; i < count; i++) {
            ViewHolder holder = holders.get(i);
            int type = adapter.getItemViewType(i);
            if (holder != null && holder.itemViewType != type) {
                recycle(holder);
                holder = null;
            }
            if (holder == null) {
                holder = pool.getRecycledView(type);
                if (holder == null) holder = adapter.createViewHolder(this, type);
                holders.set(i, holder);
                holder.needsBind = true;
            }
            holder.position = i;
            holder.ownerRecyclerView = this;
            if (holder.needsBind) {
                holder.needsBind = false;
                List<Object> payloads = holder.payloads;
                holder.payloads = new ArrayList<>();
                adapter.bindViewHolder(holder, i, payloads);
            }
            attach(holder);
        }
    }

    private void attach(ViewHolder holder) {
        View view = holder.itemView;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        LayoutParams lp;
        if (params instanceof LayoutParams) {
            lp = (LayoutParams) params;
        } else {
            lp = (LayoutParams) (params == null ? generateDefaultLayoutParams() : generateLayoutParams(params));
            view.setLayoutParams(lp);
        }
        lp.viewHolder = holder;
        if (view.getParent() == null) {
            addViewInLayout(view, Math.min(Math.max(holder.position, 0), getChildCount()), lp, true);
            adapter.onViewAttachedToWindow(holder);
        }
    }

    private void recycle(ViewHolder holder) {
        if (holder == null) return;
        if (holder.itemView.getParent() == this) {
            removeViewInLayout(holder.itemView);
            if (adapter != null) adapter.onViewDetachedFromWindow(holder);
        }
        if (adapter != null) adapter.onViewRecycled(holder);
        holder.position = NO_POSITION;
        // The holder's recyclable flag is never read, so holders marked not recyclable still go to
        // the pool, unlike the library, which keeps them out.
        pool.putRecycledView(holder);
    }

    Rect decorInsets(View child) {
        Rect total = new Rect();
        Rect one = new Rect();
        for (ItemDecoration decoration : decorations) {
            one.setEmpty();
            decoration.getItemOffsets(one, child, this, state);
            total.left += one.left;
            total.top += one.top;
            total.right += one.right;
            total.bottom += one.bottom;
        }
        return total;
    }

    // ---- measuring, layout, drawing ----

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (layout == null || adapter == null) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        fill();
        int[] size = layout.measureAll(this, widthSpec, heightSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layout == null) return;
        if (pendingScrollPosition != NO_POSITION) {
            int target = pendingScrollPosition;
            pendingScrollPosition = NO_POSITION;
            offset = layout.startOf(target) - pendingScrollOffset;
        }
        offset = clampOffset(offset);
        placeChildren();
    }

    void placeChildren() {
        boolean vertical = layout.isVertical();
        for (ViewHolder holder : holders) {
            if (holder == null) continue;
            Rect frame = holder.frame;
            int dx = vertical ? 0 : -offset;
            int dy = vertical ? -offset : 0;
            holder.itemView.layout(frame.left + dx, frame.top + dy, frame.right + dx, frame.bottom + dy);
        }
    }

    int viewport() {
        return layout != null && layout.isVertical()
                ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int clampOffset(int value) {
        int max = Math.max(0, contentExtent - viewport() - (layout != null && layout.isVertical()
                ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight()));
        return Math.max(0, Math.min(value, max));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ItemDecoration decoration : decorations) decoration.onDraw(canvas, this, state);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        for (ItemDecoration decoration : decorations) decoration.onDrawOver(canvas, this, state);
    }

    // ---- scrolling ----

    @Override
    public void scrollBy(int x, int y) {
        if (layout == null) return;
        boolean vertical = layout.isVertical();
        if (vertical ? !layout.canScrollVertically() : !layout.canScrollHorizontally()) return;
        int before = offset;
        offset = clampOffset(offset + (vertical ? y : x));
        int moved = offset - before;
        if (moved == 0) return;
        placeChildren();
        invalidate();
        dispatchOnScrolled(vertical ? 0 : moved, vertical ? moved : 0);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Positions come from the adapter, not the view's own scroll.
    }

    public void smoothScrollBy(int dx, int dy) {
        // The whole distance is scrolled at once and the state returns to idle before this
        // returns, so listeners see SETTLING, at most one onScrolled, then IDLE. The library
        // animates over time and stays SETTLING until it is done.
        setScrollState(SCROLL_STATE_SETTLING);
        scrollBy(dx, dy);
        setScrollState(SCROLL_STATE_IDLE);
    }

    public void scrollToPosition(int position) {
        if (layout != null) layout.scrollToPosition(position);
    }

    void scrollToPositionWithOffset(int position, int extra) {
        if (adapter == null || position < 0 || position >= adapter.getItemCount()) return;
        if (isLayoutRequested() || position >= holders.size() || holders.get(position) == null) {
            pendingScrollPosition = position;
            pendingScrollOffset = extra;
            requestLayout();
            return;
        }
        scrollToOffset(layout.startOf(position) - extra);
    }

    /** Scrolls so that an item shows: at the start (snap below 0), at the end (above 0), or the least way (0). */
    void scrollToShow(int position, int snap) {
        if (adapter == null || position < 0 || position >= adapter.getItemCount()) return;
        if (isLayoutRequested() || position >= holders.size() || holders.get(position) == null) {
            scrollToPositionWithOffset(position, 0);
            return;
        }
        View view = holders.get(position).itemView;
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        Rect insets = decorInsets(view);
        boolean vertical = layout.isVertical();
        int start = layout.startOf(position);
        int end = start + (vertical
                ? view.getMeasuredHeight() + insets.top + insets.bottom + lp.topMargin + lp.bottomMargin
                : view.getMeasuredWidth() + insets.left + insets.right + lp.leftMargin + lp.rightMargin);
        int room = viewport();
        int target;
        if (snap < 0) {
            target = start;
        } else if (snap > 0) {
            target = end - room;
        } else {
            target = start < offset ? start : end > offset + room ? end - room : offset;
        }
        scrollToOffset(target);
    }

    private void scrollToOffset(int wanted) {
        int target = clampOffset(wanted);
        int moved = target - offset;
        if (moved == 0) return;
        offset = target;
        placeChildren();
        invalidate();
        boolean vertical = layout.isVertical();
        dispatchOnScrolled(vertical ? 0 : moved, vertical ? moved : 0);
    }

    public void smoothScrollToPosition(int position) {
        if (layout != null) layout.smoothScrollToPosition(this, state, position);
    }

    public void stopScroll() {
        setScrollState(SCROLL_STATE_IDLE);
    }

    public int getScrollState() {
        return scrollState;
    }

    void setScrollState(int newState) {
        if (newState == scrollState) return;
        scrollState = newState;
        onScrollStateChanged(newState);
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrollStateChanged(this, newState);
        }
    }

    public void onScrollStateChanged(int state) {
    }

    public void onScrolled(int dx, int dy) {
    }

    private void dispatchOnScrolled(int dx, int dy) {
        onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
        onScrolled(dx, dy);
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, dx, dy);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (layout == null || !layout.isVertical() || !layout.canScrollVertically()) return false;
        return direction < 0 ? offset > 0 : offset < clampOffset(Integer.MAX_VALUE);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (layout == null || layout.isVertical() || !layout.canScrollHorizontally()) return false;
        return direction < 0 ? offset > 0 : offset < clampOffset(Integer.MAX_VALUE);
    }

    @Override
    public int computeVerticalScrollOffset() {
        return layout != null && layout.isVertical() ? offset : 0;
    }

    @Override
    public int computeVerticalScrollRange() {
        // Without vertical scrolling this gives the view's height, and the extent below always
        // gives the height. The library returns 0 for both when the layout manager cannot scroll
        // vertically.
        return layout != null && layout.isVertical() ? contentExtent : getHeight();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return getHeight();
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return layout != null && !layout.isVertical() ? offset : 0;
    }

    @Override
    public int computeHorizontalScrollRange() {
        // This gives the width, and the extent below always gives the width, where the library
        // returns 0 when the manager cannot scroll horizontally.
        return layout != null && !layout.isVertical() ? contentExtent : getWidth();
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (layout == null) return false;
        float at = layout.isVertical() ? event.getY() : event.getX();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downTouch = at;
            lastTouch = at;
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(at - downTouch) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layout == null) return false;
        boolean vertical = layout.isVertical();
        float at = vertical ? event.getY() : event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downTouch = at;
                lastTouch = at;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Every move scrolls and enters DRAGGING at once, with no touch-slop check; the
                // library starts dragging only after the finger passes the slop.
                setScrollState(SCROLL_STATE_DRAGGING);
                int delta = (int) (lastTouch - at);
                lastTouch = at;
                scrollBy(vertical ? 0 : delta, vertical ? delta : 0);
                return true;
            // Lifting the finger stops the scroll at once with no fling, whereas the library
            // flings on with the release velocity.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                return true;
            default:
                return true;
        }
    }

    // ---- layout params ----

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Without a layout manager these fall back to plain params here, where the library throws
        // an IllegalStateException.
        return layout != null ? layout.generateDefaultLayoutParams()
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // These are always plain RecyclerView params here rather than the layout manager's own. As
        // a result, inflated grid items get no GridLayoutManager.LayoutParams, and their span
        // fields stay unset.
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return layout != null ? layout.generateLayoutParams(p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    private final class DataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            fullRebind = true;
            requestLayout();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (int i = Math.max(0, positionStart); i < positionStart + itemCount && i < holders.size(); i++) {
                ViewHolder holder = holders.get(i);
                if (holder == null) continue;
                holder.needsBind = true;
                if (payload != null) holder.payloads.add(payload);
            }
            requestLayout();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (positionStart > holders.size()) {
                onChanged();
                return;
            }
            holders.addAll(positionStart, Collections.nCopies(itemCount, (ViewHolder) null));
            requestLayout();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            for (int i = 0; i < itemCount && positionStart < holders.size(); i++) {
                recycle(holders.remove(positionStart));
            }
            requestLayout();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (fromPosition < holders.size() && toPosition < holders.size()) {
                holders.add(toPosition, holders.remove(fromPosition));
            }
            requestLayout();
        }
    }

    // ---- nested types ----

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        ViewHolder viewHolder;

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

        public LayoutParams(LayoutParams source) {
            super((ViewGroup.MarginLayoutParams) source);
        }

        public int getViewAdapterPosition() {
            return viewHolder == null ? NO_POSITION : viewHolder.getAdapterPosition();
        }

        public int getViewLayoutPosition() {
            return viewHolder == null ? NO_POSITION : viewHolder.getLayoutPosition();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType = INVALID_TYPE;
        long itemId = NO_ID;
        boolean needsBind = true;
        boolean recyclable = true;
        List<Object> payloads = new ArrayList<>();
        final Rect frame = new Rect();
        RecyclerView ownerRecyclerView;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        /**
         * All five position getters read one field, set by fill and cleared on recycle. Between an
         * insert, remove or move and the next layout, the remaining holders therefore give their
         * old index. The library's adapter positions reflect pending changes and can be
         * NO_POSITION.
         */
        public final int getAdapterPosition() {
            return position;
        }

        public final int getBindingAdapterPosition() {
            return position;
        }

        public final int getAbsoluteAdapterPosition() {
            return position;
        }

        public final int getLayoutPosition() {
            return position;
        }

        public final int getPosition() {
            return position;
        }

        public final int getItemViewType() {
            return itemViewType;
        }

        public final long getItemId() {
            return itemId;
        }

        public final void setIsRecyclable(boolean recyclable) {
            this.recyclable = recyclable;
        }

        public final boolean isRecyclable() {
            return recyclable;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{position=" + position + " type=" + itemViewType + "}";
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> observers = new ArrayList<>();
        private boolean hasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public void setHasStableIds(boolean hasStableIds) {
            // There is no check for registered observers; the library throws an
            // IllegalStateException when this changes while observers are registered.
            this.hasStableIds = hasStableIds;
        }

        public final boolean hasStableIds() {
            return hasStableIds;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.itemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            bindViewHolder(holder, position, Collections.emptyList());
        }

        final void bindViewHolder(VH holder, int position, List<Object> payloads) {
            holder.position = position;
            if (hasStableIds) holder.itemId = getItemId(position);
            onBindViewHolder(holder, position, payloads);
        }

        public void onViewRecycled(VH holder) {
        }

        public void onViewAttachedToWindow(VH holder) {
        }

        public void onViewDetachedFromWindow(VH holder) {
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            // Duplicates are added here and unknown observers are removed silently. The library's
            // Observable throws an IllegalStateException in both cases.
            observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            observers.remove(observer);
        }

        public final boolean hasObservers() {
            return !observers.isEmpty();
        }

        private List<AdapterDataObserver> observers() {
            return new ArrayList<>(observers);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : observers()) o.onChanged();
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1, null);
        }

        public final void notifyItemChanged(int position, Object payload) {
            notifyItemRangeChanged(position, 1, payload);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount, null);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (AdapterDataObserver o : observers()) o.onItemRangeChanged(positionStart, itemCount, payload);
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (AdapterDataObserver o : observers()) o.onItemRangeInserted(positionStart, itemCount);
        }

        public final void notifyItemRemoved(int position) {
            notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (AdapterDataObserver o : observers()) o.onItemRangeRemoved(positionStart, itemCount);
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (AdapterDataObserver o : observers()) o.onItemRangeMoved(fromPosition, toPosition, 1);
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onItemRangeChanged(positionStart, itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }
    }

    public static class State {
        int itemCount;

        public int getItemCount() {
            return itemCount;
        }

        public boolean isPreLayout() {
            return false;
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class ItemAnimator {
        private long addDuration = 120;
        private long removeDuration = 120;
        private long moveDuration = 250;
        private long changeDuration = 250;

        public long getAddDuration() {
            return addDuration;
        }

        public void setAddDuration(long addDuration) {
            this.addDuration = addDuration;
        }

        public long getRemoveDuration() {
            return removeDuration;
        }

        public void setRemoveDuration(long removeDuration) {
            this.removeDuration = removeDuration;
        }

        public long getMoveDuration() {
            return moveDuration;
        }

        public void setMoveDuration(long moveDuration) {
            this.moveDuration = moveDuration;
        }

        public long getChangeDuration() {
            return changeDuration;
        }

        public void setChangeDuration(long changeDuration) {
            this.changeDuration = changeDuration;
        }

        public boolean isRunning() {
            // Always false here; in the library this method is abstract and each animator reports
            // its own running state.
            return false;
        }
    }

    public static class RecycledViewPool {
        private final Map<Integer, ArrayDeque<ViewHolder>> scrap = new HashMap<>();
        private final Map<Integer, Integer> max = new HashMap<>();

        public void setMaxRecycledViews(int viewType, int maxRecycled) {
            max.put(viewType, maxRecycled);
        }

        public ViewHolder getRecycledView(int viewType) {
            ArrayDeque<ViewHolder> list = scrap.get(viewType);
            return list == null ? null : list.poll();
        }

        public void putRecycledView(ViewHolder holder) {
            ArrayDeque<ViewHolder> list = scrap.computeIfAbsent(holder.itemViewType, k -> new ArrayDeque<>());
            Integer limit = max.get(holder.itemViewType);
            if (holder.itemView.getParent() == null && list.size() < (limit == null ? 5 : limit)) list.add(holder);
        }

        public void clear() {
            scrap.clear();
        }
    }

    public abstract static class SmoothScroller {
        private int targetPosition = NO_POSITION;

        public void setTargetPosition(int targetPosition) {
            this.targetPosition = targetPosition;
        }

        public int getTargetPosition() {
            return targetPosition;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        public abstract LayoutParams generateDefaultLayoutParams();

        public LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
            if (lp instanceof LayoutParams) return new LayoutParams((LayoutParams) lp);
            if (lp instanceof MarginLayoutParams) return new LayoutParams((MarginLayoutParams) lp);
            return new LayoutParams(lp);
        }

        public boolean canScrollVertically() {
            return false;
        }

        /** Every item is laid out, so there is nothing to prefetch. */
        public final void setItemPrefetchEnabled(boolean enabled) {
        }

        /** Smooth scrolls end at once here. */
        public boolean isSmoothScrolling() {
            return false;
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        boolean isVertical() {
            return true;
        }

        /** Measures every item, sets its frame, and returns this RecyclerView's size. */
        abstract int[] measureAll(RecyclerView rv, int widthSpec, int heightSpec);

        /** Where an item starts along the scroll direction, in content coordinates. */
        int startOf(int position) {
            ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder == null) return 0;
            return (isVertical() ? holder.frame.top - recyclerView.getPaddingTop()
                    : holder.frame.left - recyclerView.getPaddingLeft()) - decorStart(holder);
        }

        private int decorStart(ViewHolder holder) {
            LayoutParams lp = (LayoutParams) holder.itemView.getLayoutParams();
            Rect insets = recyclerView.decorInsets(holder.itemView);
            return isVertical() ? insets.top + lp.topMargin : insets.left + lp.leftMargin;
        }

        public void scrollToPosition(int position) {
            // This scrolls to the item here, while the library's base LayoutManager does nothing
            // and leaves scrolling to subclasses such as LinearLayoutManager.
            if (recyclerView != null) recyclerView.scrollToPositionWithOffset(position, 0);
        }

        public void smoothScrollToPosition(RecyclerView rv, State state, int position) {
            // This jumps straight to the item, passing through SETTLING to IDLE at once. The
            // library's base class does not scroll here, and LinearLayoutManager animates with a
            // LinearSmoothScroller.
            rv.setScrollState(SCROLL_STATE_SETTLING);
            rv.scrollToShow(position, LinearSmoothScroller.SNAP_TO_ANY);
            rv.setScrollState(SCROLL_STATE_IDLE);
        }

        public void startSmoothScroll(SmoothScroller smoothScroller) {
            if (recyclerView == null) return;
            int snap = LinearSmoothScroller.SNAP_TO_ANY;
            if (smoothScroller instanceof LinearSmoothScroller) {
                LinearSmoothScroller linear = (LinearSmoothScroller) smoothScroller;
                snap = isVertical() ? linear.getVerticalSnapPreference() : linear.getHorizontalSnapPreference();
            }
            // The jump is immediate here, where the library runs the scroller over several frames
            // until the item is in place.
            recyclerView.setScrollState(SCROLL_STATE_SETTLING);
            recyclerView.scrollToShow(smoothScroller.getTargetPosition(), snap);
            recyclerView.setScrollState(SCROLL_STATE_IDLE);
        }

        /** The items that show in the viewport, in position order (every item is laid out here). */
        private List<View> shown() {
            List<View> views = new ArrayList<>();
            int first = findVisible(true, false);
            int last = findVisible(false, false);
            for (int i = first; i >= 0 && i <= last; i++) {
                ViewHolder holder = recyclerView.holders.get(i);
                if (holder != null) views.add(holder.itemView);
            }
            return views;
        }

        public int getChildCount() {
            return recyclerView == null ? 0 : shown().size();
        }

        public View getChildAt(int index) {
            if (recyclerView == null) return null;
            List<View> views = shown();
            return index >= 0 && index < views.size() ? views.get(index) : null;
        }

        public int getItemCount() {
            return recyclerView == null || recyclerView.adapter == null ? 0 : recyclerView.adapter.getItemCount();
        }

        public View findViewByPosition(int position) {
            ViewHolder holder = recyclerView == null ? null : recyclerView.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        }

        public int getPosition(View view) {
            return recyclerView == null ? NO_POSITION : recyclerView.getChildLayoutPosition(view);
        }

        public int getWidth() {
            return recyclerView == null ? 0 : recyclerView.getWidth();
        }

        public int getHeight() {
            return recyclerView == null ? 0 : recyclerView.getHeight();
        }

        public int getPaddingTop() {
            return recyclerView == null ? 0 : recyclerView.getPaddingTop();
        }

        public int getPaddingBottom() {
            return recyclerView == null ? 0 : recyclerView.getPaddingBottom();
        }

        public int getPaddingLeft() {
            return recyclerView == null ? 0 : recyclerView.getPaddingLeft();
        }

        public int getPaddingRight() {
            return recyclerView == null ? 0 : recyclerView.getPaddingRight();
        }

        public int getDecoratedTop(View child) {
            return child.getTop() - recyclerView.decorInsets(child).top;
        }

        public int getDecoratedBottom(View child) {
            return child.getBottom() + recyclerView.decorInsets(child).bottom;
        }

        public int getDecoratedLeft(View child) {
            return child.getLeft() - recyclerView.decorInsets(child).left;
        }

        public int getDecoratedRight(View child) {
            return child.getRight() + recyclerView.decorInsets(child).right;
        }

        public void requestLayout() {
            if (recyclerView != null) recyclerView.requestLayout();
        }

        /** Index of the first or last item whose frame lies in the viewport (partly, or wholly if complete). */
        int findVisible(boolean first, boolean complete) {
            RecyclerView rv = recyclerView;
            if (rv == null) return NO_POSITION;
            boolean vertical = isVertical();
            int from = rv.offset + (vertical ? rv.getPaddingTop() : rv.getPaddingLeft());
            int to = from + rv.viewport();
            int n = rv.holders.size();
            for (int k = 0; k < n; k++) {
                int i = first ? k : n - 1 - k;
                ViewHolder holder = rv.holders.get(i);
                if (holder == null) continue;
                int start = vertical ? holder.frame.top : holder.frame.left;
                int end = vertical ? holder.frame.bottom : holder.frame.right;
                boolean visible = complete ? start >= from && end <= to : end > from && start < to;
                if (visible) return i;
            }
            return NO_POSITION;
        }
    }
}
