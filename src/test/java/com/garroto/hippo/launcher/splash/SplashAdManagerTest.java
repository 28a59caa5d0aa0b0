package com.garroto.hippo.launcher.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.location.ILocationProvider;

import hema.location.AwaitWork;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The splash ad: a start with no ad for the shop goes straight on and asks the server for the
 * shop's ads; the next start shows the ad the server named, once its picture is cached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashAdManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ILocationProvider before;

    /** The location part's provider as the ad request reads it: only the address id. */
    @Before
    public void addressOfTheUser() {
        before = ServiceLocator.getInstance().getService(ILocationProvider.class);
        ILocationProvider location = (ILocationProvider) Proxy.newProxyInstance(ILocationProvider.class.getClassLoader(),
                new Class<?>[]{ILocationProvider.class}, (proxy, method, args) -> "getAddressId".equals(method.getName()) ? "addr-1"
                        : method.getReturnType() == boolean.class ? Boolean.FALSE
                        : method.getReturnType() == int.class ? Integer.valueOf(0)
                        : method.getReturnType() == long.class ? Long.valueOf(0L) : null);
        ServiceLocator.getInstance().register(ILocationProvider.class, location);
    }

    @After
    public void clearAnswers() {
        System.clearProperty("retail.mtop.answers");
        ServiceLocator.getInstance().register(ILocationProvider.class, before);
    }

    /** Records the one answer of loadSplash. */
    private static class Answer implements SplashAdManager.SplashCallback {
        volatile boolean done;
        volatile String link;
        volatile int noAds;

        @Override
        public void onAdReady(Drawable drawable, String imageUrl, String videoUrl, int displayTime,
                              String linkUrl, JSONObject extraData) {
            link = linkUrl;
            done = true;
        }

        @Override
        public void onNoAd() {
            noAds++;
            done = true;
        }
    }

    private static Answer load(String shopId) throws InterruptedException {
        Answer answer = new Answer();
        SplashAdManager.getInstance().loadSplash(answer, shopId);
        settle(() -> answer.done);
        return answer;
    }

    private interface Condition {
        boolean holds();
    }

    /** Lets the main looper and the background tasks run until the condition holds. */
    private static void settle(Condition condition) throws InterruptedException {
        AwaitWork.until(() -> condition.holds());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noAdWithoutAnAnswerAndTheNamedAdOnTheStartAfterOne() throws Exception {
        // No server answer: the start goes straight on, this time and the next.
        Answer first = load("shop-none");
        assertTrue(first.done);
        assertNull(first.link);
        assertNull(load("shop-none").link);

        File picture = folder.newFile("ad_20x30.png");
        Bitmap bitmap = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File answers = folder.newFolder("answers");
        String ads = "{\"data\":{\"scenes\":[{\"content\":[{\"resources\":[{\"picUrl\":\"file://" + picture.getAbsolutePath()
                + "\",\"linkUrl\":\"https://web.shop.example/cart\",\"chaos_id\":\"c1\",\"endDate\":\"2099-01-01 00:00:00\"}]}]}]}}";
        Files.write(new File(answers, "mtop.wdk.render.querysinglepage.hmtxd.json").toPath(), ads.getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());

        // First start: nothing cached for the shop yet, so no ad; the shop's ads are fetched.
        assertNull(load("shop-ad").link);
        AwaitWork.settle();

        Answer next = load("shop-ad");
        assertEquals("https://web.shop.example/cart", next.link);
        assertEquals("c1", SplashAdManager.getInstance().getCurrentAd().e);
    }

    /** An ad whose picture can't be loaded lets the start go on once, not again when the timeout passes. */
    @Test
    public void anAdWhosePictureFailsGivesOneNoAd() throws Exception {
        File answers = folder.newFolder("answers");
        String ads = "{\"data\":{\"scenes\":[{\"content\":[{\"resources\":[{\"picUrl\":\"file://" + new File(answers, "gone.png").getAbsolutePath()
                + "\",\"linkUrl\":\"https://web.shop.example/cart\",\"chaos_id\":\"c2\",\"endDate\":\"2099-01-01 00:00:00\"}]}]}]}}";
        Files.write(new File(answers, "mtop.wdk.render.querysinglepage.hmtxd.json").toPath(), ads.getBytes(StandardCharsets.UTF_8));
        System.setProperty("retail.mtop.answers", answers.getAbsolutePath());
        load("shop-gone");
        AwaitWork.settle();

        Answer answer = load("shop-gone");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(answer.link);
        assertEquals(1, answer.noAds);
    }
}
