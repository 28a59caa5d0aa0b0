package com.garroto.hippo.hema_category_kmp.category.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hema.location.AppContextHolder;

/**
 * The goods list is cached by its condition's key: a sort or a price range the sort bar sets must
 * give another key (else the unsorted list would come back from the cache), and the full price range
 * is no filter at all.
 */
@RunWith(RobolectricTestRunner.class)
public class KCategoryConditionTest {

    @Test
    public void sortAndPriceRangeChangeTheCacheKeyAndTheFullRangeIsNoFilter() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        KCategoryCondition condition = new KCategoryCondition();
        condition.setCatId("110");
        String plain = condition.getCacheKey();

        condition.setSort("-sale;");
        String bySales = condition.getCacheKey();
        condition.setPriceRange(20, Integer.MAX_VALUE);
        String filtered = condition.getCacheKey();
        condition.setPriceRange(0, Integer.MAX_VALUE);

        assertNotEquals(plain, bySales);
        assertNotEquals(bySales, filtered);
        assertEquals(bySales, condition.getCacheKey());
    }
}
