/*
 * Keeps process-wide static state fed by lifecycle callbacks registered in init: weak references
 * to created activities in creation order, the last resumed page, and a started-page counter that
 * drives foreground and background notifications. Stack queries and finishing helpers work on a
 * filtered snapshot of live, non-finishing pages. init also compares the stored version string
 * with the installed one to set the first-run flags. Nothing is recorded before init, so pages
 * created earlier are missing from the stack.
 */
package hema.location;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity 栈：Application 启动时 init，按创建顺序记录存活的 Activity，
 * 跟踪前后台切换并通知 AppStateListener；另记录安装/升级后的首次启动。
 */
public class ActivityStack {

    /** 前后台切换监听 */
    public interface AppStateListener {
        void onForeground();

        void onBackground();
    }

    private static final String PREFS = "hm_activity_stack";
    private static final String KEY_VERSION = "last_version";

    /**
     * Copy-on-write lists let the callbacks remove entries or notify listeners while other code
     * iterates, without ConcurrentModificationException; weak references keep destroyed pages
     * collectable.
     */
    private static final List<WeakReference<Activity>> activities = new CopyOnWriteArrayList<>();
    private static final List<AppStateListener> listeners = new CopyOnWriteArrayList<>();
    private static Application application;
    private static WeakReference<Activity> resumed;
    private static int startedCount;
    private static boolean foreground;
    private static boolean firstRunAfterInstalled;
    private static boolean firstRunAfterUpdate;
    private static String preVersion;

