/*
 * Keeps one library object holding the host's confirm and progress dialogs. dispatchUpdate filters
 * an answer by business and version, stores the package data and posts a download question on the
 * main thread. A confirmation hands the download to the bridge's executor, which streams the
 * package to a file while hashing it and reporting percent, checks the MD5, marks the update ready
 * and posts an install question. init must run with the dialogs before getInstance, because the
 * first object made keeps its dialogs, and with null dialogs no question is ever shown.
 */
package hema.location;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.launcher.init.update.UpdateConfigManager;
import com.garroto.hippo.mtop.utils.Env;
import com.taobao.update.apk.MainUpdateData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's update library, set up at start (UpdateManager.init) with the app's update dialogs. An
 * update answer (dispatchUpdate, e.g. from the publishing service through EmasUpdateHelper) that
 * names a main package newer than the app is kept (UpdateConfigManager.getMainUpdateData) and
 * offered through UIConfirm; a confirmed download goes through UIProgress, and the downloaded
 * package is offered for install.
 */
public class HMStartUpdateLib {

    private static final String TAG = "HMStartUpdateLib";
    private static final String BIZ_MAIN = "main";

    /** The host's services the library runs on; a default one is set by init. */
    public static volatile Bridge bridge;
    /**
     * Made by the first init call; getInstance makes it without dialogs if init has not run yet.
     */
    public static volatile HMStartUpdateLib instance;

    /**
     * download runs its work through execute, off the calling thread.
     */
    public interface Bridge {

        boolean isReady();

        void execute(Runnable task);

        Map<String, String> getRequestArgs();
    }

    private final UIConfirm confirm;
    private final UIProgress progress;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set to true when a newer package is stored; onCheckFinished overwrites it either way.
     */
    private volatile boolean hasUpdate;

    private HMStartUpdateLib(UIConfirm confirm, UIProgress progress) {
        this.confirm = confirm;
        this.progress = progress;
    }

    /** Sets the library up once; later calls keep the first dialogs. */
    public static synchronized HMStartUpdateLib init(UIConfirm confirm, UIProgress progress) {
        // The first call wins: if getInstance ran first, the null dialogs stay and any later
        // dialogs are dropped.
        if (instance == null) {
            instance = new HMStartUpdateLib(confirm, progress);
        }
        if (bridge == null) {
            bridge = new DefaultBridge();
        }
        return instance;
    }

    public static HMStartUpdateLib getInstance() {
        if (instance == null) {
            init(null, null);
        }
        return instance;
    }

