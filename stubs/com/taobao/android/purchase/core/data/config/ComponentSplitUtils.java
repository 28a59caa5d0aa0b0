// Stand-in for the purchase core's component splitter: an answer's components become the page's
// header, body and footer lists (by their position), as the app's ComponentUtils2 sorts them.
package com.taobao.android.purchase.core.data.config;

import hema.location.CartActionParams;
import hema.location.ComponentUtils2;
import hema.location.DataManager2;

public final class ComponentSplitUtils {
    private ComponentSplitUtils() {
    }

    public static void splitComponent(DataManager2 dataManager, CartActionParams dataContext) {
        ComponentUtils2.bindDataSource(dataManager, dataContext);
    }
}
