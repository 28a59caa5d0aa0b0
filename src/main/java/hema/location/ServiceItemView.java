/*
 * Declares the listener that receives service items with success and cached-only flags, and that
 * reports and toggles list text style.
 */
package hema.location;

import com.garroto.hippo.search.model.SearchServiceItem;

import java.util.List;

/**
 * 描述	垂类搜索
 *
 */

public interface ServiceItemView {

    interface ServiceItemListener {

        void onServiceItemsLoaded(List<SearchServiceItem> list, boolean isSucceed, boolean justCached);

        boolean isListTextStyle();

        void setCanSwitchStyle(boolean canSwitch);
    }
}
