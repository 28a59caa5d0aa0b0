/*
 * Receives launch intents and decides where each one goes. Depending on a remote switch, it either
 * executes the launch task and routes at once, or queues a DispatchRunnable with the init manager
 * before executing the task. Routing first folds share parameters into the nested native URL and
 * rewrites the link. It then hands the intent to a SplashActivity already on the activity stack,
 * or starts a new one in a new task and finishes.
 */
package com.garroto.hippo.launcher.splash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.quadaren.txd.retail.R;
import com.garroto.hippo.launcher.init.LaunchInitManager;
import com.garroto.hippo.nav.NavUtil;

import hema.location.ActivityStack;
import hema.location.CollectionUtils;
import hema.location.RemoteConfig2;
import hema.location.StringCodec;
import hema.location.UrlHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DispatchActivity extends Activity {

    /**
     * Read once, when the instance is built, so onCreate branches on the switch value present at
     * creation.
     */
    private final boolean shouldInit = RemoteConfig2.isUnlockInitEnabled();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the switch off, routing runs directly after the launch task is executed instead of
        // being queued.
        if (!shouldInit) {
            LaunchInitManager.getInstance().createLaunchTask(getApplication()).execute();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dispatchIntent(getIntent());

        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LaunchInitManager manager = LaunchInitManager.getInstance();
            // 初始化完成后再分发 intent
            manager.postTask(new DispatchRunnable(this));
            manager.createLaunchTask(getApplication()).execute();
        }
    }

    /**
     * 将分享参数合并到内层 native url 上
     */
    private void normalizeIntentData(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String link = uri.toString();
        String prop = null;
        // 分享域名以 nativeurl 为 key
        if ("https".equals(uri.getScheme()) && "h5-share.example".equals(uri.getHost())) {
            prop = "nativeurl";

        } else if (link.startsWith("txdhema://main") || link.startsWith("https://h5.portal.example/main")) {
            prop = "url";
        }

        // Links from any other scheme, host or prefix are left untouched.
        if (TextUtils.isEmpty(prop)) {
            return;
        }

        String url = uri.getQueryParameter(prop);
        if (!TextUtils.isEmpty(url)) {
            // Each outer name is re-added with getQueryParameter, which returns the first value,
            // so a repeated name keeps only one value after the rebuild.
            Set<String> names = new HashSet<>(uri.getQueryParameterNames());
            names.remove(prop);

            Uri parsedNativeUrl = Uri.parse(url);
            Uri.Builder nativeUrlBuilder = parsedNativeUrl.buildUpon();

            Uri.Builder builder = uri.buildUpon().clearQuery();
            for (String name : names) {
                // 除了 url 参数外都保留
                builder.appendQueryParameter(name, uri.getQueryParameter(name));

                // 分享信息参数加在 native url 上
                if (name.startsWith("_share_") && TextUtils.isEmpty(parsedNativeUrl.getQueryParameter(name))) {
                    nativeUrlBuilder.appendQueryParameter(name, uri.getQueryParameter(name));
                }
            }
            // prop was removed from names above, so it is appended exactly once, after the other
            // parameters.
            builder.appendQueryParameter(prop, nativeUrlBuilder.build().toString());

            // 合并分享信息之后的 url
            intent.setData(builder.build());
        }
    }

    private void dispatchIntent(Intent intent) {
        normalizeIntentData(intent);
        Uri uri = intent.getData();
        String link;

        boolean splashVisible = false;
        if (uri != null) {
            link = uri.toString();
            // A null result from the rewrite keeps the original link and data.
            uri = UrlHelper.rewriteH5Link(uri);
            if (uri != null) {
                link = uri.toString();
                intent.setData(uri);
            }
            // Cleared weak references yield null, which fails instanceof, so only live
            // SplashActivity instances count.
            List<WeakReference<Activity>> list = ActivityStack.getActivities();
            if (list != null) {
                for (WeakReference<Activity> ref : list) {
                    Activity activity = ref.get();
                    if (activity instanceof SplashActivity) {
                        splashVisible = true;
                        break;
                    }
                }
            }
        } else {
            link = null;
        }
        if (splashVisible) {
            LaunchTracker.trackLaunch(true, this);
            if (!TextUtils.isEmpty(link) && (TextUtils.equals(link, "txdhema://main") || TextUtils.equals(link, "https://h5.portal.example/main"))) {
                ActivityStack.popUntil(SplashActivity.class);
                SplashActivity.routeLaunchIntent(null, intent);
                return;
            }
            int index = -1;
            String url = null;
            HashMap<String, String> params = NavUtil.getQueryParams(intent);
            if (CollectionUtils.isNotEmpty(params)) {
                index = StringCodec.parseIntOr(params.get("index"), -1);
                url = params.get("url");
            }

            // An inner url parameter, a missing link, or a link with a different prefix all go to
            // the splash screen, and this activity finishes.
            if (!TextUtils.isEmpty(url) || TextUtils.isEmpty(link)) {
                SplashActivity.routeLaunchIntent(null, intent);
                finish();
            } else if (!link.startsWith("txdhema://main") && !link.startsWith("https://h5.portal.example/main")) {
                SplashActivity.routeLaunchIntent(null, intent);
                finish();
            } else {
                ActivityStack.popUntil(SplashActivity.class);
                // For a home link with extra parameters, the stack is popped back to the splash
                // screen and the intent is routed only when index parses to 0 or more: "index=2"
                // routes, while a missing or non-numeric index gives -1 and only pops.
                if (index >= 0) {
                    SplashActivity.routeLaunchIntent(null, intent);
                }
            }
            return;
        }
        // With no splash screen on the stack, the splash drawable covers the window while a new
        // SplashActivity starts with the same data and extras.
        getWindow().setBackgroundDrawableResource(R.drawable.splash);
        Intent splashIntent = new Intent(this, SplashActivity.class);
        splashIntent.setData(intent.getData());
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.getExtras() != null) {
            splashIntent.putExtras(intent.getExtras());
        }
        startActivity(splashIntent);
        overridePendingTransition(-1, -1);
        finish();
    }

    /**
     * Set only by DispatchRunnable, so the queued path dispatches the intent at most once even if
     * the runnable runs again.
     */
    private boolean handled;

    public static final class DispatchRunnable implements Runnable {

        private final WeakReference<DispatchActivity> activityRef;

        public DispatchRunnable(DispatchActivity activity) {
            activityRef = new WeakReference<DispatchActivity>(activity);
        }

        @Override
        public void run() {
            DispatchActivity activity = activityRef.get();
            // Nothing is dispatched once the activity is gone, finishing, destroyed or already
            // handled.
            if (activity == null || activity.isFinishing() || activity.isDestroyed() || activity.handled) {
                return;
            }
            activity.handled = true;
            activity.dispatchIntent(activity.getIntent());
        }
    }
}
