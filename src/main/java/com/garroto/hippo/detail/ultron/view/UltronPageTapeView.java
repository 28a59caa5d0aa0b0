/*
 * Shows a price tape for a timed activity and drives a once-a-second countdown on the main thread.
 * setBeltData fills the price side from the module, falling back to the GlobalData values, then
 * resets the state and starts the tick. Each tick calls refresh, which picks an ActivityStaus by
 * comparing the time from SDKUtils with the module's begin and end times, and sets the right-hand
 * texts. The tick reschedules itself until refresh reaches FINISH_OR_ERROR or onDestroy removes
 * it. A move from not-started into the running window, or from the last-day countdown to finished,
 * sends the local broadcast once.
 */
package com.garroto.hippo.detail.ultron.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garroto.hippo.detailmodel.module.UltronPageTapeModule;

import hema.location.DensityUtils;
import hema.location.GlobalData;
import hema.location.PriceFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import mtopsdk.mtop.global.SDKUtils;

/**
 * The page tape of an item in a timed activity: the activity price (with the original price struck
 * through) on the left, and on the right the activity's state, counting down each second to its
 * start (on its day) or its end (in its last day). When the activity starts or ends the page is
 * asked to load again (the "detail_ultron_belt_query" broadcast, as the flash-sale belt does).
 */
public class UltronPageTapeView extends LinearLayout {

    private static final long ONE_HOUR_TIME = 60 * 60 * 1000L;
    private static final long ONE_DAY_TIME = 24 * ONE_HOUR_TIME;
    private static final long THREE_DAY_TIME = 3 * ONE_DAY_TIME;

    /** The tape's state; the views are set again only when it changes. */
    public enum ActivityStaus {
        INIT_STATUS(0), NO_STAR_TODAY(1), NO_STAR_NOT_TODAY(2), ENDTIME_LESS_24(3), ENDTIME_MORE_24(4),
        ENDTIME_MORE_3DAYS(5), FINISH_OR_ERROR(6);

        private final int status;

