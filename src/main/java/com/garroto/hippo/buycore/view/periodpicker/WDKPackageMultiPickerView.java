/*
 * Shows one package of an order inside a multi-package delivery-time picker: a horizontal strip of
 * item texts, a date and slot picker board, tips, a reminder row, a selected-time description and
 * a next or complete button. initData binds the order's send-time data to the picker board and
 * listener, then refreshes the tips, bottom bar, reminder row and description. The board calls
 * back through onDateChanged, which reports the choice and then either confirms or refreshes the
 * tips and description. The button in onClick moves to the next package, or confirms on the last
 * one, and logs a click. mPresenter is set only by the presenter constructor, so with the
 * attribute constructor the reminder row is never filled.
 */
package com.garroto.hippo.buycore.view.periodpicker;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.buy3.BuyTradePresenter;
import com.garroto.hippo.buycore.adapter.PackTextItemAdapter;
import com.garroto.hippo.buycore.component.pack.WdkOrder;
import com.garroto.hippo.buycore.model.AvailableDate;
import com.garroto.hippo.buycore.model.SendTime;
import com.garroto.hippo.buycore.model.WDKAvailableTimeDetail;
import com.garroto.hippo.buycore.util.DensityUtil;
import com.garroto.hippo.buycore.util.TipsUtil;
import com.garroto.hippo.buycore.util.TrackUtil;
import com.garroto.hippo.buycore.view.HemaxTipsView;

import hema.location.ClickListenerWrapper;
import hema.location.ComponentTrackUtil;
import hema.location.ComponentUtils;
import hema.location.DensityUtils;
import hema.location.TradeEvent;

import java.util.HashMap;
import java.util.Map;

