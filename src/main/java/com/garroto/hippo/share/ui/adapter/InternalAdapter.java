/*
 * Drives the share panel's RecyclerView: it shows the platform items with a single cancel entry
 * placed last, binds each row's name, icon and colors, and routes taps. A tap on cancel closes the
 * panel. A disabled item shows a tip. Otherwise the mini-program settings are prepared and the
 * item goes either straight to the host or through ShareDispatcher, with this adapter as the
 * callback whose onSuccess and onError both pass the item back to the host. The shared ShareParams
 * and extraParams are changed during clicks and read again by click and exposure tracking.
 * updateItems must run before rows can appear.
 */
package com.garroto.hippo.share.ui.adapter;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.share.ShareDispatcher;
import com.garroto.hippo.share.core.IPlatform;
import com.garroto.hippo.share.core.ShareParams;
import com.garroto.hippo.share.impl.ushare.platforms.base.HMShareObject;
import com.garroto.hippo.share.ui.activity.DefaultItemDetailPanelActivity;
import com.garroto.hippo.share.ui.activity.ShotScreenImgPanelActivity;
import com.garroto.hippo.share.ui.activity.baseInfo.AbstractPanelActivity;
import com.garroto.hippo.share.ui.activity.baseInfo.BaseShareActivity;
import com.garroto.hippo.share.ui.core.PlatformItem;
import com.garroto.hippo.share.utils.ShareResUtils;
import com.garroto.hippo.share.utils.ShareTrackingHelper;

import hema.location.ClickListenerWrapper;
import hema.location.CollectionUtils;
import hema.location.ItemFilter;
import hema.location.MtopCallback2;
import hema.location.ServerConfig;
import hema.location.ShareGlobalConfig;
import hema.location.ShareHost;
import hema.location.ShareMenuBuilder;
import hema.location.UtTracker;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * Also receives the network reply of a dispatched share as its MtopCallback2.
 */
public class InternalAdapter extends RecyclerView.Adapter implements MtopCallback2 {
    /**
     * Held weakly, and every callback checks for null, so a panel that has been closed is not kept
     * alive or driven after it is gone.
     */
    private WeakReference<ShareHost> activityRef;
    private ShareParams shareParams;
    private TrackFragmentActivity trackActivity;
    private List<PlatformItem> items;
    /**
     * Built only in prepareMiniProgram and then kept, so once set it is added to the tracking of
     * every later click and exposure.
     */
    private Map<String, String> extraParams;

    public InternalAdapter(ShareHost activity, ShareParams shareParams) {
        this.shareParams = shareParams;
        // The host must also be a TrackFragmentActivity or this cast throws.
        this.trackActivity = (TrackFragmentActivity) activity;
        this.activityRef = new WeakReference<>(activity);
    }

