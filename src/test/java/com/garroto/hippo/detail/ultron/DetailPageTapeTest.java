/*
 * Robolectric tests for the detail page's tape component. Each test writes a server answer into a
 * temporary folder, points the retail.mtop.answers property at it, opens DetailUltronActivity on
 * an item link and reads the tape's views. open builds that answer around the tape fields it is
 * given, so a test only chooses the activity code and times relative to the current clock. texts
 * flattens the shown text of a view tree into pipe-separated pieces for the assertions. tearDown
 * destroys the page and clears the property so no answer folder carries into the next test.
 */
package com.garroto.hippo.detail.ultron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadaren.txd.retail.R;

import hema.location.AppContextHolder;
import hema.location.AwaitWork;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The item detail page's page tape (native$pagetapemodule): a flash sale (limitTimeFlashSale)
 * shows its belt counting down to the sale's end; another code shows the plain tape.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailPageTapeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<DetailUltronActivity> controller;

    @After
    public void tearDown() {
        // controller stays null if open failed before the activity was built, so teardown only
        // closes a page that exists.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        System.clearProperty("retail.mtop.answers");
    }

    /**
     * Builds a template with a single component: root_1 holds only tape_1, and the caller's fields
     * are spliced in as a JSON fragment without braces. global carries item 7 and shop 101, the
     * same ids as the link below.
     */
    private DetailUltronActivity open(String tapeFields) throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        String answer = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"ultronTemplateVO\":{\"data\":{"
                + "\"root_1\":{\"id\":\"1\",\"tag\":\"root\",\"type\":\"block\"},"
                + "\"tape_1\":{\"id\":\"t1\",\"tag\":\"pageTape\",\"type\":\"native$pagetapemodule\",\"fields\":{" + tapeFields + "}}},"
                + "\"hierarchy\":{\"root\":\"root_1\",\"structure\":{\"root_1\":[\"tape_1\"]}},\"container\":{\"data\":[]},"
                + "\"endpoint\":{\"protocolVersion\":\"3.0\"},\"global\":{\"itemId\":7,\"shopId\":101,\"title\":\"Apple\"}}}}";
        // A new subfolder per call; the file name carries the detail API name and its version.
        File answers = folder.newFolder();
        Files.write(new File(answers, "mtop.wdk.detail.ultron.hmtxd_1.0.json").toPath(), answer.getBytes(StandardCharsets.UTF_8));
        // Set before the activity is built, because the page is set up and run against these
        // answers inside setup().
        System.setProperty("retail.mtop.answers", answers.getPath());
        controller = Robolectric.buildActivity(DetailUltronActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://web.shop.example/itemdetail?itemid=7&shopid=101"))).setup();
        // Lets the queued request and its rendering finish before the caller looks at views.
        AwaitWork.settle();
        return controller.get();
    }

    /**
     * Depth-first walk that appends the text of each shown TextView followed by a pipe. A hidden
     * TextView adds nothing, and a TextView's children are not visited. For example, a belt with a
     * visible label A and a hidden label B yields "A|".
     */
    private static String texts(View view) {
        if (view instanceof TextView && view.isShown()) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void aFlashSaleShowsItsBeltCountingDownToItsEnd() throws Exception {
        long now = System.currentTimeMillis();
        // The sale began a minute ago and ends 7,230,000 ms from now, that is 2 h 0 min 30 s. The
        // countdown's hour field therefore reads 02 as long as the test takes under 30 s, and
        // limitDes shows as its own text.
        DetailUltronActivity page = open("\"code\":\"limitTimeFlashSale\",\"discountPrice\":990,\"originPrice\":1500,\"limitDes\":\"2 per order\","
                + "\"activityBeginTime\":" + (now - 60000) + ",\"activityEndTime\":" + (now + 2 * 3600 * 1000 + 30000));

        View tape = page.findViewById(R.id.ll_count_down_bar_layout);
        String shown = texts(tape);
        assertTrue(shown, shown.contains("距抢购结束|"));
        assertEquals("02", ((TextView) tape.findViewById(R.id.tv_new_belt_bottom_time_hour)).getText().toString());
        assertTrue(shown, shown.contains("2 per order|"));
    }

    /** The sale starting, the belt asks the page to load again: the server's new price shows. */
    @Test
    public void aFlashSaleStartingLoadsThePageAgain() throws Exception {
        long now = System.currentTimeMillis();
        // the sale starts after the page shows (six seconds leave room for a loaded machine)
        DetailUltronActivity page = open("\"code\":\"limitTimeFlashSale\",\"discountPrice\":990,"
                + "\"activityBeginTime\":" + (now + 6000) + ",\"activityEndTime\":" + (now + 2 * 3600 * 1000));
        // The answer is rewritten with discountPrice 880 after the page has shown, so the new
        // price can only appear through a second request.
        File answer = new File(System.getProperty("retail.mtop.answers"), "mtop.wdk.detail.ultron.hmtxd_1.0.json");
        Files.write(answer.toPath(), new String(Files.readAllBytes(answer.toPath()), StandardCharsets.UTF_8)
                .replace("\"discountPrice\":990", "\"discountPrice\":880").getBytes(StandardCharsets.UTF_8));

        TextView price = page.findViewById(R.id.tv_new_belt_below_price);
        // discountPrice 990 shows as ¥9.9, so the field is read in hundredths.
        assertEquals("¥9.9", price.getText().toString());
        // Checks every 100 ms until the tape shows ¥8.8, which needs the begin time, six seconds
        // in, to pass and the page to load again.
        AwaitWork.until(Duration.ofMillis(100), () -> "¥8.8".equals(((TextView) page.findViewById(R.id.tv_new_belt_below_price)).getText().toString()));
    }

    @Test
    public void anotherActivityShowsThePlainTape() throws Exception {
        long now = System.currentTimeMillis();
        // The code group is not limitTimeFlashSale, and the end time passed a second ago, so the
        // tape should show the price and the ended caption.
        DetailUltronActivity page = open("\"code\":\"group\",\"discountPrice\":990,"
                + "\"activityBeginTime\":" + (now - 60000) + ",\"activityEndTime\":" + (now - 1000));

        String shown = texts(page.findViewById(R.id.ll_count_down_bar_layout));
        assertTrue(shown, shown.contains("¥9.9|") && shown.contains("活动已经结束|"));
    }
}
