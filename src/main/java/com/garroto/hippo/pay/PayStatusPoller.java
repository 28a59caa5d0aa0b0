/*
 * start sets a deadline on the uptime clock, may show a loading dialog the user cannot cancel, and
 * makes the first query. Each answer the poll listener gives either ends the run or posts the next
 * query one interval later on the main-thread handler. The finished flag is shared by every path:
 * once finish or stop sets it, pending and late answers are dropped, so the pay callback and the
 * finished listener are each reached at most once per poller.
 */
package com.garroto.hippo.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.pay.PayQueryCallback;
import com.garroto.hippo.uikit.dialog.LoadingDialog;

/**
 * Asks for an order's pay status again and again (through the poll listener) until it is paid
 * (status 200), the timeout passes or the page goes away, then gives the last status to the pay
 * callback once and tells the finished listener.
 */
public class PayStatusPoller {
    /** Time between two status queries. */
    static final long INTERVAL_MS = 1000;
    static final int STATUS_PAID = 200;

    public interface PollPayListener {
        void onPoll(Activity activity, String bizOrderIds, PayQueryCallback queryCallback, JSONObject options);
    }

    public interface PollFinishedListener {
        void onFinished(PayStatusPoller task);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String bizOrderIds;
    private final boolean showLoading;
    private final String title;
    private final PayQueryCallback callback;
    private final JSONObject options;
    private final long timeout;
    private final PollPayListener pollListener;
    private final PollFinishedListener finishedListener;
    private LoadingDialog dialog;
    /**
     * Uptime millis after which no further query is started; set by start.
     */
    private long deadline;
    private boolean finished;

    public PayStatusPoller(Activity activity, String bizOrderIds, boolean showLoading, String title,
                           PayQueryCallback callback, JSONObject options, long timeout,
                           PollPayListener pollListener, PollFinishedListener finishedListener) {
        this.activity = activity;
        this.bizOrderIds = bizOrderIds;
        this.showLoading = showLoading;
        this.title = title;
        this.callback = callback;
        this.options = options;
        this.timeout = timeout;
        this.pollListener = pollListener;
        this.finishedListener = finishedListener;
    }

    public void start() {
        deadline = SystemClock.uptimeMillis() + timeout;
        if (showLoading) {
            dialog = new LoadingDialog(activity).withMessage(TextUtils.isEmpty(title) ? "支付结果查询中…" : title).withCancelable(false);
            dialog.showDialog();
        }
        poll();
    }

    /** Stops polling without an answer to the pay callback. */
    public void stop() {
        if (!finished) {
            finished = true;
            // Drops a query already posted, so it cannot run after the stop.
            handler.removeCallbacksAndMessages(null);
            dismiss();
            if (finishedListener != null) {
                finishedListener.onFinished(this);
            }
        }
    }

    private void poll() {
        if (finished) {
            return;
        }
        // When the page is gone no query is made; the run ends with status 0 and the options as
        // data.
        if (activity.isFinishing() || activity.isDestroyed()) {
            finish(0, options);
            return;
        }
        pollListener.onPoll(activity, bizOrderIds, new PayQueryCallback() {
            @Override
            public void onResult(android.content.Context context, int status, JSONObject data) {
                if (finished) {
                    return;
                }
                // Ends when paid or when the next query, one interval away, would start past the
                // deadline: with timeout 3000 started at uptime 10000 the deadline is 13000, so an
                // unpaid answer at 11900 (11900 + 1000 = 12900) schedules another query, while one
                // at 12100 (13100) ends with that status; a timeout of 0 ends on the first answer.
                if (status == STATUS_PAID || SystemClock.uptimeMillis() + INTERVAL_MS > deadline) {
                    finish(status, data);
                } else {
                    handler.postDelayed(PayStatusPoller.this::poll, INTERVAL_MS);
                }
            }
        }, options);
    }

    private void finish(int status, JSONObject data) {
        // Set before the callbacks run, so any later answer, or a stop called from inside a
        // callback, is ignored.
        finished = true;
        dismiss();
        if (callback != null) {
            callback.onResult(activity, status, data);
        }
        if (finishedListener != null) {
            finishedListener.onFinished(this);
        }
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismissDialog();
            dialog = null;
        }
    }
}
