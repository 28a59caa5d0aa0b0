package com.garroto.hippo.share.platform.custom;

import android.content.Context;

import com.garroto.hippo.share.core.IPlatform;
import com.garroto.hippo.share.core.ShareOptions;
import com.garroto.hippo.share.core.ShareParams;

import hema.location.AbstractSharePlatform;

/** A channel the page itself handles: its listener gets the share's extra content as the result. */
public class CustomPlatform extends AbstractSharePlatform {

    public CustomPlatform(Context context) {
        super(context);
    }

    @Override
    public Name getName() {
        return IPlatform.Name.CUSTOM;
    }

    @Override
    public void share(ShareParams shareParams, ShareOptions shareOptions) {
        super.share(shareParams, shareOptions);
        onStart();
        onShareResult(shareParams.extContent);
    }
}
