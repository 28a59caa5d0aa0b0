// Stand-in for androidx.fragment.app.Fragment: a piece of a screen with its own view and lifecycle, driven by
// its FragmentManager (see FragmentManager.moveToState); owns a child FragmentManager and a Lifecycle.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class Fragment implements LifecycleOwner {
    int state = FragmentManager.INITIALIZING;
    FragmentActivity activity;
    FragmentManager manager;
    Fragment parentFragment;
    FragmentManager childManager;
    Bundle arguments;
    String tag;
    int fragmentId;
    int containerId;
    View view;
    ViewGroup container;
    private LayoutInflater inflater;
    boolean added;
    boolean removing;
    boolean hidden;
    boolean detached;
    boolean resumed;
    private boolean userVisibleHint = true;
    private boolean menuVisible = true;
    private boolean retainInstance;
    private LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    public Fragment() {
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    // ---- the host ----

    public final FragmentActivity getActivity() {
        return activity;
    }

    public final FragmentActivity requireActivity() {
        if (activity == null) throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public final Context requireContext() {
        return requireActivity();
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public final FragmentManager getFragmentManager() {
        return manager;
    }

    public final FragmentManager getParentFragmentManager() {
        if (manager == null) throw new IllegalStateException("Fragment " + this + " not associated with a fragment manager.");
        return manager;
    }

    public final FragmentManager getChildFragmentManager() {
        if (childManager == null) {
            if (activity == null) throw new IllegalStateException("Fragment " + this + " has not been attached yet.");
            childManager = new FragmentManager(activity, this);
            childManager.state = Math.min(state, FragmentManager.RESUMED);
        }
        return childManager;
    }

    public final Fragment getParentFragment() {
        return parentFragment;
    }

    public LayoutInflater getLayoutInflater() {
        // When no inflater is cached, this uses the context's inflater without calling
        // onGetLayoutInflater, while androidx calls it and caches the result.
        return inflater != null ? inflater : LayoutInflater.from(requireContext());
    }

    /** The inflater handed to onCreateView (a DialogFragment's comes from its dialog). */
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        return LayoutInflater.from(requireContext());
    }

    // ---- arguments and identity ----

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public final Bundle requireArguments() {
        if (arguments == null) throw new IllegalStateException("Fragment " + this + " does not have any arguments.");
        return arguments;
    }

    public final String getTag() {
        return tag;
    }

    public final int getId() {
        return fragmentId;
    }

    public View getView() {
        return view;
    }

    public final View requireView() {
        if (view == null) throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView().");
        return view;
    }

    // ---- state ----

    public final boolean isAdded() {
        return activity != null && added;
    }

    public final boolean isDetached() {
        return detached;
    }

    public final boolean isRemoving() {
        return removing;
    }

    public final boolean isResumed() {
        return state >= FragmentManager.RESUMED;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final boolean isVisible() {
        return isAdded() && !hidden && view != null && view.getWindowToken() != null
                && view.getVisibility() == View.VISIBLE;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return userVisibleHint;
    }

    /** Kept for callers; fragments here are not recreated on configuration changes anyway. */
    public void setRetainInstance(boolean retain) {
        retainInstance = retain;
    }

    public void setMenuVisibility(boolean menuVisible) {
        // Only stores the flag; androidx also invalidates the host's options menu for a fragment
        // that has one.
        this.menuVisible = menuVisible;
    }

    public final boolean isMenuVisible() {
        return menuVisible;
    }

    // ---- activity results ----

    public void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        requireActivity().startActivityFromFragment(this, intent, requestCode, null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // ---- lifecycle callbacks ----

    public void onAttach(Context context) {
        if (activity != null) onAttach((Activity) activity);
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onLowMemory() {
    }

    // ---- driven by the FragmentManager ----

    void performAttach(FragmentActivity host, FragmentManager fragmentManager, Fragment parent) {
        activity = host;
        manager = fragmentManager;
        parentFragment = parent;
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) lifecycle = new LifecycleRegistry(this);
        onAttach((Context) host);
    }

    void performCreate() {
        // Every callback driven here (onCreate, onCreateView, onViewCreated, onActivityCreated)
        // gets a null Bundle, unlike androidx, so saved state is never passed back in.
        onCreate(null);
        state = FragmentManager.CREATED;
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        if (childManager != null) childManager.moveAll(FragmentManager.CREATED);
    }

    void performCreateView(ViewGroup parentView) {
        container = parentView;
        inflater = onGetLayoutInflater(null);
        view = onCreateView(inflater, parentView, null);
        if (view != null) {
            if (parentView != null && view.getParent() == null) parentView.addView(view);
            if (hidden) view.setVisibility(View.GONE);
            onViewCreated(view, null);
        }
    }

    void performActivityCreated() {
        onActivityCreated(null);
        state = FragmentManager.ACTIVITY_CREATED;
        if (childManager != null) childManager.moveAll(FragmentManager.ACTIVITY_CREATED);
    }

    void performStart() {
        onStart();
        state = FragmentManager.STARTED;
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        if (childManager != null) childManager.moveAll(FragmentManager.STARTED);
    }

    void performResume() {
        // as androidx: the fragment is resumed (isResumed) while its onResume runs, and no longer in onPause
        state = FragmentManager.RESUMED;
        onResume();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        if (childManager != null) childManager.moveAll(FragmentManager.RESUMED);
    }

    void performPause() {
        if (childManager != null) childManager.moveAll(FragmentManager.STARTED);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        state = FragmentManager.STARTED;
        onPause();
    }

    void performStop() {
        if (childManager != null) childManager.moveAll(FragmentManager.ACTIVITY_CREATED);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        onStop();
        state = FragmentManager.ACTIVITY_CREATED;
    }

    void performDestroyView() {
        if (childManager != null) childManager.moveAll(FragmentManager.CREATED);
        onDestroyView();
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        view = null;
        container = null;
        inflater = null;
        state = FragmentManager.CREATED;
    }

    void performDestroy() {
        if (childManager != null) {
            childManager.moveAll(FragmentManager.INITIALIZING);
            childManager.destroyed = true;
            childManager = null;
        }
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        onDestroy();
        state = FragmentManager.INITIALIZING;
    }

    void performDetach() {
        onDetach();
        activity = null;
        parentFragment = null;
    }

    @Override
    public String toString() {
        // The form differs from androidx, which closes the braces after the hash and then prints
        // the fragment's internal id, id and tag in parentheses.
        return getClass().getSimpleName() + "{" + Integer.toHexString(System.identityHashCode(this))
                + (fragmentId != 0 ? " id=0x" + Integer.toHexString(fragmentId) : "")
                + (tag != null ? " tag=" + tag : "") + "}";
    }
}
