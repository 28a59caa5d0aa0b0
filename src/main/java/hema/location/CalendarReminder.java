/*
 * Adds and removes device calendar events for a title and time span, gating each call behind two
 * shared, lock-guarded queues. A public call is validated first. If the request is enabled and
 * consent is unknown, the call is queued and one confirm dialog is shown for the whole queue. On
 * consent, the queued work runs on a single worker thread and passes through the permission queue,
 * which asks for calendar permission once for all waiting calls. Inserted event ids are stored
 * under a hash of title, start and end, so removal can find the same event later.
 */
package hema.location;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garroto.hippo.log.HMLog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calendar permission flow:
 * 1. If enabled, count the days covered by the queued requests.
 * 2. Show confirm dialog; if not confirmed, cancel queued tasks.
 * 3. Record consent, then request calendar permission.
 * 4. On grant, execute queued tasks on background thread; on deny, cancel queued tasks.
 */
public final class CalendarReminder {

    /**
     * 任务描述封装（保存传入参数，避免回调时丢失上下文）
     */
    public static final class Request {
        /**
         * Event start as epoch milliseconds; validateRequest rejects values of zero or less.
         */
        public final long startMillis;
        public final long endMillis;
        public final String title;
        public final String description;
        /**
         * Minutes before start for an alert row; zero means no reminder row is inserted.
         */
        public final int reminderMinutes;
        /**
         * Day count shown in the confirm dialog. Null means unset, and only then does
         * syncReminders fill it from the queued requests.
         */
        public final Integer reminderDays;
        /**
         * When false, the confirm dialog is skipped and the call goes straight to the permission
         * step.
         */
        public final boolean enabled;
        /**
         * Title of the confirm dialog; if it contains "取消", the dialog shows the unsubscribe
         * wording instead of the subscribe wording.
         */
        public final String dialogTitle;

        /**
         * Copies every builder field through the Builder's static getters, so the Request is
         * immutable once built.
         */
        private Request(Builder builder) {
            this.startMillis = Builder.getStartMillis(builder);
            this.endMillis = Builder.getEndMillis(builder);
            this.title = Builder.getTitle(builder);
            this.description = Builder.getDescription(builder);
            this.reminderMinutes = Builder.getReminderMinutes(builder);
            this.reminderDays = Builder.getReminderDays(builder);
            this.enabled = Builder.isEnabled(builder);
            this.dialogTitle = Builder.getDialogTitle(builder);
        }

        public static Builder builder(long startMillis, long endMillis, String title) {
            return new Builder(startMillis, endMillis, title);
        }

        /**
         * Start, end and title are fixed when the builder is created; the other fields keep their
         * defaults unless a setter changes them.
         */
        public static final class Builder {
            private final long startMillis;
            private final long endMillis;
            private final String title;
            private String description = "";
            private int reminderMinutes;
            private Integer reminderDays;
            private boolean enabled = true;
            private String dialogTitle = "开启日历提醒";

            public static long getStartMillis(Builder builder) {
                return builder.startMillis;
            }

            public static long getEndMillis(Builder builder) {
                return builder.endMillis;
            }

            public static String getTitle(Builder builder) {
                return builder.title;
            }

            public static String getDescription(Builder builder) {
                return builder.description;
            }

            public static int getReminderMinutes(Builder builder) {
                return builder.reminderMinutes;
            }

            public static Integer getReminderDays(Builder builder) {
                return builder.reminderDays;
            }

            public static boolean isEnabled(Builder builder) {
                return builder.enabled;
            }

            public static String getDialogTitle(Builder builder) {
                return builder.dialogTitle;
            }

            private Builder(long startMillis, long endMillis, String title) {
                this.startMillis = startMillis;
                this.endMillis = endMillis;
                this.title = title;
            }

            public Builder setDescription(String description) {
                // Null becomes an empty string, so insertEvent and the dialog never get a null
                // description.
                this.description = description == null ? "" : description;
                return this;
            }

            public Builder setReminderMinutes(int reminderMinutes) {
                // Negative values clamp to 0. For example, -15 is stored as 0, which turns the
                // alert row off.
                this.reminderMinutes = Math.max(0, reminderMinutes);
                return this;
            }

            /**
             * Null is kept as is; it tells syncReminders to compute the day count.
             */
            public Builder setReminderDays(Integer reminderDays) {
                this.reminderDays = reminderDays;
                return this;
            }

