/*
 * Runs the screen for changing an order's delivery address and delivery time. onCreate reads the
 * order's current address, contact and time from a JSON "fields" extra. Picking an address opens a
 * web page for a result; onActivityResult stores the returned AddressModel and asks the presenter
 * for delivery times. onAddressTimeLoaded and onTimeSelected then set the shared slot fields
 * (expectDate, expectTime, displayLabel, fulfillTag) and the commit button's state. Commit needs
 * addressChanged, then a confirmation dialog, then presenter.commitModify; onModifySuccess and
 * onModifyFailed record the outcome.
 */
package com.garroto.hippo.order.addressconfirm;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.base.mtop.model.location.AddressModel;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.order.view.ModifyAddressRequest;
import com.garroto.hippo.order.view.ModifyDeliveryTimeDialog;
import com.garroto.hippo.uikit.button.HMStyleTextView;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.garroto.hippo.uikit.image.HMTUrlImageView;
import com.garroto.hippo.uikit.toolbar.HMToolbarLayout;

import hema.location.DeviceUtils2;
import hema.location.ModifyResultCallback;
import hema.location.StatusBarHelper;
import hema.location.UtTracker;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Is passed as "this" to the presenter in onCreate and to the time dialog in submitModifyTime, so
 * one instance holds all the screen state. The only exception is the static click timestamp.
 */
public class AddressChangeConfirmActivity extends TrackFragmentActivity implements View.OnClickListener, LoadingCallback, AddressConfirmListener, ModifyResultCallback {
    /**
     * When this static is non-null, every method below passes its arguments to it through
     * ipc$dispatch and skips its own body. Methods that return a value return the dispatched
     * result. In onCreate this also skips super.onCreate.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Static, so the 500 ms double-tap window is shared by every instance of this activity in the
     * process. 0 means no accepted tap yet.
     */
    private static long lastClickTime;
    /**
     * Commit is blocked until this is true. It is set both when a new address comes back and when
     * a time slot is picked, so changing only the time also allows a commit.
     */
    private boolean addressChanged;
    private TextView addressInfoText;
    private ConstraintLayout addressTimeLayout;
    private String addressId;
    private HMTUrlImageView changeAddressIcon;
    private TextView changeAddressText;
    private HMTUrlImageView changeTimeIcon;
    private TextView changeTimeText;
    /**
     * Read only when the launch JSON contains "canChoosePageTime"; otherwise it stays false, and
     * the first offered slot is taken automatically after an address change.
     */
    private boolean canChoosePageTime;
    /**
     * Kept as a string and tested with Boolean.parseBoolean, so null or any value other than a
     * case-insensitive "true" means the time can't be edited.
     */
    private String canEditTime;
    private String noEditTimeReason;
    private HMStyleTextView commitButton;
    /**
     * Address sent on commit: built from the launch data in onCreate, then replaced by the model
     * returned from the address page.
     */
    private AddressModel newAddress;

    /**
     * The currently chosen slot. expectDate and expectTime are cleared to null whenever the slot
     * becomes invalid, which makes commitAddressAndTime refuse to submit.
     */
    private String displayLabel, expectDate, expectTime;
    private String fulfillTag;
    private View loadingView;

    private String shopId;
    private TextView timeErrorText;
    private TextView timeInfoText;
    private String bizOrderId;
    private TextView userInfoText;

    private HMToolbarLayout titleBar;
    private AddressChangePresenter presenter;
    private String geoCode;
    private  String linkMan,linkPhone;

