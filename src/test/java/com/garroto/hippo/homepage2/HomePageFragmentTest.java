/*
 * Hosts HomePageFragment in a minimal tab activity, drives its ready and show callbacks, and
 * inspects the RecyclerView it fills. The server answer comes from a file in the folder named by
 * "retail.mtop.answers". A DX template for scene type 1 is set through OrangeConfig and points at
 * a local file. With both in place, the list holds the two scenes' resources and then the two feed
 * scenes in order, and tapping the template's button shows the toast its event carries. Without an
 * answer file, the exception page is visible. setUp swaps the location and mine providers in
 * ServiceLocator, and tearDown restores the saved ones.
 */
package com.garroto.hippo.homepage2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.location.ILocationProvider;
import com.garroto.hippo.mine.IMineProvider;
import com.garroto.hippo.navigation2.BaseTabActivity;
import com.garroto.hippo.navigation2.NavigationBarView;
import com.garroto.hippo.navigation2.TabListenerRegistry;
import com.quadaren.txd.retail.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import hema.location.AppContextHolder;
import hema.location.AwaitWork;

/**
 * The HOME tab: the page the launcher makes loads the home page from the server and lists its
 * scenes and feeds; a failed request shows the exception page instead.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * BaseTabActivity asks for a tab manager. This one is built on first request from a fresh
     * NavigationBarView, a tab factory that returns null for every tab, and android.R.id.content
     * as the container, the same container the fragment is added to.
     */
    public static class HostActivity extends BaseTabActivity {
        private TabListenerRegistry tabs;

        @Override
        public TabListenerRegistry getTabManager() {
            // Built lazily and kept, so every call returns the same registry.
            if (tabs == null) {
                tabs = new TabListenerRegistry(new NavigationBarView(this), tab -> null,
                        getSupportFragmentManager(), android.R.id.content);
            }
            return tabs;
        }
    }

    private ILocationProvider locationBefore;
    private IMineProvider mineBefore;

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // Saved so tearDown can put back the services other tests expect.
        locationBefore = ServiceLocator.getInstance().getService(ILocationProvider.class);
        mineBefore = ServiceLocator.getInstance().getService(IMineProvider.class);
        // No position: the page loads for no address.
        ServiceLocator.getInstance().register(ILocationProvider.class, null);
        // The stub mine provider has an empty nickname, elder mode off, and listener methods that
        // do nothing.
        ServiceLocator.getInstance().register(IMineProvider.class, new IMineProvider() {
            @Override
            public String getNickName() {
                return "";
            }

            @Override
            public boolean isElderMode() {
                return false;
            }

            @Override
            public void registerUserInfoListener(com.garroto.hippo.mine.UserInfoChangeListener listener) {
            }

            @Override
            public void unregisterUserInfoListener(com.garroto.hippo.mine.UserInfoChangeListener listener) {
            }
        });
    }

    @After
    public void tearDown() {
        System.clearProperty("retail.mtop.answers");
        ServiceLocator.getInstance().register(ILocationProvider.class, locationBefore);
        ServiceLocator.getInstance().register(IMineProvider.class, mineBefore);
    }

    /**
     * Binds the activity, attaches the fragment, then calls onPageReady and onPageShow in that
     * order, and waits for the request to come back before returning the page.
     */
    private HomePageFragment showHome() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        HomePageFragment page = new HomePageFragment();
        page.bindActivity(activity);
        // commitNow rather than commit, so the fragment's view exists when the test looks up its
        // children.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.onPageReady();
        page.onPageShow();
        // the request is answered on a background thread, then back on the main looper
        AwaitWork.settle();
        return page;
    }

    /**
     * The page's scenes with their resources, then the feeds (first page and the attached page);
     * a scene whose type has a DX template is drawn with it, and its card's event reaches the
     * registered handler (showToast).
     */
    @Test
    public void listsTheScenesResourcesAndFeedsAndACardsEventReachesItsHandler() throws Exception {
        File answers = folder.newFolder("answers");
        // The answer has two scenes, s1 of type 1 and s2 of type 2, each with one resource. It
        // also has one feed scene in defaultTabFirstPage and one in attachPage.
        Files.write(new File(answers, "mtop.wdk.render.querynoshopbanner.hmtxd.json").toPath(),
                ("{\"data\":{\"hasMore\":false,\"scenes\":["
                        + "{\"sceneId\":\"s1\",\"sceneType\":1,\"title\":\"Fresh today\","
                        + "\"dynamicResources\":{\"content\":[{\"resources\":[{\"id\":\"r1\",\"title\":\"Strawberries\"}]}]}},"
                        + "{\"sceneId\":\"s2\",\"sceneType\":2,\"title\":\"Deals\","
                        + "\"dynamicResources\":{\"content\":[{\"resources\":[{\"id\":\"r2\",\"title\":\"Bread\"}]}]}}],"
                        + "\"defaultTabFirstPage\":{\"scenes\":[{\"sceneId\":\"f1\",\"sceneType\":9,\"title\":\"For you\"}]},"
                        + "\"attachPage\":{\"scenes\":[{\"sceneId\":\"f2\",\"sceneType\":9,\"title\":\"More for you\"}]}}}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getPath());
        File template = new File(answers, "scene.json");
        // The template's button has an onTap array made of "hmEvent", the handler name "showToast"
        // and its arguments, and the later click uses that event path.
        Files.write(template.toPath(), "{\"buttons\":[{\"text\":\"Hello\",\"onTap\":[\"hmEvent\",\"showToast\",{\"message\":\"Hi\"}]}]}"
                .getBytes(StandardCharsets.UTF_8));
        // Maps scene type "1" to the template file, so only scene s1 is drawn with it; s2, of type
        // 2, has no template.
        com.taobao.orange.OrangeConfig.getInstance().updateConfig("hm_dynamic_template", "NEW_HOME_PAGE",
                "{\"1\":{\"dxTemplateName\":\"home_scene\",\"dxVersion\":\"1\",\"dxFileUrl\":\"" + template.getPath() + "\"}}");
        try {
            HomePageFragment page = showHome();

            RecyclerView list = page.getView().findViewById(R.id.home_page_recycler_view);
            // 4 rows: s1 and s2 from scenes, f1 from defaultTabFirstPage and f2 from attachPage.
            assertEquals(4, list.getAdapter().getItemCount());
            assertTrue(hasText(list.getChildAt(0), "Strawberries"));
            assertTrue(hasText(list.getChildAt(1), "Bread"));
            assertTrue(hasText(list.getChildAt(2), "For you"));
            assertTrue(hasText(list.getChildAt(3), "More for you"));
            // Only row 0 is drawn from the template, so the "Hello" button is searched for there.
            assertTrue(click(list.getChildAt(0), "Hello"));
            assertEquals("Hi", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            // Reset in finally, so the template mapping does not reach other tests even when an
            // assert fails.
            com.taobao.orange.OrangeConfig.getInstance().updateConfig("hm_dynamic_template", "NEW_HOME_PAGE", null);
        }
    }

    /**
     * Walks the view tree depth first and clicks the first TextView whose text equals the given
     * text. It returns the click's result, and if that is false the walk moves on to later
     * siblings. It returns false when nothing matches.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (click(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aFailedRequestShowsTheExceptionPage() {
        // No answers property is set here, so the home request has no answer and fails.
        HomePageFragment page = showHome();

        View exception = page.getView().findViewById(R.id.exception_page_layout);
        assertNotNull(exception);
        assertEquals(View.VISIBLE, exception.getVisibility());
    }

    /**
     * The same depth-first walk as click, but it only reports whether a matching TextView exists.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
