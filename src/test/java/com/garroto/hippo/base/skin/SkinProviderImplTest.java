/*
 * Writes a skin answer into a temporary folder, points the system property at it, and then runs
 * the app's start-up registration, so the provider fetches the skin before the cart fragment is
 * attached. The checks read the fragment's background view and a bar label. So the answer must be
 * in place before init, and the fragment's work must settle before anything is asserted.
 */
package com.garroto.hippo.base.skin;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.garroto.hippo.CartContainerFragment;
import com.garroto.hippo.cart2.CartPageTest;
import com.garroto.hippo.uikit.image.HMTUrlImageView;
import com.quadaren.txd.retail.R;

import hema.location.AwaitWork;
import hema.location.RestoreProviders;
import hema.location.ServiceHub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The skin provider the start registers: the cart page takes the cart skin the server answers. */
@RunWith(RobolectricTestRunner.class)
public class SkinProviderImplTest {

    @Rule
    public RestoreProviders providers = new RestoreProviders();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clear() {
        // Cleared after each test so that a later test in the same JVM does not read this test's
        // deleted folder.
        System.clearProperty("retail.mtop.answers");
    }

    @Test
    public void theCartPageTakesTheCartSkin() throws Exception {
        // An empty file in the temporary folder; only its path matters, as the background the
        // answer names and the URL the image view must end up with.
        String background = folder.newFile("cart_bg.png").getPath();
        File answers = folder.newFolder();
        Files.write(new File(answers, "mtop.wdk.skin.config.query_1.0.json").toPath(),
                ("{\"data\":{\"skins\":{\"2024113005\":[{\"cartBackground\":\"" + background + "\","
                        + "\"cartThemeColor\":\"#FF2E7D32\",\"cartTabWhite\":true}]}}}").getBytes(StandardCharsets.UTF_8));
        // Must be set before the start-up registration below, since its provider asks for the skin
        // at once.
        System.setProperty("retail.mtop.answers", answers.getPath());
        // the start's registration, its provider asking the server now
        new ServiceHub().init(RuntimeEnvironment.getApplication(), null);

        CartPageTest.HostActivity activity = Robolectric.buildActivity(CartPageTest.HostActivity.class).setup().get();
        CartContainerFragment tab = new CartContainerFragment();
        // commitNow attaches the fragment synchronously, so its view exists before the pending
        // work is settled.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        AwaitWork.settle();

        HMTUrlImageView bg = tab.getView().findViewById(R.id.cart_bg_view);
        assertEquals(View.VISIBLE, bg.getVisibility());
        assertEquals(background, bg.getImageUrl());
        // over the skin's background the bar's text turns white
        assertEquals(Color.WHITE, ((TextView) tab.getView().findViewById(R.id.cart_location_detail)).getCurrentTextColor());
    }
}
