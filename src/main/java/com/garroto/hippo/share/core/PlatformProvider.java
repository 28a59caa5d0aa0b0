package com.garroto.hippo.share.core;

import android.content.Context;

/** Makes the share channel of a name, once the share setup has run (init). */
public interface PlatformProvider {

    void init(Context context);

    IPlatform createPlatform(Context context, IPlatform.Name name);
}
