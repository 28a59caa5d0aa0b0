/*
 * Keeps one shared watermark provider and, once inject succeeds, registers lifecycle callbacks on
 * the application so that each activity starting afterwards gets a full-size watermark layer added
 * over its decor view. Each layer is given the provider as its source, so a later setWatermark
 * call reaches layers that were already added. inject needs AppContextHolder to return an
 * application. While it returns null, the call does nothing and can be repeated later.
 */
package hema.location;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;

import com.garroto.hippo.launcher.watermark.layer.WatermarkLayerView;

/**
 * Puts a watermark layer over every activity created from now on; the layers show the provider's
 * watermark, none until one is set.
 */
public final class WatermarkInjector {

    private static final WatermarkInjector INSTANCE = new WatermarkInjector();
    private final WatermarkProvider provider = new WatermarkProvider();
    /**
     * Read and written only inside the synchronized inject. It is set only after an application
     * was found, so an early call made without one does not stop a later call from registering.
     */
    private boolean injected;

    public static WatermarkInjector getInstance() {
        return INSTANCE;
    }

    public WatermarkProvider getProvider() {
        return provider;
    }

    public synchronized void inject() {
        Application application = AppContextHolder.getApplication();
        if (injected || application == null) {
            return;
        }
        injected = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                // The injector itself is the tag. An activity that is stopped and started again
                // finds its existing layer, so a second one is not stacked on top.
                if (decor.findViewWithTag(WatermarkInjector.this) == null) {
                    WatermarkLayerView layer = new WatermarkLayerView(activity);
                    layer.setTag(WatermarkInjector.this);
                    layer.setSource(provider);
                    // Added as the decor's last child, the layer is drawn after the decor's
                    // existing children and so lies over the activity's content.
                    decor.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
