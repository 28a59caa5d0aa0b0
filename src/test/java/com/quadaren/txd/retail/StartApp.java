package com.quadaren.txd.retail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README "Start the app"): Robolectric, as the host, creates the Application named
 * in the manifest and starts the launcher activity, then each activity the app starts. Settings:
 * start.url (opened through the app's navigation once it is up), start.click (comma-separated id
 * names or texts of views to tap, in order; "ID=TEXT" types into a field and sends it, "hold:ID" presses and
 * holds a view), start.png (where the screen's PNG goes), start.data (a
 * folder that keeps the app's data directory, its preferences and files, from one start to the next,
 * as a device does; the Application is made only after it is put back). The stand-ins' own settings
 * (retail.*) are passed through as they are.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {

    private Activity current;

    @Test
    public void start() throws Exception {
        String data = System.getProperty("start.data", "");
        // the app's data directory, as Robolectric names it, before the Application is made
        Path dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists(BuildConfig.APPLICATION_ID + "-dataDir");
        if (!data.isEmpty()) {
            copyTree(new File(data).toPath(), dataDir);
        }
        Application app = RuntimeEnvironment.getApplication();
        // permissions the user has granted the app, e.g. start.grant=android.permission.CAMERA
        for (String permission : System.getProperty("start.grant", "").split(",")) {
            if (!permission.trim().isEmpty()) {
                org.robolectric.Shadows.shadowOf(app).grantPermissions(permission.trim());
            }
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(app, launcher.activityInfo.name);
        System.out.println("Application: " + app.getClass().getName());
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("retail.") || name.startsWith("start.")) {
                System.out.println("setting " + name + "=" + System.getProperty(name));
            }
        }
        launchActivity(launch);
        follow(app);

        String url = System.getProperty("start.url", "");
        if (!TextUtils.isEmpty(url)) {
            // NavBuilder.from(activity).openString(url), named by class so this file builds before it does
            Class<?> nav = Class.forName("com.garroto.hippo.nav.NavBuilder");
            Object builder = nav.getMethod("from", android.content.Context.class).invoke(null, current != null ? current : app);
            System.out.println("open " + url + ": " + nav.getMethod("openString", String.class).invoke(builder, url));
            follow(app);
        }
        for (String target : System.getProperty("start.click", "").split(",")) {
            if (!TextUtils.isEmpty(target.trim()) && current != null
                    && (type(target.trim()) || hold(target.trim()) || tapNotification(app, target.trim()) || callBridge(target.trim()))) {
                follow(app);
            } else if (!TextUtils.isEmpty(target.trim()) && current != null) {
                android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), target.trim()) : null;
                view = view != null ? view : find(current.getWindow().getDecorView(), target.trim());
                System.out.println("tap " + target.trim() + (view == null ? ": not on the screen" : ""));
                if (view != null) {
                    view.performClick();
                    follow(app);
                }
            }
        }
        if (current == null) {
            throw new AssertionError("no activity on the screen");
        }
        System.out.println("Screen: " + current.getClass().getName()
                + (current.getIntent().getData() == null ? "" : " " + current.getIntent().getData()));
        View decor = current.getWindow().getDecorView();
        print(decor, 0);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + dialog.getClass().getName());
            print(dialog.getWindow().getDecorView(), 1);
        }
        android.app.NotificationManager notifications = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (android.app.Notification shown : shadowOf(notifications).getAllNotifications()) {
            System.out.println("Notification: " + shadowOf(shown).getContentTitle() + " / " + shadowOf(shown).getContentText());
        }
        if (org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        savePng(decor, System.getProperty("start.png", "target/screen.png"));
        if (!data.isEmpty()) {
            Thread.sleep(500); // preferences are written in the background
            copyTree(dataDir, new File(data).toPath());
        }
    }

    private static void copyTree(Path from, Path to) throws Exception {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (java.util.stream.Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Lets the main looper run, then starts each activity the app asked for, as Android would. */
    private void follow(Application app) throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
            // the app's background threads (init chains, requests) post back to the main looper,
            // a chain of steps (request, parse, next request) over several rounds, some delayed
            for (int k = 0; k < 20; k++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null && current != null) {
                next = shadowOf(current).getNextStartedActivity();
            }
            if (next == null) {
                return;
            }
            ComponentName component = next.getComponent();
            if (component == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
                if (info == null) {
                    System.out.println("started, no activity takes it: " + next);
                    continue;
                }
                next.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
            launchActivity(next);
        }
    }

    @SuppressWarnings("unchecked")
    private void launchActivity(Intent intent) {
        System.out.println("start activity " + intent.getComponent().getClassName()
                + (intent.getData() == null ? "" : " " + intent.getData()));
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            if (!activity.isFinishing() || current == null) {
                current = activity;
            }
        } catch (ClassNotFoundException e) {
            System.out.println("  not in the build: " + e.getMessage());
        }
    }

    /** "ID=TEXT": types TEXT into the field ID and presses the keyboard's send key (its IME action). */
    private boolean type(String target) {
        int eq = target.indexOf('=');
        View view = eq <= 0 ? null : find(current.getWindow().getDecorView(), target.substring(0, eq));
        if (!(view instanceof TextView)) {
            return false;
        }
        System.out.println("type " + target);
        ((TextView) view).setText(target.substring(eq + 1));
        ((TextView) view).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        return true;
    }

    /** "notification:TITLE": taps the notification the app posted with that title (sends its content intent). */
    private static boolean tapNotification(Application app, String target) {
        if (!target.startsWith("notification:")) {
            return false;
        }
        android.app.NotificationManager manager = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (android.app.Notification shown : shadowOf(manager).getAllNotifications()) {
            if (target.substring(13).contentEquals(shadowOf(shown).getContentTitle()) && shown.contentIntent != null) {
                System.out.println("tap " + target);
                try {
                    shown.contentIntent.send();
                } catch (android.app.PendingIntent.CanceledException e) {
                    System.out.println("  its intent was cancelled");
                }
                return true;
            }
        }
        System.out.println("tap " + target + ": no such notification");
        return true;
    }

    /**
     * "bridge:PLUGIN.ACTION[:JSON]": the page in the screen's web view calls the JS bridge (the web view
     * stand-in runs no page script, so the run makes the page's call) and the answer is printed.
     */
    private boolean callBridge(String target) {
        int dot = target.indexOf('.');
        if (!target.startsWith("bridge:") || dot < 0) {
            return false;
        }
        int colon = target.indexOf(':', dot);
        android.taobao.windvane.webview.IWVWebView web = findWeb(current.getWindow().getDecorView());
        android.taobao.windvane.jsbridge.WVCallBackContext answer = android.taobao.windvane.jsbridge.WVPluginManager.call(web,
                target.substring(7, dot), colon < 0 ? target.substring(dot + 1) : target.substring(dot + 1, colon),
                colon < 0 ? "{}" : target.substring(colon + 1));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("bridge " + target.substring(7) + (web == null ? " (no web view on the screen)" : "") + ": "
                + (answer.getResult() == null ? "no answer yet" : answer.getResult().toJsonString()));
        return true;
    }

    private static android.taobao.windvane.webview.IWVWebView findWeb(View view) {
        if (view instanceof android.taobao.windvane.webview.IWVWebView) {
            return (android.taobao.windvane.webview.IWVWebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.taobao.windvane.webview.IWVWebView found = findWeb(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** "hold:ID": presses the view ID with a finger, holds it a second and lifts the finger. */
    private boolean hold(String target) {
        int id = target.startsWith("hold:") ? current.getResources().getIdentifier(target.substring(5), "id", current.getPackageName()) : 0;
        View view = id == 0 ? null : current.getWindow().getDecorView().findViewById(id);
        if (view == null) {
            return false;
        }
        System.out.println("hold " + target.substring(5));
        long now = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1000, android.view.MotionEvent.ACTION_UP, x, y, 0));
        return true;
    }

    private static View find(View view, String target) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (target.equals(idName(view)) || (view instanceof TextView && target.contentEquals(((TextView) view).getText()))) {
            return view.isClickable() || !(view.getParent() instanceof View) ? view : clickableParent(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickableParent(View view) {
        View v = view;
        while (v != null && !v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return "";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }

    private static void print(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        String id = idName(view);
        if (!id.isEmpty()) {
            line.append(" #").append(id);
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getAlpha() == 0f) {
            line.append(" (transparent)");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }

    private static void savePng(View view, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(path).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
