/*
 * Each test opens HMUltronFragment in a FragmentActivity through open(), which requests one page,
 * loads it and waits for background work to settle. The successful test serves the page from a
 * temporary folder named by the retail.mtop.answers property. It checks how the components were
 * split between the first and second lists, the adapter's row count, the state handler and the
 * tracker's sent hits. The failing test serves nothing. clearAnswers removes the property after
 * each test.
 */
package com.garroto.hippo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.ultron.trade.data.request.b;
import com.alibaba.android.ultron.trade.data.request.c;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.ut.mini.UTAnalytics;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import hema.location.AwaitWork;
import hema.location.StateHandler;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The generic Ultron page: HMUltronFragment's container loads a page from the server, sorts
 * its components and shows the body rows; a row's exposure event reaches its registered subscriber.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UltronTradeContainerTest {

    /**
     * The hierarchy places header_1, item_1 and item_2 under root_1; only header_1 has position
     * header, so the first list gets 1 component and the second gets 2. Only item_1 carries an
     * exposureItem event, and the tracker check looks for that event's arg1 and page.
     */
    private static final String PAGE = "{\"data\":{"
            + "\"root_1\":{\"tag\":\"root\",\"type\":\"root\",\"fields\":{}},"
            + "\"header_1\":{\"tag\":\"header\",\"type\":\"title\",\"position\":\"header\",\"fields\":{\"text\":\"Top\"}},"
            + "\"item_1\":{\"tag\":\"item\",\"type\":\"row\",\"fields\":{\"title\":\"Milk\"},"
            + "\"events\":{\"exposureItem\":[{\"type\":\"HMUserTrack\",\"fields\":{\"utType\":\"exposure\",\"page\":\"Page_Test\",\"arg1\":\"milk_row\"}}]}},"
            + "\"item_2\":{\"tag\":\"item\",\"type\":\"row\",\"fields\":{\"title\":\"Bread\"}}},"
            + "\"hierarchy\":{\"root\":\"root_1\",\"structure\":{\"root_1\":[\"header_1\",\"item_1\",\"item_2\"]}}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearAnswers() {
        System.clearProperty("retail.mtop.answers");
    }

    private HMUltronFragment open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HMUltronFragment fragment = new HMUltronFragment() {
        };
        // commitNow attaches the fragment synchronously, so its presenter and recyclerView exist
        // before the next line uses them.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The API name and version strings passed here are the two strings the answer file's name
        // is built from.
        fragment.presenter.requestData(b.a().a(c.a().b("mtop.test.ultron.page").c("1.0")));
        fragment.presenter.loadData();
        // Settling lets the load's pending work finish, so the assertions see the finished page.
        AwaitWork.settle();
        return fragment;
    }

    @Test
    public void pageLoadsShowsBodyRowsAndTracksExposure() throws Exception {
        File answers = folder.newFolder("answers");
        // The file name is the API name, an underscore, the version, and .json.
        Files.write(new File(answers, "mtop.test.ultron.page_1.0.json").toPath(), PAGE.getBytes(StandardCharsets.UTF_8));
        // The property is set after the file is written and before open(), because the load
        // happens inside open().
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());

        HMUltronFragment fragment = open();

        List<IDMComponent> body = fragment.presenter.getTradeDataManager().getDataSource().getSecondList();
        assertEquals(2, body.size());
        assertEquals("item_1", body.get(0).getKey());
        assertEquals(1, fragment.presenter.getTradeDataManager().getDataSource().getFirstList().size());
        // The adapter shows the two body rows; the header is not among them.
        assertEquals(2, fragment.recyclerView.getAdapter().getItemCount());
        assertEquals(StateHandler.STATE_SHOWN, fragment.presenter.getStateHandler().getState());

        boolean tracked = false;
        for (Map<String, String> hit : UTAnalytics.getInstance().getDefaultTracker().getSentHits()) {
            // Any single hit with both arg1 milk_row and page Page_Test is enough; other hits are
            // ignored.
            tracked |= "milk_row".equals(hit.get("arg1")) && "Page_Test".equals(hit.get("page"));
        }
        assertTrue("the exposure event reached the user-track subscriber", tracked);
    }

    @Test
    public void failedLoadShowsTheErrorState() {
        // No answers property is set here, so the page ends in the error state with an empty
        // adapter.
        HMUltronFragment fragment = open();

        assertNotNull(fragment.presenter);
        assertEquals(StateHandler.STATE_ERROR, fragment.presenter.getStateHandler().getState());
        assertEquals(0, fragment.recyclerView.getAdapter().getItemCount());
    }
}
