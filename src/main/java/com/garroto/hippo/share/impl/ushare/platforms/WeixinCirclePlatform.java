/*
 * Shares to the messaging app's timeline by naming its timeline screen as the send intent's
 * target.
 */
package com.garroto.hippo.share.impl.ushare.platforms;

import android.content.Context;

import com.garroto.hippo.share.core.IPlatform;

/** Shares to the messaging app's moments (its timeline screen). */
public class WeixinCirclePlatform extends WeixinPlatform {

    public WeixinCirclePlatform(Context context) {
        super(context);
    }

    @Override
    public Name getName() {
        return IPlatform.Name.WEIXIN_CIRCLE;
    }

    /**
     * Because this is not null, the parent sends the intent to this exact component.
     */
    @Override
    protected String getTargetActivity() {
        return "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    }
}
