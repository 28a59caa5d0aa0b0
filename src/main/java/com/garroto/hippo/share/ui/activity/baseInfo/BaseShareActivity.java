package com.garroto.hippo.share.ui.activity.baseInfo;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.share.ShareDispatcher;
import com.garroto.hippo.share.core.IPlatform;
import com.garroto.hippo.share.core.ShareOptions;
import com.garroto.hippo.share.core.ShareParams;
import com.garroto.hippo.share.ui.core.PlatformItem;

import hema.location.MtopCallback2;
import hema.location.ShareConfig;
import hema.location.ShareHost;
import hema.location.ShareManager;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * A share page opened by ".../sharekit/main": the share (extra "sharekit_params", JSON of
 * ShareParams) and the panel's options (extra "sharekit_options": "platforms" as a JSON list of
 * channel numbers, "panelType", "hidePlaybill").
 */
public class BaseShareActivity extends TrackFragmentActivity implements ShareHost {

    public static final String EXTRA_PARAMS = "sharekit_params";
    public static final String EXTRA_OPTIONS = "sharekit_options";

    protected ShareParams shareParams;
    protected ShareOptions shareOptions;
    protected String panelType;
    private boolean paramsReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the share SDK the channels share through (set up once per process, as the WeChat entry does)
        ShareManager.getInstance().init(getApplicationContext());
        parseIntent();
    }

    /** A share that can't be read leaves shareParams null. */
    private void parseIntent() {
        try {
            String params = getIntent().getStringExtra(EXTRA_PARAMS);
            JSONObject raw = TextUtils.isEmpty(params) ? null : JSON.parseObject(params);
            if (raw != null) {
                // the tracking map and the extensions may come as JSON text or as objects
                Object utInfo = raw.remove("utInfo");
                for (String key : new String[]{"extContent", "extInfo"}) {
                    if (raw.get(key) instanceof JSONObject) {
                        raw.put(key, raw.getJSONObject(key).toJSONString());
                    }
                }
                shareParams = raw.toJavaObject(ShareParams.class);
                JSONObject ut = utInfo instanceof String ? JSON.parseObject((String) utInfo)
                        : utInfo instanceof JSONObject ? (JSONObject) utInfo : null;
                if (ut != null) {
                    for (String key : ut.keySet()) {
                        shareParams.getUtInfo().put(key, ut.getString(key));
                    }
                }
            }
        } catch (RuntimeException e) {
            shareParams = null;
        }
        shareOptions = new ShareOptions();
        JSONObject options = null;
        try {
            options = JSON.parseObject(getIntent().getStringExtra(EXTRA_OPTIONS));
        } catch (RuntimeException ignore) {
        }
        if (options == null) {
            return;
        }
        panelType = options.getString("panelType");
        shareOptions.hidePlaybill = options.getBooleanValue("hidePlaybill");
        Object platforms = options.get("platforms");
        JSONArray ids = platforms instanceof String ? JSON.parseArray((String) platforms) : options.getJSONArray("platforms");
        if (ids != null) {
            for (int i = 0; i < ids.size(); i++) {
                IPlatform.Name name = IPlatform.Name.fromIndex(ids.getIntValue(i));
                if (name != null && !shareOptions.platforms.contains(name)) {
                    shareOptions.platforms.add(name);
                }
            }
        }
    }

    /**
     * Readies the share for the channels, once: the link's domain as the config changes it; with
     * requestMerge the share is recorded at once and its id kept for the channels.
     */
    public void initShareParams() {
        if (shareParams == null || paramsReady) {
            return;
        }
        paramsReady = true;
        ShareConfig.convertLinkUrl(shareParams);
        if (shareParams.requestMerge) {
            final ShareParams params = shareParams;
            ShareDispatcher.share(params, new MtopCallback2() {
                @Override
                public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
                    if (response != null && response.getDataJsonObject() != null) {
                        params.netShareId = response.getDataJsonObject().optString("result");
                    }
                }

                @Override
                public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
                }
            }, null, 0, null);
        }
    }

    /** The share's extension JSON: extContent, else extInfo; null when neither is JSON. */
    public JSONObject getExtInfo() {
        if (shareParams == null) {
            return null;
        }
        String ext = !TextUtils.isEmpty(shareParams.extContent) ? shareParams.extContent : shareParams.extInfo;
        try {
            return TextUtils.isEmpty(ext) ? null : JSON.parseObject(ext);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public void onPlatformClick(PlatformItem item) {
        onPlatformItemClick(item);
    }

    /** Shares through the tapped channel (the panel does it). */
    public void onPlatformItemClick(PlatformItem item) {
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }
}
