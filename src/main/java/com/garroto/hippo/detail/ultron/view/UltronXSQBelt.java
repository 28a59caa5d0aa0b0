/*
 * Renders a flash-sale price belt on a detail page and keeps its countdown text current.
 * setBeltData fills the price, tag, stock and sale-rate views from the module, then starts a
 * handler tick aligned to whole seconds of uptime. Each tick runs freshBelt, which picks a display
 * state from corrected server time and the activity begin and end times, and rebuilds the views
 * only when that state changes. When selling starts, or after a final-day countdown ends, a local
 * broadcast asks for fresh data. An app state listener pauses ticks in the background and resumes
 * them in the foreground, and onDestroy stops both.
 */
package com.garroto.hippo.detail.ultron.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.base.common.ui.CenterLineText;
import com.garroto.hippo.detail.ultron.DetailUltronActivity;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.ultron.utils.DrawableUtils;
import com.garroto.hippo.detailmodel.module.UltronPageTapeModule;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.uikit.price.HMPriceTextView;
import com.garroto.hippo.uikit.price.PriceFormatter;

import hema.location.ActivityStack;
import hema.location.ClickListenerWrapper;
import hema.location.DensityUtils;
import hema.location.GlobalData;
import hema.location.ImageLoader2;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import mtopsdk.mtop.global.SDKUtils;

import static com.garroto.hippo.detail.ultron.view.UltronPageTapeView.ActivityStaus.ENDTIME_LESS_24;
import static com.garroto.hippo.detail.ultron.view.UltronPageTapeView.ActivityStaus.ENDTIME_MORE_24;
import static com.garroto.hippo.detail.ultron.view.UltronPageTapeView.ActivityStaus.ENDTIME_MORE_3DAYS;
import static com.garroto.hippo.detail.ultron.view.UltronPageTapeView.ActivityStaus.FINISH_OR_ERROR;
import static com.garroto.hippo.detail.ultron.view.UltronPageTapeView.ActivityStaus.INIT_STATUS;
import static com.garroto.hippo.detail.ultron.view.UltronPageTapeView.ActivityStaus.NO_STAR_NOT_TODAY;
import static com.garroto.hippo.detail.ultron.view.UltronPageTapeView.ActivityStaus.NO_STAR_TODAY;

public class UltronXSQBelt extends FrameLayout {

    /**
     * One day in milliseconds, 86,400,000, the limit for the hour-minute-second countdown before
     * the end.
     */
    private static final long ONE_DAY_TIME = (24 * 60 * 60 * 1000);

    /**
     * Three days, 259,200,000 ms, which still fits in int arithmetic before widening; beyond this
     * the countdown row is hidden.
     */
    private static final long THREE_DAY_TIME = (24 * 60 * 60 * 1000 * 3);

    /**
     * These formatters use the device default time zone, the same zone isSameDay is given in
     * freshQGBelt.
     */
    private final SimpleDateFormat simpleMonthDayFormat = new SimpleDateFormat("MM月dd日");
    private final SimpleDateFormat simpleMonthDayFormat2 = new SimpleDateFormat("MM.dd");

    private final SimpleDateFormat simpleHoureMinFormat = new SimpleDateFormat("HH:mm");
    private final SimpleDateFormat simpleEndTimeFormat = new SimpleDateFormat("M月d日HH:mm");

    private View rootView;

    private UltronPageTapeModule moduleData;
    private GlobalData globalData;
    /**
     * Current display state; freshQGBelt compares it with each newly computed state so views are
     * rebuilt only on a change.
     */
    private UltronPageTapeView.ActivityStaus mActivityStatus;
    private Context mContext;
    private DetailUltronActivity mActivity;
    private ActivityStack.AppStateListener appRuntimeListener;
    private UltronContext ultronView;

