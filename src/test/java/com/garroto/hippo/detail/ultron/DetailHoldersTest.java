/*
 * Drives each native module type of the detail page through the real model and presenter. open
 * writes a canned answer holding the given components under the root, hosts a TrackedPage in an
 * activity opened on the item link, and waits until the list is drawn. Assertions read the page's
 * recycler view through collect, which keeps only shown views, so hidden or unbound rows count as
 * absent. texts joins the shown texts in depth-first order with a '|' after each, so a test can
 * check that several texts appear next to each other. Taps then check a started intent or the
 * latest shown dialog.
 */
package com.garroto.hippo.detail.ultron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.app.Dialog;
import hema.location.AwaitWork;
import org.robolectric.shadows.ShadowDialog;

import androidx.appcompat.app.AppCompatActivity;

import com.garroto.hippo.detail.ultron.manager.ActivityTracker;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The detail page's native modules: each component of the item's answer whose type DetailPresenter
 * registered is shown by its holder, bound from the component's fields.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailHoldersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The test page, tracked as the detail page's own host tracks it. */
    public static class TrackedPage extends DetailModelTest.Page {
        /**
         * The base test page returns null from getTrackManager. This page instead hands holders a
         * tracker built with a null argument.
         */
        private final ActivityTracker tracker = new ActivityTracker(null);

        @Override
        public ActivityTracker getTrackManager() {
            return tracker;
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
    }

    /** Opens the page on an answer whose components are the given "key":{...} entries, in that order. */
    private TrackedPage open(String... components) throws Exception {
        // The root block is always the first entry. Each component is appended after it, and its
        // key is listed in the root's structure in argument order.
        StringBuilder data = new StringBuilder("\"root_1\":{\"id\":\"1\",\"tag\":\"root\",\"type\":\"block\"}");
        StringBuilder order = new StringBuilder();
        for (String component : components) {
            data.append(',').append(component);
            // The key is the text between the component's leading quote and the next quote, so
            // each argument must start with "key":. For "\"ai_1\":{...}" the key is ai_1.
            String key = component.substring(1, component.indexOf('"', 1));
            // Keys are quoted and comma-separated, with no comma before the first. Two components
            // give "ai_1","desc_1".
            order.append(order.length() == 0 ? "" : ",").append('"').append(key).append('"');
        }
        String answer = "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"ultronTemplateVO\":{\"data\":{" + data + "},"
                + "\"hierarchy\":{\"root\":\"root_1\",\"structure\":{\"root_1\":[" + order + "]}},"
                + "\"container\":{\"data\":[]},\"endpoint\":{\"protocolVersion\":\"3.0\"},"
                + "\"global\":{\"itemId\":7,\"shopId\":101,\"title\":\"Apple\"}}}}";
        // Each call uses a new folder, so each open writes into its own answers directory.
        File answers = folder.newFolder();
        Files.write(new File(answers, "mtop.wdk.detail.ultron.hmtxd_1.0.json").toPath(), answer.getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getPath());
        // The activity is a plain AppCompatActivity, and only its intent carries the item link for
        // item 7 in shop 101.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://web.shop.example/itemdetail?itemid=7&shopid=101"))).setup().get();
        TrackedPage page = new TrackedPage();
        // commitNow adds the fragment synchronously, so its view has been created and its first
        // load started when open continues.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // settle lets the background request finish. Idling the main looper then runs the posted
        // callbacks that bind the answer into the list.
        AwaitWork.settle();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Adds to found every view of the given type that isShown, meaning the view and all its
     * ancestors are visible and attached. It then recurses into the children in index order,
     * whether or not the parent matched.
     */
    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view) && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /**
     * Two shown views reading A and B give "A|B|". The trailing bar lets a check such as
     * contains("P5|") avoid matching a longer text.
     */
    private static String texts(View root) {
        List<View> views = new ArrayList<>();
        collect(root, TextView.class, views);
        StringBuilder all = new StringBuilder();
        for (View view : views) {
            all.append(((TextView) view).getText()).append('|');
        }
        return all.toString();
    }

    @Test
    public void theAiSummaryAndTheDescriptionPicturesShowFromTheirModules() throws Exception {
        // The description list has three pictures, and the second has an empty imageUrl.
        TrackedPage page = open(
                "\"ai_1\":{\"id\":\"a1\",\"tag\":\"ai\",\"type\":\"native$healthsciencemodule\",\"fields\":{\"content\":\"Rich in fibre\",\"highlightContent\":\"fibre\"}}",
                "\"desc_1\":{\"id\":\"d1\",\"tag\":\"desc\",\"type\":\"native$textdescresourcemodule\",\"fields\":{\"textDescList\":"
                        + "[{\"imageUrl\":\"a.png\",\"width\":750,\"height\":300},{\"imageUrl\":\"\"},{\"imageUrl\":\"b.png\"}]}}");

        // The expected text includes the "_ " that precedes the summary content as rendered. The
        // shown texts are also the failure message.
        assertTrue(texts(page.recyclerView), texts(page.recyclerView).contains("_ Rich in fibre|"));
        List<View> pictures = new ArrayList<>();
        collect(page.recyclerView, ImageView.class, pictures);
        // Only two shown ImageViews are expected in the whole list. The entry with an empty
        // imageUrl gets none, and the summary module must show none either.
        assertEquals(2, pictures.size());
    }

    @Test
    public void aHiddenDescriptionModuleShowsNothing() throws Exception {
        // showStatus 1 is expected to hide the module, so even its single picture must not be
        // shown.
        TrackedPage page = open("\"desc_1\":{\"id\":\"d1\",\"tag\":\"desc\",\"type\":\"native$textdescresourcemodule\",\"fields\":{\"showStatus\":1,"
                + "\"textDescList\":[{\"imageUrl\":\"a.png\"}]}}");

        List<View> pictures = new ArrayList<>();
        collect(page.recyclerView, ImageView.class, pictures);
        assertEquals(0, pictures.size());
    }

    @Test
    public void theServiceRowShowsItsTagsAndATapListsItsNotes() throws Exception {
        // The fulfil module gives one tag and a delivery time. The guarantee module gives one
        // promise and one note in moreContents.
        TrackedPage page = open("\"svc_1\":{\"id\":\"s1\",\"tag\":\"svc\",\"type\":\"native$servicefreightmodule\",\"fields\":{"
                + "\"ultronFulfillModule\":{\"tags\":[{\"type\":\"2\",\"content\":\"Free delivery\",\"color\":\"#FF6200\"}],\"deliverTimeStr\":\"30 min\"},"
                + "\"ultronGuaranteeServiceModule\":{\"textPromisesBOList\":[{\"text\":\"Fresh or refund\"}],"
                + "\"moreContents\":[{\"title\":\"Fresh\",\"content\":\"Refund if not fresh\"}]}}}");

        String shown = texts(page.recyclerView);
        // The tag text, the delivery time and the promise must be shown side by side in that
        // order.
        assertTrue(shown, shown.contains("Free delivery|30 min|Fresh or refund|"));
        // The tap goes to the first tag's parent row, which is expected to open the notes dialog.
        List<View> tags = new ArrayList<>();
        collect(page.recyclerView, com.garroto.hippo.base.common.ui.tags.UniversalTagTextView.class, tags);
        ((View) tags.get(0).getParent()).performClick();

        // getLatestDialog returns the most recently created dialog. It must be showing and must
        // list the moreContents note.
        Dialog notes = ShadowDialog.getLatestDialog();
        assertTrue(notes != null && notes.isShowing());
        assertTrue(texts(notes.getWindow().getDecorView()).contains("Refund if not fresh"));
    }

    @Test
    public void propertiesShowTheirFirstFourAndMoreListsThemAllWithTheComposition() throws Exception {
        StringBuilder props = new StringBuilder();
        // Builds five properties, P1/V1 to P5/V5, one more than the list shows.
        for (int i = 1; i <= 5; i++) {
            props.append(i == 1 ? "" : ",").append("{\"propertyText\":\"P").append(i).append("\",\"valueText\":\"V").append(i).append("\"}");
        }
        TrackedPage page = open("\"prop_1\":{\"id\":\"p1\",\"tag\":\"prop\",\"type\":\"native$propertymodule\",\"fields\":{\"propList\":[" + props + "]}}");

        String shown = texts(page.recyclerView);
        // The fourth property is shown and the fifth is not, so only the first four reach the
        // list.
        assertTrue(shown, shown.contains("P4|V4|") && !shown.contains("P5|"));
        View more = page.recyclerView.findViewById(com.quadaren.txd.retail.R.id.tv_more);
        // tv_more must be visible when there are more properties than the list shows.
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // Runs work that the click posted to the main looper, so the composition dialog is up
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog composition = ShadowDialog.getLatestDialog();
        assertTrue(composition != null && composition.isShowing());
        String listed = texts(composition.getWindow().getDecorView());
        // The dialog lists every property, including the fifth.
        assertTrue(listed, listed.contains("P5|V5|"));
    }

    @Test
    public void theJumpBeltOpensItsLinkAndThePointsBeltListsItsPoints() throws Exception {
        // The jump belt's title and jumpUrl are expected to be shown and started as given. The
        // points belt's title and its two points are expected to be shown.
        TrackedPage page = open(
                "\"jump_1\":{\"id\":\"j1\",\"tag\":\"jump\",\"type\":\"native$jumpbelt\",\"fields\":{\"title\":\"Weekly deals\","
                        + "\"jumpUrl\":\"https://h5.shop.example/cart?shopid=5\"}}",
                "\"mind_1\":{\"id\":\"m1\",\"tag\":\"mind\",\"type\":\"native$shiningpointbelt\",\"fields\":{\"title\":\"Why it is good\","
                        + "\"points\":[\"Picked today\",\"No additives\"]}}");

        String shown = texts(page.recyclerView);
        // Each point of the points belt is expected with a "· " prefix, right after the belt's
        // title.
        assertTrue(shown, shown.contains("Weekly deals|") && shown.contains("Why it is good|· Picked today|· No additives|"));
        page.recyclerView.findViewById(com.quadaren.txd.retail.R.id.ultron_jump_belt).performClick();
        Intent opened = shadowOf(page.getActivity()).getNextStartedActivity();
        // The tapped belt must start exactly its jumpUrl, with nothing added.
        assertEquals("https://h5.shop.example/cart?shopid=5", opened.getDataString());
    }

    @Test
    public void theRecipesShowAsCardsAndACardOpensItsRecipe() throws Exception {
        // The second recipe has no linkUrl, and only the first one is tapped.
        TrackedPage page = open("\"cook_1\":{\"id\":\"c1\",\"tag\":\"cook\",\"type\":\"native$newcookmodule\",\"fields\":{\"groupTitle\":\"Cook it\","
                + "\"cookInfoBOList\":[{\"title\":\"Tofu soup\",\"linkUrl\":\"https://h5.shop.example/recipe?id=1\"},{\"title\":\"Stir fry\"}]}}");

        String shown = texts(page.recyclerView);
        assertTrue(shown, shown.contains("Cook it|") && shown.contains("Tofu soup|Stir fry|"));
        List<View> titles = new ArrayList<>();
        collect(page.recyclerView, TextView.class, titles);
        // The tap goes to the parent of the TextView reading Tofu soup, not to the text itself.
        for (View title : titles) {
            if ("Tofu soup".contentEquals(((TextView) title).getText())) {
                ((View) title.getParent()).performClick();
            }
        }
        Intent opened = shadowOf(page.getActivity()).getNextStartedActivity();
        // The started link must begin with the recipe's linkUrl followed by an spm parameter.
        // startsWith allows more text after it.
        assertTrue(opened.getDataString(), opened.getDataString().startsWith("https://h5.shop.example/recipe?id=1&spm=a211289.8208021.recommend.cookbook_1"));
    }

    @Test
    public void theNewUserEntranceShowsItsOfferAndItsButtonOpensIt() throws Exception {
        // The offer's title, subtitle and button text are expected in that order.
        TrackedPage page = open("\"new_1\":{\"id\":\"n1\",\"tag\":\"newUserEntrance\",\"type\":\"native$newuserentrance\",\"fields\":{"
                + "\"title\":\"Fruit for 1 yuan\",\"subTitle\":\"First order only\",\"buttonText\":\"Get it\",\"jumpUrl\":\"https://h5.shop.example/cart?shopid=6\"}}");

        String shown = texts(page.recyclerView);
        assertTrue(shown, shown.contains("Fruit for 1 yuan|First order only|Get it|"));
        List<View> views = new ArrayList<>();
        collect(page.recyclerView, TextView.class, views);
        // Clicks the TextView reading Get it itself, not its parent. The started intent must carry
        // the jumpUrl unchanged.
        for (View view : views) {
            if ("Get it".contentEquals(((TextView) view).getText())) {
                view.performClick();
            }
        }
        assertEquals("https://h5.shop.example/cart?shopid=6", shadowOf(page.getActivity()).getNextStartedActivity().getDataString());
    }
}
