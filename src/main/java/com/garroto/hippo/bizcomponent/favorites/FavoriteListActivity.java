/*
 * Shows the user's favorite items as a paged list, split into folder tabs and filtered by two tag
 * check boxes, with a cart badge in the toolbar. A change of tab or filter, a resume after a
 * pause, or an adapter action calls fetchFavorites, which resets the paging cursor and calls
 * requestFavoriteList. Scrolling near the end calls requestFavoriteList for the next page, passing
 * the sortId of the last item received as the cursor. Folder rename and delete go through two
 * dialogs that share one EditText, and the labels on the dialog buttons record which mode the
 * dialog is in. The loading, hasMore, requestId and lastFavoriteId fields are shared between the
 * scroll listener and the request callbacks.
 */
package com.garroto.hippo.bizcomponent.favorites;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ali.adapt.api.ServiceLocator;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.bizcomponent.favorites.adapter.FavoriteListAdapter;
import com.garroto.hippo.bizcomponent.favorites.adapter.FavoriteTabAdapter;
import com.garroto.hippo.bizcomponent.favorites.mtop.MtopIseekuFavoriteFolderModifyRequest;
import com.garroto.hippo.bizcomponent.favorites.mtop.MtopIseekuFavoriteQueryItemListRequest;
import com.garroto.hippo.cart.ICartProvider;
import com.garroto.hippo.cart.CartEvent;
import com.garroto.hippo.cart.CartListener;
import com.garroto.hippo.common.HMBaseActivity;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.HMBadgeTipsLayout;
import com.garroto.hippo.uikit.choice.HMCheckBox;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.garroto.hippo.uikit.dialog.HMDialog;
import com.garroto.hippo.uikit.exception.HMExceptionLayout;
import com.garroto.hippo.uikit.scrollview.ScrollHelper;
import com.garroto.hippo.uikit.toolbar.HMToolbarLayout;

