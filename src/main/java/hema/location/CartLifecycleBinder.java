/*
 * Ties a refresh callback to one Activity. setCallback stores the callback, registers
 * application-wide activity lifecycle callbacks and adds a listener on CartDataManager. Lifecycle
 * events count only when the activity's hashCode matches the host's. A pause of the host removes
 * the cart listener and marks a refresh as pending; the next resume refreshes once and puts the
 * listener back. While the listener is attached, successful cart ADD events also refresh.
 * Destroying the host, or calling release, removes both registrations and drops the callback.
 */
package hema.location;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garroto.hippo.base.utils.cart.CartRequestStatus;
import com.garroto.hippo.cart.CartEvent;
import com.garroto.hippo.cart.CartListener;

/**
 * 购物车生命周期绑定器
 * <p>
 * 封装 Activity 生命周期监听和购物车数据监听的注册/反注册, 提供统一的刷新回调。
 * 使用方式:
 * <pre>
 *   CartLifecycleBinder binder = new CartLifecycleBinder(activity);
 *   binder.setCallback(callback);
 *   // 销毁时: binder.release();
 * </pre>
 * </p>
 */
public class CartLifecycleBinder {

    // ========================================
    // 核心成员
    // ========================================

    /** 宿主 Activity 的 hashCode，用于识别所属 Activity */
    private int activityHash;
    /** 是否有待恢复的刷新标记（Activity 暂停时置为 true，恢复时清除） */
    private boolean resumePending;
    /** 回调接口，刷新时回调 */
    private CartRefreshCallback callback;
    /** Activity 生命周期回调 */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /** 购物车事件监听器 */
    private CartListener cartListener;

    // ========================================
    // 公开 API
    // ========================================

    /**
     * 设置刷新回调并自动注册 Activity 生命周期和购物车数据监听
     */
    public void setCallback(CartRefreshCallback callback) {
        this.callback = callback;
        registerLifecycleCallbacks();
        registerCartListener();
    }

    /**
     * 释放资源，反注册生命周期和购物车数据监听
     */
    public void release() {
        if (lifecycleCallbacks != null) {
            // Unregistering needs the same object that was registered. Nulling it afterwards lets
            // a later registerLifecycleCallbacks build a fresh one.
            AppContextHolder.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
        if (callback != null) {
            // With callback null, any lifecycle or cart event that still arrives is ignored by the
            // null checks in the handlers.
            callback = null;
        }
        unregisterCartListener();
    }

    // ========================================
    // 构造
    // ========================================

    /**
     * @param activity 宿主 Activity，用于区分不同 Activity 的生命周期事件
     */
    public CartLifecycleBinder(Activity activity) {
        if (activity != null) {
            // Only the hash is kept, so the binder holds no reference to the activity. With a null
            // activity the hash stays 0.
            this.activityHash = activity.hashCode();
        }
    }

    // ========================================
    // 生命周期注册
    // ========================================

    /**
     * 注册 Activity 生命周期回调，内部按需延迟创建 LifecycleCallbacks 实例
     */
    public void registerLifecycleCallbacks() {
        // Without an application nothing is registered and lifecycleCallbacks stays null, so
        // release has nothing to unregister. The cart listener that setCallback adds afterwards
        // still works.
        if (AppContextHolder.getApplication() == null) {
            return;
        }
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    // resumePending stays false until the host pauses, so the first resume after
                    // setCallback does not refresh. Only a resume that follows a pause does.
                    if (isSameActivity(activity) && resumePending) {
                        resumePending = false;
                        if (callback != null) {
                            callback.onRefresh();
                        }
                        // Re-creates the listener the pause handler removed, so cart ADD events
                        // are heard again only after the catch-up refresh.
                        registerCartListener();
                    }
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {
                    if (isSameActivity(activity)) {
                        resumePending = true;
                        // While the host is paused no cart events arrive, and the refresh on
                        // resume stands in for them. Example: two items added on another screen
                        // give no callbacks, then one onRefresh on return.
                        unregisterCartListener();
                        if (callback != null) {
                            callback.onPause();
                        }
                    }
                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                    if (isSameActivity(activity)) {
                        if (callback != null) {
                            // onDestroy must run before release, because release sets callback to
                            // null.
                            callback.onDestroy();
                        }
                        release();
                    }
                }
            };
        }
        AppContextHolder.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    // ========================================
    // CartListener 注册
    // ========================================

    /**
     * 注册购物车数据监听器，内部按需延迟创建 CartListener 实例
     * <p>购物车数据变化且变化类型为 ADD 时触发回调</p>
     */
    private void registerCartListener() {
        if (cartListener == null) {
            cartListener = new CartListener() {
                @Override
                public void onCartDataChanged(CartEvent event) {
                    // Only a successful ADD triggers a refresh. Other statuses and failed adds are
                    // ignored.
                    if (event.getStatus() == CartRequestStatus.ADD && event.isSuccess()) {
                        if (callback != null) {
                            callback.onRefresh();
                        }
                    }
                }
            };
        }
        CartDataManager.getInstance().registerListener(cartListener);
    }

    /**
     * 反注册购物车数据监听器并清空实例
     */
    private void unregisterCartListener() {
        if (cartListener != null) {
            CartDataManager.getInstance().unregisterListener(cartListener);
            cartListener = null;
        }
    }

    // ========================================
    // 辅助方法
    // ========================================

    /**
     * 通过 hashCode 判断传入的 Activity 是否为构造时保存的宿主 Activity
     *
     * @param activity 待比较的 Activity
     * @return true 表示 hashCode 与宿主 Activity 相同
     */
    public boolean isSameActivity(Activity activity) {
        if (activity == null) {
            // Null is never the host, even when the binder was built with a null activity and
            // holds hash 0.
            return false;
        }
        return this.activityHash == activity.hashCode();
    }
}
