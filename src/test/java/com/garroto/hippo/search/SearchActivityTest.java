/*
 * Exercises the search input page, opened by navigating to /searchmain. Tests write answers for
 * the search-page and suggestion APIs into a temporary folder and type into the box or tap its
 * controls. They then read the hint, the suggestion list, the dynamic cards, toasts and the
 * per-user history in the history shared preferences. History is a JSON string stored under
 * history plus the user id, and 0 is used when nobody is signed in. Further cases cover a
 * signed-in user taking over guest history, voice input read from a system property, a configured
 * history-card template and the shop id sent with tracking events.
 */
package com.garroto.hippo.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ali.adapt.api.ServiceLocator;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.nav.NavBuilder;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;
import com.ut.mini.UTAnalytics;

import hema.location.AppContextHolder;
import hema.location.AwaitWork;
import hema.location.RestoreProviders;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The search input page from /searchmain: background keyword, suggestions as you type, history per user. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public RestoreProviders providers = new RestoreProviders();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File answers;
    private Activity from;

    @Before
    public void setUp() throws Exception {
        answers = folder.newFolder("answers");
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
        from = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(from.getApplication());
    }

    /**
     * Also clears the voice property, so heard text set by one test cannot reach another.
     */
    @After
    public void tearDown() {
        Login.logout(from);
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
        System.clearProperty("retail.voice.text");
    }

    private void answer(String api, String body) throws Exception {
        Files.write(new File(answers, api + "_1.0.json").toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Every wait here settles over a one-second duration rather than calling plain settle().
     */
    private static void settle() throws Exception {
        AwaitWork.settleOver(Duration.ofSeconds(1));
    }

    private SearchActivity open() throws Exception {
        assertTrue(NavBuilder.from(from).openString("https://h5.shop.example/searchmain"));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        settle();
        return page;
    }

    /**
     * Reads history<user> from the history preferences and returns the empty string when the key
     * is absent, so an empty result means nothing was saved or the entry was removed.
     */
    private String history(String user) {
        return from.getSharedPreferences("history", Context.MODE_PRIVATE).getString("history" + user, "");
    }

    @Test
    public void backgroundKeywordSuggestionsAndSubmittedWordKeptInHistory() throws Exception {
        // The background keyword sits under bgKeyWords.data.bgKeyWords; its first textName,
        // apples, becomes the box's hint.
        answer("mtop.wdk.render.querysearchpage",
                "{\"data\":{\"bgKeyWords\":{\"sceneType\":\"bgKeyWords\",\"data\":{\"bgKeyWords\":[{\"textName\":\"apples\"}]}}}}");
        answer("mtop.wdk.search.suggest.txd", "{\"data\":{\"result\":[{\"textName\":\"milk\"},{\"textName\":\"milk tea\"}]}}");
        SearchActivity page = open();
        EditText box = page.findViewById(R.id.search_edittext);
        assertEquals("apples", String.valueOf(box.getHint()));

        // Typing starts a suggestion request. The answer file is fixed, so its two result entries
        // give two items whatever prefix is typed.
        box.setText("mi");
        settle();
        RecyclerView suggestions = page.findViewById(R.id.search_suggestion_list);
        assertEquals(2, suggestions.getAdapter().getItemCount());

        box.setText("milk");
        page.findViewById(R.id.search_item_confirm).performClick();
        settle();
        // Nobody is signed in, so the submitted word goes under history0.
        assertTrue(history("0").contains("milk"));
    }

    @Test
    public void emptyBoxSearchesTheBackgroundKeywordElseWarns() throws Exception {
        // No answers: the main page request fails, so there is no background keyword.
        SearchActivity page = open();
        // With an empty box and no background keyword, the tap only shows the input-keyword toast
        // and saves nothing, so history0 stays empty.
        page.findViewById(R.id.search_item_confirm).performClick();
        settle();
        assertEquals(page.getString(R.string.hm_search_input_search_keyword), ShadowToast.getTextOfLatestToast());
        assertEquals("", history("0"));

        // This answer has no sceneType but still supplies the keyword; a newly opened page
        // searches apples from the empty box and saves it.
        answer("mtop.wdk.render.querysearchpage",
                "{\"data\":{\"bgKeyWords\":{\"data\":{\"bgKeyWords\":[{\"textName\":\"apples\"}]}}}}");
        SearchActivity again = open();
        again.findViewById(R.id.search_item_confirm).performClick();
        settle();
        assertTrue(history("0").contains("apples"));
    }

    @Test
    public void signedInUserTakesOverTheGuestHistory() throws Exception {
        // Guest history is seeded as one JSON entry with canSave true and committed synchronously
        // before the page opens.
        from.getSharedPreferences("history", Context.MODE_PRIVATE).edit()
                .putString("history0", "[{\"textName\":\"eggs\",\"canSave\":true}]").commit();
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);
        SearchActivity page = open();
        EditText box = page.findViewById(R.id.search_edittext);
        box.setText("bread");
        page.findViewById(R.id.search_item_confirm).performClick();
        // After a signed-in search, history0 is empty and history1001 holds both the new word and
        // the guest word, so the guest list has moved to the user rather than been copied.
        settle();
        assertEquals("", history("0"));
        assertTrue(history("1001").contains("bread"));
        assertTrue(history("1001").contains("eggs"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.search_edittext).getVisibility());
    }

    @Test
    public void signedInUserLeavingWithoutSearchingKeepsTheGuestHistory() throws Exception {
        from.getSharedPreferences("history", Context.MODE_PRIVATE).edit()
                .putString("history0", "[{\"textName\":\"eggs\",\"canSave\":true}]").commit();
        System.setProperty("retail.account.userId", "1001");
        Login.login(false, null);
        assertTrue(NavBuilder.from(from).openString("https://h5.shop.example/searchmain"));
        ActivityController<SearchActivity> page = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        settle();
        // Leaving without a search: pausing, stopping and destroying the page, then settling
        // again, still moves the guest history to user 1001.
        page.pause().stop().destroy();
        settle();
        assertEquals("", history("0"));
        assertTrue(history("1001").contains("eggs"));
    }

    @Test
    public void voiceSearchSubmitsTheHeardWordAndSilenceOffersRetry() throws Exception {
        // The heard text ends with an ideographic full stop; the assertions check that milk is
        // saved and that the stop is removed before saving.
        System.setProperty("retail.voice.text", "milk\u3002");
        SearchActivity page = open();
        page.findViewById(R.id.voice_layout).performClick();
        settle();
        assertTrue(history("0").contains("milk"));
        assertTrue(!history("0").contains("\u3002"));

        // With the property cleared nothing is heard: the voice popup shows its retry view and
        // history stays as it was before the tap.
        System.clearProperty("retail.voice.text");
        String before = history("0");
        SearchActivity quiet = open();
        quiet.findViewById(R.id.voice_layout).performClick();
        settle();
        View popup = shadowOf(quiet.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.tv_voice_retry).getVisibility());
        assertEquals(before, history("0"));
    }

    @Test
    public void historyCardRedrawnAfterASearchAndAfterClearing() throws Exception {
        // The file is kept so it can be deleted later. The scene with sceneType 700016 carries the
        // history words, and the config below maps that same scene type to the history template,
        // whose button sends hmEvent searchHistoryClear.
        File answer = new File(answers, "mtop.wdk.render.querysearchpage_1.0.json");
        answer("mtop.wdk.render.querysearchpage",
                "{\"data\":{\"scenes\":[{\"sceneType\":\"700016\",\"data\":{\"historyKeyWords\":[{\"textName\":\"milk\"}]}}]}}");
        File template = new File(answers, "history.json");
        Files.write(template.toPath(), "{\"buttons\":[{\"text\":\"Clear history\",\"onTap\":[\"hmEvent\",\"searchHistoryClear\"]}]}"
                .getBytes(StandardCharsets.UTF_8));
        // Maps the scene to template name history, version 1 and the template file's local path;
        // the finally block sets the entry back to null.
        OrangeConfig.getInstance().updateConfig("hm_dynamic_template", "SEARCH_MAIN_PAGE",
                "{\"700016\":{\"dxTemplateName\":\"history\",\"dxVersion\":\"1\",\"dxFileUrl\":\"" + template.getPath() + "\"}}");
        try {
            SearchActivity page = open();
            ViewGroup cards = page.findViewById(R.id.search_dynamic_layout);
            assertTrue(texts(cards).contains("milk"));
            // the page's reload after the search fails: only the controller's redraw can show the word
            answer.delete();
            ((EditText) page.findViewById(R.id.search_edittext)).setText("eggs");
            page.findViewById(R.id.search_item_confirm).performClick();
            settle();
            assertTrue(texts(cards).contains("eggs"));

            // Clearing goes through a confirmation dialog; only tapping its confirm text removes
            // both words from the card.
            tap(cards, "Clear history");
            settle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            tap(dialog.getWindow().getDecorView(), page.getString(R.string.hm_search_confirm));
            settle();
            assertFalse(texts(cards).contains("milk"));
            assertFalse(texts(cards).contains("eggs"));
        } finally {
            OrangeConfig.getInstance().updateConfig("hm_dynamic_template", "SEARCH_MAIN_PAGE", null);
        }
    }

    /** Opened without a shopid, the page's events carry the address's shop ids, not the located position's location ids. */
    @Test
    public void withoutAShopIdTheCancelCarriesTheAddressShops() throws Exception {
        // A dynamic proxy serves as the location provider. getShopIdsByUserAddr returns 101 and
        // getLocationIdsByGeoLoc returns 9001. Other methods returning boolean give false, and
        // every remaining method gives null. It is registered before the page opens.
        ServiceLocator.getInstance().register(ILocationProvider.class, (ILocationProvider) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ILocationProvider.class},
                (proxy, method, args) -> "getShopIdsByUserAddr".equals(method.getName()) ? "101"
                        : "getLocationIdsByGeoLoc".equals(method.getName()) ? "9001"
                        : method.getReturnType() == boolean.class ? false : null));
        SearchActivity page = open();
        // The back tap sends the cancel event, which is matched by arg1 exactly as the page spells
        // it.
        page.findViewById(R.id.search_item_back).performClick();

        Map<String, String> cancel = null;
        // Keeps the last matching hit among all sent hits; if none matches, cancel stays null.
        for (Map<String, String> hit : UTAnalytics.getInstance().getDefaultTracker().getSentHits()) {
            cancel = "Cancle".equals(hit.get("arg1")) ? hit : cancel;
        }
        // shopid is 101 from the address lookup, not 9001 from the location lookup.
        assertEquals("101", cancel.get("shopid"));
    }

    /**
     * Joins every TextView's text depth-first, each followed by a newline, so a contains() check
     * covers the whole subtree.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * Clicks every TextView in the subtree whose whole text equals the string, not just the first
     * one, and asserts that each click reached a listener.
     */
    private static void tap(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            assertTrue(view.performClick());
            return;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            tap(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
