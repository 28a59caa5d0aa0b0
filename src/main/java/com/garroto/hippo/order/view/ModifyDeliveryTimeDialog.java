/*
 * Implements a dialog where the user picks a delivery date and a time slot for one order, then
 * confirms the change. Date slices come either from a cached JSON string or from
 * DeliveryTimeService. handleResponse parses them into the shared lists dates and timeSlots, picks
 * the initial indices and only then shows the dialog. The two inner adapters render those lists
 * and write clicks back into selectedDateIndex and selectedTimeIndex. Each selection change
 * refreshes the freight tip banner and queries the freight change, whose message is appended to
 * the confirm label. submit either hands the choice to an AddressConfirmListener or sends it to
 * the service, so setBizSource, setPreselectedTime and setAddressListener must be called before
 * showDialog.
 */
package com.garroto.hippo.order.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.order.addressconfirm.AddressConfirmListener;
import com.garroto.hippo.order.model.AvailableDateTimeSlice;
import com.garroto.hippo.order.model.AvailableDateTimeSliceData;
import com.garroto.hippo.order.model.TimeFreightChangeTip;
import com.garroto.hippo.uikit.choice.HMCheckBox;
import com.garroto.hippo.uikit.dialog.CommonDialog;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.BooleanCallback;
import hema.location.CollectionUtils;
import hema.location.DeliveryTimeService;
import hema.location.DensityUtils;
import hema.location.ModifyResultCallback;
import hema.location.StringPairConsumer;
import hema.location.TripleCallback;
import hema.location.UtTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public class ModifyDeliveryTimeDialog extends CommonDialog {
    /**
     * When this static holds an IpChange, every method below forwards its name key and arguments
     * to ipc$dispatch and skips its own body; while it is null the plain bodies run.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Passed unchanged to queryAvailableTimes, so it only has effect if set before showDialog
     * triggers the request.
     */
    private String bizSource;
    /**
     * One entry per selectable date; backs DateAdapter and is cleared and refilled by each
     * handleResponse call.
     */
    private List<AvailableDateTimeSlice> dates = new ArrayList();
    private AddressConfirmListener addressListener;
    private TimeSlotAdapter timeAdapter;
    private Context context;
    private TextView freightTipView;
    private RecyclerView timeRecycler;
    private DateAdapter dateAdapter;
    /**
     * Matched against either the date or the displayLabel of each slice when a response is
     * handled.
     */
    private String preselectDate;
    private LayoutInflater inflater;
    /**
     * When non-empty, requestTimes parses this string instead of calling the service and shows no
     * loading indicator.
     */
    private String cachedJson;
    /**
     * Copy of the selected date's availableTimes list; selectedTimeIndex indexes this list, and
     * TimeSlotAdapter renders it.
     */
    private List<AvailableDateTimeSlice.Timeslice> timeSlots = new ArrayList();
    /**
     * Index into dates; submit and refreshSelection check it against dates.size() before use.
     */
    private int selectedDateIndex;
    /**
     * Together with lastTimeSlot, holds the date and slot last sent to queryTimeFreightChange, so
     * reselecting the same pair sends no new query; clearSelection resets both.
     */
    private String lastDate;
    private String confirmText = "确认修改";
    private RecyclerView dateRecycler;
    private String lastTimeSlot;
    private String preselectTimeSlot;
    private String orderId;
    /**
     * Index into timeSlots, reset to 0 whenever a new date's slots are loaded.
     */
    private int selectedTimeIndex;
    /**
     * Empty by default, which turns trackExposure into a no-op.
     */
    private String spmCode = "";

    /**
     * The chained constructors build the views first; cachedJson is assigned afterwards, which is
     * enough because it is only read once showDialog runs.
     */
    public ModifyDeliveryTimeDialog(String cachedJson, Context context, String orderId, String spmCode) {
        this(context, orderId, spmCode);
        this.cachedJson = cachedJson;
    }

    public ModifyDeliveryTimeDialog(Context context, String orderId, String spmCode) {
        this(context, orderId);
        this.spmCode = spmCode;
    }

    /**
     * Views are built here, before any data exists; the adapters report zero items until
     * handleResponse fills the lists.
     */
    public ModifyDeliveryTimeDialog(Context context, String orderId) {
        super(context);
        this.context = context;
        this.orderId = orderId;
        this.inflater = LayoutInflater.from(context);
        initViews();
        setTitle("选择订单送达时间");
        // updateConfirmButton later replaces this label, and each replacement attaches submit again as the
        // click action.
        setConfirmButton(this.confirmText, (dialogInterface, which) -> submit());
    }

    /**
     * Recognises a single method name, for which it calls superShowDialog; any other name raises
     * InstantReloadException.
     */
    public static Object ipc$super(ModifyDeliveryTimeDialog modifyDeliveryTimeDialog, String str, Object... objArr) throws InstantReloadException {
        if (str.hashCode() == 91915241) {
            modifyDeliveryTimeDialog.superShowDialog();
            return null;
        }
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/order/view/f"));
    }

    public void setBizSource(String bizSource) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f3a64c32", new Object[]{this, bizSource});
        } else {
            this.bizSource = bizSource;
        }
    }

    /**
     * When a listener is set, submit reports the choice to it and makes no service call.
     */
    public void setAddressListener(AddressConfirmListener addressConfirmListener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3591dcb2", new Object[]{this, addressConfirmListener});
        } else {
            this.addressListener = addressConfirmListener;
        }
    }

    private void initViews() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("596b2eb", new Object[]{this});
            return;
        }
        // Inflated with a null parent, so the view has no layout params until setContentView
        // attaches it; the height change below depends on that order.
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.layout_dialog_modify_delivery_time, (ViewGroup) null, false);
        this.dateRecycler = (RecyclerView) contentView.findViewById(R.id.rv_modify_time_left);
        this.dateRecycler.setLayoutManager(new LinearLayoutManager(this.context));
        this.dateRecycler.setAdapter(this.dateAdapter = new DateAdapter());
        this.timeRecycler = (RecyclerView) contentView.findViewById(R.id.rv_modify_time_right);
        this.timeRecycler.setLayoutManager(new LinearLayoutManager(this.context));
        this.timeRecycler.setAdapter(this.timeAdapter = new TimeSlotAdapter());
        this.freightTipView = (TextView) contentView.findViewById(R.id.tv_time_freight_change_tip);
        setContentView(contentView);
        // Fixes the content height at 290dp converted to pixels, so the two lists scroll inside a
        // constant area.
        contentView.getLayoutParams().height = DensityUtils.dp2px(290.0f);
        contentView.requestLayout();
    }

    private void requestTimes() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5a4ca6c", new Object[]{this});
        } else if (!TextUtils.isEmpty(this.cachedJson)) {
            handleResponse(this.cachedJson);
        } else {
            showLoading();
            DeliveryTimeService.INSTANCE.queryAvailableTimes(this.orderId, new StringPairConsumer() {
                public static transient volatile IpChange $ipChange;

                public Unit onResult(Boolean success, Map<String, Object> result) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        return (Unit) ipChange.ipc$dispatch("ee303344", new Object[]{this, success, result});
                    }
                    // Loading is hidden before the success check, so a failed query also clears
                    // the indicator; on failure nothing is parsed and the dialog is never shown.
                    ModifyDeliveryTimeDialog.this.hideLoading();
                    if (success.booleanValue()) {
                        // The result map is serialised back to JSON so both data sources go
                        // through the same parsing in handleResponse.
                        ModifyDeliveryTimeDialog.this.handleResponse(JSON.toJSONString(result));
                    }
                    return null;
                }

                @Override
                public Object invoke(Object obj, Object obj2) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        return ipChange.ipc$dispatch("77c951db", new Object[]{this, obj, obj2});
                    }
                    // Adapts the untyped callback arguments to onResult by casting them to Boolean
                    // and Map.
                    return onResult((Boolean) obj, (Map<String, Object>) ((Map) obj2));
                }
            }, this.bizSource);
        }
    }

    private void handleResponse(String json) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("88097eb4", new Object[]{this, json});
            return;
        }
        AvailableDateTimeSliceData sliceData = JSON.parseObject(json, AvailableDateTimeSliceData.class);
        // Both lists are cleared before validation, so a null or empty result leaves nothing stale
        // behind for the adapters or submit.
        this.dates.clear();
        this.timeSlots.clear();
        if (sliceData == null || !CollectionUtils.isNotEmpty(sliceData.result)) {
            // Returns without showing the dialog, so in this case showDialog ends with only the
            // toast.
            DialogToast.show("无法修改配送时间");
            return;
        }
        this.dates.addAll(sliceData.result);
        // Defaults to the first date and, when that date has slots, its first slot.
        this.selectedDateIndex = 0;
        if (!this.dates.isEmpty() && this.dates.get(0).availableTimes != null) {
            this.timeSlots.addAll(this.dates.get(0).availableTimes);
            this.selectedTimeIndex = 0;
        }
        // The date loop does not break, so when several dates match, the last match wins. The slot
        // list is swapped only when preselectTimeSlot is found among that date's slots. Example:
        // preselect ("D2", "10-11") with dates [D1, D2] and D2 slots [9-10, 10-11] gives
        // selectedDateIndex 1, timeSlots equal to D2's slots and selectedTimeIndex 1.
        if (!TextUtils.isEmpty(this.preselectDate) && !this.dates.isEmpty()) {
            for (int dateIndex = 0; dateIndex < this.dates.size(); dateIndex++) {
                if (this.preselectDate.equals(this.dates.get(dateIndex).date) || this.preselectDate.equals(this.dates.get(dateIndex).displayLabel)) {
                    this.selectedDateIndex = dateIndex;
                    AvailableDateTimeSlice availableDateTimeSlice = this.dates.get(dateIndex);
                    if (!(availableDateTimeSlice == null || availableDateTimeSlice.availableTimes == null)) {
                        List<AvailableDateTimeSlice.Timeslice> slots = availableDateTimeSlice.availableTimes;
                        for (int timeIndex = 0; timeIndex < slots.size(); timeIndex++) {
                            if (!TextUtils.isEmpty(this.preselectTimeSlot) && this.preselectTimeSlot.equals(slots.get(timeIndex).timeSlot)) {
                                this.timeSlots.clear();
                                this.timeSlots.addAll(slots);
                                this.selectedTimeIndex = timeIndex;
                            }
                        }
                    }
                }
            }
        }
        // Adapters are refreshed before showing; the tip is updated before refreshSelection,
        // because refreshSelection only queries freight while the tip view is visible.
        this.dateAdapter.notifyDataSetChanged();
        this.timeAdapter.notifyDataSetChanged();
        superShowDialog();
        updateFreightTip();
        refreshSelection();
    }

    /**
     * The indicator belongs to the host: it appears only when the context implements
     * ModifyResultCallback, and otherwise nothing happens.
     */
    private void showLoading() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5b2e1ed", new Object[]{this});
        } else if (this.context instanceof ModifyResultCallback) {
            ((ModifyResultCallback) this.context).showProgress();
        }
    }

    private void hideLoading() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5c0f96e", new Object[]{this});
        } else if (this.context instanceof ModifyResultCallback) {
            ((ModifyResultCallback) this.context).hideProgress();
        }
    }

    /**
     * Does not display the dialog directly; display waits until handleResponse has valid data,
     * while exposure tracking fires immediately.
     */
    @Override
    public void showDialog() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }
        requestTimes();
        trackExposure(this.orderId);
    }

    /**
     * Does nothing unless both indices fall inside their lists, which also covers the case where
     * no data was loaded.
     */
    private void submit() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5cf10ef", new Object[]{this});
        } else if (this.selectedDateIndex >= 0 && this.selectedDateIndex < this.dates.size() && this.selectedTimeIndex >= 0 && this.selectedTimeIndex < this.timeSlots.size()) {
            showLoading();
            AvailableDateTimeSlice availableDateTimeSlice = this.dates.get(this.selectedDateIndex);
            AvailableDateTimeSlice.Timeslice timeslice = this.timeSlots.get(this.selectedTimeIndex);
            // The listener receives the date, its label, the slot and its fulfil tag; the dialog
            // then closes without any network call.
            if (this.addressListener != null) {
                this.addressListener.onTimeSelected(availableDateTimeSlice.date, availableDateTimeSlice.displayLabel, timeslice.timeSlot, timeslice.fulfillTag);
                hideLoading();
                dismiss();
                return;
            }
            // This path casts the context to TrackFragmentActivity for the page name, so the
            // context must be one when no listener is set.
            DeliveryTimeService.INSTANCE.modifyDeliveryTime(((TrackFragmentActivity) this.context).getUtPageName(), this.orderId, availableDateTimeSlice.date, timeslice.timeSlot, timeslice.fulfillTag, new BooleanCallback() {
                public static transient volatile IpChange $ipChange;

                public Unit onResult(Boolean success) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange) {
                        return (Unit) ipChange2.ipc$dispatch("f78e65ff", new Object[]{this, success});
                    }
                    // Whatever the success value, the callback hides loading, dismisses the dialog
                    // and, on a ModifyResultCallback host, calls onTimeModified(false).
                    ModifyDeliveryTimeDialog.this.hideLoading();
                    ModifyDeliveryTimeDialog.this.dismiss();
                    if (ModifyDeliveryTimeDialog.this.context instanceof ModifyResultCallback) {
                        ((ModifyResultCallback) ModifyDeliveryTimeDialog.this.context).onTimeModified(false);
                    }
                    return null;
                }

                @Override
                public Object invoke(Object obj) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 instanceof IpChange) {
                        return ipChange2.ipc$dispatch("c9923577", new Object[]{this, obj});
                    }
                    // Unpacks the single untyped argument as a Boolean for onResult.
                    return onResult((Boolean) obj);
                }
            });
        }
    }

    public void trackExposure(String orderId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3dd7e573", new Object[]{this, orderId});
        } else if (!TextUtils.isEmpty(this.spmCode)) {
            HashMap trackParams = new HashMap();
            trackParams.put("orderid", orderId);
            trackParams.put("userid", String.valueOf(HMLogin.getUserId()));
            // Example: spmCode "c1" gives the spm-url "a211289.b27911979.c1.1".
            trackParams.put("spm-url", "a211289.b27911979." + this.spmCode + ".1");
            if (this.context instanceof TrackFragmentActivity) {
                UtTracker.track(((TrackFragmentActivity) this.context).getUtPageName(), this.spmCode, 0L, trackParams);
            }
        }
    }

    /**
     * Only stores the values; they take effect at the next handleResponse, so call this before
     * showDialog.
     */
    public void setPreselectedTime(String date, String timeSlot) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d9378d7c", new Object[]{this, date, timeSlot});
            return;
        }
        this.preselectDate = date;
        this.preselectTimeSlot = timeSlot;
    }

    /**
     * The tip is not tied to the selected date: the first slice in dates with non-empty tip text
     * supplies it, and if none has one the view is hidden.
     */
    private void updateFreightTip() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5eb3ff1", new Object[]{this});
        } else if (this.freightTipView == null || CollectionUtils.isEmpty(this.dates)) {
            this.freightTipView.setVisibility(View.GONE);
        } else {
            TimeFreightChangeTip timeFreightChangeTip = null;
            for (AvailableDateTimeSlice availableDateTimeSlice : this.dates) {
                if (!(availableDateTimeSlice == null || availableDateTimeSlice.timeFreightChangeTip == null || TextUtils.isEmpty(availableDateTimeSlice.timeFreightChangeTip.text))) {
                    timeFreightChangeTip = availableDateTimeSlice.timeFreightChangeTip;
                    break;
                }
            }
            if (timeFreightChangeTip == null) {
                this.freightTipView.setVisibility(View.GONE);
                return;
            }
            this.freightTipView.setText(timeFreightChangeTip.text);
            // Server colours override the text and background colours; missing or malformed values
            // fall back to fixed defaults through parseColor.
            this.freightTipView.setTextColor(parseColor(timeFreightChangeTip.fontColor, -1342658));
            this.freightTipView.setBackgroundColor(parseColor(timeFreightChangeTip.backgroundColor, -2330));
            this.freightTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns fallback for null or empty input and for any string Color.parseColor rejects, for
     * example "#zz", so bad server data never throws out of here.
     */
    private int parseColor(String color, int fallback) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("8123ad04", new Object[]{this, color, new Integer(fallback)})).intValue();
        }
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    // Queries the freight change of the selected slot and shows it on the confirm button.
    private void refreshSelection() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5f95772", new Object[]{this});
        } else if (this.freightTipView == null || this.freightTipView.getVisibility() != View.VISIBLE || this.selectedDateIndex < 0 || this.selectedDateIndex >= this.dates.size() || this.selectedTimeIndex < 0 || this.selectedTimeIndex >= this.timeSlots.size()) {
            clearSelection();
        } else {
            AvailableDateTimeSlice availableDateTimeSlice = this.dates.get(this.selectedDateIndex);
            AvailableDateTimeSlice.Timeslice timeslice = this.timeSlots.get(this.selectedTimeIndex);
            if (availableDateTimeSlice == null || timeslice == null) {
                clearSelection();
                return;
            }
            String date = availableDateTimeSlice.date;
            String timeSlot = timeslice.timeSlot;
            // Only a changed date or slot triggers a query; tapping a row that is already selected
            // never reaches here.
            if (!TextUtils.equals(date, this.lastDate) || !TextUtils.equals(timeSlot, this.lastTimeSlot)) {
                this.lastDate = date;
                this.lastTimeSlot = timeSlot;
                DeliveryTimeService.INSTANCE.queryTimeFreightChange(this.orderId, date, timeSlot, new TripleCallback() {
                    public static transient volatile IpChange $ipChange;

                    public Unit onResult(Boolean success, String message, String str2) {
                        IpChange ipChange2 = $ipChange;
                        if (ipChange2 instanceof IpChange) {
                            return (Unit) ipChange2.ipc$dispatch("d5aba5eb", new Object[]{this, success, message, str2});
                        }
                        // A successful reply with a non-empty message extends the confirm label; a
                        // failure or an empty message restores the plain label.
                        if (success.booleanValue() && !TextUtils.isEmpty(message)) {
                            ModifyDeliveryTimeDialog.this.updateConfirmButton(message);
                            return null;
                        }
                        ModifyDeliveryTimeDialog.this.updateConfirmButton(null);
                        return null;
                    }

                    @Override
                    public Object invoke(Object obj, Object obj2, Object obj3) {
                        IpChange ipChange2 = $ipChange;
                        if (ipChange2 instanceof IpChange) {
                            return ipChange2.ipc$dispatch("9f7f9d3f", new Object[]{this, obj, obj2, obj3});
                        }
                        // Unpacks the three untyped arguments for onResult; the third string is
                        // passed along but onResult does not use it.
                        return onResult((Boolean) obj, (String) obj2, (String) obj3);
                    }
                });
            }
        }
    }

    /**
     * Rewrites the confirm button only. Non-empty text gives the confirm
     * text, a full-width comma, then the message; null or empty restores the plain label.
     */
    private void updateConfirmButton(String message) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d23b17f5", new Object[]{this, message});
            return;
        }
        if (TextUtils.isEmpty(message)) {
            // Each rewrite attaches submit again, so the confirm button keeps its action whichever
            // label is shown.
            setConfirmButton(this.confirmText, (dialogInterface, which) -> submit());
            return;
        }
        setConfirmButton(this.confirmText + "，" + message, (dialogInterface, which) -> submit());
    }

    /**
     * Resets the label and the last queried pair together, so the dedupe check in refreshSelection
     * starts over.
     */
    private void clearSelection() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6076ef3", new Object[]{this});
            return;
        }
        updateConfirmButton(null);
        this.lastDate = null;
        this.lastTimeSlot = null;
    }

    // Shows the dialog without reloading the time slices.
    private void superShowDialog() {
        super.showDialog();
    }

    /**
     * Renders dates in the left list; item count and contents are read live from the outer dates
     * field.
     */
    public class DateAdapter extends RecyclerView.Adapter<DateViewHolder> {
        public static transient volatile IpChange $ipChange;

        public static Object ipc$super(DateAdapter dateAdapter, String str, Object... objArr) throws InstantReloadException {
            str.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/order/view/f$a"));
        }

        @Override
        public DateViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            IpChange ipChange = $ipChange;
            // Uses the dialog's shared inflater with the RecyclerView as parent, without
            // attaching, so row layout params come from the list.
            return ipChange instanceof IpChange ? (DateViewHolder) ipChange.ipc$dispatch("7a735a0d", new Object[]{this, viewGroup, new Integer(viewType)}) : new DateViewHolder(ModifyDeliveryTimeDialog.this.inflater.inflate(R.layout.item_modify_delivery_time_left, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(DateViewHolder dateViewHolder, int position) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("bad14aea", new Object[]{this, dateViewHolder, new Integer(position)});
            } else {
                dateViewHolder.bind(position);
            }
        }

        @Override
        public int getItemCount() {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? ((Number) ipChange.ipc$dispatch("970ddc80", new Object[]{this})).intValue() : ModifyDeliveryTimeDialog.this.dates.size();
        }
    }

    public class TimeSlotAdapter extends RecyclerView.Adapter<TimeSlotViewHolder> {
        public static transient volatile IpChange $ipChange;

        public static Object ipc$super(TimeSlotAdapter timeSlotAdapter, String str, Object... objArr) throws InstantReloadException {
            str.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/order/view/f$c"));
        }

        @Override
        public TimeSlotViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? (TimeSlotViewHolder) ipChange.ipc$dispatch("7a735a4b", new Object[]{this, viewGroup, new Integer(viewType)}) : new TimeSlotViewHolder(ModifyDeliveryTimeDialog.this.inflater.inflate(R.layout.item_modify_delivery_time_right, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(TimeSlotViewHolder timeSlotViewHolder, int position) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("baed79ec", new Object[]{this, timeSlotViewHolder, new Integer(position)});
            } else {
                timeSlotViewHolder.bind(position);
            }
        }

        @Override
        public int getItemCount() {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? ((Number) ipChange.ipc$dispatch("970ddc80", new Object[]{this})).intValue() : ModifyDeliveryTimeDialog.this.timeSlots.size();
        }
    }

    /**
     * Binds one date row and turns taps into a change of the selected date.
     */
    public class DateViewHolder extends RecyclerView.ViewHolder {
        public static transient volatile IpChange $ipChange;
        private TextView dateText;

        public static Object ipc$super(DateViewHolder dateViewHolder, String str, Object... objArr) throws InstantReloadException {
            str.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/order/view/f$b"));
        }

        public DateViewHolder(View view) {
            super(view);
            this.dateText = (TextView) view.findViewById(R.id.order_date);
        }

        public void bind(int position) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("a821939b", new Object[]{this, new Integer(position)});
                return;
            }
            AvailableDateTimeSlice availableDateTimeSlice = ModifyDeliveryTimeDialog.this.dates.get(position);
            this.dateText.setText(availableDateTimeSlice.displayLabel);
            // The selected state follows selectedDateIndex; since notifyDataSetChanged rebinds
            // every row, exactly the current date row shows as selected.
            this.itemView.setSelected(position == ModifyDeliveryTimeDialog.this.selectedDateIndex);
            // The listener captures the bound position and slice; rebinding after each data change
            // keeps them current.
            this.itemView.setOnClickListener(v -> onItemClick(position, availableDateTimeSlice, v));
        }

        private void onItemClick(int position, AvailableDateTimeSlice availableDateTimeSlice, View view) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("dd003f5", new Object[]{this, new Integer(position), availableDateTimeSlice, view});
            } else if (position != ModifyDeliveryTimeDialog.this.selectedDateIndex) {
                ModifyDeliveryTimeDialog.this.selectedDateIndex = position;
                ModifyDeliveryTimeDialog.this.timeSlots.clear();
                if (availableDateTimeSlice.availableTimes != null) {
                    ModifyDeliveryTimeDialog.this.timeSlots.addAll(availableDateTimeSlice.availableTimes);
                    ModifyDeliveryTimeDialog.this.selectedTimeIndex = 0;
                }
                ModifyDeliveryTimeDialog.this.dateAdapter.notifyDataSetChanged();
                ModifyDeliveryTimeDialog.this.timeAdapter.notifyDataSetChanged();
                ModifyDeliveryTimeDialog.this.updateFreightTip();
                ModifyDeliveryTimeDialog.this.refreshSelection();
            }
        }
    }

    /**
     * Binds one slot row with its time text, an optional transport description, a divider and a
     * display-only checkbox.
     */
    public class TimeSlotViewHolder extends RecyclerView.ViewHolder {
        public static transient volatile IpChange $ipChange;
        private HMCheckBox checkBox;
        private TextView descText;
        private View divider;
        private TextView timeText;

        public static Object ipc$super(TimeSlotViewHolder timeSlotViewHolder, String str, Object... objArr) throws InstantReloadException {
            str.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/garroto/hippo/order/view/f$d"));
        }

        public TimeSlotViewHolder(View view) {
            super(view);
            this.timeText = (TextView) view.findViewById(R.id.order_time);
            this.descText = (TextView) view.findViewById(R.id.order_time_desc);
            this.checkBox = (HMCheckBox) view.findViewById(R.id.order_checkbox);
            // The checkbox cannot take taps itself, so clicks reach the row and its selected state
            // drives how it looks.
            this.checkBox.setClickable(false);
            this.divider = view.findViewById(R.id.order_line);
        }

        public void bind(int position) {
            IpChange ipChange = $ipChange;
            boolean isSelected = true;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("a821939b", new Object[]{this, new Integer(position)});
                return;
            }
            AvailableDateTimeSlice.Timeslice timeslice = ModifyDeliveryTimeDialog.this.timeSlots.get(position);
            this.timeText.setText(timeslice.timeSlot);
            // The description shows only when transportLevel is 1 and transportDetail is
            // non-empty; any other row hides it.
            if (timeslice.transportLevel != 1 || TextUtils.isEmpty(timeslice.transportDetail)) {
                this.descText.setVisibility(View.GONE);
            } else {
                this.descText.setVisibility(View.VISIBLE);
                this.descText.setText(timeslice.transportDetail);
            }
            // Hides the divider on the last row; with three slots, rows 0 and 1 show it and row 2
            // does not.
            this.divider.setVisibility(position != ModifyDeliveryTimeDialog.this.timeAdapter.getItemCount() - 1 ? View.VISIBLE : View.GONE);
            if (ModifyDeliveryTimeDialog.this.selectedTimeIndex != position) {
                isSelected = false;
            }
            this.itemView.setSelected(isSelected);
            this.itemView.setOnClickListener(v -> onItemClick(position, v));
        }

        private void onItemClick(int position, View view) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("6d363f66", new Object[]{this, new Integer(position), view});
            } else if (ModifyDeliveryTimeDialog.this.selectedTimeIndex != position) {
                ModifyDeliveryTimeDialog.this.selectedTimeIndex = position;
                ModifyDeliveryTimeDialog.this.timeAdapter.notifyDataSetChanged();
                ModifyDeliveryTimeDialog.this.refreshSelection();
            }
        }
    }
}