    public static void init(Application app) {
        // Calling init again with the same Application does nothing, so the callbacks are
        // registered once per Application.
        if (application == app) {
            return;
        }
        application = app;
        // a new Application (each Robolectric test makes one) starts with none of the earlier one's activities
        activities.clear();
        resumed = null;
        startedCount = 0;
        foreground = false;
        readVersion(app);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(new WeakReference<>(activity));
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Foreground turns on at the 0 to 1 step; in a page switch the new page starts
                // before the old one stops (A started 1, B started 2, A stopped 1), so no
                // background and foreground pair fires.
                startedCount++;
                if (startedCount == 1 && !foreground) {
                    foreground = true;
                    for (AppStateListener listener : listeners) {
                        listener.onForeground();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumed = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Clamped at zero so a stop without a counted start, such as from a page started
                // before init, cannot push the count negative.
                startedCount = Math.max(0, startedCount - 1);
                if (startedCount == 0 && foreground) {
                    foreground = false;
                    for (AppStateListener listener : listeners) {
                        listener.onBackground();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removes the destroyed page and any cleared references in one pass; removing
                // inside the loop works because the iterator walks a snapshot.
                for (WeakReference<Activity> ref : activities) {
                    Activity a = ref.get();
                    if (a == null || a == activity) {
                        activities.remove(ref);
                    }
                }
                // Cleared only when the destroyed page is the one recorded as resumed, so another
                // page's later resume is kept.
                if (resumed != null && resumed.get() == activity) {
                    resumed = null;
                }
            }
        });
    }

    /** 读出上次运行的版本，判断本次是否安装或升级后的首次启动，并记下当前版本 */
    private static void readVersion(Context context) {
        String current = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For versionName "2.1" and versionCode 21 the key is "2.1_21"; a stored "2.0_20"
            // makes firstRunAfterUpdate true, while no stored value makes firstRunAfterInstalled
            // true.
            current = info.versionName + "_" + info.versionCode;
        } catch (Exception ignored) {
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        preVersion = prefs.getString(KEY_VERSION, null);
        firstRunAfterInstalled = preVersion == null;
        firstRunAfterUpdate = preVersion != null && !preVersion.equals(current);
        // The current version is written on every init, so each flag holds only for the first
        // start after an install or update.
        prefs.edit().putString(KEY_VERSION, current).apply();
    }

    /**
     * Snapshot in creation order that drops collected references and finishing pages.
     */
    private static List<Activity> alive() {
        List<Activity> list = new ArrayList<>();
        for (WeakReference<Activity> ref : activities) {
            Activity a = ref.get();
            if (a != null && !a.isFinishing()) {
                list.add(a);
            }
        }
        return list;
    }

    public static Activity getTopActivity() {
        List<Activity> list = alive();
        // Last created live page; null when none is alive.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public static Activity getCurrentActivity() {
        return getTopActivity();
    }

    public static Activity getLastActivity() {
        return getTopActivity();
    }

    public static Activity getLatestActivity() {
        return getTopActivity();
    }

    public static Activity getResumedActivity() {
        return resumed == null ? null : resumed.get();
    }

    /** 栈顶之下的那个 Activity（如半屏页下面的页面）；只有一个时返回它本身 */
    public static Activity getBottomActivity() {
        List<Activity> list = alive();
        if (list.isEmpty()) {
            return null;
        }
        // With pages Home, Detail, Sheet this returns Detail; with only Home it returns Home.
        return list.size() >= 2 ? list.get(list.size() - 2) : list.get(0);
    }

    /** 从栈顶向下第一个带 data 的页面（外部拉起时收到链接的页面），没有时为栈顶 */
    public static Activity getDeepLinkActivity() {
        List<Activity> list = alive();
        // Searches from the top down, so when Home and Detail both carry data the newer Detail
        // wins; with no page carrying data it falls back to the top, possibly null.
        for (int i = list.size() - 1; i >= 0; i--) {
            Activity a = list.get(i);
            if (a.getIntent() != null && a.getIntent().getData() != null) {
                return a;
            }
        }
        return getTopActivity();
    }

    public static Context getCurrentContext() {
        Activity top = getTopActivity();
        // Falls back to the Application when no page is alive, which is null before init.
        return top != null ? top : application;
    }

    public static Context getAppContext() {
        return application != null ? application : AppContextHolder.getContext();
    }

    public static List<WeakReference<Activity>> getActivities() {
        // A copy, so callers cannot change the stack; its references may already be cleared.
        return new ArrayList<>(activities);
    }

    public static List<WeakReference<Activity>> getActivityList() {
        return getActivities();
    }

    public static List<WeakReference<Activity>> getActivityRefs() {
        return getActivities();
    }

    /** 关闭栈中位于该类最上一个实例之上的页面 */
    public static void popUntil(Class<? extends Activity> clazz) {
        List<Activity> list = alive();
        // Finishes pages from the top down until it meets an instance of clazz, which stays; if
        // none is alive, every live page is finished.
        for (int i = list.size() - 1; i >= 0; i--) {
            Activity a = list.get(i);
            if (clazz.isInstance(a)) {
                return;
            }
            a.finish();
        }
    }

    /** 回到首页：关闭根页面之上的所有页面 */
    public static void backToHome() {
        List<Activity> list = alive();
        // Stops at index 1 so the oldest live page survives; with one page nothing is finished.
        for (int i = list.size() - 1; i >= 1; i--) {
            list.get(i).finish();
        }
    }

    public static void finishAllActivities() {
        for (Activity a : alive()) {
            a.finish();
        }
    }

    public static void clear() {
        finishAllActivities();
        activities.clear();
    }

    public static boolean isInForeground() {
        return foreground;
    }

    public static void addAppStateListener(AppStateListener listener) {
        // Duplicates are ignored, so a listener added twice hears each switch once and one remove
        // detaches it.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeAppStateListener(AppStateListener listener) {
        listeners.remove(listener);
    }

    public static void register(AppStateListener listener) {
        addAppStateListener(listener);
    }

    public static void unregister(AppStateListener listener) {
        removeAppStateListener(listener);
    }

    public static void addListener(AppStateListener listener) {
        addAppStateListener(listener);
    }

    public static void removeListener(AppStateListener listener) {
        removeAppStateListener(listener);
    }

    public static boolean isFirstRunAfterInstalled() {
        return firstRunAfterInstalled;
    }

    public static boolean isFirstRunAfterUpdate() {
        return firstRunAfterUpdate;
    }

    public static boolean isNewInstall() {
        return firstRunAfterInstalled;
    }

    /** 激活：安装后的首次启动 */
    public static boolean isAppActivated() {
        return firstRunAfterInstalled;
    }

    public static String getPreVersion() {
        return preVersion;
    }
}
