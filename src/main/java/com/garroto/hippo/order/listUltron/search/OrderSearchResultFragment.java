/*
 * Shows the orders that match one search keyword as a paged list with pull-to-refresh and
 * load-more. onViewCreated reads the keyword from the arguments, binds the views, then asks
 * OrderSearchPresenter for page 1. The presenter answers through onSearchSuccess, which posts a
 * task that stores pageIndex and hasMore and hands the rows to appendResult, or through
 * onSearchError. Pulling, the error retry, and the push and scroll listeners request either page 1
 * or pageIndex + 1. EventBus events remove or redraw single rows, a cart listener keeps the badge
 * current, and a new keyword goes out through SearchListener instead of being loaded here.
 */
package com.garroto.hippo.order.listUltron.search;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ali.adapt.api.ServiceLocator;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;
import com.taobao.uikit.feature.view.TRecyclerView;
import com.garroto.hippo.cart.ICartProvider;
import com.garroto.hippo.common.ui.refresh.HMMouthRefreshHeader;
import com.garroto.hippo.common.ui.refresh.HMSwipeRefreshLayout;
import com.garroto.hippo.dx.HMDXPresenter;
import com.garroto.hippo.dx.recycle.HMDXPresenterHolder;
import com.garroto.hippo.mine.IMineProvider;
import com.garroto.hippo.order.OrderNavigator;
import com.garroto.hippo.order.listUltron.OrderListAdapter;
import com.garroto.hippo.order.listUltron.OrderListView;
import com.garroto.hippo.order.manager.HMInternalLinearLayoutManager;
import com.garroto.hippo.order.view.CustomerServiceHelper;
import com.garroto.hippo.uikit.HMBadgeTipsLayout;
import com.garroto.hippo.uikit.HMLoadingView;
import com.garroto.hippo.uikit.exception.HMExceptionLayout;
import com.garroto.hippo.uikit.text.HMIconFontTextView;

import hema.location.AccessibilityChecker;
import hema.location.CommentSuccessEvent;
import hema.location.DensityUtils;
import hema.location.DeviceUtils2;
import hema.location.HybridViewFactory;
import hema.location.NamedTask;
import hema.location.OrderActionListener;
import hema.location.OrderDeleteEvent;
import hema.location.OrderListEvent;
import hema.location.OrderRefreshEvent;
import hema.location.SearchHost;
import hema.location.SearchListener;
import hema.location.TaskExecutor;
import hema.location.UtTracker;

import mtopsdk.mtop.domain.MtopResponse;

public class OrderSearchResultFragment extends Fragment implements View.OnClickListener, HMDXPresenterHolder, OrderListView, HMExceptionLayout.OnRefreshClickListener, OrderActionListener, SearchHost {
    /**
     * When this static field holds an IpChange, every method of the class forwards its receiver
     * and arguments to ipc$dispatch under a fixed key string, returns that result and skips the
     * body below the check; when it is null, the bodies run as written.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Created once by initCartListener and registered with cartProvider; releaseCartListener
     * unregisters it and sets it back to null.
     */
    private com.garroto.hippo.cart.CartListener cartListener;
    /**
     * Never assigned in this class; it is passed both to HybridViewFactory.getCartCount and to
     * OrderNavigator.openCart.
     */
    public int cartType;
    /**
     * Looked up through ServiceLocator on first use and then kept; it stays null when no provider
     * is registered, and in that case no cart listener is added.
     */
    private ICartProvider cartProvider;
    private HMBadgeTipsLayout cartIcon;
    /**
     * Built in initList before loadData sends the first request, so it exists when results and
     * EventBus events arrive; onEvent(OrderDeleteEvent) still checks it for null.
     */
    private OrderListAdapter adapter;
    private HMExceptionLayout exceptionLayout;
    private HMInternalLinearLayoutManager layoutManager;
    private HMLoadingView loadingView;
    private TRecyclerView recyclerView;
    private HMSwipeRefreshLayout refreshLayout;
    private View rootView;
    private TextView searchKeyView;
    /**
     * Keyword from the "searchWord" argument; it stays empty when the fragment has no arguments or
     * the key is absent. The clear button and search leave it unchanged.
     */
    private String searchWord = "";
    /**
     * Set by the host through setListener; while it is null, search does nothing.
     */
    private SearchListener listener;
    private OrderSearchPresenter presenter;
    /**
     * Page last delivered to onSearchSuccess; the push listener and SearchResultScrollListener
     * request this value plus one. Failed requests leave it unchanged, so the same next page is
     * requested again.
     */
    private int pageIndex = 1;
    /**
     * Set from each successful response and cleared when page 1 fails; SearchResultScrollListener
     * loads more only while it is true.
     */
    private boolean hasMore;

