// Stand-in for androidx.fragment.app.FragmentActivity (with what ComponentActivity adds): an Activity that
// owns a FragmentManager and a Lifecycle and moves its fragments through their lifecycle in step with its own.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.OnBackPressedDispatcherOwner;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

public class FragmentActivity extends Activity implements OnBackPressedDispatcherOwner {
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    final FragmentManager fragments = new FragmentManager(this, null);
    private final OnBackPressedDispatcher backDispatcher = new OnBackPressedDispatcher(() -> {
        if (!fragments.popBackStackImmediate()) FragmentActivity.super.onBackPressed();
    });

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return backDispatcher;
    }

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        fragments.moveAll(FragmentManager.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.moveAll(FragmentManager.ACTIVITY_CREATED);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        fragments.moveAll(FragmentManager.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        fragments.moveAll(FragmentManager.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragments.moveAll(FragmentManager.STARTED);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        fragments.moveAll(FragmentManager.ACTIVITY_CREATED);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragments.moveAll(FragmentManager.INITIALIZING);
        fragments.destroyed = true;
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public void onBackPressed() {
        backDispatcher.onBackPressed();
    }

    /** Starts an activity for a fragment; the result comes back to that fragment's onActivityResult. */
    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        if (requestCode == -1) {
            startActivityForResult(intent, -1, options);
            return;
        }
        int index = fragments.requestFragments.indexOf(fragment);
        if (index < 0) {
            fragments.requestFragments.add(fragment);
            index = fragments.requestFragments.size() - 1;
        }
        // Request codes wider than 16 bits are masked here, where androidx throws
        // IllegalArgumentException.
        startActivityForResult(intent, ((index + 1) << 16) + (requestCode & 0xffff), options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 16) - 1;
        if (index >= 0 && index < fragments.requestFragments.size()) {
            fragments.requestFragments.get(index).onActivityResult(requestCode & 0xffff, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
