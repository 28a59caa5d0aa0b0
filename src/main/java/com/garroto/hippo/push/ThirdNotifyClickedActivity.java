/*
 * Handles a tap on a push notification from a third-party channel and forwards it into the app's
 * own navigation. onMessage, overridden from BaseNotifyClickActivity, parses the JSON body and
 * maps its url onto a txdhema scheme url. It then opens that url through NavBuilder with the
 * message extras, logs a click and finishes. onCreate and onNewIntent bind the extras' class
 * loader before handing over to the base class. onResume and onPause report the page to UT
 * analytics.
 */
package com.garroto.hippo.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.agoo.BaseNotifyClickActivity;
import com.ut.mini.UTAnalytics;
import com.garroto.hippo.nav.NavBuilder;

import hema.location.UrlBuilder;
import hema.location.UtTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdNotifyClickedActivity extends BaseNotifyClickActivity {
    public static transient volatile IpChange $ipChange;

    @Override // com.taobao.agoo.BaseNotifyClickActivity, android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("d9c272d2", new Object[]{this, savedInstanceState});
            return;
        }
        // Binding comes before super.onCreate, so the base class only sees the intent after its
        // extras have a class loader.
        PluginClassLoaderGuard.bindExtrasClassLoader(this, getIntent(), "third_click");
        super.onCreate(savedInstanceState);
    }

    @Override // android.app.Activity
    public void onResume() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a5d6cd73", new Object[]{this});
            return;
        }
        super.onResume();
        // Analytics failures are swallowed, so tracking cannot interrupt the resume. The spm page
        // property is set after pageAppear.
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageAppear(this, "Page_Third_Notify");
            Map<String, String> properties = new HashMap<>();
            properties.put(UtTracker.PageProperties.SPM_KEY, "a211289.12725376");
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this, properties);
        } catch (Exception e) {
        }
    }

    @Override // android.app.Activity
    public void onPause() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("2f87fc5e", new Object[]{this});
            return;
        }
        super.onPause();
        try {
            // Closes the page that onResume opened, with failures ignored.
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
        } catch (Exception e) {
        }
    }

    @Override // com.taobao.agoo.BaseNotifyClickActivity, android.app.Activity
    public void onNewIntent(Intent intent) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("4b57eb01", new Object[]{this, intent});
            return;
        }
        // Same ordering as in onCreate, applied when an existing instance receives a new intent.
        PluginClassLoaderGuard.bindExtrasClassLoader(this, intent, "third_new_intent");
        super.onNewIntent(intent);
    }

    @Override // com.taobao.agoo.BaseNotifyClickActivity
    public void onMessage(Intent intent) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("ea2edc6c", new Object[]{this, intent});
        } else if (intent != null) {
            // Only JSONException is caught, but the finally block finishes the activity on every
            // path, including when other exceptions propagate.
            try {
                String body = intent.getStringExtra("body");
                String messageId = intent.getStringExtra("id");
                JSONObject jsonObject = new JSONObject(body);
                String text = jsonObject.optString("text", "");
                String title = jsonObject.optString("title", "");
                String url = jsonObject.optString("url", "");
                String picUrl = jsonObject.optString("picUrl", "");
                String exts = jsonObject.optString("exts", "");
                String hemaUrl = TextUtils.isEmpty(url) ? "txdhema://main?url=" : (url.startsWith("txdhema://main?url=") || url.startsWith("txdhema://")) ? url : UrlBuilder.appendQueryParameter("txdhema://main", "url", url);
                Uri uri = Uri.parse(hemaUrl);
                Intent finalIntent = new Intent(Intent.ACTION_VIEW, uri);
                finalIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                finalIntent.putExtra("isFromTaoIntentService", true);
                finalIntent.putExtra("exts", exts);
                finalIntent.putExtra("messageId", messageId);
                // Only finalIntent's extras are used: NavBuilder opens the uri with messageId,
                // exts and the flag attached.
                NavBuilder.from(this).withExtras(finalIntent.getExtras()).openUri(uri);
                Map<String, String> params = new HashMap<>();
                // origin_url keeps the url as pushed and url holds the mapped one, so the click
                // log shows both.
                params.put("origin_url", url);
                params.put("url", hemaUrl);
                params.put("text", text);
                params.put("title", title);
                params.put("picUrl", picUrl);
                UtTracker.trackClick("Page_Third_Notify", "third_notification", "a211289.12725376.third_notification.third_notification", params);
            } catch (JSONException e) {
            } finally {
                // The activity only relays the tap, so it closes whether or not navigation
                // succeeded.
                finish();
            }
        }
    }

    public static Object ipc$super(ThirdNotifyClickedActivity activity, String methodName, Object... args)
            throws InstantReloadException {
        // Each recognised name hash runs the matching super$ helper on the given activity, passing
        // args[0] where the helper takes an argument. Any other name throws.
        switch (methodName.hashCode()) {
            case -1512649357:
                activity.super$onResume();
                return null;
            case -641568046:
                activity.super$onCreate((Bundle) args[0]);
                return null;
            case 797441118:
                activity.super$onPause();
                return null;
            case 1264052993:
                activity.super$onNewIntent((Intent) args[0]);
                return null;
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        methodName, Integer.valueOf(methodName.hashCode()), "com/garroto/hippo/push/ThirdNotifyClickedActivity"));
        }
    }

    /**
     * These helpers let the static ipc$super reach the superclass lifecycle methods on a given
     * instance.
     */
    private void super$onResume() {
        super.onResume();
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void super$onPause() {
        super.onPause();
    }

    private void super$onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
