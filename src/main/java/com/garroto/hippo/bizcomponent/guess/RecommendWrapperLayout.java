/*
 * Wraps a RecommendRecyclerView in a FrameLayout, together with a loading view and an exception
 * layout inflated from one layout resource. Settings come from XML attributes at construction and
 * from setters later. Each setter stores the value here and forwards it to the list. The list
 * reports state changes, loaded data and errors through an internal callback, which toggles the
 * loading and exception views and then passes each event on to an optional outside callback. A
 * ScrollHelper is attached to the list while this layout is on a window and detached when it
 * leaves.
 */
package com.garroto.hippo.bizcomponent.guess;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.bizcomponent.guess.bean.BizData;
import com.garroto.hippo.uikit.HMLoadingView;
import com.garroto.hippo.uikit.exception.HMExceptionLayout;
import com.garroto.hippo.uikit.scrollview.ScrollHelper;

import hema.location.CollectionUtils;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class RecommendWrapperLayout extends FrameLayout {

    /**
     * When this field is set, each method passes its call through it and skips its own body.
     */
    public static transient volatile IpChange $ipChange;

    // 所属业务
    private String bizCode;

    // 是否允许加载下一页
    private boolean enableLoadMore;

    // 是否自动加载
    private boolean autoLoad;

    // 每页大小
    private int pageSize = 16;

    // 是否展示头部
    private boolean showHeader;

    // 左头部文本
    private String headerLeftText;

    // 右头部文本
    private String headerRightText;

    // 异常提示
    private HMExceptionLayout mExceptionLayout;

    // 加载框
    private HMLoadingView mLoadingView;

    // 具体内容
    private RecommendRecyclerView mRecyclerView;

    // 数据渲染回调
    private RecommendRecyclerView.RenderDataCallback mRenderDataCallback;

    // 提供点击返回顶部功能的辅助项
    private final ScrollHelper mScrollTopHelper = new ScrollHelper();

    /**
     * With no attributes, enableLoadMore and autoLoad stay false and pageSize stays 16. The XML
     * path instead defaults load-more and auto-load to true.
     */
    public RecommendWrapperLayout(@NonNull Context context) {
        this(context, null);
    }

    public RecommendWrapperLayout(@NonNull Context context,
                                  @androidx.annotation.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read from the RecommendRecyclerView styleable. When an attribute is absent,
     * the default passed here applies: true for load-more and auto-load, 16 for page size, false
     * for the header, null for the texts.
     */
    public RecommendWrapperLayout(@NonNull Context context,
                                  @androidx.annotation.Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.RecommendRecyclerView);
            bizCode = typedArray.getString(R.styleable.RecommendRecyclerView_recommend_biz_code);
            enableLoadMore = typedArray.getBoolean(R.styleable.RecommendRecyclerView_recommend_enable_load_more, true);
            autoLoad = typedArray.getBoolean(R.styleable.RecommendRecyclerView_recommend_auto_load, true);
            pageSize = typedArray.getInt(R.styleable.RecommendRecyclerView_recommend_page_size, 16);
            showHeader = typedArray.getBoolean(R.styleable.RecommendRecyclerView_recommend_show_header, false);
            headerLeftText = typedArray.getString(R.styleable.RecommendRecyclerView_recommend_header_left);
            headerRightText = typedArray.getString(R.styleable.RecommendRecyclerView_recommend_header_right);
            // The TypedArray is returned to the pool here and must not be read after this point.
            typedArray.recycle();
        }
        // Must run after the fields are filled in, because initView pushes their current values
        // into the list.
        initView();
    }

    /**
     * Inflates with attachToRoot true, so the children become direct children of this FrameLayout
     * and findViewById finds them. The layout must contain the three ids used below, or the calls
     * that follow fail with a NullPointerException.
     */
    private void initView() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("ce529ddc", new Object[]{this});
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.hm_biz_recommend_layout, this, true);
        mExceptionLayout = findViewById(R.id.biz_exception);
        // The retry action reloads from scratch, whatever the exception type. Inside the lambda,
        // this refers to the enclosing layout.
        mExceptionLayout.setOnRefreshClickListener((type, view) -> {
            IpChange ipChange2 = $ipChange;
            if (ipChange2 != null) {
                ipChange2.ipc$dispatch("b041d614", new Object[]{this, Integer.valueOf(type), view});
                return;
            }
            refreshData();
        });
        mLoadingView = findViewById(R.id.biz_loading);
        mRecyclerView = findViewById(R.id.biz_recycler_view);
        // Pushes every setting into the list before the callback is installed, so the list starts
        // with the XML values or the defaults.
        mRecyclerView.setBizCode(bizCode);
        mRecyclerView.setEnableLoadMore(enableLoadMore);
        mRecyclerView.setAutoLoad(autoLoad);
        mRecyclerView.setPageSize(pageSize);
        mRecyclerView.setShowHeader(showHeader);
        mRecyclerView.setHeaderLeftText(headerLeftText);
        mRecyclerView.setHeaderRightText(headerRightText);
        // The internal callback is installed once. mRenderDataCallback is read at each event, so
        // setRenderDataCallback can be called before or after loading starts, and events that
        // occur while it is null are simply not forwarded.
        mRecyclerView.setRenderDataCallback(new RecommendRecyclerView.RenderDataCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onStateChanged(int state) {
                IpChange ipChange = $ipChange;
                if (ipChange != null) {
                    ipChange.ipc$dispatch("a821939b", new Object[]{this, Integer.valueOf(state)});
                    return;
                }
                // Only state 1 shows the loading view; other states leave it as it is.
                // onDataLoaded and onError hide it again.
                if (state == 1) {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
                if (mRenderDataCallback != null) {
                    // 分发状态回调
                    mRenderDataCallback.onStateChanged(state);
                }
            }

            @Override
            public void onDataLoaded(int operator, List<? extends BizData> list) {
                IpChange ipChange = $ipChange;
                if (ipChange != null) {
                    ipChange.ipc$dispatch("52638a8c", new Object[]{this, Integer.valueOf(operator), list});
                    return;
                }
                // The loading view is hidden on every data result, before the exception view is
                // decided.
                mLoadingView.setVisibility(View.GONE);
                // With operator 1, a null or empty list shows exception type 7. Any other result
                // hides the exception view, so an empty result under another operator does not
                // cover content already shown.
                if (operator == 1 && CollectionUtils.isEmpty(list)) {
                    mExceptionLayout.show(7);
                } else {
                    mExceptionLayout.hide();
                }
                if (mRenderDataCallback != null) {
                    // 分发数据加载回调
                    mRenderDataCallback.onDataLoaded(operator, list);
                }
            }

            @Override
            public void onError(int operator, MtopResponse response) {
                IpChange ipChange = $ipChange;
                if (ipChange != null) {
                    ipChange.ipc$dispatch("e31568a0", new Object[]{this, Integer.valueOf(operator), response});
                    return;
                }
                mLoadingView.setVisibility(View.GONE);
                // For any operator other than 1, an error only hides the loading view and leaves
                // the exception layout unchanged.
                if (operator == 1) {
                    // A response whose API call succeeded but still arrived as an error shows the
                    // no-data state. Otherwise the failure's retCode is shown, or an empty code
                    // when the response is null.
                    if (response != null && response.isApiSuccess()) {
                        mExceptionLayout.show(HMExceptionLayout.TYPE_NO_DATA);
                    } else {
                        String retCode = response != null ? response.getRetCode() : "";
                        mExceptionLayout.showWithRetCode(retCode, true);
                    }
                }
                if (mRenderDataCallback != null) {
                    // 分发加载错误回调
                    mRenderDataCallback.onError(operator, response);
                }
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("60eb4d95", new Object[]{this});
            return;
        }
        super.onAttachedToWindow();
        // The super call comes first, then the helper is attached to the list. This is paired with
        // detach, so repeated attach and detach cycles do not leave the helper attached.
        mScrollTopHelper.attach(getContext(), mRecyclerView);
    }

    @Override
    public void onDetachedFromWindow() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("3896b092", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        // Releases the helper once the layout leaves the window, after the super call has run.
        mScrollTopHelper.detach();
    }

    /**
     * This setter, like the five after it, stores the value in this layout's field and forwards it
     * to the list at once. The field keeps the last value set.
     */
    public void setBizCode(String bizCode) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("d29306ef", new Object[]{this, bizCode});
            return;
        }
        this.bizCode = bizCode;
        mRecyclerView.setBizCode(bizCode);
    }

    public void setShowHeader(boolean showHeader) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("e06fd4c1", new Object[]{this, Boolean.valueOf(showHeader)});
            return;
        }
        this.showHeader = showHeader;
        mRecyclerView.setShowHeader(showHeader);
    }

    public void setHeaderLeftText(String headerLeftText) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("fe9942d4", new Object[]{this, headerLeftText});
            return;
        }
        this.headerLeftText = headerLeftText;
        mRecyclerView.setHeaderLeftText(headerLeftText);
    }

    public void setHeaderRightText(String headerRightText) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("d026afab", new Object[]{this, headerRightText});
            return;
        }
        this.headerRightText = headerRightText;
        mRecyclerView.setHeaderRightText(headerRightText);
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("d99c22d", new Object[]{this, Boolean.valueOf(enableLoadMore)});
            return;
        }
        this.enableLoadMore = enableLoadMore;
        mRecyclerView.setEnableLoadMore(enableLoadMore);
    }

    public void setAutoLoad(boolean autoLoad) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("5ef573d6", new Object[]{this, Boolean.valueOf(autoLoad)});
            return;
        }
        this.autoLoad = autoLoad;
        mRecyclerView.setAutoLoad(autoLoad);
    }

    public void setPageSize(int pageSize) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("6f0ec8ea", new Object[]{this, Integer.valueOf(pageSize)});
            return;
        }
        this.pageSize = pageSize;
        mRecyclerView.setPageSize(pageSize);
    }

    /**
     * The trigger ids, the trigger shop id and the shop id are forwarded directly to the list and
     * are not stored in this layout.
     */
    public void setTriggerItemIds(List<String> pvItemIds) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("790824c7", new Object[]{this, pvItemIds});
            return;
        }
        mRecyclerView.setTriggerItemIds(pvItemIds);
    }

    public void setTriggerShopId(String pvShopId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("473c3498", new Object[]{this, pvShopId});
            return;
        }
        mRecyclerView.setTriggerShopId(pvShopId);
    }

    public void setShopId(String shopId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("ea2f804", new Object[]{this, shopId});
            return;
        }
        mRecyclerView.setShopId(shopId);
    }

    /**
     * Only stores the callback. Passing null stops events from being forwarded, while the loading
     * and exception views keep reacting.
     */
    public void setRenderDataCallback(RecommendRecyclerView.RenderDataCallback callback) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("ceaa790e", new Object[]{this, callback});
            return;
        }
        mRenderDataCallback = callback;
    }

    /**
     * Delegates to the list. The loading view appears only if the list then reports state 1
     * through the internal callback.
     */
    public void refreshData() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("baf67b2c", new Object[]{this});
            return;
        }
        mRecyclerView.refresh();
    }

    /**
     * Routes a super call by the String.hashCode of its name. Only the two window callbacks are
     * matched; any other name throws InstantReloadException with that name and its hash.
     */
    public static Object ipc$super(RecommendWrapperLayout layout, String name, Object... args) throws InstantReloadException {
        int hashCode = name.hashCode();
        if (hashCode == 949399698) {
            layout.super$onDetachedFromWindow();
            return null;
        }
        if (hashCode == 1626033557) {
            layout.super$onAttachedToWindow();
            return null;
        }
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                name, Integer.valueOf(name.hashCode()),
                "com/garroto/hippo/bizcomponent/guess/RecommendWrapperLayout"));
    }

    /**
     * Private bridges that let the dispatcher above reach FrameLayout's own implementations.
     */
    private void super$onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void super$onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
