/*
 * A retained Fragment that does little itself: it survives Activity re-creation and passes
 * activity results straight to the Fragment base class. On each resume it sends a component-usage
 * exposure event through SpmTracker unless an OrangeConfig switch turns that off. Its lifecycle
 * methods defer to the IpChange hook when one is set, and ipc$super with the private super$
 * helpers lets that hook still reach the base-class implementations.
 */
package com.garroto.hippo.nav;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.orange.OrangeConfig;

import hema.location.SpmTracker;

public class NavResultHolderFragment extends Fragment {
    public static transient volatile IpChange $ipChange;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d9c272d2", new Object[]{this, savedInstanceState});
        } else {
            super.onCreate(savedInstanceState);
            // Retaining the instance keeps this fragment object alive when the host Activity is
            // re-created for a configuration change, so it is not rebuilt along with it.
            setRetainInstance(true);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4af7346f", new Object[]{this, new Integer(requestCode), new Integer(resultCode), data});
        } else {
            // No handling of its own: results go only to the base implementation.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onResume() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a5d6cd73", new Object[]{this});
            return;
        }
        super.onResume();

        // Make sure enabled.
        if (!"true".equals(OrangeConfig.getInstance().getConfig("hema_common",
                "component_track_enabled", "true"))) {
            // Tracking runs only when the config value is exactly "true". The default "true" keeps
            // it on when the setting is missing, while any other value, including "TRUE", turns it
            // off.
            return;
        }

        // Sent on every resume, not just the first, so a fragment resumed several times reports
        // several exposure events.
        SpmTracker.forActivity(getActivity())
                .setPageName("Page_ComponentUsage")
                .setControlId("component_expose")
                .setSpmSite("a211289.component_usage")
                .setSpm("common.expose")
                .putParam("module", "common")
                .putParam("component", "NavResultHolderFragment")
                .putParam("type", "Fragment")
                .sendEvent("19999");
    }

    // Lets the patch runtime call the super implementations by method key.
    public static Object ipc$super(NavResultHolderFragment fragment, String methodKey, Object... args)
            throws InstantReloadException {
        // Each known hash selects one super$ helper; an unknown key throws InstantReloadException
        // that names the key and its hash.
        int hashCode = methodKey.hashCode();
        if (hashCode == -1512649357) {
            fragment.super$onResume();
            return null;
        }
        if (hashCode == -641568046) {
            fragment.super$onCreate((Bundle) args[0]);
            return null;
        }
        if (hashCode == 1257714799) {
            fragment.super$onActivityResult(((Number) args[0]).intValue(), ((Number) args[1]).intValue(),
                    (Intent) args[2]);
            return null;
        }
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                methodKey, Integer.valueOf(methodKey.hashCode()), "com/garroto/hippo/nav/NavResultHolderFragment"));
    }

    /**
     * Private bridges that give the static ipc$super a way to invoke the Fragment base
     * implementation on a given instance.
     */
    private void super$onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void super$onResume() {
        super.onResume();
    }

}
