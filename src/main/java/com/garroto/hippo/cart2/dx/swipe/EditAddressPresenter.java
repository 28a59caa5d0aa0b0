package com.garroto.hippo.cart2.dx.swipe;

import com.taobao.android.dinamicx.widget.DXWidgetNode;

/**
 * The cart's swipe widget (a row that slides open to show its actions).
 * The template engine makes one node per use through the Factory.
 */
public class EditAddressPresenter extends DXWidgetNode {

    public static class Factory {
        public DXWidgetNode build(Object context) {
            return new EditAddressPresenter();
        }
    }
}
