/*
 * Tests AIAskActivity opened by navigation from a plain Activity, with the ask request answered
 * from a file in a temporary folder and other inputs fed through system properties. ask() opens
 * the page, types a question and sends it through the input's send action. texts() and find() walk
 * the view tree so each test can read what the window shows. The tests cover a streamed answer
 * with a card placeholder, a failed request and its retry, a spoken question, and the cart link
 * built from the address's shops. tearDown clears every property a test may set and logs out.
 */
package com.garroto.hippo.aiask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.adapt.api.ServiceLocator;
import com.quadaren.txd.retail.R;
import com.taobao.login4android.Login;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.nav.NavBuilder;

import hema.location.AppContextHolder;
import hema.location.AwaitWork;
import hema.location.RestoreProviders;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The AI ask page from /aiask: a typed question and its answer in the list; a failed request shows its error card. */
@RunWith(RobolectricTestRunner.class)
public class AIAskActivityTest {

    @Rule
    public RestoreProviders providers = new RestoreProviders();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File answers;
    /**
     * The Activity that navigation starts from; the next intent it starts is the one that opens
     * the ask page.
     */
    private Activity from;

    @Before
    public void setUp() throws Exception {
        answers = folder.newFolder("answers");
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
        from = Robolectric.buildActivity(Activity.class).setup().get();
        // AppContextHolder receives the application before any page is opened.
        AppContextHolder.init(from.getApplication());
    }

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.voice.text");
        System.clearProperty("retail.account.userId");
        Login.logout(null);
    }

    private static void settle() throws Exception {
        // Called after every send, retry or tap, so the request and its rendering finish before
        // the view tree is read.
        AwaitWork.settleOver(Duration.ofSeconds(1));
    }

    /**
     * Collects the text of every TextView in the tree, depth first, leaving out EditText; the
     * typed input therefore does not count, and the question can only be found as a list row.
     */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView && !(view instanceof EditText)) {
            found.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * Returns the first view of the given type in depth-first order, the root included, or null
     * when there is none.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        // The loop checks instanceof first, so a view with no children ends the search at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void answer() throws Exception {
        // Two messages of the same mime type: a partial one with status generating, and the
        // complete one, whose [(c1)] marker points at the goods card with source_seq c1 in
        // meta_data.
        Files.write(new File(answers, "mtop.wdk.ai.agent.flow_1.0.json").toPath(),
                ("{\"data\":{\"sessionId\":\"s1\",\"resId\":\"r1\",\"messages\":["
                        + "{\"mime_type\":\"multi_load/iframe\",\"content\":\"Fresh **milk**\",\"status\":\"generating\"},"
                        + "{\"mime_type\":\"multi_load/iframe\",\"content\":\"Fresh **milk** is on shelf 3[(c1)]\",\"status\":\"complete\","
                        + "\"meta_data\":{\"multi_load\":[{\"type\":\"hm_ai_goods_card\",\"source_seq\":\"c1\",\"content\":{\"itemId\":\"7\"}}]}}]}}")
                        .getBytes(StandardCharsets.UTF_8));
    }

    private AIAskActivity ask(String question) throws Exception {
        // Opening the link must return true and record a started intent; the page is built from
        // that intent.
        assertTrue(NavBuilder.from(from).openString("https://h5.shop.example/aiask"));
        Intent started = shadowOf(from).getNextStartedActivity();
        AIAskActivity page = Robolectric.buildActivity(AIAskActivity.class, started).setup().get();
        EditText input = page.findViewById(R.id.et_input);
        input.setText(question);
        // The send action goes through the input's editor action, as the keyboard would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle();
        return page;
    }

    @Test
    public void askedQuestionShowsStreamedAnswer() throws Exception {
        answer();
        List<String> shown = texts(ask("Where is milk?").getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Where is milk?"));
        // The stars around milk are gone, and the [(c1)] marker is stripped from the sentence.
        assertTrue(shown.toString(), shown.contains("Fresh milk is on shelf 3"));
        // "Fresh milk" is the partial message's text, so its absence shows the complete answer
        // replaced the partial one instead of being added beside it.
        assertFalse(shown.toString(), shown.contains("Fresh milk"));
        // The card placeholder becomes its own row: a card type with no template shows the unsupported card.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("\u5361\u7247\u7c7b\u578b\u6682\u4e0d\u652f\u6301")));
        // No row still shows the raw marker.
        assertFalse(shown.toString(), shown.stream().anyMatch(t -> t.contains("[(c1)]")));
    }

    @Test
    public void failedRequestShowsErrorCardAndItsRetryAsksAgain() throws Exception {
        // No answer file has been written yet, so this request fails.
        AIAskActivity page = ask("Where is milk?");
        List<String> shown = texts(page.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Where is milk?"));
        // The escaped text is part of the error card; its presence marks the failure.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("\u8bf7\u5237\u65b0\u91cd\u8bd5")));

        // The answer is written only now, so the retry is the request that succeeds.
        answer();
        // The first TUrlImageView inside the list is the one clicked as the retry control.
        find(page.findViewById(R.id.qa_list_view), TUrlImageView.class).performClick();
        settle();
        shown = texts(page.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Fresh milk is on shelf 3"));
        // After the retry, the error card's text is gone.
        assertFalse(shown.toString(), shown.stream().anyMatch(t -> t.contains("\u8bf7\u5237\u65b0\u91cd\u8bd5")));
    }

    /** Hold-to-talk: the speech engine's recognised text is asked as the question when the finger lifts. */
    @Test
    public void spokenQuestionIsAskedWhenTheHoldEnds() throws Exception {
        answer();
        // Set before the press, so the text is available when the hold ends.
        System.setProperty("retail.voice.text", "Where is milk?");
        assertTrue(NavBuilder.from(from).openString("https://h5.shop.example/aiask"));
        AIAskActivity page = Robolectric.buildActivity(AIAskActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.iv_voice_icon).performClick();
        View talk = page.findViewById(R.id.tv_hold_to_talk);
        // Both events share the down time now, and the up event is stamped one second later,
        // matching the one second the main looper is advanced between them.
        long now = android.os.SystemClock.uptimeMillis();
        // The event is at position 1,1 with no meta state.
        talk.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        talk.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1000, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        settle();

        List<String> shown = texts(page.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Where is milk?"));
        assertTrue(shown.toString(), shown.contains("Fresh milk is on shelf 3"));
    }

    /** The cart icon opens the cart of the address's shops (not the located position's location ids). */
    @Test
    public void cartIconOpensTheCartOfTheAddressShops() throws Exception {
        // A dynamic proxy stands in for ILocationProvider: getShopIdsByUserAddr returns 101,
        // getLocationIdsByGeoLoc returns 9001, boolean methods return false and all other methods
        // return null. The distinct 9001 lets the assertion tell the located position's ids apart
        // from the address's shops.
        ServiceLocator.getInstance().register(ILocationProvider.class, (ILocationProvider) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ILocationProvider.class},
                (proxy, method, args) -> "getShopIdsByUserAddr".equals(method.getName()) ? "101"
                        : "getLocationIdsByGeoLoc".equals(method.getName()) ? "9001"
                        : method.getReturnType() == boolean.class ? false : null));
        System.setProperty("retail.account.userId", "1001");
        // Logged in with user id 1001 before the page opens; tearDown clears the id and logs out.
        Login.login(false, null);
        assertTrue(NavBuilder.from(from).openString("https://h5.shop.example/aiask"));
        AIAskActivity page = Robolectric.buildActivity(AIAskActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.icon_cart).performClick();
        settle();

        Intent cart = shadowOf(page).getNextStartedActivity();
        // The cart link carries shopid 101 from the address, not 9001 from the located position.
        assertEquals("101", cart.getData().getQueryParameter("shopid"));
    }
}
