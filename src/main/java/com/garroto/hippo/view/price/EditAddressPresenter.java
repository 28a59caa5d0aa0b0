package com.garroto.hippo.view.price;

import com.taobao.android.dinamicx.widget.DXWidgetNode;

/**
 * The trade pages' price widget (a price with its unit and original price).
 * The template engine makes one node per use through the Factory.
 */
public class EditAddressPresenter extends DXWidgetNode {

    public static class Factory {
        public DXWidgetNode build(Object context) {
            return new EditAddressPresenter();
        }
    }
}
