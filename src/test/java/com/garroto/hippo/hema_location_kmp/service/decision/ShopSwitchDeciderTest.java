/*
 * Feeds hand-built KShopDecideEntity values to ShopSwitchDecider.processSwitchStrategy and reads
 * what its callback receives. It also checks the fresh-goods reminder fatigue kept by the
 * companion. The strategy comes from a JSON string under "shopDecideExt" in the entity's ext map,
 * and the group handed over is the one whose recentSelected is "true". With source 0 the callback
 * gets the strategy and that group, while source 1 hands it null for both.
 */
package com.garroto.hippo.hema_location_kmp.service.decision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity;
import com.garroto.hippo.hema_location_kmp.model.decide.MainDecideShopPopSwitchStrategy;
import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity;
import com.garroto.hippo.hema_location_kmp.service.cache.AddressCache;

import hema.location.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The main decision's switch strategy and the reminders' fatigue, as the decision engine applies them. */
@RunWith(RobolectricTestRunner.class)
public class ShopSwitchDeciderTest {

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    /**
     * recentSelected is a string flag, "true" or "false", not a boolean.
     */
    private static KShopGroupEntity group(String id, String recentSelected) {
        KShopGroupEntity group = new KShopGroupEntity();
        group.setGroupId(id);
        group.setRecentSelected(recentSelected);
        return group;
    }

    /**
     * Puts the strategy JSON under "shopDecideExt" in ext, and every decision built here carries
     * the fatigue key "k1".
     */
    private static KShopDecideEntity decision(String strategyType, KShopGroupEntity... groups) {
        KShopDecideEntity entity = new KShopDecideEntity();
        entity.setGroupList(Arrays.asList(groups));
        Map<String, Object> ext = new HashMap<>();
        ext.put("shopDecideExt", "{\"switchStrategy\":{\"strategyType\":\"" + strategyType + "\",\"fatigueControlKey\":\"k1\"}}");
        entity.setExt(ext);
        return entity;
    }

    @Test
    public void replaceStrategyPicksTheRecentlySelectedGroupAndOtherSourcesAreLeftAlone() {
        ShopSwitchDecider decider = new ShopSwitchDecider(AddressCache.Companion.getInstance());
        // Both calls share this array, and nothing clears it between them. The second call
        // therefore has to overwrite both slots with null for the null asserts to pass.
        Object[] result = new Object[2];

        decider.processSwitchStrategy(0, null, decision("REPLACE", group("g1", "false"), group("g2", "true")),
                (strategy, group) -> {
                    result[0] = strategy;
                    result[1] = group;
                });
        assertEquals("REPLACE", ((MainDecideShopPopSwitchStrategy) result[0]).getStrategyType());
        assertEquals("k1", ((MainDecideShopPopSwitchStrategy) result[0]).getFatigueControlKey());
        // g2 is chosen because it is the only group with recentSelected "true".
        assertEquals("g2", ((KShopGroupEntity) result[1]).getGroupId());

        // A GPS refresh (from 1) never applies a strategy.
        decider.processSwitchStrategy(1, null, decision("REPLACE", group("g1", "true")),
                (strategy, group) -> {
                    result[0] = strategy;
                    result[1] = group;
                });
        assertNull(result[0]);
        assertNull(result[1]);
    }

    @Test
    public void freshGoodsTipShowsOncePerShopGroup() {
        // Fatigue is kept per group id: recording g7 fatigues g7 but not g8. The first assert
        // relies on g7 not having been recorded before this test.
        assertFalse(ShopSwitchDecider.Companion.isFreshGoodsFatigued("g7"));
        ShopSwitchDecider.Companion.recordFreshGoodsShown("g7");
        assertTrue(ShopSwitchDecider.Companion.isFreshGoodsFatigued("g7"));
        assertFalse(ShopSwitchDecider.Companion.isFreshGoodsFatigued("g8"));
    }
}
