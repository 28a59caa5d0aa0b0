/*
 * Shows the goods carried in the share params' ext JSON as a selectable list, with a top title bar
 * and a bottom bar that has a select-all checkbox and a QR code. initViews parses and caches the
 * ext JSON, fills the adapter and picks the bottom-bar type from the mode and the goods count. A
 * share-card result with any request code other than 888 sets the QR image. Tapping a non-save
 * platform counts the selected goods, builds share items into the cached ext JSON and requests a
 * card with code 888. That card's result fills the link URL and then passes the click to the base
 * class.
 */
package com.garroto.hippo.share.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.playbill.mtop.MtopWdkShareCardResponse;
import com.garroto.hippo.share.core.IPlatform;
import com.garroto.hippo.share.impl.ushare.platforms.base.HMShareObject;
import com.garroto.hippo.share.ui.activity.baseInfo.AbstractMiniProPanelActivity;
import com.garroto.hippo.share.ui.adapter.GoodsListAdapter;
import com.garroto.hippo.share.ui.core.PlatformItem;
import com.garroto.hippo.share.utils.ShareCardBottomView;
import com.garroto.hippo.share.utils.ShareCardTopView;
import com.garroto.hippo.uikit.choice.HMCheckBox;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.CollectionUtils;
import hema.location.Function;
import hema.location.ItemFilter;
import hema.location.ShareConfig;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import mtopsdk.mtop.domain.MtopResponse;

public class ShotScreenGoodsInfoPanelActivity extends AbstractMiniProPanelActivity implements HMCheckBox.OnCheckBoxChangedListener {

    /**
     * Parsed lazily by getExtInfo and reused afterwards; buildShareItems writes shareItems,
     * contentId and channelShopId into this same object.
     */
    private JSONObject extJson;
    private View loadingView;
    private View panelContent;
    private GoodsListAdapter goodsAdapter;
    private ShareCardBottomView bottomBar;
    private ShareCardTopView topBar;
    private View bottomShadow;
    private RecyclerView recyclerView;

    /**
     * Used by GoodsItemDecoration; it returns null until initRecyclerView has created the adapter.
     */
    public static GoodsListAdapter getGoodsListAdapter(ShotScreenGoodsInfoPanelActivity activity) {
        return activity.goodsAdapter;
    }

    @Override
    public void onPanelCreate(Bundle savedInstanceState) {
        super.onPanelCreate(savedInstanceState);
        // The panel closes only when the config value is exactly "false"; any other string keeps
        // it open.
        if (!HMLogin.isSessionValid() || ShareConfig.getOpenShotGoodInfoShare().equals("false")) {
            finish();
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hm_share_shot_screen_good_info_layout, null);
    }

