package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.nativelib.updater.e;
import com.taobao.android.nativelib.updater.f;

import java.util.ArrayList;

/**
 * Loads the two NUI native libraries once they are available and reports the result through
 * LoadCallback.
 */
public class NuiLibLoader {
    public static transient volatile IpChange $ipChange;

    public interface LoadCallback {
        void onErrorCode(int code);

        void onLoaded(String name);
    }

    /**
     * 加载 NUI 语音识别所需的 native 库
     * <p>
     * 条件不满足时直接回调空字符串；库已就绪时直接加载；否则注册监听，就绪后再加载。
     * </p>
     *
     * @param callback 加载完成/失败的回调，可为 null
     */
    public static void loadLibraries(final LoadCallback callback) {
        final IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("2eadcfe8", new Object[]{callback});
            return;
        }
        // When out-of-APK libraries are off or the shared library has no path, nothing is loaded
        // here and the callback gets an empty name.
        if (!NativeLibUtils.isOutOfApkSosEnabled() || !NativeLibUtils.hasLibraryPath("libneonui_shared.so")) {
            if (callback != null) {
                callback.onLoaded("");
                return;
            }
            return;
        }
        f loadConfig = new f();
        loadConfig.a = "voice";
        loadConfig.b = new ArrayList<>();
        loadConfig.b.add("libneonui_shared.so");
        loadConfig.b.add("libneonuijni_public.so");
        if (e.getInstance().a(loadConfig)) {
            loadBothAndNotify(callback, loadConfig.a);
            return;
        }
        e.getInstance().c(loadConfig);
        // The listener's string method loads both libraries the same way, passing its name to
        // onLoaded. Its int method passes the code on to onErrorCode.
        e.getInstance().b(loadConfig.a, new e.c() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void a(int i) {
                IpChange innerChange = $ipChange;
                if (innerChange != null && (innerChange instanceof IpChange)) {
                    innerChange.ipc$dispatch("a821939b", new Object[]{this, new Integer(i)});
                } else if (callback != null) {
                    callback.onErrorCode(i);
                }
            }

            @Override
            public void a(String name) {
                IpChange innerChange = $ipChange;
                if (innerChange != null && (innerChange instanceof IpChange)) {
                    innerChange.ipc$dispatch("f3a64c32", new Object[]{this, name});
                    return;
                }
                loadBothAndNotify(callback, name);
            }
        });
    }

    /**
     * Loads the shared library before the JNI library, the same order as in the config list,
     * then passes name to onLoaded when there is a callback.
     */
    private static void loadBothAndNotify(LoadCallback callback, String name) {
        System.loadLibrary("neonui_shared");
        System.loadLibrary("neonuijni_public");
        if (callback != null) {
            callback.onLoaded(name);
        }
    }
}