    /**
     * The static accessors from here down give the anonymous tasks and listeners of this class,
     * and SearchResultScrollListener, access to private fields and methods. Each reads or writes
     * the named member of the given instance and returns the value involved; setPageIndex returns
     * the stored index.
     */
    public static int setPageIndex(OrderSearchResultFragment orderSearchResultFragment, int pageIndex) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("72c1b52", new Object[]{orderSearchResultFragment, new Integer(pageIndex)})).intValue();
        }
        orderSearchResultFragment.pageIndex = pageIndex;
        return pageIndex;
    }

    public static TextView getSearchKeyView(OrderSearchResultFragment orderSearchResultFragment) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (TextView) ipChange.ipc$dispatch("e7cf5898", new Object[]{orderSearchResultFragment}) : orderSearchResultFragment.searchKeyView;
    }

    /**
     * Forwards to appendResult with the same arguments.
     */
    public static void deliverResult(OrderSearchResultFragment orderSearchResultFragment, JSONArray ordersInfo, JSONObject data, int pageIndex, boolean hasMore) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("59905655", new Object[]{orderSearchResultFragment, ordersInfo, data, new Integer(pageIndex), new Boolean(hasMore)});
        } else {
            orderSearchResultFragment.appendResult(ordersInfo, data, pageIndex, hasMore);
        }
    }

    public static boolean setHasMore(OrderSearchResultFragment orderSearchResultFragment, boolean hasMore) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? ((Boolean) ipChange.ipc$dispatch("72c5b34", new Object[]{orderSearchResultFragment, new Boolean(hasMore)})).booleanValue() : (orderSearchResultFragment.hasMore = hasMore);
    }

    public static OrderSearchPresenter getPresenter(OrderSearchResultFragment orderSearchResultFragment) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (OrderSearchPresenter) ipChange.ipc$dispatch("acfec62c", new Object[]{orderSearchResultFragment}) : orderSearchResultFragment.presenter;
    }

    /**
     * Passing true shows the exception layout and hides the list; passing false does the reverse.
     */
    public static void applyResultVisible(OrderSearchResultFragment orderSearchResultFragment, boolean showException) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4943888f", new Object[]{orderSearchResultFragment, new Boolean(showException)});
        } else {
            orderSearchResultFragment.setResultVisible(showException);
        }
    }

    public static int getPageIndex(OrderSearchResultFragment orderSearchResultFragment) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? ((Number) ipChange.ipc$dispatch("ba2c3199", new Object[]{orderSearchResultFragment})).intValue() : orderSearchResultFragment.pageIndex;
    }

    public static HMInternalLinearLayoutManager getLayoutManager(OrderSearchResultFragment orderSearchResultFragment) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (HMInternalLinearLayoutManager) ipChange.ipc$dispatch("94d53fca", new Object[]{orderSearchResultFragment}) : orderSearchResultFragment.layoutManager;
    }

    /**
     * Reports hasMore, the flag the scroll listener checks before it requests another page.
     */
    public static boolean canLoadMore(OrderSearchResultFragment orderSearchResultFragment) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? ((Boolean) ipChange.ipc$dispatch("2188872c", new Object[]{orderSearchResultFragment})).booleanValue() : orderSearchResultFragment.hasMore;
    }

    public static HMLoadingView getLoadingView(OrderSearchResultFragment orderSearchResultFragment) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (HMLoadingView) ipChange.ipc$dispatch("8d8bad72", new Object[]{orderSearchResultFragment}) : orderSearchResultFragment.loadingView;
    }

    public static OrderListAdapter getAdapter(OrderSearchResultFragment orderSearchResultFragment) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (OrderListAdapter) ipChange.ipc$dispatch("7ae8f141", new Object[]{orderSearchResultFragment}) : orderSearchResultFragment.adapter;
    }

    public static HMExceptionLayout getExceptionLayout(OrderSearchResultFragment orderSearchResultFragment) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (HMExceptionLayout) ipChange.ipc$dispatch("3e4e0bd8", new Object[]{orderSearchResultFragment}) : orderSearchResultFragment.exceptionLayout;
    }

    public static void displayNoDataHint(OrderSearchResultFragment orderSearchResultFragment) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f041322c", new Object[]{orderSearchResultFragment});
        } else {
            orderSearchResultFragment.showNoDataHint();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("bcd5231c", new Object[]{this, layoutInflater, viewGroup, bundle});
        }
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself; the reference is kept in rootView.
        this.rootView = layoutInflater.inflate(R.layout.fragment_search_result, viewGroup, false);
        return this.rootView;
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6ee9d22d", new Object[]{this, view, bundle});
            return;
        }
        super.onViewCreated(view, bundle);
        // Registers for the onEvent handlers at the end of the class; onDestroy unregisters.
        de.greenrobot.event.EventBus.getDefault().register(this);
        if (getArguments() != null) {
            this.searchWord = getArguments().getString("searchWord", "");
        }
        // The presenter is created before any view is bound and before loadData, which sets its
        // keyword and requests page 1.
        this.presenter = new OrderSearchPresenter(getContext(), "ORDER_PAGE", this, this);
        this.refreshLayout = (HMSwipeRefreshLayout) view.findViewById(R.id.order_search_result_refresh_layout);
        this.refreshLayout.setHeaderView(new HMMouthRefreshHeader(getContext()));
        this.recyclerView = (TRecyclerView) view.findViewById(R.id.order_search_result_list);
        // Hides the hint view and shows the keyword view, filled with the current search word.
        view.findViewById(R.id.order_search_hint_view).setVisibility(View.GONE);
        this.searchKeyView = (TextView) view.findViewById(R.id.order_search_key);
        this.searchKeyView.setText(this.searchWord);
        this.searchKeyView.setVisibility(View.VISIBLE);
        this.loadingView = (HMLoadingView) view.findViewById(R.id.order_result_loading_View);
        this.exceptionLayout = (HMExceptionLayout) view.findViewById(R.id.order_result_exception_view);
        this.exceptionLayout.setOnRefreshClickListener(this);
        this.cartIcon = (HMBadgeTipsLayout) view.findViewById(R.id.order_title_cart_icon);
        this.cartIcon.setOnClickListener(this);
        // Elder mode is applied to the cart icon only when an IMineProvider service is registered.
        IMineProvider iMineProvider = ServiceLocator.getInstance().getService(IMineProvider.class);
        if (iMineProvider != null) {
            this.cartIcon.setElderMode(iMineProvider.isElderMode());
        }
        AccessibilityChecker.check(this.cartIcon);
        AccessibilityChecker.check(view.findViewById(R.id.order_result_back));
        view.findViewById(R.id.order_search_title_layout).setOnClickListener(this);
        view.findViewById(R.id.order_result_back).setOnClickListener(this);
        view.findViewById(R.id.order_result_service).setOnClickListener(this);
        ((HMIconFontTextView) view.findViewById(R.id.order_result_service)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, DeviceUtils2.isLargeFontMode() ? 30.0f : 24.0f);
        // The order matters. The cart listener, the list, the adapter and the layout manager are
        // set up before loadData issues the first request, and the touch listener is attached
        // after searchKeyView has been bound.
        initCartListener();
        initList();
        loadData();
        initClearButton();
    }

    private void loadData() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5889b6a", new Object[]{this});
            return;
        }
        // The keyword is handed to the presenter before the page 1 request, so that request uses
        // it.
        this.presenter.setKeyword(this.searchWord);
        // Shown here and hidden by onSearchSuccess or onSearchError.
        this.loadingView.setVisibility(View.VISIBLE);
        this.presenter.loadPage(1);
        // Draws the badge from the current cart count once; later changes arrive through the cart
        // listener.
        updateCartBadge();
    }

    private void initClearButton() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("596b2eb", new Object[]{this});
        } else {
            this.searchKeyView.setOnTouchListener(new View.OnTouchListener() {
                public static transient volatile IpChange $ipChange;

                @Override // android.view.View.OnTouchListener
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange) {
                        return ((Boolean) ipChange2.ipc$dispatch("d4aa3aa4", new Object[]{this, view, motionEvent})).booleanValue();
                    }
                    // A touch on the right-hand drawable clears the search word
                    Drawable drawable = OrderSearchResultFragment.getSearchKeyView(OrderSearchResultFragment.this).getCompoundDrawables()[2];
                    // With no right drawable, or for a touch whose raw X lies left of the view's
                    // right edge minus the drawable width, this returns false and the text view
                    // handles the touch normally. For example, with getRight() at 1000 and a
                    // drawable 48 px wide, only touches at raw X 952 or more are taken.
                    if (drawable == null || motionEvent.getRawX() < OrderSearchResultFragment.getSearchKeyView(OrderSearchResultFragment.this).getRight() - drawable.getBounds().width()) {
                        return false;
                    }
                    // Clearing starts a new search with an empty keyword through the listener
                    // rather than reloading here, once per tap: on the gesture's ACTION_UP.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        OrderSearchResultFragment.this.search("");
                    }
                    // Every event in that zone is consumed, not only ACTION_UP.
                    return true;
                }
            });
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, view});
        } else if (view != null) {
            // Clicks with a null view are ignored, and a back click with no attached activity does
            // nothing.
            int id = view.getId();
            if (id == R.id.order_search_title_layout) {
                // Tapping the title sends the current search word back through search, which also
                // resets the adapter and blanks the keyword view.
                search(this.searchWord);
            } else if (id == R.id.order_title_cart_icon) {
                // Opens the cart with the same cartType used for the badge count.
                OrderNavigator.openCart(getActivity(), "Page_OrderSearch", "a211289.27811957.cartbtn.2", HybridViewFactory.getCartParam(), this.cartType);
            } else if (id == R.id.order_result_service) {
                // The click is tracked before the customer service page is opened.
                UtTracker.trackClick("Page_OrderSearch", "CustomerService Call 2", "a211289.27811957.operator.operator", null);
                CustomerServiceHelper.open(0, null, null, false);
            } else if (id != R.id.order_result_back || getActivity() == null) {
            } else {
                getActivity().finish();
            }
        }
    }

    private void initList() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5a4ca6c", new Object[]{this});
            return;
        }
        // Initial arguments for a and b; appendResult and onSearchError call them again after each
        // response, and b later receives hasMore.
        this.refreshLayout.a(true);
        this.refreshLayout.b(false);
        this.refreshLayout.setOnPullRefreshListener(new TBSwipeRefreshLayout.a_2() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void a(int i) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("a821939b", new Object[]{this, new Integer(i)});
                }
            }

            @Override
            public void a() {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("56c6c68", new Object[]{this});
                } else {
                    // A pull restarts from page 1; the a(int) override does nothing beyond its
                    // dispatch check.
                    OrderSearchResultFragment.getPresenter(OrderSearchResultFragment.this).loadPage(1);
                }
            }
        });
        this.refreshLayout.setOnPushLoadMoreListener(new TBSwipeRefreshLayout.b() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void b(int i) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("a9d66c3a", new Object[]{this, new Integer(i)});
                }
            }

            @Override
            public void b() {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("57a83e9", new Object[]{this});
                } else {
                    // A push asks for the page after the last one delivered; for example, page 3
                    // when pageIndex is 2.
                    OrderSearchResultFragment.getPresenter(OrderSearchResultFragment.this).loadPage(OrderSearchResultFragment.getPageIndex(OrderSearchResultFragment.this) + 1);
                }
            }
        });
        this.layoutManager = new HMInternalLinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            public static transient volatile IpChange $ipChange;
            // Computed once, when the decoration is created, as 12dp in pixels for the current
            // density.
            public final int topOffset = DensityUtils.dp2px(12.0f);

            @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
            public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 instanceof IpChange) {
                    ipChange2.ipc$dispatch("84db4eca", new Object[]{this, rect, view, recyclerView, state});
                    return;
                }
                // Each item, including the first, gets a 12dp gap above it and no side insets.
                rect.left = 0;
                rect.right = 0;
                rect.top = this.topOffset;
            }
        });
        this.adapter = new OrderListAdapter(this, this);
        this.recyclerView.setAdapter(this.adapter);
        // Added after layoutManager and adapter are set, because the listener reads the layout
        // manager and calls the presenter through the static accessors.
        this.recyclerView.addOnScrollListener(new SearchResultScrollListener(this));
    }

    @Override
    public void onSearchSuccess(final JSONArray ordersInfo, final JSONObject data, final int pageIndex, final boolean hasMore) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9ca0cf91", new Object[]{this, ordersInfo, data, new Integer(pageIndex), new Boolean(hasMore)});
        } else {
            // The handling runs as a task posted through TaskExecutor.postTaskImmediate rather
            // than inline, and it reads the final parameters captured here.
            TaskExecutor.postTaskImmediate(new NamedTask("search_success") {
                public static transient volatile IpChange $ipChange;

                @Override // java.lang.Runnable
                public void run() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange) {
                        ipChange2.ipc$dispatch("5c510192", new Object[]{this});
                        return;
                    }
                    // pageIndex, the loading view and the refresh indicators are updated before
                    // the activity check. So a response that arrives for a finishing activity
                    // still advances pageIndex, but changes neither hasMore nor the list.
                    OrderSearchResultFragment.setPageIndex(OrderSearchResultFragment.this, pageIndex);
                    OrderSearchResultFragment.getLoadingView(OrderSearchResultFragment.this).setVisibility(View.GONE);
                    OrderSearchResultFragment.this.stopRefreshing();
                    if (OrderSearchResultFragment.this.getActivity() == null || OrderSearchResultFragment.this.getActivity().isFinishing()) {
                        return;
                    }
                    OrderSearchResultFragment.setHasMore(OrderSearchResultFragment.this, hasMore);
                    // appendResult checks isAdded again before it touches the views.
                    OrderSearchResultFragment.deliverResult(OrderSearchResultFragment.this, ordersInfo, data, pageIndex, hasMore);
                }
            });
        }
    }

    @Override
    public void onSearchError(MtopResponse mtopResponse, int page) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ab3bce2d", new Object[]{this, mtopResponse, new Integer(page)});
            return;
        }
        // The loading and refresh indicators end for a failure on any page.
        this.loadingView.setVisibility(View.GONE);
        stopRefreshing();
        // A failed later page keeps the list and hasMore, and pageIndex does not change, so the
        // next push or scroll retries the same page; for example, page 3 is requested again after
        // page 3 failed.
        if (page != 1) {
            return;
        }
        // A failed first page clears hasMore so SearchResultScrollListener stops requesting, calls
        // a and b with false, and swaps the list for the exception layout.
        this.hasMore = false;
        this.refreshLayout.a(false);
        this.refreshLayout.b(false);
        setResultVisible(true);
        // A null response is shown as the system error, as is any response not flagged as a
        // network error.
        if (mtopResponse != null && mtopResponse.isNetworkError()) {
            this.exceptionLayout.show(HMExceptionLayout.TYPE_NETWORK_ERROR, true);
        } else {
            this.exceptionLayout.show(HMExceptionLayout.TYPE_SYSTEM_ERROR, true);
        }
    }

    private void appendResult(JSONArray ordersInfo, JSONObject data, int pageIndex, boolean hasMore) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1eeb8470", new Object[]{this, ordersInfo, data, new Integer(pageIndex), new Boolean(hasMore)});
        } else if (!isAdded()) {
        } else {
            stopRefreshing();
            // A null array counts as empty.
            boolean isEmpty = ordersInfo == null || ordersInfo.size() == 0;
            // Only an empty first page produces the no-data state. An empty later page falls
            // through, so page 2 with no rows and hasMore false still reaches setData, with
            // b(false).
            if (pageIndex == 1 && isEmpty) {
                this.refreshLayout.a(false);
                this.refreshLayout.b(false);
                setResultVisible(true);
                // The no-data titles are set after show.
                this.exceptionLayout.show(13, false);
                showNoDataHint();
                return;
            }
            // Any non-empty page, or an empty later page, shows the list and calls a(true) and
            // b(hasMore) before the adapter takes the page.
            setResultVisible(false);
            this.refreshLayout.a(true);
            this.refreshLayout.b(hasMore);
            this.adapter.setData(pageIndex, ordersInfo, data, hasMore);
        }
    }

    public void stopRefreshing() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }
        // Ends both the pull and the push indicator; success, error and appendResult all call it
        // whatever the outcome.
        this.refreshLayout.setRefreshing(false);
        this.refreshLayout.setLoadMore(false);
    }

    private void setResultVisible(boolean showException) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a821d36c", new Object[]{this, new Boolean(showException)});
            return;
        }
        // After each call, exactly one of the list container and the exception layout is visible.
        this.refreshLayout.setVisibility(showException ? View.GONE : View.VISIBLE);
        this.exceptionLayout.setVisibility(showException ? View.VISIBLE : View.GONE);
    }

    private void showNoDataHint() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5b2e1ed", new Object[]{this});
        } else if (this.exceptionLayout == null || getContext() == null) {
        } else {
            this.exceptionLayout.setTitle(getContext().getString(R.string.hm_order_search_no_data));
            this.exceptionLayout.setSubTitle(getContext().getString(R.string.hm_order_search_no_data_try));
        }
    }

    public void setListener(SearchListener searchListener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("699b066a", new Object[]{this, searchListener});
        } else {
            this.listener = searchListener;
        }
    }

    public void search(String keyword) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("88097eb4", new Object[]{this, keyword});
        } else if (this.listener == null) {
        } else {
            // The new keyword goes to the host through onSearch, with 0 as the first argument.
            // This fragment then empties its adapter and the keyword text instead of loading
            // anything itself.
            this.listener.onSearch(0, keyword);
            this.adapter.reset(true);
            this.searchKeyView.setText("");
        }
    }

    private void updateCartBadge() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5cf10ef", new Object[]{this});
            return;
        }
        // The count comes from HybridViewFactory for cartType, not from the cart event.
        int cartCount = HybridViewFactory.getCartCount(this.cartType);
        // Counts of zero or less show an empty tip; a count of 3 shows "3".
        this.cartIcon.showTips(cartCount > 0 ? cartCount + "" : "");
        if (cartCount > 0) {
            // When the count is positive, the accessibility label carries it after a comma;
            // otherwise the label stands alone.
            this.cartIcon.setContentDescription("购物车，" + cartCount);
        } else {
            this.cartIcon.setContentDescription("购物车");
        }
    }

    public View getCartIcon() {
        IpChange ipChange = $ipChange;
        // Null until onViewCreated has run.
        return ipChange instanceof IpChange ? (View) ipChange.ipc$dispatch("639153eb", new Object[]{this}) : this.cartIcon;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a6532022", new Object[]{this});
            return;
        }
        // The cart listener is removed and EventBus unregistered before super.onDestroy, matching
        // the registrations made in onViewCreated.
        releaseCartListener();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public HMDXPresenter getHMDXPresenter() {
        IpChange ipChange = $ipChange;
        // The OrderSearchPresenter serves as the HMDXPresenter.
        return ipChange instanceof IpChange ? (HMDXPresenter) ipChange.ipc$dispatch("daa44a38", new Object[]{this}) : this.presenter;
    }

    @Override
    public void onRefresh() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c9cbba83", new Object[]{this});
            return;
        }
        // Retry from the exception layout: shows loading and requests page 1 again with the
        // presenter's current keyword.
        this.loadingView.setVisibility(View.VISIBLE);
        this.presenter.loadPage(1);
    }

    @Override
    public void onClick(int type, View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("377993df", new Object[]{this, new Integer(type), view});
            return;
        }
        // The type and view are not read; every such click reloads page 1.
        this.loadingView.setVisibility(View.VISIBLE);
        this.presenter.loadPage(1);
    }

    private void initCartListener() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5dd2870", new Object[]{this});
        } else if (this.cartListener != null) {
        } else {
            // The listener is created before the provider lookup. When no provider is found, it
            // stays set but unregistered, and later calls still return at the check above.
            this.cartListener = cartEvent -> onCartChanged(this, cartEvent);
            if (this.cartProvider == null) {
                this.cartProvider = ServiceLocator.getInstance().getService(ICartProvider.class);
            }
            ICartProvider iCartProvider = this.cartProvider;
            if (iCartProvider == null) {
                return;
            }
            iCartProvider.addCartListener(this.cartListener);
        }
    }

    /**
     * Ignores the event contents and recomputes the badge from the current count.
     */
    public static void onCartChanged(OrderSearchResultFragment orderSearchResultFragment, com.garroto.hippo.cart.CartEvent cartEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4317f963", new Object[]{orderSearchResultFragment, cartEvent});
        } else {
            orderSearchResultFragment.updateCartBadge();
        }
    }

    private void releaseCartListener() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5eb3ff1", new Object[]{this});
        } else if (this.cartListener == null || this.cartProvider == null) {
        } else {
            // Setting the field back to null lets a later initCartListener register again.
            this.cartProvider.removeCartListener(this.cartListener);
            this.cartListener = null;
        }
    }

    @Override
    public Activity getHostActivity() {
        IpChange ipChange = $ipChange;
        // Null when the fragment is not attached.
        return ipChange instanceof IpChange ? (Activity) ipChange.ipc$dispatch("2c7ab1fa", new Object[]{this}) : getActivity();
    }

    @Override
    public void showLoading() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("63fccf7", new Object[]{this});
        } else if (this.loadingView == null) {
        } else {
            this.loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("64de478", new Object[]{this});
        } else if (this.loadingView == null) {
        } else {
            this.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public HMLoadingView getLoadingView() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (HMLoadingView) ipChange.ipc$dispatch("5d80f545", new Object[]{this}) : this.loadingView;
    }

    @Override
    public void handleTabChange(String str) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f3a64c32", new Object[]{this, str});
        } else {
            // Posts an OrderDeleteEvent; because this fragment is registered, its own
            // onEvent(OrderDeleteEvent) handler receives it as well.
            de.greenrobot.event.EventBus.getDefault().post(new OrderDeleteEvent(str));
        }
    }

    @Override
    public void handleRefreshError(String str) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3dd7e573", new Object[]{this, str});
        } else {
            // Posts an OrderListEvent; this class has no handler for it.
            de.greenrobot.event.EventBus.getDefault().post(new OrderListEvent(str));
        }
    }

    public void onEvent(final OrderDeleteEvent orderDeleteEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f8b913e2", new Object[]{this, orderDeleteEvent});
        } else if (TextUtils.isEmpty(orderDeleteEvent.getOrderId()) || this.adapter == null) {
        } else {
            TaskExecutor.postTaskImmediate(new NamedTask("deleteOrderById_search") {
                public static transient volatile IpChange $ipChange;

                @Override // java.lang.Runnable
                public void run() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange) {
                        ipChange2.ipc$dispatch("5c510192", new Object[]{this});
                        return;
                    }
                    // After the row is removed, a list left empty gets the same no-data state as
                    // an empty first page.
                    OrderSearchResultFragment.getAdapter(OrderSearchResultFragment.this).removeOrder(orderDeleteEvent.getOrderId());
                    if (OrderSearchResultFragment.getAdapter(OrderSearchResultFragment.this).getItemCount() <= 0) {
                        OrderSearchResultFragment.applyResultVisible(OrderSearchResultFragment.this, true);
                        OrderSearchResultFragment.getExceptionLayout(OrderSearchResultFragment.this).show(13, false);
                        OrderSearchResultFragment.displayNoDataHint(OrderSearchResultFragment.this);
                    }
                }
            });
        }
    }

    public void onEvent(final OrderRefreshEvent orderRefreshEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f8b9fca0", new Object[]{this, orderRefreshEvent});
        } else if (orderRefreshEvent.getOrderData() == null || TextUtils.isEmpty(orderRefreshEvent.getOrderId())) {
        } else {
            TaskExecutor.postTaskImmediate(new NamedTask("OrderRefreshViewByOrderData_search") {
                public static transient volatile IpChange $ipChange;

                @Override // java.lang.Runnable
                public void run() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange) {
                        ipChange2.ipc$dispatch("5c510192", new Object[]{this});
                        return;
                    }
                    // Redraws the matching row from the event's data, passing false as the third
                    // argument.
                    OrderSearchResultFragment.getAdapter(OrderSearchResultFragment.this).refreshOrder(orderRefreshEvent.getOrderData(), orderRefreshEvent.getOrderId(), false);
                }
            });
        }
    }

    public void onEvent(final CommentSuccessEvent commentSuccessEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f8b89f83", new Object[]{this, commentSuccessEvent});
        } else if (TextUtils.isEmpty(commentSuccessEvent.getOrderId()) || commentSuccessEvent.getCommentStatus() == null) {
        } else {
            TaskExecutor.postTaskImmediate(new NamedTask("onCommentSuccess") {
                public static transient volatile IpChange $ipChange;

                @Override // java.lang.Runnable
                public void run() {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange) {
                        ipChange2.ipc$dispatch("5c510192", new Object[]{this});
                        return;
                    }
                    // Updates the commented order's row the same way as the OrderRefreshEvent
                    // handler.
                    OrderSearchResultFragment.getAdapter(OrderSearchResultFragment.this).refreshOrder(commentSuccessEvent.getOrderData(), commentSuccessEvent.getOrderId(), false);
                }
            });
        }
    }
}