    private FrameLayout container;
    private FrameLayout fl_sale_rate;
    private View v_sale_rate_progress;
    private TextView tv_sale_rate;
    private LinearLayout ll_1;
    private TUrlImageView iv_best_price_arrow;
    private TextView tv_tag;
    private TUrlImageView iv_tag;
    private TextView tv_desc;
    private TextView mLimitDes;
    private TextView mLimitStock;
    private TUrlImageView mDcImage;
    private HMPriceTextView ativityPriceTV;
    private CenterLineText mCenterLineText;
    private TextView ativityDate;
    private LinearLayout ll_countdown_row;
    private TextView mDayCountDownTV;
    private LinearLayout mDayDateContainer;
    private TextView mDayhourTV;
    private TextView mDayMinTV;
    private TextView mDayFlag;
    private LinearLayout mHourTimeContainer;
    private TextView mHourTV;
    private TextView mMinTV;
    private TextView mSecTV;
    private TUrlImageView iv_dc_arrow;

    private LinearLayout cl_qg_right; //查看详情

    /**
     * The handler is bound to the thread that builds the view, so ticks and view updates run on
     * that thread.
     */
    private Handler mHandler = new Handler();
    private boolean mNeedRefresh;//到期后 重新请求数据
    /**
     * Set by onDestroy so a tick can tell that freshBelt stopped the belt during that same tick.
     */
    private boolean mTickStopped;

    /**
     * Self-rescheduling one-second tick; it stops when the activity is finishing or when freshBelt
     * has called onDestroy.
     */
    private final Runnable beltTickRunnable = new Runnable() {
        @Override
        public void run() {
            if (mActivity != null && !mActivity.isFinishing() && mHandler != null) {
                // Cleared before freshBelt so only a stop made during this tick prevents the next
                // post.
                mTickStopped = false;
                freshBelt(moduleData);
                if (mTickStopped) {
                    return;
                }
                long uptime = SystemClock.uptimeMillis();
                // Rounds up to the next whole second of uptime, e.g. 12,345 becomes 13,000, so the
                // seconds flip together without drift.
                long nextTime = uptime + (1000 - uptime % 1000);
                if (mHandler != null) {
                    mHandler.postAtTime(beltTickRunnable, nextTime);
                }
            }
        }
    };

    public UltronXSQBelt(Context context) {
        this(context, null);
    }