    /**
     * If the "fields" extra is missing or empty, the screen shows an error toast, returns
     * RESULT_CANCELED and closes without filling any view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        final IpChange $ipChange = AddressChangeConfirmActivity.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("d9c272d2", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_change_confirm);
        DeviceUtils2.init(this);
        this.presenter = new AddressChangePresenter(this);

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#FFFFFF"));

        titleBar=(HMToolbarLayout) findViewById(R.id.title_bar);
        titleBar.setBackgroundResource(R.color.white);
        addressInfoText = findViewById(R.id.tv_adddress_info);
        userInfoText = findViewById(R.id.tv_user_info);
        changeAddressText = findViewById(R.id.tv_change_address);
        changeAddressIcon = findViewById(R.id.iv_change_address);
        addressTimeLayout = findViewById(R.id.address_time);
        changeTimeText = findViewById(R.id.tv_change_time);
        changeTimeIcon = findViewById(R.id.iv_change_time);
        timeInfoText = findViewById(R.id.tv_time_info_detial);
        timeErrorText = findViewById(R.id.tv_time_info_detial_error);
        loadingView = findViewById(R.id.order_loading_View);
        commitButton = (HMStyleTextView) findViewById(R.id.btn_commit_change);
        changeAddressText.setOnClickListener(this);
        changeAddressIcon.setOnClickListener(this);
        changeTimeText.setOnClickListener(this);
        changeTimeIcon.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        // TextUtils.isEmpty treats both a missing key (null) and "" as empty.
        String bizData = "";
        if (getIntent().getExtras() != null) {
            bizData = getIntent().getExtras().getString("fields");
        }
        this.bizOrderId=getIntent().getStringExtra("bizOrderId");

        changeAddressIcon.setImageUrl("https://img.cdn.example/tfs/TB1AX40aOpE_u4jSZKbXXbCUVXa-72-72.png");
        changeTimeIcon.setImageUrl("https://img.cdn.example/tfs/TB1AX40aOpE_u4jSZKbXXbCUVXa-72-72.png");

        if (!TextUtils.isEmpty(bizData)) {
            JSONObject jsonObject = JSONObject.parseObject(bizData);
            canEditTime=jsonObject.getString("canEditChangePageTime");
            noEditTimeReason=jsonObject.getString("canNotEditTimeReason");

            // When the time can't be edited, the change-time controls are hidden; otherwise the
            // time-edit exposure is tracked instead.
            if(!Boolean.parseBoolean(canEditTime)){
                changeTimeText.setVisibility(View.GONE);
                changeTimeIcon.setVisibility(View.GONE);
            } else {
                Map expTrackParamsMap = new HashMap(2);
                expTrackParamsMap.put("spm-url", "a211289.b84031712.c1702284275200.d1702284275200");
                expTrackParamsMap.put("userid", String.valueOf(HMLogin.getUserId()));
                expTrackParamsMap.put("orderid", bizOrderId);
                UtTracker.trackExposure("modifyaddress","ModifyTime_exp1",0L,expTrackParamsMap);
            }

            this.shopId = jsonObject.getString("shopid");
            this.addressId = jsonObject.getString("addreid");
            this.geoCode = jsonObject.getString("geoCode");

            addressInfoText.setText(jsonObject.getString("addrDetail"));
            this.linkMan = jsonObject.getString("linkMan");
            this.linkPhone = jsonObject.getString("linkPhone");

            userInfoText.setText(String.format("%s %s", linkMan, linkPhone));

            String timeInfo = jsonObject.getString("deliveryTimeDes");
            this.expectDate = jsonObject.getString("expectDate");
            this.expectTime = jsonObject.getString("expectTime");

            // The time block is made visible only when a description is given; otherwise its
            // layout keeps its XML visibility.
            if (!TextUtils.isEmpty(timeInfo)) {
                addressTimeLayout.setVisibility(View.VISIBLE);
                timeInfoText.setText(timeInfo);
            }

            changeAddressText.setText("修改地址");
            changeTimeText.setText("修改时间");

            Map exposureTrackParamsMap = new HashMap(2);
            exposureTrackParamsMap.put("spm-url", "a211289.b84031712.c1702284177176.d1702284177176");
            exposureTrackParamsMap.put("userid", String.valueOf(HMLogin.getUserId()));
            exposureTrackParamsMap.put("orderid", bizOrderId);
            UtTracker.trackExposure("modifyaddress","ModifyAddress_exp1",0L,exposureTrackParamsMap);

            // Seeds newAddress from the current order, so commitAddressAndTime has an address even
            // before the user picks a new one. addressId must be numeric, because it is parsed
            // with Long.parseLong.
            newAddress = new AddressModel();
            newAddress.linkMan = linkMan;
            newAddress.linkPhone = linkPhone;
            newAddress.addrDetail = jsonObject.getString("addrName");
            newAddress.geoCode = geoCode;
            newAddress.poiAddress = jsonObject.getString("poiAddress");
            newAddress.addreid = Long.parseLong(addressId);

            if (jsonObject.containsKey("canChoosePageTime")) {
                canChoosePageTime = jsonObject.getBoolean("canChoosePageTime");
            }

        } else {
            DialogToast.show("修改地址异常");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Page name used for tracking; it matches the page name passed to every UtTracker call here.
     */
    @Override
    public String getUtPageName() {
        final IpChange $ipChange = AddressChangeConfirmActivity.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String)$ipChange.ipc$dispatch("4a4bacea", new Object[]{this});
        }
        return "modifyaddress";
    }

    @Override
    public  void  onClick(View v){
        final IpChange $ipChange = AddressChangeConfirmActivity.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, v});
            return;
        }
        switch (v.getId()) {
            case R.id.tv_change_time:
            case R.id.iv_change_time:
                //防止连点打开两个选择时间弹窗
                long now = SystemClock.elapsedRealtime();

                // Example: a tap at 10000 ms is accepted; one at 10300 ms (gap 300) is ignored;
                // one at 10600 ms (gap 600) is accepted. Only accepted taps move lastClickTime.
                if (lastClickTime == 0L || (now - lastClickTime) >= 500L) {
                    lastClickTime = now;

                    // A non-editable time shows the server's reason if it gave one, else a generic
                    // toast; an editable one opens the time picker preset to the current slot.
                    if(!Boolean.parseBoolean(canEditTime)){
                        if (!TextUtils.isEmpty(noEditTimeReason)) {
                            DialogToast.show(noEditTimeReason);
                        } else {
                            DialogToast.show("暂不支持修改时间");
                        }
                    }else{
                        submitModifyTime(expectDate, expectTime);
                    }
                }
                break;
            case R.id.tv_change_address:
            case R.id.iv_change_address:
                // Request code 2000 is what onActivityResult matches, together with result code
                // 1001, to read the chosen address.
                NavBuilder.from(this).startForResult(2000).openString("https://h5.shop.example/ordermodifyaddress?shopIds=" + shopId + "&addrId=" + addressId + "&sureConfirmPopNotShow=true");
                break;
            case R.id.btn_commit_change:
                // The early return also skips the click tracking below, so that event is recorded
                // only once something has changed.
                if (!addressChanged) {
                    DialogToast.show("您还未修改时间或地址哦~");
                    return;
                }
                // With no time shown (for example after the old slot expired), commit opens the
                // time picker instead of submitting. A commit then needs a second tap after a slot
                // is chosen.
                if(TextUtils.isEmpty(timeInfoText.getText())){
                    submitModifyTime(expectDate,expectTime);
                }else{
                    // The confirmation dialog shows the address, contact and time as displayed;
                    // only its confirm action calls commitAddressAndTime.
                    new ModifyAddressRequest(this, addressInfoText.getText().toString(), linkMan, linkPhone,timeInfoText.getText().toString(), view -> commitAddressAndTime()).show();
                }

                // Logged with issuccess "1" whichever of the two branches above ran; the real
                // result is tracked later by trackFinalConfirm.
                Map confirmButtonClickMap = new HashMap(2);
                confirmButtonClickMap.put("spm-url", "a211289.b84031712.confirmModify.1");
                confirmButtonClickMap.put("userid", String.valueOf(HMLogin.getUserId()));
                confirmButtonClickMap.put("orderid", bizOrderId);
                confirmButtonClickMap.put("issuccess", "1");
                UtTracker.trackClick("modifyaddress","confirmModify","a211289.b84031712.confirmModify.1",confirmButtonClickMap);
                break;


        }
    }
    /**
     * Final submit, reached from the confirmation dialog's callback. It sends the slot fields, the
     * displayed address text and newAddress to the presenter.
     */
    private void commitAddressAndTime() {
        final IpChange $ipChange = AddressChangeConfirmActivity.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("596b2eb", new Object[]{this});
            return;
        }
        // Any of these is null after an expired or rejected slot, so the user is told to change
        // the address and time first.
        if (expectDate == null || expectTime == null || newAddress == null) {
            DialogToast.show("请先修改地址和时间");
            return;
        }
        this.presenter.commitModify(this.bizOrderId, this.expectDate, this.expectTime, this.fulfillTag, String.valueOf(addressInfoText.getText()), this.newAddress);
    }


    /**
     * The parameters are used only as the dialog's preselection; null for both (as
     * onAddressTimeLoaded passes) opens it with nothing preselected.
     */
    private void submitModifyTime(String expectDate, String expectTime) {
        final IpChange $ipChange = AddressChangeConfirmActivity.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("d9378d7c", new Object[]{this, expectDate, expectTime});
            return;
        }
        ModifyDeliveryTimeDialog dialog = new ModifyDeliveryTimeDialog(this,bizOrderId, "confirmModifyTime");
        // geoCode is refreshed from each loaded address in onAddressTimeLoaded, so the dialog uses
        // the latest address's value.
        dialog.setBizSource(geoCode);
        dialog.setPreselectedTime(expectDate,expectTime);
        // Registers this activity as the dialog's listener, so its listener methods here (such as
        // onTimeSelected) receive the choice.
        dialog.setAddressListener(this);
        dialog.showDialog();
    }

    /**
     * Handles only the address page started with request code 2000 and returning 1001. Any other
     * request or result code is passed to super only.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        final IpChange $ipChange = AddressChangeConfirmActivity.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("4af7346f", new Object[]{this, new Integer(requestCode), new Integer(resultCode), intent});
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 2000 && resultCode == 1001) {
            final Serializable serializableExtra = intent.getSerializableExtra("addressModel");
            boolean success = false;
            // Anything other than an AddressModel, including a missing extra, leaves newAddress
            // and addressChanged unchanged and shows an error.
            if (serializableExtra instanceof AddressModel) {
                newAddress = (AddressModel) serializableExtra;
                addressChanged = true;
                // Loading times for the new address is asynchronous from here. The screen is
                // updated in onAddressTimeLoaded or showTimeExpired, which both live in this
                // class.
                this.presenter.queryDeliveryTime(newAddress, bizOrderId);
                success = true;
            } else {
                DialogToast.show("地址修改错误，请稍后再试");
            }

            // Tracked for both outcomes: issuccess is "1" or "0", and a failure also carries the
            // error text.
            Map confirmButtonClickMap = new HashMap(2);
            confirmButtonClickMap.put("spm-url", "a211289.b84031712.c1702284209136.d1702284209136");
            confirmButtonClickMap.put("userid", String.valueOf(HMLogin.getUserId()));
            confirmButtonClickMap.put("orderid", bizOrderId);
            confirmButtonClickMap.put("issuccess", String.valueOf(success ? 1 : 0));
            if (!success) {
                confirmButtonClickMap.put("errorCode", "地址修改错误，请稍后再试");
            }
            UtTracker.trackClick("modifyaddress","ModifyAddress_cntrl1","a211289.b84031712.c1702284209136.d1702284209136",confirmButtonClickMap);
        }
    }

    /**
     * Treats the current slot as invalid. It greys out and disables commit, hides the change-time
     * controls and clears all four slot fields.
     */
    @Override
    public void showTimeExpired() {
        final IpChange $ipChange = AddressChangeConfirmActivity.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }
        DialogToast.show("很抱歉！该地址无可配送时间，请重新选择地址");
        this.commitButton.setSolidColor(ContextCompat.getColor(this, R.color.gray_button));
        this.commitButton.setClickable(false);
        this.commitButton.updateBg();

        changeTimeText.setVisibility(View.GONE);
        changeTimeIcon.setVisibility(View.GONE);
        timeErrorText.setText("原配送时间已失效，请重新选择");
        timeErrorText.setVisibility(View.VISIBLE);
        timeInfoText.setText("");
        this.expectDate = null;
        this.expectTime = null;
        this.displayLabel = null;
        this.fulfillTag = null;

    }

    /**
     * Same text as the toast in showTimeExpired; reused by both failure paths in
     * onAddressTimeLoaded.
     */
    private final String unavailableTimeTip = "很抱歉！该地址无可配送时间，请重新选择地址";

    /**
     * Handles the delivery times for a newly chosen address. The address and contact are updated
     * first in every case. Then one of four cases applies: no slots (clear and disable), auto-pick
     * when page choice is off, open the picker when time is editable, or clear and disable
     * otherwise.
     */
    @Override
    public void onAddressTimeLoaded(JSONObject orderListResult, AddressModel addressModel) {
        final IpChange $ipChange = AddressChangeConfirmActivity.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("9122a61c", new Object[]{this, orderListResult, addressModel});
            return;
        }

        this.addressTimeLayout.setVisibility(View.VISIBLE);

        this.geoCode = addressModel.geoCode;
        // The displayed address is addrDetail followed directly by addrName, with no separator.
        this.addressInfoText.setText(addressModel.addrDetail + addressModel.addrName);
        this.userInfoText.setText(String.format("%s %s", addressModel.linkMan, addressModel.linkPhone));
        linkMan=addressModel.linkMan;
        linkPhone=addressModel.linkPhone;

        // An absent "result" key and an empty array are handled the same way: no slot is usable
        // for this address.
        JSONArray result = orderListResult.getJSONArray("result");
        if (result == null || result.size() == 0) {
           DialogToast.show(unavailableTimeTip);

            changeTimeText.setVisibility(View.GONE);
            changeTimeIcon.setVisibility(View.GONE);
            timeErrorText.setText("原配送时间已失效，请重新选择");
            timeErrorText.setVisibility(View.VISIBLE);
            timeInfoText.setText("");
            this.expectDate = null;
            this.expectTime = null;
            this.displayLabel = null;
            this.fulfillTag = null;

            this.commitButton.setSolidColor(ContextCompat.getColor(this, R.color.gray_button));
            this.commitButton.setClickable(false);
            this.commitButton.updateBg();

            return;
        }

        // Without page-level choice the first date's first slot is applied. Commit is re-enabled
        // even if that date lists no times, in which case the previous slot fields are kept.
        if(!canChoosePageTime){
            timeErrorText.setVisibility(View.GONE);
            JSONObject targetObj = result.getJSONObject(0);
            String date = targetObj.getString("date");
            String displayLabel = targetObj.getString("displayLabel");
            JSONArray timeArray = targetObj.getJSONArray("availableTimes");
            if (timeArray != null && timeArray.size() > 0) {
                String timeSlot = timeArray.getJSONObject(0).getString("timeSlot");
                String fulfillTag = timeArray.getJSONObject(0).getString("fulfillTag");

                // Compared before applyTimeSlot, which overwrites expectDate and expectTime.
                // Example: old slot "D1"/"10:00", new "D1"/"11:00" gives changed true, so the user
                // is warned.
                boolean changed = !TextUtils.equals(date, this.expectDate) || !TextUtils.equals(timeSlot, this.expectTime);
                if (changed) {
                    DialogToast.show("地址修改成功后，送达时间可能会有变化，关注最新送达时间");
                }
                applyTimeSlot(date, timeSlot, displayLabel, fulfillTag);
            }
            this.commitButton.setSolidColor(ContextCompat.getColor(this, R.color.uikit_color_orange_6));
            this.commitButton.setClickable(true);
            this.commitButton.updateBg();
            return;
        }

        // With choice allowed and the time editable, the old slot is discarded and the picker
        // opens with nothing preselected. Commit stays disabled until onTimeSelected re-enables
        // it.
        if (Boolean.parseBoolean(canEditTime)) {
            DialogToast.show("修改新地址会影响配送时间，需重新选择送达时间");
            timeErrorText.setText("原配送时间已失效，请重新选择");
            timeErrorText.setVisibility(View.VISIBLE);
            timeInfoText.setText("");
            this.expectDate = null;
            this.expectTime = null;
            this.displayLabel = null;
            this.fulfillTag = null;
            submitModifyTime(null,null);
            if (result != null && result.size() > 0) {
                changeTimeText.setVisibility(View.VISIBLE);
                changeTimeIcon.setVisibility(View.VISIBLE);
            }
            this.commitButton.setSolidColor(ContextCompat.getColor(this, R.color.gray_button));
            this.commitButton.setClickable(false);
            this.commitButton.updateBg();
        } else if (!Boolean.parseBoolean(canEditTime)) {
            DialogToast.show(unavailableTimeTip);
            timeErrorText.setText("原配送时间已失效，请重新选择");
            timeErrorText.setVisibility(View.VISIBLE);
            timeInfoText.setText("");
            this.expectDate = null;
            this.expectTime = null;
            this.displayLabel = null;
            this.fulfillTag = null;

            changeTimeText.setVisibility(View.GONE);
            changeTimeIcon.setVisibility(View.GONE);
            this.commitButton.setSolidColor(ContextCompat.getColor(this, R.color.gray_button));
            this.commitButton.setClickable(false);
            this.commitButton.updateBg();
        }
    }

    /**
     * Receives a picked slot. It stores the slot, marks the order as changed, hides the
     * expired-time error, enables commit and hides the loading view.
     */
    @Override
    public void onTimeSelected(String expectDate, String displayLabel, String expectTime, String fulfillTag) {
        final IpChange $ipChange = AddressChangeConfirmActivity.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("ee2b490", new Object[]{this, expectDate, displayLabel, expectTime, fulfillTag});
            return;
        }
        this.addressChanged = true;
        applyTimeSlot(expectDate, expectTime, displayLabel, fulfillTag);

        addressTimeLayout.setVisibility(View.VISIBLE);
        timeErrorText.setVisibility(View.GONE);

        // This path uses the yellow_ff6200 colour; the auto-pick path in onAddressTimeLoaded uses
        // uikit_color_orange_6.
        this.commitButton.setSolidColor(ContextCompat.getColor(this, R.color.yellow_ff6200));
        this.commitButton.setClickable(true);
        this.commitButton.updateBg();

        setLoadingVisible(false);
    }

    /**
     * Stores a slot and refreshes the time text only when the date or time differs from the stored
     * one. Example: stored "D1"/"10:00" and new "D1"/"10:00" with a new label leaves the old text
     * in place.
     */
    private void applyTimeSlot(String time, String timeSlot, String displayLabel, String fulfillTag) {
        final IpChange $ipChange = AddressChangeConfirmActivity.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("fb13311", new Object[]{this, time, timeSlot, displayLabel, fulfillTag});
            return;
        }
        // updateTimeIfChanged writes expectDate and expectTime itself, so the assignments below
        // repeat those two and add the label and tag.
        if (this.timeInfoText != null) {
            boolean changed = updateTimeIfChanged(time, timeSlot);
            if (changed) {
                this.timeInfoText.setText(String.format("%s %s", displayLabel, timeSlot));
            }
        }

        this.expectTime = timeSlot;
        this.expectDate = time;
        this.displayLabel = displayLabel;
        this.fulfillTag = fulfillTag;
    }

    /**
     * Returns true when the date, the time or both differ. TextUtils.equals treats two nulls as
     * equal, so a null slot replaced by null is not a change.
     */
    private boolean updateTimeIfChanged(String date, String time) {

        final IpChange $ipChange = AddressChangeConfirmActivity.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (Boolean)$ipChange.ipc$dispatch("65d7b881", new Object[]{this, date, time});
        }
        boolean changed = false;

        if (!TextUtils.equals(date, this.expectDate)) {
            this.expectDate = date;
            changed = true;
        }

        if (!TextUtils.equals(time, this.expectTime)) {
            this.expectTime = time;
            changed = true;
        }

        return changed;
    }

    /**
     * Reports success, returns RESULT_OK to the caller and closes the screen.
     */
    @Override
    public void onModifySuccess(MtopResponse mtopResponse) {

        final IpChange $ipChange = AddressChangeConfirmActivity.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("ab3bce2d", new Object[]{this, mtopResponse});
            return;
        }
        DialogToast.show("修改成功");
        trackFinalConfirm("1");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Logs the final submit result with issuccess "1" on success or "0" on failure.
     */
    private void trackFinalConfirm(String successFlag) {

        final IpChange $ipChange = AddressChangeConfirmActivity.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("f3a64c32", new Object[]{this, successFlag});
            return;
        }
        Map finalConfirmMap = new HashMap(2);
        finalConfirmMap.put("spm-url", "a211289.b84031712.finalConfirmModify.1");
        finalConfirmMap.put("userid", String.valueOf(HMLogin.getUserId()));
        finalConfirmMap.put("orderid", bizOrderId);
        finalConfirmMap.put("issuccess", successFlag);
        UtTracker.trackClick("modifyaddress","finalConfirmModify","a211289.b84031712.finalConfirmModify.1",finalConfirmMap);
    }

    /**
     * Only the failure is tracked; the screen stays open with its current state, so the user can
     * submit again.
     */
    @Override
    public void onModifyFailed(MtopResponse mtopResponse) {

        final IpChange $ipChange = AddressChangeConfirmActivity.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("743cc56e", new Object[]{this, mtopResponse});
            return;
        }
        trackFinalConfirm("0");
    }

    /**
     * Shows or hides the loading overlay; showLoading and hideLoading both route through here.
     */
    @Override
    public void setLoadingVisible(final boolean b) {
        final IpChange $ipChange = AddressChangeConfirmActivity.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a821d36c", new Object[]{this, new Boolean(b)});
            return;
        }
        if (b) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }


    @Override
    public void showLoading() {

        final IpChange $ipChange = AddressChangeConfirmActivity.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }
        setLoadingVisible(true);
    }

    @Override
    public void hideLoading() {

        final IpChange $ipChange = AddressChangeConfirmActivity.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("5889b6a", new Object[]{this});
            return;
        }
        setLoadingVisible(false);
    }

    /**
     * Apart from the dispatch check, the flag is not used and the loading view is left as it is.
     */
    @Override
    public void onLoadingStateChanged(final boolean b) {
        final IpChange $ipChange = AddressChangeConfirmActivity.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a9d6ac0b", new Object[]{this, new Boolean(b)});
            return;
        }
    }
}
