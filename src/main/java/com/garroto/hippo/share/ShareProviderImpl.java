package com.garroto.hippo.share;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.share.IShareProvider;
import com.garroto.hippo.share.impl.ushare.platforms.WeixinPlatform;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.quadaren.txd.retail.R;

import hema.location.AppContextHolder;
import hema.location.ShareManager;

/**
 * The share module: once the app is idle it sets up the share kit (ShareManager); it opens a mini
 * program of the messaging app (the WeChat pay cashier) by handing the program's id, page and version
 * to the app, and keeps the share id and extra data of the share link the user came in by.
 */
public class ShareProviderImpl implements IShareProvider {

    static final String EXTRA_USER_NAME = "_launch_wxminiprogram_username";
    static final String EXTRA_PATH = "_launch_wxminiprogram_path";
    static final String EXTRA_TYPE = "_launch_wxminiprogram_type";

    private String shareId;
    private JSONObject shareExtra;

    @Override
    public void onLazyStart() {
        ShareManager.getInstance().init(AppContextHolder.getContext());
    }

    /** version: "0" release, "1" develop, "2" trial. Without the messaging app the user is told so. */
    @Override
    public void openMiniProgram(String version, String originId, String path) {
        Context context = AppContextHolder.getContext();
        if (!WeixinPlatform.isInstalled(context)) {
            DialogToast.show(context.getString(R.string.share_platform_not_installed, context.getString(R.string.share_platform_name_wechat)));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.tencent.mm");
        intent.putExtra(EXTRA_USER_NAME, originId);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_TYPE, Integer.parseInt(version));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    @Override
    public void setShareExtra(JSONObject extra) {
        this.shareExtra = extra;
    }
}
