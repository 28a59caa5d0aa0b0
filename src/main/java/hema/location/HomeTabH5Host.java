/*
 * Wraps one hybrid web page for a home tab inside a nested-scrolling container, and relays
 * lifecycle calls and scroll state between the page and the container. Callers first get the
 * container from getH5Container and then call load, which creates the hybrid view, adds it to that
 * container and opens the url. Scroll offsets arrive through onH5Scroll, are stored and passed to
 * the container, and become a near-top flag whose changes go to one listener. reload and
 * scrollToTop send named events to the page, while onShow, onHide and destroy are passed straight
 * to the hybrid view.
 */
package hema.location;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.business.IHybridProvider;
import com.garroto.hippo.homepage2.widget.hometab.NestedScrollingH5Container;
import com.garroto.hippo.hybrid.HybridPageController;

/**
 * 首页Tab H5容器管理器
 * 职责：创建容器、管理生命周期、广播事件、处理H5滚动
 */
public class HomeTabH5Host {

    /**
     * When this static field is set, every method here sends its arguments to ipc$dispatch with a
     * fixed string id and returns that result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;

    private final Context context;
    private final String url;
    /**
     * Stays null until load creates it and becomes null again after destroy, so each method that
     * uses it checks for null first.
     */
    private HybridPageController hybrid;
    /**
     * Holds the container from the latest getH5Container call, and load attaches the page only to
     * this one.
     */
    private NestedScrollingH5Container h5Container;
    private int scrollY;
    /**
     * Set before the page is created, so load runs its body at most once even if creation throws.
     */
    private boolean loaded;
    private boolean nearTop;
    private NearTopListener listener;

    // 距离顶部的临界阈值（10dp）
    public static final int nearTopThreshold = DensityUtils.dp2px(10f);

    public HomeTabH5Host(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void setListener(NearTopListener listener) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("cd72a757", new Object[]{this, listener});
            return;
        }
        this.listener = listener;
    }

    /**
     * 通知H5刷新
     */
    public void reload() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }
        if (hybrid != null) {
            hybrid.sendEvent("notifyHomeTabH5Reload", "");
        }
    }

    /**
     * 创建H5容器视图（每次调用都会新建）
     *
     * @return H5容器视图
     */
    public NestedScrollingH5Container getH5Container() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (NestedScrollingH5Container) $ipChange.ipc$dispatch("cb27c632", new Object[]{this});
        }
        // Each call replaces the container held in the field with a new, empty one.
        h5Container = new NestedScrollingH5Container(context);
        h5Container.setNearTopThreshold(nearTopThreshold);
        h5Container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return h5Container;
    }

    /**
     * 在已创建的容器中加载H5页面（只加载一次）
     */
    public void load() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("5889b6a", new Object[]{this});
            return;
        }
        // getH5Container must run first; with no container, load returns without setting loaded,
        // so a later call can still load.
        if (loaded || h5Container == null) {
            return;
        }
        loaded = true;
        try {
            // Any exception from creating, attaching or loading is swallowed, and hybrid keeps
            // whatever value it had reached.
            hybrid = com.ali.adapt.api.a_2.a()
                    .a(IHybridProvider.class)
                    .createHybridView(context);
            h5Container.addView(hybrid.getView(),
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            hybrid.loadUrl(url);
        } catch (Exception ignored) {
        }
    }

    //-------------------------- 嵌套滚动数据获取 --------------------------

    public void onH5Scroll(int scrollY) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a821939b", new Object[]{this, scrollY});
            return;
        }
        this.scrollY = scrollY;
        if (h5Container != null) {
            h5Container.setH5ScrollY(scrollY);
        }
        // Near top means within nearTopThreshold of the top, the threshold itself included. The
        // listener is told only when that state flips.
        boolean newNearTop = scrollY <= nearTopThreshold;
        // With a threshold of 30 px, offsets 45 then 30 give false then true: the first call
        // changes nothing because the flag starts false, and the second flips it and calls the
        // listener once.
        if (newNearTop != nearTop) {
            nearTop = newNearTop;
            if (listener != null) {
                listener.onNearTopChanged(nearTop);
            }
        }
    }

    /**
     * 获取当前H5滚动位置
     *
     * @return 滚动Y坐标（像素）
     */
    public int getScrollY() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return ((Number)$ipChange.ipc$dispatch("596b2de", new Object[]{this})).intValue();
        }
        return scrollY;
    }

    /**
     * 显示时调用
     */
    public void onShow() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("5a4ca6c", new Object[]{this});
            return;
        }
        if (hybrid != null) {
            hybrid.show();
        }
    }

    /**
     * 隐藏时调用
     */
    public void onHide() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("5b2e1ed", new Object[]{this});
            return;
        }
        if (hybrid != null) {
            hybrid.hide();
        }
    }

    /**
     * H5 滚动到顶部
     */
    public void scrollToTop() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("5c0f96e", new Object[]{this});
            return;
        }
        if (hybrid != null) {
            hybrid.sendEvent("notifyHomeTabH5ScrollToTop","");
        }
    }

    /**
     * 销毁时调用
     */
    public void destroy() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("5cf10ef", new Object[]{this});
            return;
        }
        if (hybrid != null) {
            hybrid.destroy();
            // Clearing the field makes later reload, onShow, onHide and scrollToTop do nothing,
            // and because loaded stays true, load will not build a new page.
            hybrid = null;
        }
    }

    /**
     * 临界状态监听
     */
    public interface NearTopListener {
        void onNearTopChanged(boolean nearTop);
    }
}