    public void showToast(final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(text);
            }
        });
    }

    public boolean hasUpdate() {
        return hasUpdate;
    }

    /**
     * Takes an update answer (JSON: bizName, version, info, url, httpsUrl, md5, size) from a
     * source (UpdateConstants). Only the given business (null: the main package) is handled; a
     * version no newer than the app's ends the check without an update.
     */
    public void dispatchUpdate(String from, String bizName, boolean background, String updateRsp) {
        JSONObject update = TextUtils.isEmpty(updateRsp) ? null : JSON.parseObject(updateRsp);
        String wanted = bizName != null ? bizName : BIZ_MAIN;
        // An answer without bizName counts as main. An answer for another business returns without
        // touching hasUpdate; for example, the wanted business is "main" and the answer says
        // "foo".
        if (update == null || !wanted.equals(update.getString("bizName") != null ? update.getString("bizName") : BIZ_MAIN)) {
            return;
        }
        // For example, answer "1.9.2" with app "1.10.0" is not newer, so the check ends with no
        // update.
        if (!isNewer(update.getString("version"), Env.getAppVersion())) {
            onCheckFinished(false, background);
            return;
        }
        final MainUpdateData data = new MainUpdateData();
        data.version = update.getString("version");
        data.info = update.getString("info");
        data.packageUrl = update.getString("url");
        data.httpsUrl = update.getString("httpsUrl");
        data.md5 = update.getString("md5");
        // getLongValue gives 0 when size is missing, and download then falls back to the content
        // length.
        data.size = update.getLongValue("size");
        // Stored before the question is shown, so other readers see the pending package while the
        // dialog is open.
        UpdateConfigManager.setMainUpdateData(data);
        hasUpdate = true;
        Log.i(TAG, "update " + data.version + " from " + from);
        ask(data.info, new Action("NOTIFY_NEW_APK_UPDATE", "发现新版本", "立即下载") {
            @Override
            public void onConfirm() {
                download(data);
            }

            @Override
            public void onCancel() {
                // Declining still records that an update exists, marked as a background check.
                onCheckFinished(true, true);
            }
        });
    }

    /** The end of a check: whether an update was found, and whether the check ran in the background. */
    public void onCheckFinished(boolean hasUpdate, boolean background) {
        this.hasUpdate = hasUpdate;
        Log.i(TAG, "check finished, update: " + hasUpdate + (background ? " (background)" : ""));
    }

    private void ask(final String message, final UserAction action) {
        // Without a confirm dialog nothing is asked, so no download or install can start.
        if (confirm == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                confirm.confirm(message, action);
            }
        });
    }

    private void download(final MainUpdateData data) {
        bridge.execute(new Runnable() {
            @Override
            public void run() {
                // The https address is used when given; otherwise the plain url is used.
                String source = !TextUtils.isEmpty(data.httpsUrl) ? data.httpsUrl : data.packageUrl;
                // The file is named by version under files/update, so a second download of the
                // same version overwrites the first.
                File apk = new File(new File(AppContextHolder.getContext().getFilesDir(), "update"), data.version + ".apk");
                try {
                    apk.getParentFile().mkdirs();
                    URLConnection connection = new URL(source).openConnection();
                    // When neither the answer's size nor the content length is known (-1), total
                    // is not positive and no progress is reported.
                    long total = data.size > 0 ? data.size : connection.getContentLengthLong();
                    MessageDigest md5 = MessageDigest.getInstance("MD5");
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            md5.update(buffer, 0, n);
                            done += n;
                            if (progress != null && total > 0) {
                                // For example, 4096 of 8192 bytes gives 50; min caps the percent
                                // at 100 when the stated size is smaller than the real one.
                                progress.onProgress((int) Math.min(100, done * 100 / total));
                            }
                        }
                    }
                    // The check ignores case against the lower-case hex; an empty md5 in the
                    // answer skips it.
                    if (!TextUtils.isEmpty(data.md5) && !data.md5.equalsIgnoreCase(hex(md5.digest()))) {
                        throw new IllegalStateException("md5 mismatch");
                    }
                } catch (Exception e) {
                    // Any failure, an MD5 mismatch included, deletes the partial file and leaves
                    // the ready flag unset.
                    Log.w(TAG, "download failed: " + source, e);
                    apk.delete();
                    if (progress != null) {
                        progress.onError("下载失败，请稍后重试");
                    }
                    return;
                }
                // Reached only after the whole package was written and, if an md5 was given,
                // matched.
                UpdateConfigManager.setReady(true);
                if (progress != null) {
                    progress.onFinish("下载完成");
                }
                final File ready = apk;
                ask(data.info, new Action("APK_INSTALL_CONFIRM", "新版本已下载", "立即安装") {
                    @Override
                    public void onConfirm() {
                        Context context = AppContextHolder.getContext();
                        // The authority must match a FileProvider the app declares with a path
                        // covering files/update, or getUriForFile throws.
                        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".interactProvider", ready);
                        // NEW_TASK lets the activity start from a context that is not an activity;
                        // the read grant lets the installer open the content URI.
                        Intent install = new Intent(Intent.ACTION_VIEW)
                                .setDataAndType(uri, "application/vnd.android.package-archive")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(install);
                    }

                    // Declining the install keeps the file and the ready flag.
                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
    }

    /** Dotted versions compared part by part as numbers ("1.10.0" is newer than "1.9.2"). */
    static boolean isNewer(String version, String current) {
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        String[] a = version.split("\\.");
        // A null app version compares every part against 0, so "1.0" counts as newer.
        String[] b = current == null ? new String[0] : current.split("\\.");
        // Missing parts count as 0: "1.2" and "1.2.0" are equal, so false, while "1.2.1" beats
        // "1.2".
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? number(a[i]) : 0;
            long y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static long number(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            // After trimming spaces, a part that is not a number counts as 0; for example,
            // "1.2.beta" compares as 1, 2, 0.
            return 0;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // For a byte, %02x prints it unsigned, so -1 gives "ff" and 10 gives "0a".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Supplies a dialog's texts; subclasses give only the confirm and cancel reactions.
     */
    private abstract static class Action implements UserAction {
        private final String type;
        private final String title;
        private final String confirmText;

        Action(String type, String title, String confirmText) {
            this.type = type;
            this.title = title;
            this.confirmText = confirmText;
        }

        @Override
        public String getType() {
            return type;
        }

        @Override
        public String getTitleText() {
            return title;
        }

        @Override
        public String getConfirmText() {
            return confirmText;
        }

        @Override
        public String getCancelText() {
            return "以后再说";
        }
    }

    /** Runs the library's work on the app's task executor. */
    private static class DefaultBridge implements Bridge {

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public void execute(final Runnable task) {
            // Each task is wrapped in a NamedTask named after the library before it goes to the
            // app's executor.
            TaskExecutor.execute(new NamedTask("HMStartUpdateLib") {
                @Override
                public void run() {
                    task.run();
                }
            });
        }

        @Override
        public Map<String, String> getRequestArgs() {
            Map<String, String> args = new HashMap<>();
            args.put("appVersion", Env.getAppVersion());
            args.put("packageName", AppContextHolder.getApplication().getPackageName());
            return args;
        }
    }
}