    public void updateItems(List<PlatformItem> itemIntents) {
        final PlatformItem item = new PlatformItem();
        item.enable = true;
        item.name = ShareResUtils.getString(R.string.hippo_share_cancel);
        item.setIconUrl("https://img.example/share_cancel_icon.png");
        item.pName = IPlatform.Name.PLAT_FORM_DELETE;

        // Removes every cancel item that comes in so exactly one ends up last: [WEIXIN, DELETE,
        // SAVE] becomes [WEIXIN, SAVE, cancel].
        this.items = StreamSupport.stream(itemIntents)
                .filter(new ItemFilter<PlatformItem>() {
                    @Override
                    public boolean test(PlatformItem platformItem) {
                        //去掉已有的取消项，取消项统一放到最后
                        return platformItem.pName != IPlatform.Name.PLAT_FORM_DELETE;
                    }
                })
                .collect(Collectors.toList());
        this.items.add(item);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ShareHost activity = activityRef.get();
        if (null == activity) {
            // With the host gone no holder is made.
            return null;
        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hm_share_sharekit_item_layout, viewGroup, false);
        //为了多个item均匀分布，只有当总数为1-4的时候
        if (CollectionUtils.isNotEmpty(this.items) && this.items.size() <= 4) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(layoutParams);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final ShareHost activity = activityRef.get();
        if (null == activity) {
            return;
        }

        View view = viewHolder.itemView;
        TextView textView = view.findViewById(R.id.hm_share_sharekit_item_name_text);
        TUrlImageView imageView = view.findViewById(R.id.hm_iv_share_channel_icon);
        // Null for a position past the end of the list, and then the row stays unbound.
        final PlatformItem item = getItem(position);
        if (null == item) {
            return;
        }
        textView.setText(item.name);
        textView.setSingleLine(true);
        if (!TextUtils.isEmpty(item.iconUrl)) {
            imageView.setImageUrl(item.iconUrl);
        }
        //海报或截图分享时图标不着色，文字为白色
        if (shareParams.isContainPlayBill || shareParams.isShotScreenGoodInfo
                || (!shareParams.isContainPlayBill && !TextUtils.isEmpty(shareParams.onlyShowPosterUrl))) {
            imageView.setImageTintList(null);
            textView.setTextColor(ShareResUtils.getColor(R.color.white));
        } else {
            // Outside poster or screenshot mode only the cancel entry is recolored gray; other
            // items keep the tint and text color the layout gives them.
            if (item.pName == IPlatform.Name.PLAT_FORM_DELETE) {
                imageView.setImageTintList(ColorStateList.valueOf(ShareResUtils.getColor(R.color.gray_333333)));
                textView.setTextColor(ShareResUtils.getColor(R.color.gray_333333));
            }
        }
        viewHolder.itemView.setOnClickListener(new ClickListenerWrapper(800L, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the panel only when the host is a BaseShareActivity; with any
                // other host it goes on to the normal handling below.
                if (item.pName == IPlatform.Name.PLAT_FORM_DELETE) {
                    ShareHost shareHost = activityRef.get();
                    if (shareHost instanceof BaseShareActivity) {
                        ((AbstractPanelActivity) shareHost).dismissPanel();
                        return;
                    }
                }

                // Disabled items stop here, so they are neither shared nor tracked.
                if (!item.enable) {
                    ShareMenuBuilder.showDisabledTip(item, shareParams);
                    return;
                }

                // Must run before the check below, because it may change shareParams.type from
                // MINI_PRO_CARD to WEBPAGE, which sends a WeChat tap to the dispatcher instead.
                prepareMiniProgram(item, activity);

                // Saving, and WeChat mini-program cards whose path contains "h=", go to the host
                // at once; every other item goes through the dispatcher, which later reaches
                // onSuccess or onError with the item as context.
                if (item.pName == IPlatform.Name.SAVE
                        || (item.pName == IPlatform.Name.WEIXIN
                        && shareParams.type == HMShareObject.MediaType.MINI_PRO_CARD
                        && !TextUtils.isEmpty(shareParams.miniProgramPath) && shareParams.miniProgramPath.contains("h="))) {
                    activity.onPlatformClick(item);
                } else {
                    ShareDispatcher.share(shareParams, InternalAdapter.this, item, 0, item);
                }
                //点击埋点
                if (activity instanceof BaseShareActivity) {
                    // The extra params are merged in after the share info, so their values win
                    // when keys repeat.
                    Map<String, String> shareParams1 = InternalAdapter.this.shareParams.getUtInfo();
                    if (CollectionUtils.isNotEmpty(extraParams)) {
                        shareParams1.putAll(extraParams);
                    }
                    ShareTrackingHelper.trackChannelClick(
                            ((BaseShareActivity) activity).getPageName(), ((BaseShareActivity) activity).getSpmcnt()
                            , item, position, shareParams1
                    );
                }
            }
        }));

        // Exposure is tagged on every bind, so recycled rows are tagged again with their current
        // item and position.
        if (activity instanceof BaseShareActivity) {
            trackExposure(((BaseShareActivity) activity).getSpmcnt(), view, item, position);
        }
    }

    /**
     * Acts only for WeChat on the item-detail or screenshot panel when a mini-program card is
     * requested; any exception is swallowed so that the click still goes on.
     */
    public void prepareMiniProgram(PlatformItem item, ShareHost activity) {
        try {
            if (item.pName == IPlatform.Name.WEIXIN &&
                    (activity instanceof DefaultItemDetailPanelActivity
                            || activity instanceof ShotScreenImgPanelActivity)
                    && shareParams.type == HMShareObject.MediaType.MINI_PRO_CARD) {
                // 不支持小程序卡片时降级为网页分享
                if (!ShareGlobalConfig.isMiniProgramCardEnabled()) {
                    shareParams.type = HMShareObject.MediaType.WEBPAGE;
                }
                // Replaced on each qualifying click; trackParam is added after hmGlobalParam, so
                // its value wins when a key appears in both.
                extraParams = new HashMap<>(3);
                if (null != ShareGlobalConfig.getConfig()) {
                    if (CollectionUtils.isNotEmpty(ShareGlobalConfig.getConfig().hmGlobalParam)) {
                        extraParams.putAll(ShareGlobalConfig.getConfig().hmGlobalParam);
                    }
                    if (CollectionUtils.isNotEmpty(ShareGlobalConfig.getConfig().trackParam)) {
                        extraParams.putAll(ShareGlobalConfig.getConfig().trackParam);
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public ServerConfig getAlarmMonitorParam(boolean status, MtopResponse mtopResponse) {
        // No monitoring config is given for the request.
        return null;
    }

    @Override
    public void onSuccess(int target, MtopResponse mtopResponse, Object item, BaseOutDo baseOutDo) {
        ShareHost activity = activityRef.get();
        if (null != activity) {
            if (mtopResponse != null && mtopResponse.isApiSuccess()) {
                JSONObject dataJsonObject = mtopResponse.getDataJsonObject();
                // optString returns an empty string when "result" is missing; a failed API call
                // leaves netShareId as it was.
                shareParams.netShareId = dataJsonObject.optString("result");
            }
            // The host is told about the click whether or not the reply succeeded.
            activity.onPlatformClick((PlatformItem) item);
        }
    }

    @Override
    public void onError(boolean forceReCall, int target, MtopResponse mtopResponse, Object requestContext) {
        ShareHost activity = activityRef.get();
        if (null != activity) {
            // A failed request still passes the item on to the host, so the share goes ahead
            // without a new netShareId.
            activity.onPlatformClick((PlatformItem) requestContext);
        }
    }

    /**
     * 曝光渠道模块
     *
     * @param item   分享渠道
     * @param index  分享的具体位置
     */
    private void trackExposure(String spmcnt, View contentView, PlatformItem item, int index) {
        // Later puts override earlier ones: share info can replace utm_campaign, and extraParams
        // override everything before them.
        Map<String, String> shareParam = new HashMap<>();
        String channelName = ShareMenuBuilder.getItemChannelName(item);
        shareParam.put("utm_campaign", channelName);
        shareParam.putAll(shareParams.getUtInfo());
        shareParam.put("isMiniProgramCard", ShareGlobalConfig.isMiniProgramCardEnabled() ? "1" : "0");
        if (CollectionUtils.isNotEmpty(extraParams)) {
            shareParam.putAll(extraParams);
        }
        String type;
        String utSeed = "" + (index + 1);
        // Items whose platform index is 1 to 7 are tagged as "channel" with their 1-based position
        // as seed (position 2 gives "3"); all others are "function" and use the channel name
        // instead.
        if (item.pName.getIndex() > 0 && item.pName.getIndex() <= 7) {
            //各方渠道曝光追加位置参数
            type = "channel";
        } else {
            type = "function";
            utSeed = channelName;
        }
        UtTracker.setExposureTag(contentView, type, ShareTrackingHelper.buildSpm(spmcnt, type, utSeed), shareParam);
    }


    @Override
    public int getItemCount() {
        // Null until updateItems first runs, so the list shows as empty.
        if (null == items) {
            return 0;
        }
        return items.size();
    }

    public PlatformItem getItem(int position) {
        // Only the upper bound is checked here; items must already be set.
        if (position < items.size()) {
            return items.get(position);
        }
        return null;
    }
}