            public Builder setEnabled(boolean enabled) {
                this.enabled = enabled;
                return this;
            }

            public Builder setDialogTitle(String title) {
                // A null or empty title keeps the default, so the dialog always has a title.
                if (!TextUtils.isEmpty(title)) {
                    this.dialogTitle = title;
                }
                return this;
            }

            public Request build() {
                return new Request(this);
            }
        }
    }

    /**
     * 回调接口：
     * - onSuccess() 表示最终操作成功（添加/删除均适用）
     * - onCancel() 表示权限申请或用户放弃流程（不强制要求处理）
     * - onError(String) 表示执行添加/删除时发生错误
     */
    public interface Callback {
        /**
         * Called once the add or remove has finished without error; a remove that finds no stored
         * event also counts as success.
         */
        void onSuccess();

        /**
         * The user declined; callers that need not react keep this no-op.
         */
        default void onCancel() {
        }

        /**
         * Gets a short reason such as "missing title", or the message of a caught throwable, which
         * may be null.
         */
        void onError(String msg);
    }

    /**
     * 添加一条日历提醒
     */
    public static void addReminder(Activity activity, Request request, Callback callback) {
        // Validation errors are reported through the callback right away, and nothing is queued.
        if (!validateRequest(activity, request, callback)) return;
        // Two gates run in order: consent through runWhenCalendarEnabled, then permission, then
        // the actual insert.
        runWhenCalendarEnabled(activity, request, callback, () -> checkPermissionThenAdd(activity, request, callback));
    }

    /**
     * The add task is passed to the permission gate as a closure, so the insert may run now or
     * later on the worker thread.
     */
    private static void checkPermissionThenAdd(Activity activity, Request request, Callback callback) {
        runWhenPermissionGranted(activity, request, callback, () -> doAddReminder(activity, request, callback));
    }

    private static void doAddReminder(Activity activity, Request request, Callback callback) {
        // Runs on whichever thread released the gates; this is the caller's thread when consent
        // and permission are already in place.
        boolean inserted = insertEvent(activity, request.title, request.description, request.startMillis, request.endMillis, request.reminderMinutes);
        if (inserted) {
            notifySuccess(callback);
        } else {
            notifyError(callback, "addEvent failed");
        }
    }

    /**
     * 移除一组匹配的日历提醒（按 title + 时间范围）
     */
    public static void removeReminder(Activity activity, Request request, Callback callback) {
        // Removal goes through the same consent and permission gates as addReminder.
        if (!validateRequest(activity, request, callback)) return;
        runWhenCalendarEnabled(activity, request, callback, () -> checkPermissionThenRemove(activity, request, callback));
    }

    private static void checkPermissionThenRemove(Activity activity, Request request, Callback callback) {
        runWhenPermissionGranted(activity, request, callback, () -> doRemoveReminder(activity, request, callback));
    }

    private static void doRemoveReminder(Activity activity, Request request, Callback callback) {
        // deleteEvent returns 1 when deleted, 0 when nothing matched and -1 only on an exception.
        // Both 0 and 1 therefore report success.
        int deleted = deleteEvent(activity, request.title, request.startMillis, request.endMillis);
        if (deleted >= 0) {
            notifySuccess(callback);
        } else {
            notifyError(callback, "remove failed");
        }
    }

    /**
     * Runs task now when consent is not needed; otherwise queues it and starts at most one confirm
     * dialog per batch.
     */
    private static void runWhenCalendarEnabled(Activity activity,
                                               Request request,
                                               Callback callback,
                                               Runnable task) {
        // This fast path reads calendarEnabled without the lock, because the field is volatile. It
        // is checked again under the lock below.
        if (!request.enabled || Boolean.TRUE.equals(calendarEnabled)) {
            task.run();
            return;
        }

        // The task is queued before the state is re-checked. A confirm or reject that finished
        // since the fast path then still flushes it.
        synchronized (lock) {
            pendingSyncTasks.addLast(new PendingTask(activity, request, callback, task));
            if (Boolean.TRUE.equals(calendarEnabled)) {
                flushSyncQueue(true);
                return;
            }
            // A false value, for example one set through setCalendarEnabled(false), cancels the
            // whole queue at once without showing a dialog.
            if (Boolean.FALSE.equals(calendarEnabled)) {
                flushSyncQueue(false);
                return;
            }
            // A sync is already pending, so this task just joins the queue; that sync's result
            // flushes it.
            if (syncing) {
                return;
            }
            syncing = true;
        }

        // The dialog is posted to the main thread. Calls that arrive before it runs join the same
        // queue, so its day count and range include them.
        new Handler(Looper.getMainLooper()).postDelayed(() ->
                syncReminders(activity, request), 100);
    }