        ActivityStaus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    private final TextView priceView;
    private final TextView originPriceView;
    private final TextView descView;
    private final TextView stateView;
    private final TextView countDownView;
    /**
     * All posts go to the main looper, so refresh touches views only on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context activity;
    private UltronPageTapeModule module;
    private GlobalData globalData;
    private ActivityStaus status = ActivityStaus.INIT_STATUS;
    /**
     * Set by refresh when the state crosses from not-started into running, and cleared again as
     * soon as the broadcast is sent.
     */
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            refresh();
            if (status != ActivityStaus.FINISH_OR_ERROR) {
                long uptime = SystemClock.uptimeMillis();
                // Aligns the next run to the next whole second of uptime. At uptime 12345 ms it
                // posts for 13000; at exactly 13000 it posts for 14000.
                handler.postAtTime(this, uptime + (1000 - uptime % 1000));
            }
        }
    };

    public UltronPageTapeView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dp2px(12);
        setPadding(padding, padding / 2, padding, padding / 2);
        setBackgroundColor(Color.parseColor("#FF4F2E"));

        LinearLayout left = new LinearLayout(context);
        left.setOrientation(VERTICAL);
        priceView = text(context, 20);
        originPriceView = text(context, 12);
        originPriceView.setPaintFlags(originPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        descView = text(context, 12);
        left.addView(priceView);
        left.addView(originPriceView);
        left.addView(descView);
        addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        LinearLayout right = new LinearLayout(context);
        right.setOrientation(VERTICAL);
        right.setGravity(Gravity.END);
        stateView = text(context, 12);
        countDownView = text(context, 16);
        right.addView(stateView);
        right.addView(countDownView);
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView text(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(sp);
        return view;
    }

    /** The page whose lifetime the countdown follows. */
    public void bindActivity(Context activity) {
        this.activity = activity;
    }

    public void setBeltData(UltronPageTapeModule tapeModule, GlobalData data) {
        if (tapeModule == null || data == null) {
            return;
        }
        module = tapeModule;
        globalData = data;
        // Resetting to INIT_STATUS means the first refresh after new data never counts as a start
        // or an end crossing, so binding alone sends no broadcast.
        status = ActivityStaus.INIT_STATUS;
        started = false;
        // A module price of zero or less falls back to the GlobalData price. The original price
        // works the same way, and an empty module unit falls back to the GlobalData unit.
        long price = tapeModule.discountPrice > 0 ? tapeModule.discountPrice : data.discountPrice;
        String unit = TextUtils.isEmpty(tapeModule.showUnit) ? data.showUnit : tapeModule.showUnit;
        priceView.setText(addSignToPrice(PriceFormatter.centsToYuan(price)) + (TextUtils.isEmpty(unit) ? "" : "/" + unit));
        long origin = tapeModule.originPrice > 0 ? tapeModule.originPrice : data.originPrice;
        // The struck-through price appears only when it is higher than the shown price.
        originPriceView.setVisibility(origin > price ? VISIBLE : GONE);
        originPriceView.setText(addSignToPrice(PriceFormatter.centsToYuan(origin)));
        String desc = !TextUtils.isEmpty(tapeModule.limitDes) ? tapeModule.limitDes : tapeModule.activityDesc;
        descView.setVisibility(TextUtils.isEmpty(desc) ? GONE : VISIBLE);
        descView.setText(desc);
        // Removing any pending tick before running one keeps a single self-rescheduling chain,
        // even when data is set twice.
        handler.removeCallbacks(tick);
        tick.run();
    }

    private void refresh() {
        // Ends the chain once the module is gone or the bound activity is finishing, because
        // FINISH_OR_ERROR stops the tick from posting again.
        if (module == null || (activity instanceof android.app.Activity && ((android.app.Activity) activity).isFinishing())) {
            status = ActivityStaus.FINISH_OR_ERROR;
            return;
        }
        // All comparisons below use this one reading, so the branches agree with each other within
        // a tick.
        long now = SDKUtils.getCorrectionTimeMillis();
        long begin = module.activityBeginTime;
        long end = module.activityEndTime;
        ActivityStaus before = status;
        if (begin > now) {
            // With sameDayCountdown, the countdown shows whenever begin falls on the current
            // calendar day in the default zone; otherwise it shows only when begin is at most an
            // hour away. For example, with begin 20:00 and now 18:30, the same-day rule shows
            // 01:30:00, while the one-hour rule shows the date instead.
            boolean today = globalData.sameDayCountdown ? isSameDay(begin, now, TimeZone.getDefault()) : isInOneHour(begin, now);
            if (today) {
                status = ActivityStaus.NO_STAR_TODAY;
                stateView.setText("距开抢");
                countDownView.setText(countDown(begin - now));
            } else {
                status = ActivityStaus.NO_STAR_NOT_TODAY;
                stateView.setText(new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(begin));
                countDownView.setText("开抢");
            }
        } else if (now <= end) {
            // Because before holds the previous tick's state, this is true on one tick only. A
            // page opened mid-activity starts from INIT_STATUS, so it stays false.
            started = before == ActivityStaus.NO_STAR_TODAY || before == ActivityStaus.NO_STAR_NOT_TODAY;
            // At exactly 24 hours left, the hh:mm:ss countdown is still used.
            if (end - now <= ONE_DAY_TIME) {
                status = ActivityStaus.ENDTIME_LESS_24;
                stateView.setText("距结束");
                countDownView.setText(countDown(end - now));
            } else if (end - now <= THREE_DAY_TIME) {
                status = ActivityStaus.ENDTIME_MORE_24;
                stateView.setText("距结束");
                // Shows the whole days left, rounded down by integer division: 60 hours left reads
                // 2天.
                countDownView.setText(((end - now) / ONE_DAY_TIME) + "天");
            } else {
                status = ActivityStaus.ENDTIME_MORE_3DAYS;
                stateView.setText(new SimpleDateFormat("M月d日HH:mm", Locale.CHINA).format(end) + "结束");
                countDownView.setText("");
            }
        } else {
            status = ActivityStaus.FINISH_OR_ERROR;
            stateView.setText("活动已经结束");
            countDownView.setText("");
        }
        // Started while shown, or ended while counting down: the page loads the item again.
        if (started || (status == ActivityStaus.FINISH_OR_ERROR && before == ActivityStaus.ENDTIME_LESS_24)) {
            started = false;
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("detail_ultron_belt_query"));
        }
    }

    /** "hh:mm:ss" of a time left. */
    static String countDown(long left) {
        // Negative times clamp to zero. For example, 3725000 ms is 3725 s, shown as 01:02:05.
        // Hours are not wrapped at 24.
        long seconds = Math.max(0, left / 1000);
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Stops the countdown. */
    public void onDestroy() {
        // Without this call, the chain stops only when refresh finds the bound activity finishing
        // or the activity over.
        handler.removeCallbacks(tick);
    }

    public static String addSignToPrice(String price) {
        // An empty formatted price gives an empty string rather than a lone ¥.
        return TextUtils.isEmpty(price) ? "" : "¥" + price;
    }

    public static boolean isSameDay(long time1, long time2, TimeZone zone) {
        Calendar first = Calendar.getInstance(zone);
        first.setTimeInMillis(time1);
        Calendar second = Calendar.getInstance(zone);
        second.setTimeInMillis(time2);
        // Both fields are compared, because the same day of year in different years is a different
        // day.
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /** Whether the start is at most an hour after now. */
    public static boolean isInOneHour(long startTime, long now) {
        // A start equal to now counts and one already past does not. A start exactly 3600000 ms
        // ahead still counts.
        return startTime >= now && startTime - now <= ONE_HOUR_TIME;
    }
}
