/*
 * Tests three navigation building blocks on their own: NavUtil's checks of which URLs and schemes
 * count as navigable, NavInterceptorChain's run through its preprocessors, and RedirectEngine's
 * rewrite rules. The NavUtil checks need AppContextHolder to be set first. The chain test records
 * which preprocessors ran and which callback fired. The rewrite test loads rule JSON into the
 * RedirectEngine instance and reads back the rewritten URL.
 */
package com.garroto.hippo.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garroto.hippo.nav.redirect.RedirectEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import hema.location.AppContextHolder;

/** The rules navigation rests on: what counts as navigable, the preprocessor chain, URL rewrites. */
@RunWith(RobolectricTestRunner.class)
public class NavRulesTest {

    @Test
    public void navigableUrlsAreTheAppsSchemesHostsAndNativePages() {
        // NavUtil reads the application from AppContextHolder, so it is set before the checks.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        assertTrue(NavUtil.isNavigable("https://web.shop.example/anything"));
        assertTrue(NavUtil.isNavigable("https://h5.store.example/orderlist?order_type=1"));
        assertFalse(NavUtil.isNavigable("https://elsewhere.example/page"));
        // An empty string is not navigable.
        assertFalse(NavUtil.isNavigable(""));
        assertTrue(NavUtil.isSupportedScheme("wdkhema://main?url=x"));
        assertFalse(NavUtil.isSupportedScheme("ftp://files.example/a"));
    }

    @Test
    public void chainStopsAtTheFirstPreprocessorThatTakesThePageOver() {
        List<String> ran = new ArrayList<>();
        List<String> outcome = new ArrayList<>();
        // ran.add returns true, so the first and third preprocessors return true, while the second
        // negates it and returns false; the chain stops at that false return, so c is never
        // reached.
        NavInterceptorChain chain = new NavInterceptorChain(List.of(
                (Context c, Intent i) -> ran.add("a"),
                (Context c, Intent i) -> !ran.add("b"),
                (Context c, Intent i) -> ran.add("c")));
        chain.execute(RuntimeEnvironment.getApplication(), new Intent(), new NavCallback() {
            @Override
            public void onSuccess(Intent intent) {
                outcome.add("success");
            }

            @Override
            public void onError(Exception e) {
                outcome.add("error");
            }

            @Override
            public void onFallback(Intent intent) {
                outcome.add("fallback");
            }
        });
        assertEquals(List.of("a", "b"), ran);
        // A chain that a preprocessor halts reports through onFallback, not through onSuccess or
        // onError.
        assertEquals(List.of("fallback"), outcome);
    }

    @Test
    public void rewriteRuleMapsTheOldSchemeAndDropsListedQueries() {
        // The origin regex captures the lowercase word after the old scheme as $1, and the new
        // pattern puts it in the path; removeQueries names wh_weex as the query to drop.
        RedirectEngine.getInstance().setRules("{\"catalogList\":[{\"id\":10,\"content\":{\"origin\":\"^wdkhema://([a-z]+).*\","
                + "\"new\":\"https://h5.store.example/$1\",\"priority\":1,\"flag\":\"\",\"removeQueries\":\"wh_weex\"}}]}");
        Uri result = Uri.parse(RedirectEngine.getInstance().redirect("wdkhema://cart?shopid=7&wh_weex=true"));
        // With the query cleared, the base is compared on its own: the captured word cart becomes
        // the path of the new host.
        assertEquals("https://h5.store.example/cart", result.buildUpon().clearQuery().build().toString());
        assertEquals("7", result.getQueryParameter("shopid"));
        // shopid=7 is kept while the listed wh_weex query is removed.
        assertEquals(null, result.getQueryParameter("wh_weex"));
    }
}