    /**
     * Builds the request the dialog shows from the queue as it stands now. The lock keeps the
     * queue from changing while it is read.
     */
    private static void syncReminders(Activity activity, Request request) {
        synchronized (lock) {
            // Counts the distinct local days that all queued, valid requests cover; 0 if none
            // qualify.
            int reminderDays = countReminderDays(activity);
            long[] range = computeTimeRange();
            // The dialog uses the first request's title, description and dialog title, but with
            // the merged start and end of the queue. A reminderDays set by the caller takes
            // precedence.
            Request effectiveRequest = reminderDays > 0 && request.reminderDays == null
                    ? buildRequest(request, reminderDays, range[0], range[1])
                    : request;
            // Confirming calls onSyncSuccess, which flushes the queue to the worker. Rejecting
            // calls onSyncFailure, which cancels every queued callback.
            showConfirmDialog(activity, effectiveRequest, CalendarReminder::onSyncSuccess, CalendarReminder::onSyncFailure);
        }
    }

    /**
     * Clears syncing and hands the queued tasks to the executor. calendarEnabled goes back to null
     * once runSyncTasks has finished.
     */
    private static void onSyncSuccess() {
        synchronized (lock) {
            calendarEnabled = true;
            syncing = false;
            flushSyncQueue(true);
        }
    }

    /**
     * Marks the batch as rejected. flushSyncQueue(false) then resets the state to null, so a later
     * call asks again.
     */
    private static void onSyncFailure() {
        synchronized (lock) {
            calendarEnabled = false;
            syncing = false;
            flushSyncQueue(false);
        }
    }

    /**
     * Skips entries without a title or with end before start, so malformed requests don't add
     * days. Must be called while holding lock, as syncReminders does.
     */
    private static int countReminderDays(Activity activity) {
        ArrayList<long[]> ranges = new ArrayList<>();
        for (PendingTask pending : pendingSyncTasks) {
            Request request = pending.request;
            if (request == null) continue;
            // Requests with an end before their start would make an empty span in
            // countDistinctDays, so they are left out here.
            if (TextUtils.isEmpty(request.title) || request.endMillis < request.startMillis) continue;
            ranges.add(new long[]{request.startMillis, request.endMillis});
        }
        if (ranges.isEmpty()) return 0;
        int days = countDistinctDays(ranges);
        // Any non-empty set of ranges covers at least one day, so the result here is at least 1.
        return Math.max(days, 1);
    }

    /**
     * Adds the local midnight of every day a range touches to a set, so overlapping ranges count
     * once. Example: Mon 10:00–11:00 plus Mon 20:00–Wed 08:00 gives Mon, Tue and Wed, which is 3.
     */
    private static int countDistinctDays(ArrayList<long[]> ranges) {
        if (ranges == null || ranges.isEmpty()) return 0;
        TimeZone tz = TimeZone.getDefault();
        Set<Long> days = new HashSet<>();
        for (long[] range : ranges) {
            long startMillis = range[0];
            long endMillis = range[1];
            if (endMillis < startMillis) continue;
            // Both ends are snapped to local midnight, so a range from 23:00 to 01:00 the next day
            // counts as two days.
            long startDay = startOfDay(startMillis, tz);
            long endDay = startOfDay(endMillis, tz);
            // Steps 24 hours at a time from the first midnight to the last; every step value goes
            // into the set.
            for (long day = startDay; day <= endDay; day += 86400000L) {
                days.add(day);
            }
        }
        return days.size();
    }

    /**
     * Shifts to local time, truncates to a whole day, and shifts back. Example at UTC+8:
     * 90,000,000 plus 28,800,000 is 118,800,000, which truncates to 86,400,000; minus the offset
     * that gives 57,600,000, local midnight.
     */
    private static long startOfDay(long timeMillis, TimeZone tz) {
        int offset = tz.getOffset(timeMillis);
        long local = timeMillis + offset;
        long day = 86400000L;
        // Integer division drops the time-of-day part of the local timestamp.
        long localStart = (local / day) * day;
        return localStart - offset;
    }

