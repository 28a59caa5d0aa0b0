/*
 * Handles clicks on promotion tabs, whose positions index the filters list. A click on a tab that
 * is not already selected selects it and copies that filter's activity id and title into the
 * fragment's search parameters. It then calls setSearchKey again and logs a SalesTab tracking
 * event.
 */
package com.garroto.hippo.nbsearch;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.search.model.PromotionFilter;
import com.garroto.hippo.uikit.tab.HMPagerSliding;

import hema.location.SearchTracker;
import hema.location.UtTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabClickListener implements HMPagerSliding.OnTabClickListener {

    public static transient volatile IpChange $ipChange;
    public final NBSearchResultFragment.SearchRequestListener outer;

    public final List filters;

    public TabClickListener(NBSearchResultFragment.SearchRequestListener outer, List filters) {
        this.outer = outer;
        this.filters = filters;
    }

    @Override
    public void onTabClick(int tabIndex) {
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("75f7b8aa", new Object[]{this, Integer.valueOf(tabIndex)});
        } else if (NBSearchResultFragment.getTabs(this.outer.this$0).getCurrentPosition() != tabIndex) {
            // filters needs an entry for every tab index, or get throws IndexOutOfBoundsException.
            PromotionFilter filter = (PromotionFilter) this.filters.get(tabIndex);
            NBSearchResultFragment.getTabs(this.outer.this$0).setCurrentTabSelectedWithoutViewPager(tabIndex);
            NBSearchResultFragment.getSearchParam(this.outer.this$0).setMjActivityId(filter.actId);
            NBSearchResultFragment.getSearchParam(this.outer.this$0).setMjActivityTitle(filter.promotionText);
            // Passes the parameters' own key back to setSearchKey, so the key stays the same while
            // the promotion id and title are new.
            this.outer.this$0.setSearchKey(NBSearchResultFragment.getSearchParam(this.outer.this$0).getKey());
            Map<String, String> args = new HashMap<>();
            args.put("title", filter.promotionText);
            args.put("activityId", filter.actId);
            // The tab number is one-based, so tabIndex 0 yields "1" as the last part of the joined
            // page URL.
            args.put("spm-url", SearchTracker.joinWithDots(this.outer.this$0.getPageUrl(), "salestab", String.valueOf(tabIndex + 1)));
            // Recomputes the same dotted spm string as the event argument, next to the title, id
            // and spm-url map.
            UtTracker.trackEvent(this.outer.this$0.getPage(), "SalesTab", SearchTracker.joinWithDots(this.outer.this$0.getPageUrl(), "salestab", String.valueOf(tabIndex + 1)), args);
        }
    }
}
