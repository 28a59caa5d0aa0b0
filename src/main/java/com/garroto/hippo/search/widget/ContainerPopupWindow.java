package com.garroto.hippo.search.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A full-width popup holding a container view. Its owner may take over dismiss (to animate the
 * content out first) and close it for good with dismissForce.
 */
public class ContainerPopupWindow extends PopupWindow {

    public ContainerPopupWindow(Context context, View contentView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    }

    public void dismissForce() {
        super.dismiss();
    }
}