    /**
     * Called with lock held. On refusal, each queued callback gets onCancel; on consent, the queue
     * is copied, emptied and run on the worker.
     */
    private static void flushSyncQueue(boolean granted) {
        // Refusal cancels every queued callback and then resets the state to unknown, so the next
        // call shows the dialog again.
        if (!granted) {
            while (!pendingSyncTasks.isEmpty()) {
                PendingTask pending = pendingSyncTasks.pollFirst();
                notifyCancel(pending.callback);
            }
            synchronized (lock) {
                calendarEnabled = null;
                syncing = false;
            }
            return;
        }
        // The tasks are copied before the queue is cleared. Calls queued from now on start a new
        // batch instead of joining one already running.
        final ArrayList<PendingTask> tasks = new ArrayList<>(pendingSyncTasks);
        pendingSyncTasks.clear();
        // The single-thread executor runs batches one after another in submission order.
        executor.execute(() -> runSyncTasks(tasks));
    }

    /**
     * Each task runs the permission gate and then its add or remove. A throw is reported to that
     * task's callback only, and the rest of the batch still runs.
     */
    private static void runSyncTasks(ArrayList<PendingTask> tasks) {
        for (PendingTask pending : tasks) {
            try {
                pending.task.run();
            } catch (Throwable t) {
                // Routed through notifyError, so the callback is handed to TaskExecutor rather
                // than called on the worker thread.
                notifyError(pending.callback, t.getMessage());
            }
        }
        // Resets consent to unknown after the batch, so a later call that finds calendarEnabled
        // null shows the dialog again.
        synchronized (lock) {
            calendarEnabled = null;
            syncing = false;
        }
    }

    /**
     * 排队等待用户授权（内部使用）
     */
    private static void runWhenPermissionGranted(Activity activity, Request request, Callback callback, Runnable task) {
        // Once permission has been seen as granted, it is cached in permissionGranted and later
        // calls skip the queue.
        if (hasCalendarPermission(activity)) {
            task.run();
            return;
        }

        synchronized (lock) {
            pendingPermissionTasks.addLast(new PendingTask(activity, request, callback, task));
            // A grant recorded since the first check flushes this task, and any others waiting, to
            // the worker right away.
            if (Boolean.TRUE.equals(permissionGranted)) {
                flushPermissionQueue(true);
                return;
            }
            // 已被拒绝时不清空队列，仍会重新发起申请
            if (requestingPermission) {
                return;
            }
            requestingPermission = true;
        }

        // Only the call that set requestingPermission reaches this point. It runs outside the lock
        // because the request may show UI.
        requestCalendarPermission(activity, CalendarReminder::onPermissionGranted, CalendarReminder::onPermissionDenied);
    }

    /**
     * Grant releases every waiting permission task to the executor as one batch.
     */
    private static void onPermissionGranted() {
        synchronized (lock) {
            permissionGranted = true;
            requestingPermission = false;
            flushPermissionQueue(true);
        }
    }

    /**
     * Denial sends onCancel to every waiting callback. permissionGranted stays false, which sends
     * the next request to the settings dialog unless a rationale should be shown.
     */
    private static void onPermissionDenied() {
        synchronized (lock) {
            permissionGranted = false;
            requestingPermission = false;
            flushPermissionQueue(false);
        }
    }

