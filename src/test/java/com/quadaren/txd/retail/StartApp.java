package com.quadaren.txd.retail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README "Start the app"): Robolectric, as the host, creates the Application named
 * in the manifest and starts the launcher activity, then each activity the app starts. Settings:
 * start.url (opened through the app's navigation once it is up), start.click (comma-separated id
 * names or texts of views to tap, in order, a comma inside a JSON not splitting; "ID=TEXT" types into a field and
 * sends it, "hold:ID" presses and holds a view), start.png (where the screen's PNG goes), start.data (a
 * folder that keeps the app's data directory, its preferences and files, from one start to the next,
 * as a device does; the Application is made only after it is put back). The stand-ins' own settings
 * (retail.*) are passed through as they are.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {

    private Activity current;
    /** The activities open, bottom first, as Android's task keeps them. */
    private final List<Page> pages = new ArrayList<>();

    /** An open activity, the one that started it and the start's request code (-1: no result asked). */
    private static final class Page {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final ShadowActivity.IntentForResult request;
        boolean stopped;

        Page(ActivityController<? extends Activity> controller, Activity caller, ShadowActivity.IntentForResult request) {
            this.controller = controller;
            this.caller = caller;
            this.request = request;
        }
    }

    @Test
    public void start() throws Exception {
        String data = System.getProperty("start.data", "");
        // the app's data directory, as Robolectric names it, before the Application is made
        Path dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists(BuildConfig.APPLICATION_ID + "-dataDir");
        List<String> kept = data.isEmpty() ? new ArrayList<>() : copyTree(new File(data).toPath(), dataDir);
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
        launchActivity(launch, new ShadowActivity.IntentForResult(launch, -1));
        follow(app);

        String url = System.getProperty("start.url", "");
        if (!TextUtils.isEmpty(url)) {
            // NavBuilder.from(activity).openString(url), named by class so this file builds before it does
            Class<?> nav = Class.forName("com.garroto.hippo.nav.NavBuilder");
            Object builder = nav.getMethod("from", android.content.Context.class).invoke(null, current != null ? current : app);
            System.out.println("open " + url + ": " + nav.getMethod("openString", String.class).invoke(builder, url));
            follow(app);
        }
        for (String target : splitTargets(System.getProperty("start.click", ""))) {
            if (!TextUtils.isEmpty(target.trim()) && current != null
                    && (type(target.trim()) || hold(target.trim()) || tapNotification(app, target.trim()) || callBridge(target.trim()) || push(app, target.trim()))) {
                follow(app);
            } else if (!TextUtils.isEmpty(target.trim()) && current != null) {
                android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), target.trim()) : null;
                view = view != null ? view : find(current.getWindow().getDecorView(), target.trim());
                System.out.println("tap " + target.trim() + (view == null ? ": not on the screen" : ""));
                if (view != null) {
                    tap(view);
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
            for (String file : kept) {
                // a file the app deleted during the run goes from the folder too
                if (!Files.exists(dataDir.resolve(file))) {
                    Files.delete(new File(data, file).toPath());
                }
            }
        }
    }

    /** Copies each file of `from` into `to`; answers the files copied, relative to `to`. */
    private static List<String> copyTree(Path from, Path to) throws Exception {
        List<String> copied = new ArrayList<>();
        if (!Files.isDirectory(from)) {
            return copied;
        }
        try (java.util.stream.Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                    copied.add(from.relativize(path).toString());
                }
            }
        }
        return copied;
    }

    /** start.click's targets: split at each comma outside the braces and brackets of a JSON. */
    private static List<String> splitTargets(String list) {
        List<String> targets = new ArrayList<>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i < list.length(); i++) {
            char c = list.charAt(i);
            depth += c == '{' || c == '[' ? 1 : c == '}' || c == ']' ? -1 : 0;
            if (c == ',' && depth == 0) {
                targets.add(list.substring(start, i));
                start = i + 1;
            }
        }
        targets.add(list.substring(start));
        return targets;
    }

    /**
     * Lets the main looper run, then closes the activities that finished (the one below gets the result it
     * asked for and comes back) and starts each activity the app asked for, as Android would.
     */
    private void follow(Application app) throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
            // the app's background threads (init chains, requests) post back to the main looper,
            // a chain of steps (request, parse, next request) over several rounds, some delayed
            for (int k = 0; k < 20; k++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
            }
            boolean closed = closeFinished();
            // every start is kept with its request code (-1 when no result is asked), the latest first
            ShadowActivity.IntentForResult started = current == null ? null : shadowOf(current).getNextStartedActivityForResult();
            if (started == null) {
                if (closed) {
                    continue;
                }
                return;
            }
            Intent next = started.intent;
            ComponentName component = next.getComponent();
            if (component == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
                if (info == null) {
                    System.out.println("started, no activity takes it: " + next);
                    continue;
                }
                // a copy: the start is kept under the intent as it was sent
                next = new Intent(next).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
            launchActivity(next, started);
        }
    }

    /**
     * Starts the activity, or hands the intent to a live singleTask one (onNewIntent) after closing
     * the activities above it; the activity below a new one is paused and stopped.
     */
    @SuppressWarnings("unchecked")
    private void launchActivity(Intent intent, ShadowActivity.IntentForResult start) {
        System.out.println("start activity " + intent.getComponent().getClassName()
                + (intent.getData() == null ? "" : " " + intent.getData()));
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
            for (int i = pages.size() - 1; i >= 0 && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE); i--) {
                Page page = pages.get(i);
                if (page.controller.get().getClass() == type && !page.controller.get().isFinishing()) {
                    System.out.println("  to the open one (onNewIntent)");
                    for (Page above : pages.subList(i + 1, pages.size())) {
                        above.controller.get().finish();
                    }
                    closeFinished();
                    page.controller.newIntent(intent);
                    return;
                }
            }
            Page below = pages.isEmpty() ? null : pages.get(pages.size() - 1);
            if (below != null && !below.controller.get().isFinishing()) {
                below.controller.pause().stop();
                below.stopped = true;
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            pages.add(new Page(controller, current, start));
            if (!controller.get().isFinishing() || current == null) {
                current = controller.get();
            }
        } catch (ClassNotFoundException | android.content.pm.PackageManager.NameNotFoundException e) {
            System.out.println("  not in the build: " + e.getMessage());
        }
    }

    /**
     * Closes the activities that finished: each is destroyed, the activity that started it for a result
     * gets that result (onActivityResult), and the activity then on top comes back (restart, resume).
     */
    private boolean closeFinished() {
        boolean closed = false;
        for (int i = pages.size() - 1; i >= 0; i--) {
            Page page = pages.get(i);
            Activity activity = page.controller.get();
            if (activity.isFinishing()) {
                pages.remove(i);
                closed = true;
                System.out.println("finish activity " + activity.getClass().getName());
                page.controller.pause().stop().destroy();
                if (page.request.requestCode >= 0 && page.caller != null && !page.caller.isFinishing()) {
                    shadowOf(page.caller).receiveResult(page.request.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
            }
        }
        Page top = pages.isEmpty() ? null : pages.get(pages.size() - 1);
        if (closed && top != null) {
            if (top.stopped) {
                top.controller.restart().resume();
                top.stopped = false;
            }
            current = top.controller.get();
        }
        return closed;
    }

    /**
     * "ID=TEXT": taps the field ID (it takes the focus), types TEXT and presses the keyboard's action key,
     * which sends the field's own IME action (imeOptions; none given: Done).
     */
    private boolean type(String target) {
        int eq = target.indexOf('=');
        View view = eq <= 0 ? null : find(current.getWindow().getDecorView(), target.substring(0, eq));
        if (!(view instanceof TextView)) {
            return false;
        }
        System.out.println("type " + target);
        press(view, 0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView field = (TextView) view;
        field.setText(target.substring(eq + 1));
        int action = field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION;
        field.onEditorAction(action == android.view.inputmethod.EditorInfo.IME_ACTION_UNSPECIFIED
                ? android.view.inputmethod.EditorInfo.IME_ACTION_DONE : action);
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

    /**
     * "push:FILE": the push channel hands the messages of FILE (retail.push.messages' shape) to the app now;
     * a script the app then ran in the screen's web view (e.g. a page event) is printed.
     */
    private boolean push(Application app, String target) throws Exception {
        if (!target.startsWith("push:")) {
            return false;
        }
        android.taobao.windvane.webview.IWVWebView web = findWeb(current.getWindow().getDecorView());
        String before = web instanceof android.webkit.WebView ? shadowOf((android.webkit.WebView) web).getLastEvaluatedJavascript() : null;
        org.json.JSONArray messages = new org.json.JSONArray(new String(Files.readAllBytes(new File(target.substring(5)).toPath()), "UTF-8"));
        for (int i = 0; i < messages.length(); i++) {
            org.json.JSONObject message = messages.getJSONObject(i);
            boolean taken = com.taobao.accs.ACCSClient.getAccsClient("default").deliver(message.optString("serviceId"),
                    message.optString("dataId", String.valueOf(i)), String.valueOf(message.opt("data")).getBytes("UTF-8"));
            System.out.println("push " + message.optString("serviceId") + (taken ? "" : ": no service takes it"));
        }
        follow(app);
        String after = web instanceof android.webkit.WebView ? shadowOf((android.webkit.WebView) web).getLastEvaluatedJavascript() : null;
        if (after != null && !after.equals(before)) {
            System.out.println("  page script: " + after);
        }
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
        press(view, 1000);
        return true;
    }

    /** A finger on the view's middle, held for the given time, then lifted. */
    private static void press(View view, long millis) {
        long now = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + millis, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the view: the first clickable view from it up takes the click, or the list row it is in its list's item click. */
    private static void tap(View view) {
        View v = view;
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (!v.isClickable() && v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
    }

    private static View find(View view, String target) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (target.equals(idName(view)) || (view instanceof TextView && target.contentEquals(((TextView) view).getText()))) {
            return view;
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
