/*
 * These tests create share channels from the ShareManager singleton and record listener callbacks
 * as "kind media" strings, in order. After each share the main looper is idled so posted callbacks
 * arrive before the checks. The clipboard and the shadow application's started intents show what
 * each channel did. Installing a package named com.tencent.mm turns the messaging channel from an
 * error into a sent intent, and building the entry activity delivers that share's answer. The last
 * test builds the menu for four requested channels and checks which appear and which are enabled.
 */
package com.garroto.hippo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.garroto.hippo.share.core.IPlatform;
import com.garroto.hippo.share.core.ShareOptions;
import com.garroto.hippo.share.core.ShareParams;
import com.garroto.hippo.share.impl.ushare.platforms.WXCallbackActivity;
import com.garroto.hippo.share.ui.core.PlatformItem;
import com.quadaren.txd.retail.wxapi.WXEntryActivity;

import hema.location.AppContextHolder;
import hema.location.ShareManager;
import hema.location.ShareMenuBuilder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share channels ShareManager makes: copy link, share code, and the messaging app (installed or not). */
@RunWith(RobolectricTestRunner.class)
public class ShareChannelsTest {

    private Application app;
    /**
     * Events collect across every share call in a test, so expected lists cover the whole
     * sequence.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // Initialized before any createPlatform call.
        ShareManager.getInstance().init(app);
    }

    private void share(IPlatform.Name name, ShareParams params) {
        ShareOptions options = new ShareOptions();
        options.listener = new ShareOptions.Listener() {
            public void onStart(String media) {
                events.add("start " + media);
            }

            public void onResult(String media, String result) {
                events.add("result " + media);
            }

            public void onComplete(String media, boolean showMessage) {
                events.add("complete " + media);
            }

            public void onError(String media, boolean showMessage) {
                events.add("error " + media);
            }

            public void onCancel(String media) {
                events.add("cancel " + media);
            }
        };
        // A new platform is created for each call, with a listener bound to this call's options.
        ShareManager.getInstance().createPlatform(app, name).share(params, options);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Throws if nothing was ever copied, because there is then no primary clip to read.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void copyLinkAndShareCodeGoToTheClipboardAndAnEmptyLinkFails() {
        ShareParams params = new ShareParams();
        params.copyLink = "https://web.shop.example/item?id=1";
        params.extContent = "Fresh fish";
        share(IPlatform.Name.COPYLINK, params);
        assertEquals("https://web.shop.example/item?id=1", clipboard());

        share(IPlatform.Name.TAO_CODE, params);
        // The share code joins extContent, a space and the copy link.
        assertEquals("Fresh fish https://web.shop.example/item?id=1", clipboard());

        // Params with no copyLink make copy link report an error. The successful copy and code
        // shares report complete with no start event.
        share(IPlatform.Name.COPYLINK, new ShareParams());
        assertEquals(List.of("complete COPYLINK", "complete TAO_CODE", "error COPYLINK"), events);
    }

    @Test
    public void messagingAppNotInstalledFailsAndInstalledGetsTheLinkAndAnswers() {
        ShareParams params = new ShareParams();
        params.linkUrl = "https://web.shop.example/item?id=2";
        share(IPlatform.Name.WEIXIN, params);
        // Without the package, the channel reports start then error and launches nothing.
        assertEquals(List.of("start WEIXIN", "error WEIXIN"), events);
        assertNull(shadowOf(app).getNextStartedActivity());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        // Cleared so the installed run is compared on its own events.
        events.clear();
        share(IPlatform.Name.WEIXIN, params);
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", send.getPackage());
        // The intent is aimed at the package and carries the link as EXTRA_TEXT.
        assertEquals("https://web.shop.example/item?id=2", send.getStringExtra(Intent.EXTRA_TEXT));

        // Building the entry activity with command type 2 and error code 0 should complete the
        // share started above, which adds complete WEIXIN after start.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class)
                .putExtra(WXCallbackActivity.EXTRA_COMMAND_TYPE, 2)
                .putExtra(WXCallbackActivity.EXTRA_ERR_CODE, 0)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start WEIXIN", "complete WEIXIN"), events);
    }

    @Test
    public void savingAnImageFileReportsOneSuccessAndNoFailure() {
        ShareParams params = new ShareParams();
        params.imageFile = "/sdcard/Pictures/share_1.png";
        share(IPlatform.Name.SAVE, params);
        // Saving an image file is expected to report one complete and no start.
        assertEquals(List.of("complete SAVE"), events);
    }

    @Test
    public void menuListsTheSupportedChannelsAndDisablesTheTargetsTheShareTurnsOff() {
        ShareParams params = new ShareParams();
        params.linkUrl = "https://web.shop.example/item?id=3";
        params.copyLink = params.linkUrl;
        // disableTargets holds IPlatform.Name ordinals, so copy link is matched by its enum
        // position.
        params.disableTargets = new Integer[]{IPlatform.Name.COPYLINK.ordinal()};
        ShareOptions options = new ShareOptions();
        options.platforms.add(IPlatform.Name.WEIXIN);
        options.platforms.add(IPlatform.Name.TAO_CODE);
        options.platforms.add(IPlatform.Name.COPYLINK);
        options.platforms.add(IPlatform.Name.SAVE);
        final List<PlatformItem> menu = new ArrayList<>();
        // Only the first batch of items is kept; the more-items and failure callbacks are ignored.
        ShareMenuBuilder.create().buildMenu(app, params, options, new ResultCallback<List<PlatformItem>>() {
            public void onItems(List<PlatformItem> items) {
                menu.addAll(items);
            }

            public void onMoreItems(List<PlatformItem> items) {
            }

            public void onFailure(String message) {
            }
        });

        // signed out: no saving; the messaging app is not installed; copy link is turned off by the share
        assertEquals(3, menu.size());
        assertEquals(IPlatform.Name.WEIXIN, menu.get(0).pName);
        assertEquals(false, menu.get(0).enable);
        // The middle item is checked only for being enabled, not for its name.
        assertEquals(true, menu.get(1).enable);
        assertEquals(IPlatform.Name.COPYLINK, menu.get(2).pName);
        assertEquals(false, menu.get(2).enable);
    }
}