    /**
     * Checks only WRITE_CALENDAR; a true result is cached in permissionGranted.
     */
    private static boolean hasCalendarPermission(Activity activity) {
        if (Boolean.TRUE.equals(permissionGranted)) {
            return true;
        }
        boolean granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR)
                == PackageManager.PERMISSION_GRANTED;
        // Only a grant is cached; a refusal here does not set the field to false.
        if (granted) {
            permissionGranted = true;
        }
        return granted;
    }

    /**
     * Same shape as flushSyncQueue, but it leaves the permission state flags unchanged.
     */
    private static void flushPermissionQueue(boolean granted) {
        if (!granted) {
            while (!pendingPermissionTasks.isEmpty()) {
                PendingTask pending = pendingPermissionTasks.pollFirst();
                notifyCancel(pending.callback);
            }
            return;
        }
        // As with the sync queue, tasks queued after this point wait for the next request.
        final ArrayList<PendingTask> tasks = new ArrayList<>(pendingPermissionTasks);
        pendingPermissionTasks.clear();
        executor.execute(() -> runPermissionTasks(tasks));
    }

    /**
     * Unlike runSyncTasks, errors go to callback.onError directly on the worker thread instead of
     * through notifyError.
     */
    private static void runPermissionTasks(ArrayList<PendingTask> tasks) {
        for (PendingTask pending : tasks) {
            try {
                pending.task.run();
            } catch (Throwable t) {
                if (pending.callback != null) {
                    pending.callback.onError(t.getMessage());
                }
            }
        }
    }

    /**
     * 日历权限申请：授权后执行 onGranted，拒绝或失败时执行 onCancel。
     * 已被拒绝且不再显示说明时，改为弹窗引导用户前往系统设置。
     */
    private static void requestCalendarPermission(Activity activity, Runnable onGranted, Runnable onCancel) {
        // After a denial, when no rationale should be shown, the request goes to the settings
        // dialog on the main thread instead of the permission component.
        if (Boolean.FALSE.equals(permissionGranted) && !shouldShowRationale(activity, permissions)) {
            new Handler(Looper.getMainLooper()).post(() ->
                    requestPermissionOnMain(activity, onGranted, onCancel));
            return;
        }
        // The lambdas passed into the chain lead to grantPermission and denyPermission, which
        // record the result before running onGranted or onCancel.
        try {
            com.taobao.runtimepermission.c.a(activity, permissions)
                    .b("")
                    .a("日历使用权限说明", "我们将为您订阅日程提醒，方便您随时掌握重要信息。")
                    .d("https://cdn.example/images/calendar-permission-icon.png")
                    .a(() -> grantPermission(onGranted))
                    .b(() -> denyPermission(onCancel))
                    .c();
        } catch (Throwable t) {
            // 权限组件调用失败，按拒绝处理
            permissionGranted = false;
            // A failure in the permission component counts as a denial, so the waiting callbacks
            // are cancelled instead of left queued.
            if (onCancel != null) {
                onCancel.run();
            }
        }
    }

    /**
     * Runs on the main thread because the settings dialog shows UI.
     */
    private static void requestPermissionOnMain(Activity activity, Runnable onGranted, Runnable onCancel) {
        showSettingsDialog(activity, onGranted, onCancel);
    }

    /**
     * Records the grant before running onGranted, so hasCalendarPermission sees it inside the
     * flush.
     */
    private static void grantPermission(Runnable onGranted) {
        permissionGranted = true;
        if (onGranted != null) {
            onGranted.run();
        }
    }

    private static void denyPermission(Runnable onCancel) {
        permissionGranted = false;
        if (onCancel != null) {
            onCancel.run();
        }
    }

    /**
     * Both buttons end by running onCancel, including "去设置", so the waiting tasks are cancelled
     * even when the user leaves for settings.
     */
    private static void showSettingsDialog(Activity activity, Runnable onGranted, Runnable onCancel) {
        try {
            new com.garroto.hippo.uikit.dialog.HMDialog(activity)
                    .setTitle("需要日历权限")
                    .setMessage("日历权限已被禁止，请前往系统设置开启，以便为您添加日程提醒。")
                    .setNegativeButton("取消", new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            // Cancelling here reaches onPermissionDenied through the runnable
                            // passed in.
                            if (onCancel != null) {
                                onCancel.run();
                            }
                        }
                    })
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Opens this app's details page in system settings. Any failure to
                            // start it is swallowed.
                            try {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                intent.setData(uri);
                                activity.startActivity(intent);
                            } catch (Throwable ignore) {
                            }
                            // Permission is not checked again after the user returns from
                            // settings, so the caller must start a new add or remove.
                            if (onCancel != null) {
                                onCancel.run();
                            }
                        }
                    })
                    .setCancelable(false)
                    .show();
        } catch (Throwable t) {
            if (onCancel != null) {
                onCancel.run();
            }
        }
    }

    /**
     * Errors found here call the callback directly on the caller's thread. The permission state is
     * only logged and never blocks the request.
     */
    private static boolean validateRequest(Activity activity, Request request, Callback callback) {
        if (activity == null) {
            if (callback != null) callback.onError("activity == null");
            return false;
        }
        if (request == null) {
            if (callback != null) callback.onError("request == null");
            return false;
        }
        if (TextUtils.isEmpty(request.title)) {
            if (callback != null) callback.onError("missing title");
            return false;
        }
        // Zero or negative times fail. A zero-length span, where start equals end, passes.
        if (request.startMillis <= 0 || request.endMillis <= 0) {
            if (callback != null) callback.onError("invalid time");
            return false;
        }
        if (request.startMillis > request.endMillis) {
            if (callback != null) callback.onError("end < start");
            return false;
        }

        // Diagnostic only: hasWrite and rationale feed the log line and don't change the return
        // value.
        boolean hasWrite = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
        boolean rationale = shouldShowRationale(activity, permissions);
        HMLog.d(TAG, "flow", "validate enter, act=" + activity + ", hasWrite=" + hasWrite + ", showRationale=" + rationale);
        return true;
    }

    /**
     * True if any of the calendar permissions in the array should show a rationale.
     */
    private static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示确认弹窗（合并后真实生效的同步配置）。onConfirm 在用户同意后执行，onReject 在用户拒绝时执行。
     */
    private static void showConfirmDialog(Activity activity, Request request, Runnable onConfirm, Runnable onReject) {
        try {
            // Picks the wording from dialogTitle alone; a title containing "取消" always gets the
            // unsubscribe text.
            boolean isCancelFlow = request.dialogTitle != null && request.dialogTitle.contains("取消");
            String tipText;
            if (isCancelFlow) {
                tipText = "将为您取消订阅日程提醒，您将不再收到相关通知";
            } else if (request.reminderDays != null && request.reminderDays > 0) {
                tipText = "将为您订阅" + request.reminderDays + "天的日程提醒";
            } else {
                tipText = "将为您订阅日程提醒，方便随时掌握重要信息";
            }
            // Uses local time. Example: a span from Mar 5 09:00 to Mar 7 18:00 shows as "0305
            // 09:00-0307 18:00".
            SimpleDateFormat fmt = new SimpleDateFormat("MMdd HH:mm", Locale.getDefault());
            fmt.setTimeZone(TimeZone.getDefault());
            String timeText = fmt.format(new Date(request.startMillis)) + "-" + fmt.format(new Date(request.endMillis));
            StringBuilder contentSb = new StringBuilder(timeText);
            if (!TextUtils.isEmpty(request.description)) {
                contentSb.append("\n").append(request.description);
            }
            contentSb.append("\n").append(tipText);
            // The dialog can't be dismissed by back or outside touch, so the flow waits for one of
            // the two buttons.
            new com.garroto.hippo.uikit.dialog.HMDialog(activity)
                    .setTitle(request.dialogTitle)
                    .setMessage(contentSb.toString())
                    .setNegativeButton("拒绝", new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            if (onReject != null) {
                                onReject.run();
                            }
                        }
                    })
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Records consent before onConfirm runs; onSyncSuccess then sets the
                            // same value under the lock.
                            setCalendarEnabled(true);
                            if (onConfirm != null) {
                                onConfirm.run();
                            }
                        }
                    })
                    .setCancelable(false)
                    .setAutoDismiss(false)
                    .show();
        } catch (Throwable t) {
            // If the dialog can't be built or shown, the flow proceeds as though the user agreed.
            calendarEnabled = true;
            if (onConfirm != null) {
                onConfirm.run();
            }
        }
    }

    /**
     * 回调成功
     */
    private static void notifySuccess(Callback callback) {
        if (callback == null) return;
        // The callback is handed to TaskExecutor.postTaskImmediate instead of being called inline
        // on the current thread.
        TaskExecutor.postTaskImmediate(new NamedTask("") {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /**
     * 回调取消
     */
    private static void notifyCancel(Callback callback) {
        // onCancel has a default no-op body, so callers that ignore cancellation need no code for
        // it.
        if (callback == null) return;
        TaskExecutor.postTaskImmediate(new NamedTask("") {
            @Override
            public void run() {
                callback.onCancel();
            }
        });
    }

    /**
     * 回调错误信息
     */
    private static void notifyError(Callback callback, final String msg) {
        // msg may be null when it comes from a throwable without a message.
        if (callback == null) return;
        TaskExecutor.postTaskImmediate(new NamedTask("") {
            @Override
            public void run() {
                callback.onError(msg);
            }
        });
    }

    /**
     * 记录用户是否同意订阅日历提醒
     */
    public static Boolean setCalendarEnabled(Boolean enable) {
        // Writes without taking lock. It sets the value that runWhenCalendarEnabled reads, and the
        // value passed in is returned unchanged.
        calendarEnabled = enable;
        return enable;
    }

    /**
     * 增加日历提醒任务（以title + start/end 为位点）
     */
    private static boolean insertEvent(Activity activity,
                                       String title,
                                       String description,
                                       long startMillis,
                                       long endMillis,
                                       int reminderMinutes) {
        // Every failure, including a missing calendar, a null insert URI or any exception, returns
        // false with no partial rollback.
        try {
            ContentResolver cr = activity.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, startMillis);
            values.put(CalendarContract.Events.DTEND, endMillis);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, description);
            // Events go into a visible writable calendar, preferring the primary one.
            long calendarId = findWritableCalendarId(cr);
            // No visible calendar the app can contribute to, so no event is written.
            if (calendarId < 0) {
                return false;
            }
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            // The event's time zone is the device default, the same zone the dialog and the day
            // counting use.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            // The new event's id is the last path segment of the URI returned by the insert.
            long eventId = Long.parseLong(uri.getLastPathSegment());
            String key = buildEventKey(title, startMillis, endMillis);
            // The id is stored under the hashed title/start/end key, which is the only way
            // deleteEvent finds the event again.
            ConfigCenter2.getInstance().putLong(CONFIG_NAMESPACE, key, eventId);
            // An alert row is added only for a positive lead time; its insert result is not
            // checked.
            if (reminderMinutes > 0) {
                ContentValues rValues = new ContentValues();
                rValues.put(CalendarContract.Reminders.MINUTES, reminderMinutes);
                rValues.put(CalendarContract.Reminders.EVENT_ID, eventId);
                rValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                cr.insert(CalendarContract.Reminders.CONTENT_URI, rValues);
            }
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Returns the id of a visible calendar the app may write to, preferring the primary one, or -1
     * when none is found. Falls back to id 1 when calendars cannot be read.
     */
    private static long findWritableCalendarId(ContentResolver cr) {
        // Column 0 is the calendar id and column 1 its primary flag, which the loop below reads by
        // index.
        String[] projection = {CalendarContract.Calendars._ID, CalendarContract.Calendars.IS_PRIMARY};
        String selection = CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + ">=? AND "
                + CalendarContract.Calendars.VISIBLE + "=1";
        String[] args = {String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)};
        try (Cursor c = cr.query(CalendarContract.Calendars.CONTENT_URI, projection, selection, args, null)) {
            long found = -1L;
            while (c != null && c.moveToNext()) {
                // The first row is kept, and a primary row replaces it and stops the scan. Rows
                // (3,0),(5,1),(7,0) give 5; rows (3,0),(7,0) give 3.
                if (found < 0 || c.getInt(1) == 1) {
                    found = c.getLong(0);
                }
                if (c.getInt(1) == 1) {
                    break;
                }
            }
            return found;
        } catch (SecurityException e) {
            // Without permission to read calendars, id 1 is returned instead of -1, so the insert
            // is still attempted.
            return 1L;
        }
    }

    /**
     * 删除日历提醒任务
     */
    private static int deleteEvent(Activity activity,
                                   String title,
                                   long startMillis,
                                   long endMillis) {
        // Finds the event only by the id stored at insert time, never by searching the calendar.
        try {
            String key = buildEventKey(title, startMillis, endMillis);
            long storedId = ConfigCenter2.getInstance().getLong(CONFIG_NAMESPACE, key, -1L);
            // No stored id means nothing to delete; it returns 0, which counts as success.
            if (storedId == -1L) {
                return 0;
            }
            Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, storedId);
            int deleted = activity.getContentResolver().delete(eventUri, null, null);
            // The stored id is dropped only after a real delete, so a failed delete can be retried
            // with the same request.
            if (deleted > 0) {
                ConfigCenter2.getInstance().remove(CONFIG_NAMESPACE, key);
                return 1;
            }
            return 0;
        } catch (Throwable t) {
            // Only an exception gives -1, the one result doRemoveReminder reports as an error.
            return -1;
        }
    }

    /**
     * Returns the earliest start and latest end over the valid queued requests. Must be called
     * while holding lock.
     */
    private static long[] computeTimeRange() {
        long earliest = Long.MAX_VALUE;
        long latest = Long.MIN_VALUE;
        for (PendingTask pending : pendingSyncTasks) {
            Request request = pending.request;
            if (request == null || request.endMillis < request.startMillis) {
                continue;
            }
            if (request.startMillis < earliest) {
                earliest = request.startMillis;
            }
            if (request.endMillis > latest) {
                latest = request.endMillis;
            }
        }
        // With no valid request queued, both ends fall back to the current time.
        if (earliest == Long.MAX_VALUE) {
            earliest = System.currentTimeMillis();
        }
        if (latest == Long.MIN_VALUE) {
            latest = earliest;
        }
        return new long[]{earliest, latest};
    }

    /**
     * Copies the source request but replaces its span with the merged one and sets the computed
     * day count.
     */
    private static Request buildRequest(Request source, int reminderDays, long startMillis, long endMillis) {
        return Request.builder(startMillis, endMillis, source.title)
                .setDescription(source.description)
                .setReminderMinutes(source.reminderMinutes)
                .setReminderDays(reminderDays)
                .setEnabled(source.enabled)
                .setDialogTitle(source.dialogTitle)
                .build();
    }

    /**
     * Returns 64 lowercase hex characters of SHA-256 over "title#start#end", so the same title and
     * times always map to the same stored id.
     */
    private static String buildEventKey(String title, long startMillis, long endMillis) {
        try {
            String source = title + "#" + startMillis + "#" + endMillis;
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] digest = messageDigest.digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xFF makes the byte unsigned, and a single digit is zero-padded.
                // For example, 0x0A becomes "0a", so each byte adds two characters.
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    builder.append('0');
                }
                builder.append(hex);
            }
            return builder.toString();
        } catch (Throwable t) {
            // If hashing fails, the bare title becomes the key, and events with the same title
            // then share one slot.
            return title;
        }
    }

    /**
     * Names the executor's thread and runs it one step below normal priority.
     */
    private static Thread createWorkerThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "CalendarReminderWorker");
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        return thread;
    }

    /**
     * Keeps the original arguments with the deferred work, so the callback and request are still
     * at hand when a queue is flushed.
     */
    public static final class PendingTask {
        public final Activity activity;
        public final Request request;
        public final Callback callback;
        public final Runnable task;

        public PendingTask(Activity activity, Request request, Callback callback, Runnable task) {
            this.activity = activity;
            this.request = request;
            this.callback = callback;
            this.task = task;
        }
    }

    private static final String TAG = "CalendarReminder";
    private static final String CONFIG_NAMESPACE = "hippo_calendar";
    /**
     * A single worker, so queued batches never run at the same time.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> createWorkerThread(r));
    /**
     * Both read and write calendar permission are requested and checked for a rationale;
     * hasCalendarPermission checks only write.
     */
    private static final String[] permissions = new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
    /**
     * Guards both queues and the syncing and requestingPermission flags.
     */
    private static final Object lock = new Object();
    /**
     * Null means ask, true means consent for the current batch, and false means cancel. It goes
     * back to null after every batch.
     */
    private static volatile Boolean calendarEnabled = null;
    /**
     * True from the first queued task until the dialog's result has been handled, so only one
     * dialog is open per batch.
     */
    private static volatile boolean syncing = false;
    /**
     * Null means not yet known. Once true, the value is cached for the life of the process; false
     * sends the next request to the settings dialog unless a rationale should be shown.
     */
    private static volatile Boolean permissionGranted = null;
    /**
     * Set while a permission request is in flight, so later calls just join
     * pendingPermissionTasks.
     */
    private static volatile boolean requestingPermission = false;
    /**
     * Tasks waiting for the confirm dialog's result, in arrival order.
     */
    private static final ArrayDeque<PendingTask> pendingSyncTasks = new ArrayDeque<>();
    /**
     * Tasks waiting for the permission result, in arrival order; filled from the worker or the
     * caller's thread.
     */
    private static final ArrayDeque<PendingTask> pendingPermissionTasks = new ArrayDeque<>();
}