    public UltronXSQBelt(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UltronXSQBelt(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The context must be a DetailUltronActivity, or this cast throws; the activity's
        // UltronContext is read once here for the best-price dialog.
        mActivity = (DetailUltronActivity) context;
        ultronView = mActivity.getUltronContext();
        initView();
        initListener();
    }

    /**
     * Runs only from the constructor, so after onDestroy removes the listener it is not registered
     * again even if setBeltData restarts the tick.
     */
    private void initListener() {
        if (appRuntimeListener == null){
            appRuntimeListener = new ActivityStack.AppStateListener() {
                @Override
                public void onForeground() {
                    if (mActivity != null && !mActivity.isFinishing() && mHandler != null) {
                        // An uptime of 100 ms is already in the past, so the handler runs the tick
                        // as soon as possible, and the tick then reschedules itself on whole
                        // seconds.
                        mHandler.postAtTime(beltTickRunnable, 100);
                    }
                }

                @Override
                public void onBackground() {
                    if (mActivity != null && !mActivity.isFinishing() && mHandler != null) {
                        // Removing the pending tick ends the chain, because each tick posts the
                        // next one.
                        mHandler.removeCallbacks(beltTickRunnable);
                    }
                }
            };
        }
        if( appRuntimeListener != null){
            ActivityStack.addAppStateListener(appRuntimeListener);
        }
    }

    private void initView() {
        // Inflating with a null parent drops the layout root's own layout params; addView then
        // gives it default FrameLayout params.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.ultron_detail_belt_xsq_layout, null);
        addView(rootView);
        container = (FrameLayout)rootView.findViewById(R.id.ll_new_belt_container);
        ll_1 = (LinearLayout)rootView.findViewById(R.id.ll_1);
        iv_best_price_arrow = (TUrlImageView)rootView.findViewById(R.id.iv_best_price_arrow);
        fl_sale_rate = (FrameLayout)rootView.findViewById(R.id.fl_sale_rate);
        v_sale_rate_progress = rootView.findViewById(R.id.v_sale_rate_progress);
        tv_sale_rate = (TextView)rootView.findViewById(R.id.tv_sale_rate);
        // Both the sale-rate track and its fill get rounded backgrounds built in code with the
        // same 7.5dp radius.
        fl_sale_rate.setBackground(DrawableUtils.createRoundBackground("#FFFFFF", DensityUtils.dp2px(7.5F)));
        v_sale_rate_progress.setBackground(DrawableUtils.createRoundBackground("#1AFF2200", DensityUtils.dp2px(7.5F)));
        tv_tag = (TextView)rootView.findViewById(R.id.tv_tag);
        iv_tag = (TUrlImageView)rootView.findViewById(R.id.iv_tag);
        ativityPriceTV = (HMPriceTextView) rootView.findViewById(R.id.tv_new_belt_below_price);
        ativityPriceTV.setPriceSize(27F, 18F, 18F, 13F);
        mCenterLineText = (CenterLineText) rootView.findViewById(R.id.tv_new_belt_bottom_limit_discount_price);
        tv_desc = (TextView)rootView.findViewById(R.id.tv_desc);
        mLimitDes = (TextView) rootView.findViewById(R.id.tv_new_belt_bottom_limit_des);
        mLimitStock = (TextView) rootView.findViewById(R.id.tv_new_belt_bottom_limit_stock);
        mDcImage = (TUrlImageView)rootView.findViewById(R.id.iv_dc_image);
        iv_dc_arrow = (TUrlImageView)rootView.findViewById(R.id.iv_dc_arrow);
        ativityDate = (TextView) rootView.findViewById(R.id.tv_new_belt_below_date);
        ll_countdown_row = (LinearLayout)rootView.findViewById(R.id.ll_countdown_row);
        mDayCountDownTV = (TextView) rootView.findViewById(R.id.tv_new_belt_bottom_day_countdown);
        mDayDateContainer = (LinearLayout) rootView.findViewById(R.id.ly_new_belt_bottom_container_day);
        mDayhourTV = (TextView) rootView.findViewById(R.id.tv_new_belt_bottom_day_hour);
        mDayMinTV = (TextView) rootView.findViewById(R.id.tv_new_belt_bottom_day_minute);
        mDayFlag = (TextView) rootView.findViewById(R.id.tv_new_belt_bottom_action);
        // The day-date block starts hidden; freshQGBelt shows it only for a start that is not
        // close.
        mDayDateContainer.setVisibility(GONE);
        mHourTimeContainer = (LinearLayout) rootView.findViewById(R.id.ly_new_belt_bottom_container_time);
        mHourTV = (TextView) rootView.findViewById(R.id.tv_new_belt_bottom_time_hour);
        mMinTV = (TextView) rootView.findViewById(R.id.tv_new_belt_bottom_time_minute);
        mSecTV = (TextView) rootView.findViewById(R.id.tv_new_belt_bottom_time_second);
        cl_qg_right = (LinearLayout) rootView.findViewById(R.id.cl_qg_right);
        // The detail link opens only when the module carries a non-empty jump URL; moduleData is
        // read at click time, so it follows the latest setBeltData.
        cl_qg_right.setOnClickListener(new ClickListenerWrapper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(moduleData != null && !TextUtils.isEmpty(moduleData.jumpUrl)){
                    NavBuilder.from(mActivity).openString(moduleData.jumpUrl);
                }
            }
        }));
    }

    /**
     * Does nothing unless both arguments are non-null, so a null call leaves the previous belt and
     * tick in place.
     */
    public void setBeltData(UltronPageTapeModule tapeModule, GlobalData data){
        if(tapeModule != null && data != null){
            moduleData = tapeModule;
            globalData = data;
            // Resetting to INIT_STATUS makes the next freshBelt see a state change and rebuild the
            // countdown views for the new data.
            mActivityStatus = INIT_STATUS;
            if (mHandler != null) {
                // Any pending tick is removed first so a repeated call does not leave two chains
                // running.
                mHandler.removeCallbacks(beltTickRunnable);
                long timeSum = SystemClock.uptimeMillis();
                long nextTime = timeSum + (1000 - timeSum % 1000);
                mHandler.postAtTime(beltTickRunnable, nextTime);
            }
            // Drawn at once so the belt shows correct content before the first tick fires.
            freshBelt(moduleData);
            // An empty background URL is replaced in the module itself with a fixed image, so
            // later reads of the field see it too.
            if (TextUtils.isEmpty(moduleData.backGroundPicUrl)) {
                moduleData.backGroundPicUrl = "https://gw.alicdn.com/imgextra/i1/O1CN01K8esAS272W3yoqRgz_!!6000000007739-2-tps-1125-224.png";
            }
            ImageLoader2.loadDrawable(moduleData.backGroundPicUrl, this.getContext(), DensityUtils.getScreenWidth(), DensityUtils.dp2px(74.5F), new ImageLoader2.ImageLoadCallback() {
                @Override
                public void onFailure(String url) {
                }

                @Override
                public void onSuccess(String url, Drawable drawable) {
                    if(null != drawable){
                        container.setBackground(drawable);
                    }
                }
            });
            ativityPriceTV.setPriceAndUnit(moduleData.discountPrice, moduleData.showUnit);//折扣价

            // The struck-through original price shows only when it is positive and above the
            // discount, e.g. 12.9 against 9.9 shows, while 0 or 9.9 against 9.9 hides it.
            if(moduleData.originPrice > 0 && moduleData.originPrice > moduleData.discountPrice){
                //原价
                mCenterLineText.setVisibility(VISIBLE);
                mCenterLineText.setText(UltronPageTapeView.addSignToPrice(PriceFormatter.format(moduleData.originPrice)));
            }else {
                //原价 不显示
                mCenterLineText.setVisibility(GONE);
            }
            if(TextUtils.isEmpty(moduleData.limitDes)){
                mLimitDes.setVisibility(GONE);
            }else {
                mLimitDes.setVisibility(VISIBLE);
                mLimitDes.setText(moduleData.limitDes);
            }

            // The fixed low-stock label is set only when the module flags low stock.
            if(moduleData.isLowStock){
                mLimitStock.setText("库存紧张");
                mLimitStock.setVisibility(VISIBLE);
            }else {
                mLimitStock.setVisibility(GONE);
            }

            refreshSaleRate(moduleData.saleRate);

            if(moduleData.ultronBestPriceTagDO != null){
                iv_best_price_arrow.setVisibility(VISIBLE);
                iv_best_price_arrow.setImageUrl("https://gw.alicdn.com/imgextra/i2/O1CN01jwRQqo1zlOBaeq2yo_!!6000000006754-2-tps-48-48.png");
                // The whole price row opens the best-price dialog only when a best-price tag
                // exists; otherwise the listener is cleared so a reused view keeps no stale click.
                ll_1.setOnClickListener(new ClickListenerWrapper(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(ultronView != null && ultronView.getBestPriceController() != null){
                            ultronView.getBestPriceController().showBestPriceDialog();
                        }
                    }
                }));
            }else {
                iv_best_price_arrow.setVisibility(GONE);
                ll_1.setOnClickListener(null);
            }
            if(TextUtils.isEmpty(moduleData.priceSubText)){
                tv_desc.setVisibility(GONE);
            }else {
                tv_desc.setVisibility(VISIBLE);
                tv_desc.setText(moduleData.priceSubText);
            }

            if(TextUtils.isEmpty(moduleData.discountPriceTagIcon)){
                iv_tag.setVisibility(GONE);
            }else {
                iv_tag.setVisibility(VISIBLE);
                iv_tag.setImageUrl(moduleData.discountPriceTagIcon);
            }

            if(TextUtils.isEmpty(moduleData.discountPriceTag)){
                tv_tag.setVisibility(GONE);
            }else {
                tv_tag.setVisibility(VISIBLE);
                tv_tag.setText(moduleData.discountPriceTag);
            }

            if(!TextUtils.isEmpty(moduleData.leadIcon)){
                mDcImage.setVisibility(VISIBLE);
                mDcImage.setImageUrl(moduleData.leadIcon);
            }else {
                mDcImage.setVisibility(GONE);
            }
            // The arrow appears only when there is a jump URL, the same condition the detail click
            // checks.
            if(!TextUtils.isEmpty(moduleData.jumpUrl)){
                iv_dc_arrow.setVisibility(VISIBLE);
                iv_dc_arrow.setImageUrl("https://gw.alicdn.com/imgextra/i4/O1CN01XMRwYqN2U7H03m96_!!6000000002993-2-tps-30-30.png");
            }else {
                iv_dc_arrow.setVisibility(GONE);
            }
        }
    }

    /**
     * Shows how much of the stock is sold; an empty, unparsable or negative rate leaves -1 or less
     * and hides the whole gauge.
     */
    private void refreshSaleRate(String saleRate) {
        float rate = -1;
        if (!TextUtils.isEmpty(saleRate)) {
            try{
                rate = Float.parseFloat(saleRate);
            }catch (NumberFormatException e) {

            }
        }
        if (rate < 0) {
            fl_sale_rate.setVisibility(GONE);
        } else {
            fl_sale_rate.setVisibility(VISIBLE);
            // The label uses the raw string, so a rate of 150 reads as 150% while the bar is
            // capped below.
            tv_sale_rate.setText("已抢" + saleRate + "%");
            if (rate > 100) {
                rate = 100;
            }
            // The fill is a share of a 70dp track with a 40dp floor: a rate of 30 gives 21dp
            // raised to 40dp, 80 gives 56dp, and 150 is capped at 100 for 70dp.
            int pvWidth = (int) (DensityUtils.dp2px(70F) * rate / 100);
            int limitWidth = DensityUtils.dp2px(40F);
            if (pvWidth < limitWidth) {
                pvWidth = limitWidth;
            }
            ViewGroup.LayoutParams lp = v_sale_rate_progress.getLayoutParams();
            lp.width = pvWidth;
            v_sale_rate_progress.setLayoutParams(lp);
        }
    }

    /**
     * Entry point of each tick, also called once by setBeltData; it shows the ended state, stops
     * silently, or hands off to freshQGBelt.
     */
    private void freshBelt(UltronPageTapeModule data) {
        // An ended state set by freshQGBelt on the previous tick lands here, so the ended text
        // appears one tick after the end time passes.
        if( globalData == null || data == null || mActivityStatus.getStatus() == FINISH_OR_ERROR.getStatus()){
            //容错处理
            mDayDateContainer.setVisibility(GONE);
            mHourTimeContainer.setVisibility(GONE);
            mDayCountDownTV.setVisibility(GONE);
            ll_countdown_row.setVisibility(VISIBLE);
            ativityDate.setVisibility(VISIBLE);
            ativityDate.setText("活动已经结束");
            mActivityStatus = FINISH_OR_ERROR;
            // mNeedRefresh is set only when the sale ended straight out of the final-day
            // countdown, and is cleared after one broadcast so the query goes out once.
            if (mNeedRefresh) {
                Intent intent = new Intent();
                intent.setAction("detail_ultron_belt_query");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                mNeedRefresh = false;
            }
            // Stops the tick and unregisters the app listener, so the ended view stays fixed from
            // here.
            onDestroy();
            return;
        }
        // A module without a code stops the belt and leaves the views as they are.
        if( data.code == null) {
            //容错处理
            onDestroy();
            return;
        }
        freshQGBelt();
    }

    /**
     * Works out the state from corrected time; the before-start, selling and after-end branches
     * cover every time, with equality at start counted as before start and equality at end still
     * selling.
     */
    private void freshQGBelt() {
        long correctTime;
        try {
            correctTime = SDKUtils.getCorrectionTimeMillis();
            long localTime = System.currentTimeMillis();
            long startTime = moduleData.activityBeginTime;
            long endTime = moduleData.activityEndTime;
            long deltaTimaDiff = Math.abs(localTime - correctTime);
            // If local and corrected clocks differ by at least a second, 350 ms is added,
            // otherwise the gap itself: corrected 10,000 with local 10,400 gives 10,400, with
            // local 12,000 gives 10,350.
            correctTime = deltaTimaDiff >= 1000L ? correctTime + 350L : (correctTime + deltaTimaDiff);
            if( startTime >= correctTime ){
                boolean isSameDay = UltronPageTapeView.isSameDay(startTime, correctTime, TimeZone.getDefault());//是不是同一天
                // In same-day mode the countdown shows for any start later today; otherwise it
                // shows only when the start is within an hour.
                if((globalData.sameDayCountdown && isSameDay) || (!globalData.sameDayCountdown && UltronPageTapeView.isInOneHour(startTime, correctTime))){
                    // 即将开始，显示倒计时
                    if( mActivityStatus.getStatus() != NO_STAR_TODAY.getStatus() ){
                        mActivityStatus = NO_STAR_TODAY;
                        ll_countdown_row.setVisibility(VISIBLE);
                        ativityDate.setVisibility(VISIBLE);
                        if( globalData.sameDayCountdown){
                            ativityDate.setText("距今日开抢");
                        }else {
                            ativityDate.setText("开抢倒计时");
                        }
                        mDayDateContainer.setVisibility(GONE);
                        mHourTimeContainer.setVisibility(VISIBLE);
                        mDayCountDownTV.setVisibility(GONE);
                    }
                    // The countdown is refreshed every tick even when the state is unchanged.
                    showCountDown(moduleData.activityBeginTime, correctTime);
                }else {
                    if(!(mActivityStatus.getStatus() == NO_STAR_NOT_TODAY.getStatus())) {
                        mActivityStatus = NO_STAR_NOT_TODAY;
                        ll_countdown_row.setVisibility(VISIBLE);
                        ativityDate.setVisibility(VISIBLE);
                        // The fixed today label is used only in one-hour mode for a start later
                        // today but more than an hour away; otherwise the month-day date is shown.
                        if(globalData.sameDayCountdown || !isSameDay){
                            ativityDate.setText(showtActivityDayShow(moduleData.activityBeginTime));
                        }else {
                            ativityDate.setText("今日");
                        }
                        mDayDateContainer.setVisibility(VISIBLE);
                        mHourTimeContainer.setVisibility(GONE);
                        mDayCountDownTV.setVisibility(GONE);
                        // The start clock is set only on entering this state, as the start time
                        // does not change between ticks.
                        showPurchaseStartTime(moduleData.activityBeginTime);
                    }
                }
            }else if( correctTime > startTime && correctTime <= endTime ){
                //刚开始抢购的切换时机
                if( mActivityStatus.getStatus() == NO_STAR_TODAY.getStatus() ||
                        mActivityStatus.getStatus() == NO_STAR_NOT_TODAY.getStatus()){
                    //是否需要拉接口 更新折扣价
                    if(moduleData.preDiscountPrice > 0){
                        moduleData.discountPrice = moduleData.preDiscountPrice;
                        moduleData.discountPriceTag = moduleData.preDiscountPriceTag;
                    }
                    // 接口请求一次
                    Intent intent = new Intent();
                    intent.setAction("detail_ultron_belt_query");
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    // This stops the tick after the broadcast, but the rest of this call still
                    // draws the selling state; starting from INIT_STATUS skips this block, so a
                    // belt first shown mid-sale sends no query.
                    onDestroy();
                }
                //距离结束不到一天
                if( endTime - correctTime <= ONE_DAY_TIME ){
                    if( mActivityStatus.getStatus() != ENDTIME_LESS_24.getStatus() ){
                        mActivityStatus = ENDTIME_LESS_24;
                        ll_countdown_row.setVisibility(VISIBLE);
                        ativityDate.setVisibility(VISIBLE);
                        ativityDate.setText("距抢购结束");
                        mDayCountDownTV.setVisibility(GONE);
                        mDayDateContainer.setVisibility(GONE);
                        mHourTimeContainer.setVisibility(VISIBLE);
                    }
                    // Within a day the countdown targets the end time, e.g. 3,725,000 ms left
                    // shows 01:02:05.
                    showCountDown(moduleData.activityEndTime, correctTime);
                }else if( endTime - correctTime <= THREE_DAY_TIME ){
                    //距离结束还有3天
                    if( mActivityStatus.getStatus() != ENDTIME_MORE_24.getStatus() ){
                        mActivityStatus = ENDTIME_MORE_24;
                        ll_countdown_row.setVisibility(VISIBLE);
                        ativityDate.setVisibility(GONE);
                        mDayCountDownTV.setVisibility(VISIBLE);
                        mDayDateContainer.setVisibility(GONE);
                        mHourTimeContainer.setVisibility(GONE);
                    }
                    // Between one and three days only the end date and time is shown, and it is
                    // rewritten each tick.
                    showDayCountDown(moduleData.activityEndTime, correctTime);
                } else {
                    //距离结束还有3天以上
                    if( mActivityStatus.getStatus() != ENDTIME_MORE_3DAYS.getStatus() ) {
                        mActivityStatus = ENDTIME_MORE_3DAYS;
                        // More than three days before the end the countdown row is hidden
                        // entirely.
                        ll_countdown_row.setVisibility(GONE);
                    }
                }
            }else {
                if(mActivityStatus.getStatus() == ENDTIME_LESS_24.getStatus() ){
                    // Flags a data refresh only when the end is reached from the final-day
                    // countdown; the next freshBelt sends it.
                    mNeedRefresh = true;
                }
                mActivityStatus = FINISH_OR_ERROR;//该模块结束
            }
        } catch (Exception e) {
            // Any exception while computing, such as from the time correction call, marks the belt
            // as ended, so the next tick shows the ended text.
            mActivityStatus = FINISH_OR_ERROR;
        }
    }

    /**
     * Public so the owner can stop the belt; setBeltData can post the tick again afterwards, but
     * the app listener stays removed.
     */
    public void onDestroy() {
        mTickStopped = true;
        if( mHandler != null){
            mHandler.removeCallbacks(beltTickRunnable);
        }
        if (appRuntimeListener != null) {
            ActivityStack.removeAppStateListener(appRuntimeListener);
            appRuntimeListener = null;
        }
    }

    public void showCountDown(long countDownTime, long currentTime){
        long realDTime = countDownTime - currentTime;
        //剩余的时分秒
        realDTime = realDTime - (realDTime / (1000 * 60 * 60 * 24)) * (1000 * 60 * 60 * 24);
        long hour = (realDTime / (1000 * 60 * 60));
        realDTime = realDTime - (1000 * 60 * 60) * hour;
        long min = realDTime / (1000 * 60);
        realDTime = realDTime - (1000 * 60) * min;
        long sec = realDTime / 1000;

        // A target already in the past gives negative parts, which are clamped so the display
        // reads 00:00:00.
        hour = hour <= 0 ? 0 : hour;
        min = min <= 0 ? 0 : min;
        sec = sec <= 0 ? 0 : sec;

        mHourTV.setText(getTimeFormat(hour));
        mMinTV.setText(getTimeFormat(min));
        mSecTV.setText(getTimeFormat(sec));
    }

    /**
     * Only the end time is used; currentTime is ignored and the label is the formatted month, day
     * and time plus a fixed suffix.
     */
    public void showDayCountDown(long countDownTime, long currentTime){
        mDayCountDownTV.setText(simpleEndTimeFormat.format(countDownTime) + "结束");
    }

    /**
     * Pads single digits with a leading zero, so 5 becomes 05 while 12 and 100 stay as they are.
     */
    public String getTimeFormat(long time){
        String result = String.valueOf(time);
        if(result.length() == 1){
            result = "0" + result;
        }
        return result;
    }

    public String showtActivityDayShow(long startTime) {
        return simpleMonthDayFormat.format(startTime);
    }

    public void showPurchaseStartTime(long times) {
        // The HH:mm text is split at the colon, so a start at 09:30 puts 09 in the hour view and
        // 30 in the minute view.
        String timeStr = simpleHoureMinFormat.format(times);
        String hour = timeStr.substring(0, timeStr.indexOf(":"));
        String min = timeStr.substring(timeStr.indexOf(":") + 1, timeStr.length());

        mDayhourTV.setText(hour);
        mDayMinTV.setText(min);
        mDayFlag.setText("开抢");
    }
}
