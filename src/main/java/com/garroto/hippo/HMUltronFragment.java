/*
 * Base fragment that inflates a layout holding a recycler view and top and bottom bars, runs
 * engine setup, and then builds an UltronTradeContainer presenter over those views. onViewCreated
 * fixes the order: bindViews, then initEngine, then initPresenter, so the presenter receives views
 * that already exist. Resume, pause, destroy and activity-result calls are forwarded to the
 * presenter when one exists, and onDestroy releases it. Subclasses adjust behaviour by overriding
 * getLayoutId, getBizName, shouldInitEngine, createPresenter and createLayoutManager.
 */
package com.garroto.hippo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.android.dinamicx.k;
import com.taobao.android.dinamicx.z;
import com.garroto.hippo.util.HMUltronUtil;

import hema.location.AppContextHolder;
import hema.location.UrlNavigationEvent;
import hema.location.VersionUtil;

public abstract class HMUltronFragment extends Fragment {

    public static transient volatile IpChange $ipChange;
    /**
     * These three views are filled by bindViews from the layout. bottomLayout must exist, because
     * bindViews sets a listener on it immediately.
     */
    public RecyclerView recyclerView;
    public LinearLayout topLayout;
    public LinearLayout bottomLayout;
    /**
     * Created in initPresenter and set to null in onDestroy. Each forwarding method checks for
     * null, so calls made before creation or after destroy are skipped.
     */
    public UltronTradeContainer presenter;
    /**
     * Becomes true only after bindViews, initEngine and initPresenter have all completed.
     */
    private boolean viewCreated;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d9c272d2", new Object[]{this, savedInstanceState});
            return;
        }

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("bcd5231c", new Object[]{this, inflater, container, savedInstanceState});
        }
        // Inflated without attaching, as fragments require; the fragment manager attaches the
        // returned view to the container.
        return inflater.inflate(getLayoutId(), container, false);
    }

    public int getLayoutId() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("bf50790c", new Object[]{this})).intValue();
        }
        // Default layout. An override must keep the ultron_* IDs that bindViews looks up.
        return R.layout.hema_ultron_default;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6ee9d22d", new Object[]{this, view, savedInstanceState});
            return;
        }

        // Order matters here: initPresenter hands the bound views to presenter.initView, so
        // bindViews must run first.
        bindViews(view);
        initEngine();
        initPresenter(savedInstanceState);

        viewCreated = true;
    }

    public void bindViews(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9501e36a", new Object[]{this, view});
            return;
        }
        recyclerView = view.findViewById(R.id.ultron_recycler_view);
        topLayout = view.findViewById(R.id.ultron_top_layout);
        bottomLayout = view.findViewById(R.id.ultron_bottom_layout);
        bottomLayout.setOnClickListener(HMUltronFragment::onBottomClick);
    }

    @Override
    public void onResume() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a5d6cd73", new Object[]{this});
            return;
        }

        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2f87fc5e", new Object[]{this});
            return;
        }
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a6532022", new Object[]{this});
            return;
        }
        super.onDestroy();
        // The presenter is destroyed after the fragment's own onDestroy and then released, so
        // later lifecycle calls skip it.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4af7346f", new Object[]{this, new Integer(requestCode), new Integer(resultCode), intent});
            return;
        }
        // Results that arrive with no presenter, before view creation or after destroy, are
        // dropped.
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void initEngine() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }

        // shouldInitEngine() is read three times below, so an override should return the same
        // value on every call.
        z.a_2 builder = new z.a_2();
        builder.a(new com.taobao.android.dinamicx.b());
        builder.a(new k());

        builder.a(shouldInitEngine());
        com.taobao.android.dinamicx.d.b(getContext().getApplicationContext(), builder, shouldInitEngine());

        com.taobao.android.dinamicx.d.a(AppContextHolder.getContext(), shouldInitEngine());
        HMUltronUtil.init();
    }

    public void initPresenter(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4b668f6c", new Object[]{this, savedInstanceState});
            return;
        }

        presenter = createPresenter(getBizName());
        presenter.setLayoutManager(createLayoutManager());
        // The mark type is 999 when the app's version code is exactly 1001, and 1001 otherwise.
        // For example, version code 1002 gives 1001.
        presenter.setMarkType(VersionUtil.getVersionCode(getContext()) == 1001 ? 999 : 1001);
        // The handler is registered before presenter.onCreate and initView run.
        presenter.registerEventHandler("openUrl", new UrlNavigationEvent());
        presenter.onCreate(savedInstanceState);
        presenter.initView(topLayout, recyclerView, bottomLayout);
    }

    /**
     * Builds the container with this fragment as its host and getBizName() as its name.
     */
    public UltronTradeContainer createPresenter(String bizName) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (UltronTradeContainer) ipChange.ipc$dispatch("9f2c3311", new Object[]{this, bizName});
        }
        return new UltronTradeContainer(this, getBizName());
    }

    public LinearLayoutManager createLayoutManager() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (LinearLayoutManager) ipChange.ipc$dispatch("49834621", new Object[]{this});
        }
        // Default vertical LinearLayoutManager bound to the fragment's context. Override this
        // method to use a different layout.
        return new LinearLayoutManager(getContext());
    }

    private static void onBottomClick(View v) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("91037249", new Object[]{v});
        }
    }

    /**
     * Lets replacement code call the superclass onResume, onDestroy, onCreate or onPause through
     * the super$ helpers. Any other name throws InstantReloadException.
     */
    public static Object ipc$super(HMUltronFragment fragment, String s, Object... os) throws InstantReloadException {
        switch (s.hashCode()) {
            case -1512649357:
                fragment.super$onResume();
                return null;
            case -1504501726:
                fragment.super$onDestroy();
                return null;
            case -641568046:
                fragment.super$onCreate((Bundle) os[0]);
                return null;
            case 797441118:
                fragment.super$onPause();
                return null;
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        s, Integer.valueOf(s.hashCode()), "com/garroto/hippo/HMUltronFragment"));
        }
    }

    /**
     * Defaults to false. The value is passed to each engine setup call in initEngine.
     */
    public boolean shouldInitEngine() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("5889b6e", new Object[]{this});
        }
        return false;
    }

    /**
     * Default business name, used by createPresenter when building the container.
     */
    public String getBizName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("43881515", new Object[]{this});
        }
        return "HM_ultron_default";
    }

    private void super$onResume() {
        super.onResume();
    }

    private void super$onDestroy() {
        super.onDestroy();
    }

    private void super$onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    private void super$onPause() {
        super.onPause();
    }
}
