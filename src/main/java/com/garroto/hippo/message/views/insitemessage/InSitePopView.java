package com.garroto.hippo.message.views.insitemessage;

import android.content.Context;

import com.quadaren.txd.retail.R;

/** The in-site message shown as a pop in the middle of the page (level 4, over a mask). */
public class InSitePopView extends InSiteMessageTopMarketView {

    public InSitePopView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hm_msg_inner_pop_view;
    }

    @Override
    public String getShowAtGravity() {
        return "CENTER";
    }
}
