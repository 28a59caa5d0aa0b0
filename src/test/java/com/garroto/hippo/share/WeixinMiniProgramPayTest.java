package com.garroto.hippo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.ali.adapt.api.ServiceLocator;
import com.garroto.hippo.base.pay.IPayProvider;
import com.garroto.hippo.base.pay.PayCallback;

import hema.location.AppContextHolder;
import hema.location.RestoreProviders;
import hema.location.ServiceHub;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.Rule;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat pay: the pay provider hands the cashier's mini program to the share module, which opens it in the messaging app. */
@RunWith(RobolectricTestRunner.class)
public class WeixinMiniProgramPayTest {

    @Rule
    public RestoreProviders providers = new RestoreProviders();

    /**
     * The query value is percent-encoded; decoding %3D and %26 gives originId=gh_1&orderId=7,
     * which is where the expected user name gh_1 comes from.
     */
    private static final String PAY_URL = "weixin://dl/business/?appid=wx1&path=pages/pay&query=originId%3Dgh_1%26orderId%3D7&env_version=trial";

    private Application app;
    /**
     * A fresh list per test instance, filled by the callback below with one entry per outcome.
     */
    private final List<String> results = new ArrayList<>();
    private final PayCallback callback = new PayCallback() {
        @Override
        public void onSuccess(Context context, JSONObject result) {
            results.add("opened");
        }

        @Override
        public void onFailure(Context context, JSONObject result) {
            results.add("failed");
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        new ServiceHub().init(app, null);
    }

    private void pay() {
        // Idling afterwards lets any posted toast or launch happen before the checks.
        ServiceLocator.getInstance().getService(IPayProvider.class).payByUrl(app, PAY_URL, callback, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutTheMessagingAppTheUserIsToldAndNothingOpens() {
        pay();
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Even with nothing opened, the callback is expected to record opened rather than failed.
        assertEquals(List.of("opened"), results);
    }

    @Test
    public void theMessagingAppGetsTheProgramItsPageAndVersion() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        pay();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", open.getPackage());
        assertEquals("gh_1", open.getStringExtra(ShareProviderImpl.EXTRA_USER_NAME));
        // The -1 default makes a missing extra fail the check instead of matching any real value.
        assertEquals(2, open.getIntExtra(ShareProviderImpl.EXTRA_TYPE, -1));
        assertEquals(List.of("opened"), results);
    }
}