    @Override
    public void initViews() {
        // requestMerge is cleared before initShareParams and super.initViews run.
        if (shareParams != null) {
            shareParams.requestMerge = false;
        }
        initShareParams();
        super.initViews();
        loadingView = findViewById(R.id.loading_View);
        showLoading();
        panelContent = findViewById(R.id.hm_share_panel_content_layout);
        showLoading();
        if (shareParams != null) {
            PlatformItem item = new PlatformItem(IPlatform.Name.SAVE);
            sendRequest(1, item, item);
        }
        if (shareParams != null && "CART_SCREEN_CAPTURE".equals(shareParams.bizId)) {
            findViewById(R.id.share_hint_icon).setVisibility(View.VISIBLE);
            findViewById(R.id.item_share_save_hint).setVisibility(View.VISIBLE);
        }
        initRecyclerView();
        bottomBar = findViewById(R.id.bottom_bar);
        bottomShadow = findViewById(R.id.bottom_shadow);
        topBar = findViewById(R.id.top_bar);
        JSONObject ext = getExtInfo();
        if (null != ext) {
            topBar.setTitle(ext.getString("shareDialogTitle"));
        }

        // A null ext or a missing itemGoodList key closes the panel with one toast, and an empty
        // list closes it with another.
        if (null != ext && ext.containsKey("itemGoodList")) {
            JSONArray goodsList = ext.getJSONArray("itemGoodList");
            if (CollectionUtils.isEmpty(goodsList)) {
                DialogToast.show(R.string.share_not_available);
                finish();
            } else {
                goodsAdapter.setData(goodsList, !isChooseCaptureMode());
                bottomBar.setChecked(true);

                // Choose mode gets bar type -1 and a goods count in the top bar. Otherwise more
                // than one good gets type 2 with select-all, and exactly one gets type 1; for
                // example, 3 goods outside choose mode give type 2.
                if (isChooseCaptureMode()) {
                    bottomBar.setViewType(-1);
                    topBar.setGoodsCount(goodsAdapter.getData().size());
                } else if (CollectionUtils.size(goodsList) > 1) {
                    bottomBar.setViewType(2);
                    // Select-all checkbox toggles every item in the list
                    bottomBar.checkBox.setOnCheckBoxChangedListener(new HMCheckBox.OnCheckBoxChangedListener() {
                        @Override
                        public void onChanged(boolean isChecked, boolean isCheckedChanged) {
                            // The selected flag is written into each row's JSONObject in place,
                            // and notifyDataSetChanged then redraws every row so the row
                            // checkboxes match.
                            for (JSONObject item : goodsAdapter.getData()) {
                                item.put("selected",isChecked);
                            }
                            goodsAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    bottomBar.setViewType(1);
                }

                // The bottom shadow is shown from 5 rows up and is never hidden again here.
                if (goodsAdapter.getData().size() >= 5) {
                    bottomShadow.setVisibility(View.VISIBLE);
                }
            }
        } else {
            DialogToast.show("亲,当前商品暂不支持分享");
            finish();
        }
        hideLoading();
    }

    private boolean isChooseCaptureMode(){
        return (shareParams != null && "CART_CHOOSE_CAPTURE".equals(shareParams.bizId));
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        // In choose mode null is passed in place of this activity as the listener, so this
        // activity's onChanged is not passed to the adapter.
        goodsAdapter = new GoodsListAdapter(this, shareParams, isChooseCaptureMode() ? null : this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(goodsAdapter);
        recyclerView.addItemDecoration(new GoodsItemDecoration(this));
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        hideLoading();
        // The panel content stays hidden until the enter animation finishes.
        panelContent.setVisibility(View.VISIBLE);
    }

    @Override
    public JSONObject getExtInfo() {
        if (shareParams == null) {
            return null;
        }
        // extContent wins over extInfo. If both are empty, null is returned and parsing is tried
        // again on the next call.
        if (extJson == null && !TextUtils.isEmpty(shareParams.extContent)) {
            extJson = JSON.parseObject(shareParams.extContent);
        } else if (extJson == null && !TextUtils.isEmpty(shareParams.extInfo)) {
            extJson = JSON.parseObject(shareParams.extInfo);
        }
        return extJson;
    }

    @Override
    public String getPageName() {
        return "screen_capture_share";
    }

    @Override
    public String getSpmcnt() {
        return "SPM_CNT_PLACEHOLDER";
    }

    @Override
    public void onPlatformItemClick(PlatformItem item) {
        // The screenshot is stored in shareParams.imageBitmap before the base handler runs, so
        // that handler sees it.
        if (item.pName == IPlatform.Name.SAVE) { //保存
            captureScreenshot();
            super.onPlatformItemClick(item);
            return;
        }
        AtomicInteger selectedCount = new AtomicInteger(0);
        final String[] firstTitle = {""};
        // The filter is used for its side effects and its collected list is discarded. It counts
        // selected goods and takes the title and picUrl of the first selected good whose title is
        // not empty; if that title is empty, the next selected good's title and picture are taken.
        StreamSupport.stream(goodsAdapter.getData()).filter(new ItemFilter<JSONObject>() {
            @Override
            public boolean test(JSONObject item) {
                if (item.getBooleanValue("selected")) {
                    selectedCount.incrementAndGet();
                    if (TextUtils.isEmpty(firstTitle[0])) {
                        firstTitle[0] = item.getString("itemTitle");
                        shareParams.imageUrl = item.getString("picUrl");
                    }
                }
                return item.getBooleanValue("selected");
            }
        }).collect(Collectors.toList());
        if (selectedCount.get() <= 0) {
            DialogToast.show("请选择分享商品");
            return;
        }
        showLoading();
        // 888 marks a share-card request triggered by a platform click
        requestShareCard(buildShareItems(), item, 888);
        if (TextUtils.isEmpty(shareParams.title)) {
            // For example, 3 selected goods give the default title with 3 filled in. A title or
            // content that is already set is used as the format string itself, getting the count,
            // or the first title and then the count.
            shareParams.title = String.format("分享%d款好物给你，愿你喜欢~", selectedCount.get());
        } else {
            shareParams.title = String.format(shareParams.title, selectedCount.get());
        }
        if (TextUtils.isEmpty(shareParams.content)) {
            shareParams.content = String.format("%s等%d款商品，来看看吧~", firstTitle[0], selectedCount.get());
        } else {
            shareParams.content = String.format(shareParams.content, firstTitle[0], selectedCount.get());
        }
    }

    /**
     * Maps each selected good to a new object with only channelShopId, skuCode and itemId, and
     * stores the list as shareItems in the cached ext JSON. It returns that same object; it also
     * shows the loading view, which onShareCardResult hides.
     */
    public JSONObject buildShareItems() {
        showLoading();
        JSONObject extInfo = getExtInfo();
        StringBuilder goodsIds = new StringBuilder();
        List<JSONObject> goodInfoList = StreamSupport.stream(goodsAdapter.getData())
                .filter((ItemFilter<JSONObject>) t -> isSelected(t))
                .map(new Function<JSONObject, JSONObject>() {
                    @Override
                    public JSONObject apply(JSONObject o) {
                        return toShareItem(o);
                    }

                    private JSONObject toShareItem(JSONObject o) {
                        JSONObject item = new JSONObject();
                        item.put("channelShopId", o.getString("channelShopId"));
                        item.put("skuCode", o.getString("skuCode"));
                        item.put("itemId", o.getString("itemId"));
                        if (o.getBooleanValue("selected")) {
                            goodsIds.append(o.getString("itemId")).append(",");
                        }
                        return item;
                    }
                })
                .collect(Collectors.toList());
        extInfo.put("shareItems", goodInfoList);

        // Item ids are joined with commas and the trailing comma is cut, so ids 11 and 22 give
        // "11,22". Since the ext JSON is cached, a contentId written by an earlier call stays on
        // later calls.
        if (!extInfo.containsKey("contentId") && goodsIds.length() > 0) {
            extInfo.put("contentId", goodsIds.substring(0, goodsIds.length() - 1));
        }
        // channelShopId comes from the first selected good, only when neither shopIds nor
        // channelShopId is already present.
        if (!goodInfoList.isEmpty() && !extInfo.containsKey("shopIds") && !extInfo.containsKey("channelShopId")) {
            extInfo.put("channelShopId", goodInfoList.get(0).getString("channelShopId"));
        }
        return extInfo;
    }

    private static boolean isSelected(JSONObject o) {
        return o.getBooleanValue("selected");
    }

    @Override
    public void onShareCardResult(MtopWdkShareCardResponse.ShareCardDto shareCardDto, int requestCode, Object param) {
        super.onShareCardResult(shareCardDto, requestCode, param);
        // Loading is hidden whatever the result, and a null card only shows a failure toast.
        hideLoading();
        if (shareCardDto != null) {
            if (requestCode != 888) {
                // The QR code uses combineUrl when it is not empty, otherwise skipUrl.
                bottomBar.setQrCodeImg(TextUtils.isEmpty(shareCardDto.combineUrl) ? shareCardDto.skipUrl : shareCardDto.combineUrl);
            } else {
                shareParams.type = HMShareObject.MediaType.WEBPAGE;
                shareParams.linkUrl = shareCardDto.skipUrl;
                if (!TextUtils.isEmpty(shareCardDto.title)) {
                    shareParams.title = shareCardDto.title;
                }
                // param is the PlatformItem passed with code 888 in onPlatformItemClick, so the
                // share continues to the platform the user tapped.
                super.onPlatformItemClick((PlatformItem) param);
            }
        } else {
            DialogToast.show("分享内容获取失败");
        }
    }

    @Override
    public void onShareResult(boolean success, int code, MtopResponse response, Object param) {
        super.onShareResult(success, code, response, param);
        // A code-1 result, while the panel is still open, requests a card under code 1, so its
        // result takes the QR-code branch.
        if (!isPanelFinished() && 1 == code) {
            requestShareCard(buildShareItems(), new PlatformItem(IPlatform.Name.WEIXIN), code);
        }
    }

    private void captureScreenshot() {
        if (panelContent != null && shareParams != null) {
            panelContent.setDrawingCacheEnabled(true);
            // createBitmap copies the cache, so the bitmap stays valid after the cache is disabled
            // on the next line.
            shareParams.imageBitmap = Bitmap.createBitmap(panelContent.getDrawingCache());
            panelContent.setDrawingCacheEnabled(false);
        }
    }

    @Override
    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChanged(boolean isChecked, boolean isCheckedChanged) {
        // Unchecking any row clears select-all right away, with no need to scan the list.
        if (!isChecked) {
            bottomBar.setSelected(false);
            return;
        }
        // Select-all turns on only when every row is selected; with 3 rows and 2 selected it stays
        // off. An empty list counts as all selected.
        boolean isAllSelected = StreamSupport.stream(goodsAdapter.getData()).allMatch(new ItemFilter<JSONObject>() {
            @Override
            public boolean test(JSONObject item) {
                return item.getBooleanValue("selected");
            }
        });
        bottomBar.setSelected(isAllSelected);
    }
}
