package com.garroto.hippo.share.impl.ushare.platforms;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.garroto.hippo.share.core.IPlatform;
import com.garroto.hippo.share.core.ShareOptions;
import com.garroto.hippo.share.core.ShareParams;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.quadaren.txd.retail.R;

import hema.location.AbstractSharePlatform;

/**
 * Shares to a chat of the messaging app: the share text and link are handed to the app with a send
 * intent; its answer comes back through WXEntryActivity (onShareResp). Without the app installed, or
 * before the share kit has started, the share fails with a message.
 */
public class WeixinPlatform extends AbstractSharePlatform {

    static final String WEIXIN_PACKAGE = "com.tencent.mm";

    /** The share waiting for the messaging app's answer. */
    static WeixinPlatform pending;

    public WeixinPlatform(Context context) {
        super(context);
    }

    @Override
    public Name getName() {
        return IPlatform.Name.WEIXIN;
    }

    /** The app's screen the share goes to; none = the app picks (its chat list). */
    protected String getTargetActivity() {
        return null;
    }

    public static boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void share(ShareParams shareParams, ShareOptions shareOptions) {
        super.share(shareParams, shareOptions);
        onStart();
        if (UShareInitializer.getContext() == null || !isInstalled(context)) {
            DialogToast.show(context.getString(R.string.share_platform_not_installed));
            onFailure();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String text = TextUtils.isEmpty(shareParams.extContent) ? shareParams.linkUrl
                : shareParams.extContent + " " + (shareParams.linkUrl == null ? "" : shareParams.linkUrl);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (getTargetActivity() != null) {
            intent.setComponent(new ComponentName(WEIXIN_PACKAGE, getTargetActivity()));
        } else {
            intent.setPackage(WEIXIN_PACKAGE);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pending = this;
        context.startActivity(intent);
    }

    /** The messaging app's answer to the pending share: 0 sent, -2 cancelled, else failed. */
    public static void onShareResp(int errCode) {
        WeixinPlatform platform = pending;
        pending = null;
        if (platform == null) {
            return;
        }
        if (errCode == 0) {
            platform.onSuccess();
        } else if (errCode == -2) {
            platform.onCancel();
        } else {
            platform.onFailure();
        }
    }
}