import hema.location.AccessibilityChecker;
import hema.location.BizDataStore;
import hema.location.CategoryPageHost;
import hema.location.CollectionUtils;
import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;
import hema.location.NamedTask;
import hema.location.OnFolderCreatedListener;
import hema.location.OnTabSelectedListener;
import hema.location.ServerConfig;
import hema.location.TaskExecutor;
import hema.location.TrackHelper;
import hema.location.UtTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class FavoriteListActivity extends HMBaseActivity implements CategoryPageHost {
    /**
     * Created again on each click of the create-folder button and kept here so it stays referenced
     * while its dialog is open.
     */
    private EditAddressPresenter createFolderHelper;
    private HMToolbarLayout toolbarLayout;
    private FrameLayout tabsContainer;
    private HMBadgeTipsLayout cartBadgeLayout;
    private HMCheckBox availableCheckBox;
    private HMCheckBox discountCheckBox;
    private RecyclerView tabRecyclerView;
    private TextView createOrManageButton;
    private TextView createNewButton;
    private RecyclerView recyclerView;
    private FavoriteTabAdapter tabAdapter;
    private LinearLayoutManager layoutManager;
    private FavoriteListAdapter listAdapter;
    /**
     * True from the moment a list request starts until its result is applied or fails, so the
     * scroll listener does not start a second page request in that time.
     */
    private boolean loading;
    private boolean hasMore;
    /**
     * Set in onPause and cleared in onResume, so only a resume that follows a pause reloads the
     * list; the first resume after creation finds it false.
     */
    private boolean needsRefresh;
    private HMDialog actionDialog;
    private HMDialog confirmDialog;
    private EditText nameEditText;
    private InputMethodManager inputMethodManager;
    /**
     * The available filter is on at start (2, matching the checked box set in initView); it
     * becomes 0 when unchecked. discountTag is 4 when on, 0 when off.
     */
    private int availableTag = 2;
    private int discountTag;
    /**
     * Id of the latest list request; callbacks whose reqId differs are ignored as stale. onDestroy
     * sets it to -1.
     */
    private int requestId = -1;
    /**
     * Paging cursor sent with each request: 0 asks for the first page, otherwise it is the sortId
     * of the last item already shown.
     */
    private long lastFavoriteId;
    /**
     * May be null, so every use below checks it first.
     */
    private final ICartProvider cartProvider = ServiceLocator.getInstance().getService(ICartProvider.class);

    private final CartListener cartListener = event ->
    {
        onCartChanged(event);
    };

    private final ScrollHelper scrollHelper = new ScrollHelper();

    /**
     * Handler for the action button on the adapter's exception view. With no intent it opens the
     * home route. Otherwise it opens backUrl when one is given, and 50 ms later opens the home
     * route either way.
     */
    private final HMExceptionLayout.OnExceptionActionListener exceptionRetryListener = new HMExceptionLayout.OnExceptionActionListener() {

        @Override
        public void onClick(int type, View v) {
            Intent intent = getIntent();
            if (intent == null) {
                NavBuilder.from(FavoriteListActivity.this).openString("retailapp://main?index=0");
                return;
            }
            String backUrl = intent.getStringExtra("backUrl");
            if (!TextUtils.isEmpty(backUrl)) {
                NavBuilder.from(FavoriteListActivity.this).openString(backUrl);
            }
            TaskExecutor.postTaskDelayed(new NamedTask("") {

                @Override
                public void run() {
                    NavBuilder.from(FavoriteListActivity.this).openString("retailapp://main?index=0");
                }
            }, 50L);
        }
    };

    private final View.OnClickListener createFolderClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // When a folder is created and there are no tabs yet, the default tab with identifier
            // "0" is added first, so the new folder sits beside it at position 1 or later. The
            // cursor is reset, but the list is not fetched again here.
            createFolderHelper = new EditAddressPresenter(FavoriteListActivity.this, new OnFolderCreatedListener() {

                @Override
                public void onFolderCreated(String name, String identifier) {
                    if (tabAdapter.getItemCount() == 0) {
                        tabAdapter.addTab("全部", "0");
                    }
                    tabAdapter.addTab(name, identifier);
                    tabRecyclerView.smoothScrollToPosition(tabAdapter.getSelectedPosition());
                    hideFolderButtons();
                    lastFavoriteId = 0;
                }
            });
            createFolderHelper.prepare();
            createFolderHelper.show();
            UtTracker.trackClick(getPageName(), "collectlist_new", getSpmcnt() + "." + "list.new", null);
        }
    };

    private final View.OnClickListener renameClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Puts the dialog in view mode: the name is read-only, the negative button offers
            // rename and the positive button offers delete. renameConfirmListener and
            // renameCancelListener read these labels back to tell which mode is active.
            nameEditText.setText(tabAdapter.getSelectedName());
            actionDialog.getNegativeButton().setText("重命名");
            actionDialog.getPositiveButton().setText("删除清单");
            nameEditText.setEnabled(false);
            actionDialog.getPositiveButton().setEnabled(true);
            actionDialog.show();
        }
    };

    private final DialogInterface.OnClickListener renameConfirmListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Position 0 is the default list, which can be neither deleted nor renamed from this
            // dialog.
            if (tabAdapter.getSelectedPosition() == 0) {
                DialogToast.show("默认清单不能删除");
                return;
            }
            // The positive label tells the two modes apart: in view mode it carries the delete
            // label and asks for confirmation, while in edit mode renameCancelListener has
            // replaced it with the confirm label, so the branch below saves the name.
            if (TextUtils.equals(actionDialog.getPositiveButton().getText().toString(), "删除清单")) {
                // delete
                confirmDialog.setMessage("确认删除该【" + tabAdapter.getSelectedName() + "】清单？");
                confirmDialog.show();
            } else {
                // rename
                String name = nameEditText.getText().toString();
                // The tab is renamed locally before the update request is sent, and both callbacks
                // are empty, so a failed request leaves the new name on screen.
                tabAdapter.renameSelected(name);

                actionDialog.dismiss();

                MtopIseekuFavoriteFolderModifyRequest request = new MtopIseekuFavoriteFolderModifyRequest();
                request.setIdentifier(tabAdapter.getSelectedIdentifier());
                request.setName(name);
                request.setOperate("update");

                MtopRequestBuilder2.build(request, new MtopCallback2() {

                    @Override
                    public void onError(boolean systemError, int reqId, MtopResponse mtopResponse, Object requestContext) {

                    }

                    @Override
                    public void onSuccess(int reqId, MtopResponse mtopResponse, Object requestContext, BaseOutDo baseOutDo) {

                    }

                    @Override
                    public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse res) {

                        return null;
                    }
                }).start();

            }
        }
    };

    private final DialogInterface.OnCancelListener renameCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            if (tabAdapter.getSelectedPosition() == 0) {
                DialogToast.show("默认清单不能重命名");
                return;
            }

            // The negative button switches between the two modes. When its label is rename, the
            // field is unlocked, the cursor moves to the end and the keyboard opens. Otherwise the
            // typed text is dropped, the saved name is restored and the keyboard closes. Nothing
            // happens if the input method service could not be obtained.
            String btnText = actionDialog.getNegativeButton().getText().toString();

            if (inputMethodManager != null) {
                if (TextUtils.equals(btnText, "重命名")) {
                    nameEditText.setEnabled(true);
                    nameEditText.requestFocus();
                    nameEditText.setSelection(nameEditText.getText().length());
                    actionDialog.getNegativeButton().setText("取消");
                    actionDialog.getPositiveButton().setText("确定");
                    inputMethodManager.showSoftInput(nameEditText, InputMethodManager.SHOW_FORCED);
                } else {
                    nameEditText.setEnabled(false);
                    nameEditText.clearFocus();
                    nameEditText.setText(tabAdapter.getSelectedName());
                    actionDialog.getNegativeButton().setText("重命名");
                    actionDialog.getPositiveButton().setText("删除清单");
                    inputMethodManager.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
                }
            }
        }
    };

    private final DialogInterface.OnClickListener deleteConfirmListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Sends the delete request, then removes the tab and closes both dialogs at once
            // without waiting for the reply; the callbacks only show a toast for success or
            // failure.
            MtopIseekuFavoriteFolderModifyRequest request = new MtopIseekuFavoriteFolderModifyRequest();
            request.setIdentifier(tabAdapter.getSelectedIdentifier());
            request.setName(tabAdapter.getSelectedName());
            request.setOperate("delete");
            MtopRequestBuilder2.build(request, new MtopCallback2() {

                @Override
                public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse mtopResponse) {
                    return null;
                }

                @Override
                public void onError(boolean systemError, int reqId, MtopResponse mtopResponse, Object requestContext) {
                    DialogToast.show("删除清单失败，请重试");
                }

                @Override
                public void onSuccess(int reqId, MtopResponse mtopResponse, Object requestContext, BaseOutDo baseOutDo) {
                    DialogToast.show("删除清单成功");
                }
            }).start();
            tabAdapter.removeSelected();
            // After the removal the view scrolls back to the first tab.
            tabRecyclerView.smoothScrollToPosition(0);

            confirmDialog.dismiss();
            actionDialog.dismiss();
        }
    };

    private final DialogInterface.OnCancelListener deleteCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            // Closes only the confirmation, so the folder dialog stays open behind it.
            confirmDialog.dismiss();
        }
    };

    @Override
    public void initView(Bundle b) {
        setContentView(R.layout.hm_favorite_list_activity);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        toolbarLayout = findViewById(R.id.biz_toolbar);
        tabsContainer = findViewById(R.id.biz_tabs);

        //cart
        cartBadgeLayout = (HMBadgeTipsLayout) toolbarLayout.getChildMenuAt(0);
        cartBadgeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NavBuilder.from(v.getContext()).openString("https://h5.retail.example/cart");
                UtTracker.trackClick(getPageName(), "collection_gocart", getSpmcnt() + "." + "topbar.gocart", null);
            }
        });
        updateCartBadge();
        if (cartProvider != null) {
            cartProvider.registerCartListener(cartListener);
        }

        //search & filter
        availableCheckBox = findViewById(R.id.biz_check_box1);
        // The start state of each box matches the start value of its tag field. Every change
        // updates the tag and reloads the list from the first page with fetchFavorites(true),
        // which also clears the adapter first.
        availableCheckBox.setChecked(true);
        availableCheckBox.setTextColor(getResources().getColor(R.color.hm_biz_favorite_filter_selected));
        availableCheckBox.setOnCheckBoxChangedListener(new HMCheckBox.OnCheckBoxChangedListener() {

            @Override
            public void onChanged(boolean value, boolean fromUser) {
                int color = FavoriteListActivity.this.getResources().
                        getColor(value ? R.color.hm_biz_favorite_filter_selected : R.color.aliuser_color_gray);
                availableCheckBox.setTextColor(color);
                availableTag = value ? 2 : 0;
                FavoriteListActivity.this.fetchFavorites(true);
                UtTracker.trackClick(getPageName(), "collection_filter_available", getSpmcnt() + "." + "filter.available", null);
            }
        });
        availableCheckBox.setContentDescription("仅看可售");
        ViewCompat.setAccessibilityDelegate(availableCheckBox,
                new AccessibilityDelegateCompat(){

                    @SuppressLint("RestrictedApi")
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        // The click action label describes the result of a click: a checked box
                        // announces the unchecked label, and an unchecked box announces the
                        // checked one.
                        info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                                AccessibilityNodeInfo.ACTION_CLICK,
                                availableCheckBox.isChecked() ? "未选中" : "选中"
                        ));
                    }
                }
        );

        discountCheckBox = findViewById(R.id.biz_check_box2);
        discountCheckBox.setChecked(false);
        discountCheckBox.setTextColor(getResources().getColor(R.color.aliuser_color_gray));
        discountCheckBox.setOnCheckBoxChangedListener(new HMCheckBox.OnCheckBoxChangedListener() {

            @Override
            public void onChanged(boolean value, boolean fromUser) {
                int color = FavoriteListActivity.this.getResources().
                        getColor(value ? R.color.hm_biz_favorite_filter_selected : R.color.aliuser_color_gray);
                discountCheckBox.setTextColor(color);
                discountTag = value ? 4 : 0;
                FavoriteListActivity.this.fetchFavorites(true);
                UtTracker.trackClick(getPageName(), "collection_filter_discount", getSpmcnt() + "." + "filter.discount", null);
            }
        });
        discountCheckBox.setContentDescription("看优惠");
        ViewCompat.setAccessibilityDelegate(discountCheckBox,
                new AccessibilityDelegateCompat() {
                    @SuppressLint("RestrictedApi")
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                                AccessibilityNodeInfo.ACTION_CLICK,
                                discountCheckBox.isChecked() ? "未选中" : "选中"
                        ));
                    }
                }
        );

        //tab
        tabRecyclerView = findViewById(R.id.biz_tab_recycler_view);
        LinearLayoutManager tabLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        tabRecyclerView.setLayoutManager(tabLayoutManager);
        tabRecyclerView.setAdapter(tabAdapter = new FavoriteTabAdapter(new OnTabSelectedListener() {

            @Override
            public void onTabSelected(String name) {
                // Scrolling the tab strip is deferred by 50 ms through TaskExecutor, while the
                // reload of the new folder starts at once.
                TaskExecutor.postTaskDelayed(new NamedTask("") {

                    @Override
                    public void run() {
                        tabRecyclerView.smoothScrollToPosition(tabAdapter.getSelectedPosition());
                    }
                }, 50L);
                FavoriteListActivity.this.fetchFavorites(true);
                hideFolderButtons();
            }
        }));

        //operation
        createOrManageButton = findViewById(R.id.biz_tab_create_new_or_manage_btn);
        createNewButton = findViewById(R.id.biz_tab_create_new_btn);
        recyclerView = findViewById(R.id.biz_recycler_view);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this));
        // Every adapter action, whatever its type, reloads the list from the first page.
        recyclerView.setAdapter(listAdapter = new FavoriteListAdapter(this, (i, view) -> {
            onAdapterAction(i, view);
        }, exceptionRetryListener));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page when no request is running, the server said more exist, and
                // the last visible row is within three rows of the end. For example, with 10 items
                // a last visible position of 7 meets 7 >= 7 and starts the request. The itemCount
                // > 1 check means a list of 0 or 1 items never pages.
                int itemPosition = layoutManager.findLastVisibleItemPosition();
                int itemCount = listAdapter.getDataCount();
                if (!loading && hasMore && itemCount > 1 && itemPosition >= itemCount - 3) {
                    FavoriteListActivity.this.requestFavoriteList(selectedFolderId(), false, false);
                }
            }
        });
        recyclerView.setClipToOutline(true);
        scrollHelper.attach(this, recyclerView);

        //track
        TrackHelper.register(this);
        UtTracker.trackExposure(getPageName(), "collection_gocart", getSpmcnt() + "." + "topbar.gocart", null);
        UtTracker.trackExposure(getPageName(), "collection_filter_available", getSpmcnt() + "." + "filter.available", null);
    }

    private void onAdapterAction(int type, View view) {
        reloadFavorites();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing false reloads from the first page without clearing the adapter, so the old rows
        // stay on screen until the new ones arrive.
        if (needsRefresh) {
            int position = tabAdapter == null ? 0 : tabAdapter.getSelectedPosition();
            tabRecyclerView.smoothScrollToPosition(position);

            fetchFavorites(false);

            hideFolderButtons();
        }
        needsRefresh = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        needsRefresh = true;
    }

    @Override
    public void initData(Bundle b) {
        reloadFavorites();
    }

    private void reloadFavorites() {
        fetchFavorites(true);
    }

    /**
     * Shows a state view with the given code. When shouldCheckIfAlive is false it does so only if
     * the adapter has no data, so a failed next-page request does not cover rows already shown.
     */
    public void updateItemAt(final int type, final boolean shouldCheckIfAlive) {
        FavoriteListAdapter listAdapter = this.listAdapter;
        if (listAdapter == null) {
            return;
        }

        if (shouldCheckIfAlive || listAdapter.isEmpty()) {
            this.listAdapter.showState(type);
        }
    }

    /**
     * Always starts from the first page (clean is true). The flag decides whether the adapter is
     * cleared at once and whether a failure or empty result replaces the list with a state view.
     */
    public void fetchFavorites(final boolean shouldCheckIfAlive) {
        requestFavoriteList(selectedFolderId(), true, shouldCheckIfAlive);
    }

    private String selectedFolderId() {
        // With no tabs yet, the default folder id "0" is used, the same identifier that
        // createFolderHelper's callback gives the default tab.
        if (tabAdapter == null || tabAdapter.getItemCount() == 0) {
            return "0";
        }
        return tabAdapter.getSelectedIdentifier();
    }

    private String buildTagsParam() {
        // Joins the active tags with a comma: both filters on gives "2,4", only available gives
        // "2", only discount gives "4", and none gives "0".
        if (availableTag == 2 && discountTag == 4) {
            return "2,4";
        } else if (availableTag == 2) {
            return "2";
        } else if (discountTag == 4) {
            return "4";
        } else {
            return "0";
        }
    }

    public String getShopId() {
        // A non-empty shopId extra in the intent wins; otherwise the shop ids come from the
        // location provider.
        Intent it = this.getIntent();
        if (it != null) {
            String shopId = it.getStringExtra("shopId");
            if (!TextUtils.isEmpty(shopId)) {
                return shopId;
            }
        }
        return ServiceLocator.getInstance().getService(ILocationProvider.class).getShopIds();
    }

    public void requestFavoriteList(final String identifier, final boolean clean, final boolean notifyAdapter) {
        // A clean request resets the cursor and hasMore. The adapter is cleared only when
        // notifyAdapter is also true.
        if (clean) {
            this.lastFavoriteId = 0;
            this.hasMore = false;
            FavoriteListAdapter listAdapter = this.listAdapter;
            if (listAdapter != null && notifyAdapter) {
                listAdapter.clear();
            }
        }

        this.loading = true;

        // A new random id, seeded from the clock, replaces the previous one, so any reply to an
        // older request is dropped in the callbacks below.
        this.requestId = new Random(System.currentTimeMillis()).nextInt();

        MtopIseekuFavoriteQueryItemListRequest request = new MtopIseekuFavoriteQueryItemListRequest();
        request.setIdentifier(identifier);
        request.setLastFavoriteId(lastFavoriteId);
        request.setShopIds(getShopId());
        request.setPageSize("10");
        request.setType(1L);
        request.setTags(buildTagsParam());

        MtopRequestBuilder2.build(request, new MtopCallback2() {

            @Override
            public void onError(boolean systemError, int reqId, MtopResponse mtopResponse, Object requestContext) {
                // A stale reply returns without touching loading, which now belongs to the newer
                // request.
                if (reqId != requestId) {
                    //不是最后发送的请求
                    return;
                }

                loading = false;
                updateItemAt(12, clean);

            }

            @Override
            public void onSuccess(int reqId, MtopResponse mtopResponse, Object requestContext, BaseOutDo baseOutDo) {
                // The loading indicator is hidden even for a stale reply, before the id check.
                hideLoadingIndicator();

                if (reqId != requestId) {
                    //不是最后发送的请求
                    return;
                }

                try {

                    // The items sit in an array under data.data of the response body. A missing
                    // data object makes the next line throw, and the catch below then shows state
                    // 12, as onError does.
                    final JSONObject data = JSON.parseObject(new String(mtopResponse.getBytedata()))
                            .getJSONObject("data");
                    final JSONArray dataArray = data.getJSONArray("data");
                    if (CollectionUtils.isNotEmpty(dataArray)) {
                        //  有数据
                        final List<JSONObject> items = new ArrayList<>(dataArray.size());
                        for (int i = 0, size = dataArray.size(); i < size; i++) {
                            items.add(dataArray.getJSONObject(i));
                        }

                        final Map<String, Object> params = new HashMap<>();
                        params.put("favoriteItem", items);

                        // The items go to BizDataStore on a TaskExecutor task, and a second posted
                        // task then applies them to the adapter. The early return below skips the
                        // final loading = false, so loading stays true until that inner task has
                        // run, which keeps the scroll listener from starting another page in
                        // between.
                        TaskExecutor.execute(new NamedTask("") {

                            @Override
                            public void run() {
                                BizDataStore.getInstance().updatePageData(FavoriteListActivity.this.thisActivity, "RECOMMEND_PAGE", params);

                                TaskExecutor.postTaskImmediate(new NamedTask("") {

                                    @Override
                                    public void run() {
                                        hasMore = data.getBooleanValue("hasMore");
                                        if (clean) {
                                            // A clean request replaces the rows; a next-page
                                            // request appends to them.
                                            listAdapter.setData(items, hasMore, getFilterType());
                                        } else {
                                            listAdapter.appendData(items, hasMore, getFilterType());
                                        }

                                        // The array is known to be non-empty here, so the last
                                        // item exists; its sortId becomes the cursor for the next
                                        // page.
                                        JSONObject lastItem = items.get(items.size() - 1);
                                        lastFavoriteId = lastItem.getLongValue("sortId");

                                        loading = false;
                                    }
                                });
                            }
                        });
                        // loading is reset once the items have been applied
                        return;
                    } else {
                        // 无数据
                        updateItemAt(21, clean);
                    }

                } catch (Exception ignored) {
                    updateItemAt(12, clean);
                }

                // Reached only on the empty and error paths; the non-empty path clears loading in
                // its posted task.
                loading = false;
            }

            @Override
            public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse res) {
                return null;
            }
        }).setRequestType(requestId).start();
    }

    private void hideFolderButtons() {
        // Hides the folder strip and both folder buttons and removes the buttons' click listeners;
        // it is called after each tab change, folder creation and reload on resume.
        tabsContainer.setVisibility(View.GONE);
        createNewButton.setVisibility(View.GONE);
        createOrManageButton.setVisibility(View.GONE);

        createNewButton.setOnClickListener(null);
        createOrManageButton.setOnClickListener(null);
    }

    public FavoriteListAdapter getListAdapter() {
        return listAdapter;
    }

    private void updateCartBadge() {
        int count = 0;
        if (cartProvider != null) {
            // The provider is called with (0, 0L). With no provider the count stays 0.
            count = cartProvider.getCartCount(0, 0L);
        }

        // A count of 0 shows an empty badge text and a description with no number; a count of 3,
        // for example, shows "3" and adds 3 to the description.
        cartBadgeLayout.showTips(count > 0 ? String.valueOf(count) : "");
        if (count > 0) {
            cartBadgeLayout.setContentDescription("购物车，" + count);
        } else {
            cartBadgeLayout.setContentDescription("购物车，");
        }
        AccessibilityChecker.check(cartBadgeLayout);
    }

    private void onCartChanged(CartEvent event) {
        updateCartBadge();
    }

    @Override
    public View getCartView() {
        return cartBadgeLayout;
    }

    @Override
    public void onDestroy() {
        TrackHelper.unregister(this);
        super.onDestroy();
        // Clearing requestId after super.onDestroy makes replies that arrive after destruction
        // fail the id check in onSuccess and onError.
        requestId = -1;
        if (cartProvider != null) {
            cartProvider.unregisterCartListener(cartListener);
        }
        scrollHelper.release();
    }

    /**
     * Fixed value passed to the list adapter with each setData and appendData call.
     */
    public String getFilterType() {
        return "inAll";
    }

    public String getFolderId() {
        return "0";
    }

    @Override
    public String getPageName() {
        return "page_my_collection";
    }

    @Override
    public String getSpmcnt() {
        return "a211289.21261049";
    }

    @Override
    public boolean needStatusBarColor() {
        return true;
    }

    @Override
    public boolean needStatusBarWithLightStyle() {
        return true;
    }
}
