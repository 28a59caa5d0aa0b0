/*
 * Drives the buzz rule engine end to end under Robolectric. Each behaviour test writes a rule
 * answer file into a temporary folder and points the retail.mtop.answers property at it. It then
 * registers the providers, runs the BuzzTask, forces a reload and waits until the rule's code
 * shows in RuleEngine.INSTANCE. Events reach the engine through the IBuzzProvider from
 * ServiceLocator, through a shown page, or through login listeners, and each test checks the
 * latest toast. RuleEngine's fetchInFlight and pendingFetch flags outlive a test, so setup clears
 * them and teardown waits for fetchInFlight to drop. The last test calls matchCondition directly.
 */
package com.garroto.hippo.buzz2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.login.LoginListener;
import com.garroto.hippo.buzz.IBuzzProvider;
import com.garroto.hippo.category.CategoryInfoActivity;
import com.garroto.hippo.launcher.init.AppInitializer;
import com.garroto.hippo.nav.NavBuilder;
import com.taobao.login4android.Login;

import hema.location.AwaitWork;
import hema.location.BehaviorRule;
import hema.location.Condition;
import hema.location.RestoreProviders;
import hema.location.RuleEngine;
import hema.location.ServiceHub;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The buzz rule engine: started by the async init chain's InitBuzz task through the registered
 * IBuzzProvider, it loads its rules (mtop.wdk.crm.platform.bhv.loadAppRule) and answers a page's
 * behaviour that a rule's route matches with the rule's feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class BuzzRuleTest {

    @Rule
    public RestoreProviders providers = new RestoreProviders();

    /**
     * Holds the answers folder that startEngineWith creates, so that method can run once per test:
     * TemporaryFolder.newFolder throws when "answers" already exists.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * An earlier test's sign-in may have started a rule fetch whose answer never came: Robolectric
     * clears the main looper when a test ends. The engine would hold every fetch back behind it for
     * 30 s, so the test closes it as its answer would have.
     */
    @Before
    public void noFetchLeftOpen() throws Exception {
        // Lets queued engine and looper work finish first, so nothing still running sets a flag
        // back after the reset below.
        AwaitWork.engineIdle();
        AwaitWork.settle();
        // Both flags are static: get and set with a null target only work on static fields, so the
        // reset acts on the engine class for every later test.
        engineField("fetchInFlight").setBoolean(null, false);
        engineField("pendingFetch").setBoolean(null, false);
    }

    @After
    public void clearSettings() throws Exception {
        System.clearProperty("retail.mtop.answers");
        System.clearProperty("retail.account.userId");
        // Signing out starts another rule fetch, which the wait below lets finish.
        Login.logout(null);
        // the rule fetches this test's sign-in and sign-out started get their answers before the next test
        AwaitWork.engineIdle();
        Field fetchOpen = engineField("fetchInFlight");
        // Polls the static flag until the open fetch has its answer; the lambda cannot throw the
        // checked IllegalAccessException, so it is rethrown as an AssertionError to fail the test.
        AwaitWork.until(() -> {
            try {
                return !fetchOpen.getBoolean(null);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Reads a private RuleEngine field by name and makes it accessible; a renamed field fails
     * setup with NoSuchFieldException.
     */
    private static Field engineField(String name) throws NoSuchFieldException {
        Field field = RuleEngine.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Builds one rule JSON with a single route of one custom event and a toast feedback held to
     * once per hour. The arguments are pasted in unescaped: conditions must already be a JSON
     * array, and a quote in text would break the JSON. For example, rule("cart_hint", "Page_Cart",
     * "cartLoadFinish", "[...]", "Free delivery today") yields a rule firing on Page_Cart's
     * cartLoadFinish.
     */
    private static String rule(String code, String scene, String actionType, String conditions, String text) {
        return "{\"ruleCode\":\"" + code + "\",\"ruleName\":\"" + code + "\",\"ruleConfig\":{"
                + "\"routes\":[{\"scene\":\"" + scene + "\",\"events\":[{\"eventType\":\"custom\",\"actionType\":\""
                + actionType + "\",\"conditions\":" + conditions + "}]}],"
                + "\"feedback\":{\"trigger\":{\"type\":\"toast\",\"params\":{\"text\":\"" + text + "\"}},"
                + "\"triggerStrategy\":{\"frequency\":{\"type\":\"hour\",\"interval\":1}}}}}";
    }

    /** Lets the engine's thread and the main looper run until a toast with that text shows. */
    private static String awaitToast(String text) {
        AwaitWork.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Once the wait returns, the latest toast equals text, so the caller's assertEquals checks
        // the same value it waited for.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets the engine's thread and the main looper run the events handed to it; the toast shown, if any. */
    private static String latestToastOnceHandled() {
        AwaitWork.engineIdle();
        // Null when no toast has shown since the last ShadowToast.reset, which is how the tests
        // see that a rule did not fire.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The start's provider registration and InitBuzz task, with this answer folder's rules loaded. */
    private File startEngineWith(String rules, String ruleCode) throws Exception {
        File answers = folder.newFolder("answers");
        // The file name carries the API and its version; rules is one or more rule objects joined
        // by commas, wrapped as data.data.
        Files.write(new File(answers, "mtop.wdk.crm.platform.bhv.loadAppRule_4.0.json").toPath(),
                ("{\"data\":{\"data\":[" + rules + "]}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
        new ServiceHub().init(RuntimeEnvironment.getApplication(), null);
        new AppInitializer.BuzzTask().execute();
        // the engine may have started with an earlier test's start and rules: it reloads them
        RuleEngine.INSTANCE.refreshRules();
        AwaitWork.until(() -> hasRule(ruleCode));
        // Returned so a test can add answers for other APIs to the same folder.
        return answers;
    }

    private static boolean hasRule(String ruleCode) {
        // Linear scan by rule code; false on an empty rule list.
        for (BehaviorRule rule : RuleEngine.INSTANCE.getRules()) {
            if (ruleCode.equals(rule.getRuleCode())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aPageShownThatARuleWaitsForShowsTheRulesToast() throws Exception {
        // This rule has no conditions and no trigger strategy, so the page-in of
        // Page_SubNavigation alone is enough to fire it.
        File answers = startEngineWith("{\"ruleCode\":\"fruit_hint\",\"ruleConfig\":{\"routes\":[{\"scene\":\"Page_SubNavigation\","
                + "\"events\":[{\"eventType\":\"page\",\"actionType\":\"pageIn\"}]}],"
                + "\"feedback\":{\"trigger\":{\"type\":\"toast\",\"params\":{\"text\":\"Fresh fruit arrived today\"}}}}}", "fruit_hint");
        // The category page's own request reads this answer from the same folder, written after
        // the engine start.
        Files.write(new File(answers, "mtop.wdk.classify.queryclassifypage.txd.json").toPath(),
                "{\"data\":{\"scenes\":[{\"scenetype\":16,\"content\":[{\"resources\":[{\"title\":\"Apples\",\"catId\":\"110\"}]}]}]}}"
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.account.userId", "1001");
        // The page is opened signed in as user 1001, the value the account property carries.
        Login.login(false, null);

        // the category page by its link: its second-level page shows (onVisible tells the provider)
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NavBuilder.from(from).openString("https://web.shop.example/categorylist?frontcatids=100&title=Fruit");
        Robolectric.buildActivity(CategoryInfoActivity.class, shadowOf(from).getNextStartedActivity()).setup();

        assertEquals("Fresh fruit arrived today", awaitToast("Fresh fruit arrived today"));
    }

    @Test
    public void aCartEventFiresItsRuleOnlyWhenTheConditionHoldsAndOncePerInterval() throws Exception {
        startEngineWith(rule("cart_hint", "Page_Cart", "cartLoadFinish",
                "[{\"extractKey\":\"has_selected_item\",\"relation\":\"=\",\"value\":\"true\"}]",
                "Free delivery today"), "cart_hint");
        // as CartTracker reports a loaded cart
        IBuzzProvider provider = ServiceLocator.getInstance().getService(IBuzzProvider.class);
        // has_selected_item is "false", so the condition comparing it to "true" fails and no toast
        // shows.
        provider.triggerEvent("Page_Cart", null, "cartLoadFinish", null, JSON.parseObject("{\"has_selected_item\":\"false\"}"));
        assertNull("no item selected: the condition fails", latestToastOnceHandled());

        // The same event with "true" meets the condition and shows the rule's text.
        provider.triggerEvent("Page_Cart", null, "cartLoadFinish", null, JSON.parseObject("{\"has_selected_item\":\"true\"}"));
        assertEquals("Free delivery today", latestToastOnceHandled());

        // Clears the last toast so the null check below only sees a toast from this third event.
        ShadowToast.reset();
        provider.triggerEvent("Page_Cart", null, "cartLoadFinish", null, JSON.parseObject("{\"has_selected_item\":\"true\"}"));
        // The third event falls inside the one-hour frequency set by rule(), so it is held back.
        assertNull("the rule's one-hour interval holds it back", latestToastOnceHandled());
    }

    @Test
    public void aRouteOverTwoPagesFiresOnlyAfterTheFirstPage() throws Exception {
        startEngineWith("{\"ruleCode\":\"home_then_cart\",\"ruleConfig\":{\"routes\":["
                + "{\"scene\":\"Page_Home\",\"events\":[{\"eventType\":\"page\",\"actionType\":\"pageIn\"}]},"
                + "{\"scene\":\"Page_Cart\",\"events\":[{\"eventType\":\"custom\",\"actionType\":\"cartLoadFinish\"}]}],"
                + "\"feedback\":{\"trigger\":{\"type\":\"toast\",\"params\":{\"text\":\"Back from home\"}}}}}", "home_then_cart");
        IBuzzProvider provider = ServiceLocator.getInstance().getService(IBuzzProvider.class);
        // Page_Cart is the route's second step; with Page_Home not yet seen, the route has not
        // started.
        provider.triggerEvent("Page_Cart", null, "cartLoadFinish", null, new JSONObject());
        assertNull("the cart alone doesn't end the route", latestToastOnceHandled());

        // Page_Home's page-in completes the first step, so the next cart event ends the route and
        // fires.
        provider.onPageShow(RuntimeEnvironment.getApplication(), "Page_Home");
        provider.triggerEvent("Page_Cart", null, "cartLoadFinish", null, new JSONObject());
        assertEquals("Back from home", latestToastOnceHandled());
    }

    @Test
    public void signingInFiresTheSignInRule() throws Exception {
        startEngineWith("{\"ruleCode\":\"welcome\",\"ruleConfig\":{\"routes\":[{\"scene\":\"App_Login\","
                + "\"events\":[{\"eventType\":\"login\",\"actionType\":\"clickLogin\"}]}],"
                + "\"feedback\":{\"trigger\":{\"type\":\"toast\",\"params\":{\"text\":\"Welcome back\"}}}}}", "welcome");
        // a sign-in as HMLogin hands it to its listeners (its receiver belongs to the app's first start)
        for (Object listener : HMLogin.getLoginCallbacks()) {
            ((LoginListener) listener).onSuccess();
        }

        assertEquals("Welcome back", latestToastOnceHandled());
    }

    private static boolean matches(String condition, Map<String, ?> args) {
        // Parses the condition JSON into a Condition and asks the engine whether args meet it.
        return RuleEngine.INSTANCE.matchCondition(new Condition().fromMap(JSONObject.parseObject(condition)), args);
    }

    @Test
    public void conditionsCompareNumbersListsAndPlaceholders() {
        Map<String, Object> args = new HashMap<>();
        args.put("ItemId", "item_42.html");
        args.put("count", "7");
        // "ItemId" is found under "itemid", and "[n]" takes "42", so "item_42.html" matches.
        assertTrue("keys ignore case", matches("{\"extractKey\":\"itemid\",\"relation\":\"=\",\"value\":\"item_[n].html\"}", args));
        assertFalse("a placeholder stands for letters and digits only",
                matches("{\"extractKey\":\"itemid\",\"relation\":\"=\",\"value\":\"item_[n]\"}", args));
        // Compared as numbers 7 < 10; as strings "7" would sort after "10" and fail.
        assertTrue(matches("{\"extractKey\":\"count\",\"type\":\"int\",\"relation\":\"<\",\"value\":\"10\"}", args));
        // "item_42.html" cannot be read as an int, so even != 1 fails.
        assertFalse("text is no number", matches("{\"extractKey\":\"itemId\",\"type\":\"int\",\"relation\":\"!=\",\"value\":\"1\"}", args));
        // in passes when the value, "7", is one of valueArray.
        assertTrue(matches("{\"extractKey\":\"count\",\"relation\":\"in\",\"valueArray\":[\"5\",\"7\"]}", args));
        // hasKey tests only that the key is present; no value is compared.
        assertTrue(matches("{\"extractKey\":\"count\",\"type\":\"hasKey\"}", args));
        assertFalse("a missing key fails", matches("{\"extractKey\":\"shopId\",\"type\":\"hasKey\"}", args));
    }
}