public class WDKPackageMultiPickerView extends RelativeLayoutEx implements
        View.OnClickListener, WDKPeriodPickerView.DateChangedListener {

    private BuyTradePresenter mPresenter;

    private RecyclerView mGoodRecyclerView;
    private HemaxTipsView hemaxTipsView;
    private TextView mNextText;
    private View mNextParentView;
    /**
     * Picks the button text and whether a button click confirms or moves to the next package.
     */
    private boolean mIsLastPack;
    private PackViewListener mPackViewListener;
    private WDKPeriodPickerView mPickerBoard;
    /**
     * Position of this package, passed to the listener and used to look up its reminder.
     */
    private int mIndex;
    private TextView mPackageSelectTimeDec;
    private TextView mPackageSelectTimeDecTitle;
    private View mPackageSelectTimeView;
    /**
     * True when packCount is 1; it collapses the bottom bar and makes any date change confirm at
     * once.
     */
    private boolean mSinglePackage;
    private View mProcessTipsView;
    private TextView mProcessTips;
    private TUrlImageView mProcessTipsIcon;
    private TUrlImageView mProcessTipsArrowIcon;
    private WDKDelayedTipsView delayedTipsView;

    public WDKPackageMultiPickerView(Context context, BuyTradePresenter presenter) {
        super(context);
        mPresenter = presenter;
        init();
    }

    public WDKPackageMultiPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the layout into this view and caches its children; every later method reads these
     * fields, so this runs in both constructors before initData.
     */
    private void init() {
        inflate(getContext(), R.layout.widget_trade_packview, this);
        mGoodRecyclerView = findViewById(R.id.pack_items);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mGoodRecyclerView.setLayoutManager(linearLayoutManager);

        mPickerBoard = findViewById(R.id.ll_date_picker_board);
        mPickerBoard.setDateChangedListener(this);

        mNextParentView = findViewById(R.id.next);
        mNextText = findViewById(R.id.next_text);
        mNextText.setOnClickListener(this);

        hemaxTipsView = findViewById(R.id.hemax_tips_view);
        delayedTipsView = findViewById(R.id.buy_delayed_tips_view);

        mProcessTipsView = findViewById(R.id.process_tips_llt);
        mProcessTipsIcon = findViewById(R.id.process_tips_icon);
        mProcessTips = findViewById(R.id.process_tips);
        mProcessTipsArrowIcon = findViewById(R.id.process_tips_arrow_icon);

        mPackageSelectTimeView = findViewById(R.id.select_time_dec_parent);
        mPackageSelectTimeDecTitle = findViewById(R.id.select_time_title);
        mPackageSelectTimeDec = findViewById(R.id.select_time_dec);

        // Adds a 6dp gap to the right of each item, including the last one.
        mGoodRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int spanOffset = DensityUtil.dip2px(getContext(), 6f);
                outRect.set(0, 0, spanOffset, 0);
            }
        });

        // Any user touch on this view hides the delayed tips view.
        setOnUserTouchedListener(new OnUserTouchedListener() {
            @Override
            public void onUserTouched(MotionEvent event) {
                hideDelayedTipsView();
            }
        });
    }

    private void hideDelayedTipsView() {
        delayedTipsView.setVisibility(GONE);
    }

    /**
     * Returns before touching any state when the order or its send time is null, so the listener
     * and flags keep their earlier values.
     */
    public void initData(WdkOrder order, boolean isLastPack, int index, int packCount,PackViewListener listener) {
        if (order == null || order.getSendTime() == null) {
            return;
        }

        this.mPackViewListener = listener;
        mIsLastPack = isLastPack;
        mIndex = index;
        mSinglePackage = packCount == 1;
        mNextText.setText(isLastPack ? R.string.buy_package_complete : R.string.buy_package_next);
        mGoodRecyclerView.setAdapter(new PackTextItemAdapter(getContext(), order.getItems()));
        mPickerBoard.bindData(order, order.getSendTime().getAvailableTimes(), mPresenter);
        mPickerBoard.setCurrentDate(order.getSendTime().getSelectedDateIndex(), order.getSendTime().getSelectedTimeIndex());
        updateTips(order.getSendTime().getSelectedDateIndex(), order.getSendTime().getSelectedTimeIndex());
        if (mPackViewListener != null) {
            // Reports the stored selection with false, while onDateChanged reports user changes
            // with true.
            mPackViewListener.onTimeSelected(mIndex, order.getSendTime().getSelectedDateIndex(), order.getSendTime().getSelectedTimeIndex(), false);
        }
        // The board receives the listener only after this first report.
        mPickerBoard.setPackViewListener(mPackViewListener);
        updateBottomView();
        updateProcessView();
        updateSelectDescView(order.getSendTime());
        updateSelectDesc(order.getSendTime().getSelectedDateIndex(), order.getSendTime().getSelectedTimeIndex());
    }

    /**
     * For a single package both heights become 0, hiding the button bar and tips without GONE;
     * otherwise they are 44dp and 36dp. Nothing changes when the button parent has no layout
     * params yet.
     */
    private void updateBottomView() {
        if (mNextParentView != null && mNextParentView.getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParams = mNextParentView.getLayoutParams();
            layoutParams.height = mSinglePackage ? 0 : DensityUtils.dp2px(44.0F);
            mNextParentView.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams tipsLayoutParams = hemaxTipsView.getLayoutParams();
            tipsLayoutParams.height = mSinglePackage ? 0 : DensityUtils.dp2px(36.0F);
            hemaxTipsView.setLayoutParams(tipsLayoutParams);
        }
    }

    /**
     * Shows the description row only when the send time has a non-empty title; with no row found
     * it does nothing.
     */
    private void updateSelectDescView(SendTime sendTime) {
        if (mPackageSelectTimeView == null) {
            return;
        }
        if (sendTime == null || TextUtils.isEmpty(sendTime.getSelectTimeTitle())) {
            mPackageSelectTimeView.setVisibility(View.GONE);
            return;
        }
        mPackageSelectTimeView.setVisibility(View.VISIBLE);
        mPackageSelectTimeDecTitle.setText(sendTime.getSelectTimeTitle());
    }

    /**
     * Reads the "timeSlot" text of the chosen slot from the board's bound dates; date 1 and
     * timeslot 2 read the third slot of the second date. It is skipped while the text view is
     * GONE.
     */
    private void updateSelectDesc(int date, int timeslot) {
        String timeDec = "";
        if (mPackageSelectTimeDec != null && mPackageSelectTimeDec.getVisibility() != View.GONE) {
            try {
                AvailableDate deliveryTime = (AvailableDate) mPickerBoard.mAvailableDate.getDates().get(date);
                timeDec = ((WDKAvailableTimeDetail) deliveryTime.getTimeDetails()
                        .get(timeslot)).getFulfillServiceDesc().getString("timeSlot");
            } catch (Throwable t) {
                // Any lookup failure, such as an index out of range or a missing detail, hides the
                // whole row and leaves the old text; if the row is missing, the text is cleared to
                // empty instead.
                if (mPackageSelectTimeView != null) {
                    mPackageSelectTimeView.setVisibility(View.GONE);
                    return;
                }
            }
            mPackageSelectTimeDec.setText(timeDec);
        }

    }


    public void hideItems() {
        mGoodRecyclerView.setVisibility(GONE);
    }

    /**
     * The change is always reported first; a rest change or a single package confirms at once,
     * skipping the tips and description refresh.
     */
    @Override
    public void onDateChanged(int date, int timeslot, boolean rest) {
        if (mPackViewListener != null) {
            mPackViewListener.onTimeSelected(mIndex, date, timeslot, true);
        }
        if (rest || mSinglePackage) {
            if (mPackViewListener != null) {
                mPackViewListener.onConfirm();
            }
        } else {
            updateTips(date, timeslot);
            updateSelectDesc(date, timeslot);
        }
    }

    /**
     * Delegates to TipsUtil, which works from the picker board and the chosen indices.
     */
    private void updateTips(int selectedDayIndex, int selectedSlotIndex) {
        TipsUtil.updateTips(mPickerBoard, selectedDayIndex, selectedSlotIndex, hemaxTipsView);
    }


    @Override
    public void onClick(View v) {
        // Without a listener a click does nothing, not even tracking.
        if (v == mNextText) {
            if (mPackViewListener != null) {
                if (mIsLastPack) {
                    mPackViewListener.onConfirm();
                    Map<String, String> params = new HashMap<>();
                    params.put("shopid", TrackUtil.getShopId());
                    TrackUtil.trackClick("Page_Checkout",
                            "ConfirmPackage", "a211289.9739442.c1006.1", params);

                } else {
                    mPackViewListener.onNext();
                    Map<String, String> params = new HashMap<>();
                    params.put("shopid", TrackUtil.getShopId());
                    TrackUtil.trackClick("Page_Checkout",
                            "NextPackage", "a211289.9739442.c1005.1", params);
                }
            }
        }
    }

    /**
     * Fetches this package's reminder JSON from the presenter and hides the row when it is missing
     * or its "text" is empty.
     */
    private void updateProcessView() {
        if (mPresenter == null || mProcessTipsView == null) {
            return;
        }
        JSONObject sendTimeReminder = ComponentUtils.getSendTimeReminder(mPresenter,mIndex);
        if (sendTimeReminder == null || TextUtils.isEmpty(sendTimeReminder.getString("text"))) {
            mProcessTipsView.setVisibility(View.GONE);
        } else {
            mProcessTipsView.setVisibility(View.VISIBLE);
            // An "arrowUrl" makes the row clickable, through a wrapper given 500 ms, and shows the
            // arrow image.
            if (!TextUtils.isEmpty(sendTimeReminder.getString("arrowUrl"))) {
                mProcessTipsView.setOnClickListener(new ClickListenerWrapper(500L, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mPresenter!=null){
                            TradeEvent tradeEvent = ComponentUtils.getSendTimeReminderEvent(mPresenter,mIndex);
                            // The click is logged only when the presenter supplies an event to
                            // dispatch.
                            if(tradeEvent!=null){
                                mPresenter.getTradeEventHandler().dispatchEvent(tradeEvent);
                                // 0 = click
                                dealClickOrExposureUT(0,sendTimeReminder);
                            }
                        }
                    }
                }));
                if (mProcessTipsArrowIcon != null) {
                    mProcessTipsArrowIcon.setVisibility(View.VISIBLE);
                    mProcessTipsArrowIcon.setImageUrl(sendTimeReminder.getString("arrowUrl"));
                }
            } else {
                if (mProcessTipsArrowIcon != null) {
                    mProcessTipsArrowIcon.setVisibility(View.GONE);
                }
            }
            if (mProcessTips != null) {
                mProcessTips.setText(sendTimeReminder.getString("text"));
            }
            if (mProcessTipsIcon != null) {
                if (!TextUtils.isEmpty(sendTimeReminder.getString("picUrl"))) {
                    mProcessTipsIcon.setImageUrl(sendTimeReminder.getString("picUrl"));
                    mProcessTipsIcon.setVisibility(View.VISIBLE);
                } else {
                    mProcessTipsIcon.setVisibility(View.GONE);
                }
            }
            // 1 = exposure
            dealClickOrExposureUT(1,sendTimeReminder);
        }
    }


    /**
     * The callers pass 0 for a click and 1 for an exposure, with the reminder's "utInfo" object;
     * any exception from tracking is dropped and never reaches the caller.
     */
    private void dealClickOrExposureUT(int type, JSONObject sendTimeReminder) {
        if (sendTimeReminder == null) {
            return;
        }
        try {
            ComponentTrackUtil.trackUt(type, sendTimeReminder.getJSONObject("utInfo"));
        } catch (Exception e) {
        }
    }

}
