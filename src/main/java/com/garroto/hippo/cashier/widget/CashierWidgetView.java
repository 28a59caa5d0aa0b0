package com.garroto.hippo.cashier.widget;

import com.taobao.android.dinamicx.widget.ay;
import com.taobao.android.dinamicx.widget.bb;

/** Builds the node of the cashier's own template widget, which the cashier templates place by its id. */
public class CashierWidgetView implements bb {

    @Override
    public ay build(Object context) {
        return new ay();
    }
}
