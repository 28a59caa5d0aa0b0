package com.garroto.hippo.message.views.insitemessage;

import android.content.Context;

/** The top in-site message recommending an item: the item's picture, name and line, and its action. */
public class InSiteMessageMerchandiseCardView extends InSiteMessageTopMarketView {

    public InSiteMessageMerchandiseCardView(Context context) {
        super(context);
    }
}
