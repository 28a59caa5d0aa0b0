/*
 * Checks the countdown bar that a mini detail card draws for a module of type 4. Each test writes
 * a canned answer for the card query, opens the card's link from a plain activity and searches the
 * bar's views for text by prefix. The module JSON is built around the current clock, so the begin
 * and end times sit a known distance from now.
 */
package com.garroto.hippo.detail.minidetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garroto.hippo.nav.NavBuilder;
import com.quadaren.txd.retail.R;

import hema.location.AppContextHolder;
import hema.location.AwaitWork;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A mini detail card's page tape (module type 4): its activity price and the countdown to the activity's end. */
@RunWith(RobolectricTestRunner.class)
public class MiniPageTapeTest {
    /**
     * Gives every test its own empty folder for canned answers, and the folder is removed after
     * the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File answers;
    private Activity from;

    @Before
    public void setUp() throws Exception {
        // The page's request for the card is answered from the file written into this folder.
        // tearDown clears the property so later tests start without it.
        answers = folder.newFolder("answers");
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
        // A plain started activity is the origin of the navigation. Its application is handed to
        // AppContextHolder before any page opens.
        from = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(from.getApplication());
    }

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
    }

    /**
     * Writes one card for item 7 in shop 101, then opens the card's link and builds the activity
     * that the navigation started. itemInfo is spliced in after the price, so it must be empty or
     * start with a comma. tape supplies every field of the single type-4 module.
     */
    private MiniDetailActivity open(String itemInfo, String tape) throws Exception {
        String cards = "{\"data\":{\"anchorItem\":{\"itemId\":\"7\"},\"cards\":[{\"cardType\":1,\"itemInfo\":{\"itemId\":7,"
                + "\"shopId\":101,\"price\":1200" + itemInfo + "},\"item\":{\"itemName\":\"Apple\"},\"modules\":[{\"moduleType\":4," + tape + "}]}]}}";
        Files.write(new File(answers, "mtop.wdk.detail.mini.query_1.0.json").toPath(), cards.getBytes(StandardCharsets.UTF_8));
        // The link must resolve. The intent it queued on the origin activity is then taken and
        // used to build the mini detail page.
        assertTrue(NavBuilder.from(from).openString("https://web.shop.example/minidetail?itemid=7&shopid=101"));
        Intent started = shadowOf(from).getNextStartedActivity();
        MiniDetailActivity page = Robolectric.buildActivity(MiniDetailActivity.class, started).setup().get();
        // Waits for the card request's background work to finish before the views are inspected.
        AwaitWork.settle();
        return page;
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text starts with
     * the prefix, or null when none does. The prefix match lets the countdown checks ignore the
     * seconds, which move while the test runs.
     */
    private static TextView findText(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theTapeShowsTheActivityPriceAndCountsDownToItsEnd() throws Exception {
        long now = System.currentTimeMillis();
        // discountPrice 990 and originPrice 1500 are expected as ¥9.9 with the 500g unit and as
        // ¥15, so prices are given in hundredths. The end lies 2 h 30 s ahead, so the clock still
        // reads 02:00: after a few seconds pass.
        MiniDetailActivity page = open("", "\"code\":\"flashBuy\",\"discountPrice\":990,\"originPrice\":1500,\"showUnit\":\"500g\","
                + "\"activityBeginTime\":" + (now - 60000) + ",\"activityEndTime\":" + (now + 2 * 3600 * 1000 + 30000));
        View tape = page.findViewById(R.id.ll_count_down_bar_layout);

        assertNotNull(findText(tape, "¥9.9/500g"));
        assertNotNull(findText(tape, "¥15"));
        // The end-countdown label and the clock must both be inside the bar.
        assertNotNull(findText(tape, "距结束"));
        assertNotNull(findText(tape, "02:00:"));
    }

    @Test
    public void anEndedActivitySaysSoAndAGroupPriceReplacesTheShownPrice() throws Exception {
        long now = System.currentTimeMillis();
        // hasGroupPrice is set on the item, so the feature's groupPurchasePrice 800 is expected as
        // ¥8 in place of the activity price. The end time passed one second ago, so the bar shows
        // the ended text instead of a countdown.
        MiniDetailActivity page = open(",\"hasGroupPrice\":true", "\"code\":\"group\",\"feature\":{\"groupPurchasePrice\":800},"
                + "\"activityBeginTime\":" + (now - 60000) + ",\"activityEndTime\":" + (now - 1000));
        View tape = page.findViewById(R.id.ll_count_down_bar_layout);

        assertNotNull(findText(tape, "¥8"));
        assertNotNull(findText(tape, "活动已经结束"));
    }

    @Test
    public void anActivityStartingWithinTheHourCountsDownToItsStart() throws Exception {
        long now = System.currentTimeMillis();
        // The start lies 30 min 30 s ahead, less than an hour, so the bar counts down to the start
        // instead of the end. The extra 30 s keeps the minutes at 30 while the test runs.
        MiniDetailActivity page = open("", "\"code\":\"flashBuy\",\"discountPrice\":990,"
                + "\"activityBeginTime\":" + (now + 30 * 60 * 1000 + 30000) + ",\"activityEndTime\":" + (now + 5 * 3600 * 1000));
        View tape = page.findViewById(R.id.ll_count_down_bar_layout);

        assertNotNull(findText(tape, "距开抢"));
        assertNotNull(findText(tape, "00:30:"));
    }
}
