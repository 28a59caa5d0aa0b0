/*
 * Runs a form screen for adding a new delivery address or editing a saved one: doorplate, contact
 * name, phone, a map-picked place and a home/company/parent tag. AddressEditPresenter owns the
 * address model and the mode, which bindView picks once in onCreate. The activity acts as the
 * presenter's AddressContract.EditAddressView: it validates input, shows dialogs, progress and
 * hints, and enables or disables saving. Saving copies the form into the presenter's model and
 * hands it to saveAddress. The place comes back from SwitchAddressMapActivity or a suggestion
 * bubble and goes to the presenter. Every method first checks the static $ipChange and, if one is
 * installed, passes its arguments to ipc$dispatch and returns without running its own body.
 */
package com.garroto.hippo.location.bussiness.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.base.track.TrackFragmentActivity;
import com.garroto.hippo.hema_location_kmp.model.address.KAddressModel;
import com.garroto.hippo.hema_location_kmp.model.poi.KPoi;
import com.garroto.hippo.location.bussiness.search.SwitchAddressMapActivity;
import hema.location.EventTracker;
import com.garroto.hippo.location.util.ClearIconBinder;
import com.garroto.hippo.location.util.PoiDetailCallback;
import com.garroto.hippo.location.util.PoiSearchHelper;
import com.garroto.hippo.uikit.bubble.HMBubblePopupWindow;
import com.garroto.hippo.uikit.dialog.HMDialog;
import com.garroto.hippo.uikit.dialog.DialogToast;
import com.garroto.hippo.uikit.dialog.LoadingDialog;
import com.garroto.hippo.uikit.toolbar.HMToolbarLayout;

import hema.location.CollectionUtils;
import hema.location.DensityUtils;
import hema.location.DeviceUtils2;
import hema.location.LocationManager2;
import hema.location.NamedTask;
import hema.location.SpmTracker;
import hema.location.StringCodec;
import hema.location.TaskExecutor;
import hema.location.UtTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each entry point that needs the address model goes through mEditAddressPresenter, so the
 * presenter must exist (set in onCreate) before any click, back press or callback. Quick-fill
 * bubbles for contact and phone are rebuilt each time they are shown and kept in
 * mPromptPopupWindow.
 */
public class EditAddressActivity extends TrackFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AddressContract.EditAddressView {

    /**
     * Static and volatile, so one replacement handler installed here redirects every instance's
     * methods, and the change is seen on all threads. While it is null, the code below runs as
     * written.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Request code for the map picker started from onClick. onActivityResult passes its picked
     * place to the presenter.
     */
    private static final int REQUEST_ADD_ADDRESS = 1;
    /**
     * Request code that onActivityResult answers by finishing with RESULT_OK. Nothing in this
     * class starts an activity with it.
     */
    private static final int REQUEST_SELECT_ADDRESS = 2;
    private HMToolbarLayout mToolbarLayout;
    private TextView mAddressDoorplateHint;
    private TextView mAddressPoiDetailHint;
    private CheckBox mCbTagHome;
    private CheckBox mCbTagCompany;
    private CheckBox mCbTagParent;
    private TextView mBtnSave;
    private TextView mBtnDelete;
    private EditText mDoorplateEditText;
    private EditText mContact;
    private EditText mTel;
    private EditText mAddressEditText;

    private TextView mAddressDetailEditText;
    private View mImgRightArrow;
    private View mLLAddressMainPanel;
    private View mDoorplateGroup;
    private AddressEditPresenter mEditAddressPresenter;
    /**
     * Wall-clock time in milliseconds of the last save tap. isFastClick reads it and updates it.
     * It starts at 0, so the first tap always passes.
     */
    private long mLastTime;
    /**
     * Non-null from showProgress until hideProgress dismisses it and clears it. showProgress reads
     * it to avoid stacking a second dialog.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * The contact or phone suggestion bubble most recently built by maybeShowPromptOnContactOrTel.
     * It is replaced, not reused, and stays null until the first suggestion list is non-empty.
     */
    private HMBubblePopupWindow mPromptPopupWindow;

    /**
     * Sets up the screen, creates the presenter and fills the form. bindView reads both the found
     * views and the presenter, so it must come after initView and the presenter's construction.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If a replacement handler is installed, the call and its arguments go to it and the
        // original body is skipped. The same prelude opens each method below.
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this, savedInstanceState};
            $retroInit.ipc$dispatch("d9c272d2", args);
            return;
        }
        // Runs before super.onCreate, so anything the base activity does during creation already
        // sees the initialized device utilities.
        DeviceUtils2.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hm_address_fragment_edit_address);
        initView();
        mEditAddressPresenter = new AddressEditPresenter(this, getIntent());
        bindView();
    }

    /**
     * Looks up every view and wires clicks, tag checkboxes and clear-icon behaviour. It registers
     * only listeners: the delete button gets its click listener later, in showEditAddressMode.
     */
    private void initView() {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this};
            $retroInit.ipc$dispatch("ce529ddc", args);
            return;
        }

        mBtnDelete = findViewById(R.id.mine_edit_address_btn_delete);
        mToolbarLayout = findViewById(R.id.hm_toolbar_layout);
        mDoorplateEditText = findViewById(R.id.mine_edit_address);
        mContact = findViewById(R.id.mine_edit_address_contact);
        mTel = findViewById(R.id.mine_edit_address_tel);
        mAddressEditText = findViewById(R.id.mine_edit_addressdetail);
        mAddressDetailEditText = findViewById(R.id.mine_edit_addressname);
        mImgRightArrow = findViewById(R.id.img_right_arrow);
        mLLAddressMainPanel = findViewById(R.id.ll_address_main_panel);
        mDoorplateGroup = findViewById(R.id.mine_edit_doorplate_group);
        // The address text, its arrow and the whole panel all route to the same map-picker branch
        // in onClick.
        mAddressEditText.setOnClickListener(this);
        mImgRightArrow.setOnClickListener(this);
        mLLAddressMainPanel.setOnClickListener(this);

        mBtnSave = findViewById(R.id.address_save);
        mCbTagHome = findViewById(R.id.cb_tag_home);
        mCbTagCompany = findViewById(R.id.cb_tag_company);
        mCbTagParent = findViewById(R.id.cb_tag_parent);
        mCbTagParent.setOnCheckedChangeListener(this);
        mCbTagCompany.setOnCheckedChangeListener(this);
        mCbTagHome.setOnCheckedChangeListener(this);
        mAddressPoiDetailHint = findViewById(R.id.address_detail_hint_for_poi);
        mAddressDoorplateHint = findViewById(R.id.address_hint_for_doorplate);

        // The toolbar back view is handled in onClick under uik_toolbar_back and funnels into
        // onBackPressed, so the toolbar arrow and the system back key share the unsaved-changes
        // check.
        mToolbarLayout.getBackView().setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        // The save button's selected state works as its enabled flag. onClick shows an
        // out-of-range toast instead of saving while it is not selected.
        mBtnSave.setSelected(true);
        //绑定清除按钮
        mDoorplateEditText.setTag(R.id.id_bind_close_icon_tag, findViewById(R.id.iv_doorplate_close));
        mContact.setTag(R.id.id_bind_close_icon_tag, findViewById(R.id.iv_contact_close));
        mTel.setTag(R.id.id_bind_close_icon_tag, findViewById(R.id.iv_tel_close));
        // The listener gets focus, text, clear, erase, click and visibility events for the views
        // passed after it. Its handlers drive the contact and phone suggestion bubble and the
        // erase tracking.
        ClearIconBinder.bind(14, 16, new ClearIconBinder.Listener() {

            public transient volatile IpChange $ipChange;

            @Override
            public void onFocusChanged(View v, boolean hasFocus) {
                IpChange $retroInit = $ipChange;
                if ($retroInit != null) {
                    Object[] args = new Object[]{this, v, hasFocus};
                    $retroInit.ipc$dispatch("b3b3caa", args);
                    return;
                }

                // Only gaining focus matters. Losing focus leaves the hint and any bubble as they
                // are.
                if (!hasFocus) {
                    return;
                }
                // The doorplate hint becomes visible only through updateAddressAnomalyTip.
                // Focusing the doorplate field while it shows swaps the text for the correction
                // tip and recolours it.
                if (v == mDoorplateEditText && mAddressDoorplateHint.getVisibility() == View.VISIBLE) {
                    mAddressDoorplateHint.setText(getString(R.string.hm_address_correct_hint_tip));
                    mAddressDoorplateHint.setTextColor(Color.parseColor("#FF5030"));
                }
                // Contact and phone get a suggestion bubble. Other fields end in the method's
                // empty default branch after any open bubble is dismissed.
                maybeShowPromptOnContactOrTel((EditText) v);
            }


            @Override
            public void onTextChanged(View v) {
                IpChange $retroInit = $ipChange;
                if ($retroInit != null) {
                    Object[] args = new Object[]{this, v};
                    $retroInit.ipc$dispatch("9501e36a", args);
                    return;
                }

                //文字变化事件
                maybeShowPromptOnContactOrTel((EditText) v);
            }

            @Override
            public void onClearClick(View v) {
                IpChange $retroInit = $ipChange;
                if ($retroInit != null) {
                    Object[] args = new Object[]{this, v};
                    $retroInit.ipc$dispatch("91037249", args);
                    return;
                }

                //清除点击事件
                if (mPromptPopupWindow != null && mPromptPopupWindow.isShowing()) {
                    mPromptPopupWindow.dismiss();
                }
            }

            @Override
            public void onEraseClick(View v) {
                IpChange $retroInit = $ipChange;
                if ($retroInit != null) {
                    Object[] args = new Object[]{this, v};
                    $retroInit.ipc$dispatch("8d050128", args);
                    return;
                }

                //清除按钮点击UT
                SpmTracker.forActivity(EditAddressActivity.this)
                        .setPageName(getUtPageName())
                        .setControlId("erase_click")
                        .setSpmSite(getSpmcnt())
                        .setSpmModule("erase")
                        .setSpmPosition("1")
                        .commit(false);
            }

            @Override
            public void onClick(View view) {
                IpChange $retroInit = $ipChange;
                if ($retroInit != null) {
                    Object[] args = new Object[]{this, view};
                    $retroInit.ipc$dispatch("89069007", args);
                    return;
                }

                // Only EditText taps can open suggestions. The showing check stops a repeat tap
                // from tearing down and rebuilding a bubble that is already open.
                if (!(view instanceof EditText)) {
                    return;
                }
                if (mPromptPopupWindow == null || !mPromptPopupWindow.isShowing()) {
                    maybeShowPromptOnContactOrTel((EditText) view);
                }
            }

            @Override
            public void onVisibilityChanged(View v, boolean visible) {
                IpChange $retroInit = $ipChange;
                if ($retroInit != null) {
                    Object[] args = new Object[]{this, v, visible};
                    $retroInit.ipc$dispatch("8f6b89ab", args);
                    return;
                }

                //控件曝光
                if (visible) {
                    SpmTracker.forActivity(EditAddressActivity.this)
                            .setPageName(getUtPageName())
                            .setControlId("erase_exp")
                            .setSpmSite(getSpmcnt())
                            .setSpmModule("erase")
                            .setSpmPosition("1")
                            .trackExposure(v);
                }
            }
        }, mAddressEditText, findViewById(R.id.normal_content_major), mDoorplateEditText, mContact, mTel);
    }

    /**
     * Chooses the mode from the presenter's address. A model that is not disguised is treated as a
     * saved address and opened in edit mode 2; otherwise the screen is in add mode 1.
     * onBackPressed later reads this mode value.
     */
    private void bindView() {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this};
            $retroInit.ipc$dispatch("3127e009", args);
            return;
        }

        if (!mEditAddressPresenter.getAddress().isDisguised()) {
            mEditAddressPresenter.setMode(2);
            showEditAddressMode(mEditAddressPresenter.getAddress());

        } else {
            mEditAddressPresenter.setMode(1);
            showAddNewAddressMode(mEditAddressPresenter.getAddress());
            // 自动查询周边精确点
            mEditAddressPresenter.searchNearbyPoi();
        }

    }

    /**
     * Sizes mPromptPopupWindow to fit between the anchor and the screen's right edge, then drops
     * it just under the anchor. Callers must assign mPromptPopupWindow before calling.
     */
    private void showPromptBubble(View view) {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this, view};
            $retroInit.ipc$dispatch("66f7139e", args);
            return;
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float marginHorizontalDp = 12.0F;
        int contentOffset = DensityUtils.dp(marginHorizontalDp);
        // Example at density 3: a 1080 px screen and the field starting at x = 200 give 1080 − 200
        // − 36 = 844 px of room. A bubble that measures 900 px is cut to 844 px.
        int idealWidth = getResources().getDisplayMetrics().widthPixels - location[0] - contentOffset;
        // Clamped at zero so an anchor at or beyond the right margin yields width 0 rather than a
        // negative width.
        int idealWidthLimited = Math.max(0, idealWidth);
        View popupContent = mPromptPopupWindow.getContentView();
        if (popupContent != null) {
            // UNSPECIFIED specs let the content report its natural width, which is then capped by
            // the room available.
            popupContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int popupWidth = popupContent.getMeasuredWidth();
            mPromptPopupWindow.setWidth(Math.min(popupWidth, idealWidthLimited));
        }
        // The negative vertical offset of 11 dp pulls the bubble up over the bottom of the field.
        mPromptPopupWindow.showAsDropDown(view, 0, -DensityUtils.dp(11.0F));
    }

    /**
     * Builds and shows a quick-fill bubble of past contacts or phones, but only while the tapped
     * or focused field is empty. Any open bubble is dismissed first, so bubbles from the two
     * fields never stack.
     */
    private void maybeShowPromptOnContactOrTel(EditText view) {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this, view};
            $retroInit.ipc$dispatch("25270478", args);
            return;
        }

        //历史联系人提示
        if (!(view instanceof EditText)) {
            return;
        }
        if (mPromptPopupWindow != null) {
            mPromptPopupWindow.dismiss();
        }
        String value = view.getText().toString();
        // A field that already has text gets no suggestions, and since the old bubble was just
        // dismissed, typing into a field closes its bubble.
        if (!TextUtils.isEmpty(value)) {
            return;
        }
        switch (view.getId()) {
            case R.id.mine_edit_address_contact: {
                // If there is nothing to suggest, the method returns with no bubble and
                // mPromptPopupWindow keeps its dismissed instance.
                List<KAddressModel> nameList = mEditAddressPresenter.queryAddresses(1);
                if (CollectionUtils.isEmpty(nameList)) {
                    return;
                } else {
                    mPromptPopupWindow = new HMBubblePopupWindow(this);
                    // names and phones are filled from the same model at the same index, so
                    // tapping name i fills the phone saved with that same contact.
                    List<String> names = new ArrayList<>(nameList.size());
                    final List<String> phones = new ArrayList<>(nameList.size());
                    for (KAddressModel model : nameList) {
                        names.add(model.getLinkMan());
                        phones.add(model.getLinkPhone());
                    }
                    mPromptPopupWindow.setItems(names.toArray(new CharSequence[0]), phones.toArray(new CharSequence[0]), new HMBubblePopupWindow.OnItemClickListener() {

                        public transient volatile IpChange $ipChange;

                        @Override
                        public void onItemClick(View view, int position) {
                            IpChange $retroInit = $ipChange;
                            if ($retroInit != null && $retroInit instanceof IpChange) {
                                Object[] args = new Object[]{this, view, position};
                                $retroInit.ipc$dispatch("b3afcd9", args);
                                return;
                            }

                            mPromptPopupWindow.dismiss();
                            // Fills both contact and phone from one tap. Each setSelection puts
                            // the cursor after the inserted text.
                            mContact.setText(CollectionUtils.get(names, position));
                            mContact.setSelection(mContact.getText().length());
                            mTel.setText(CollectionUtils.get(phones, position));
                            mTel.setSelection(mTel.getText().length());

                            SpmTracker.forActivity(EditAddressActivity.this)
                                    .setPageName(getUtPageName())
                                    .setControlId("nameQuickFill")
                                    .setSpmSite(getSpmcnt())
                                    .setSpmModule("nameQuickFill")
                                    .setSpmPosition(String.valueOf(position + 1))
                                    .commit(false);
                        }
                    });
                    // The bubble is not focusable, so the EditText keeps focus and keyboard input
                    // while the bubble is open.
                    mPromptPopupWindow.setOutsideTouchable(true);
                    mPromptPopupWindow.setFocusable(false);
                    showPromptBubble(mContact);
                    SpmTracker.forActivity(this)
                            .setPageName(getUtPageName())
                            .setControlId("nameQuickFill")
                            .setSpmSite(getSpmcnt())
                            .setSpmModule("nameQuickFill")
                            .setSpmPosition("nameQuickFill")
                            .trackExposure(mAddressEditText);
                }

                break;
            }
            case R.id.mine_edit_address_tel: {
                // The phone field lists phones only and fills just mTel.
                List<KAddressModel> addressList = mEditAddressPresenter.queryAddresses(2);
                if (CollectionUtils.isEmpty(addressList)) {
                    return;
                } else {
                    final List<String> phones = new ArrayList<>(addressList.size());
                    for (KAddressModel model : addressList) {
                        phones.add(model.getLinkPhone());
                    }

                    mPromptPopupWindow = new HMBubblePopupWindow(this);
                    // Unlike the contact bubble, this one takes a single label list plus -1 and
                    // has no secondary line.
                    mPromptPopupWindow.setItems(phones.toArray(new CharSequence[0]), -1, new HMBubblePopupWindow.OnItemClickListener() {

                        public transient volatile IpChange $ipChange;

                        @Override
                        public void onItemClick(View view, int position) {
                            IpChange $retroInit = $ipChange;
                            if ($retroInit != null && $retroInit instanceof IpChange) {
                                Object[] args = new Object[]{this, view, position};
                                $retroInit.ipc$dispatch("b3afcd9", args);
                                return;
                            }

                            mPromptPopupWindow.dismiss();
                            mTel.setText(CollectionUtils.get(phones, position));
                            // Cursor moves to the end of the filled phone number.
                            mTel.setSelection(mTel.getText().length());

                            SpmTracker.forActivity(EditAddressActivity.this)
                                    .setPageName(getUtPageName())
                                    .setControlId("phoneNumQuickFill")
                                    .setSpmSite(getSpmcnt())
                                    .setSpmModule("phoneNumQuickFill")
                                    .setSpmPosition(String.valueOf(position + 1))
                                    .commit(false);

                        }
                    });
                    mPromptPopupWindow.setOutsideTouchable(true);
                    mPromptPopupWindow.setFocusable(false);
                    showPromptBubble(mTel);
                    SpmTracker.forActivity(this)
                            .setPageName(getUtPageName())
                            .setControlId("phoneNumQuickFill")
                            .setSpmSite(getSpmcnt())
                            .setSpmModule("phoneNumQuickFill")
                            .setSpmPosition("phoneNumQuickFill")
                            .trackExposure(mAddressEditText);
                }

                break;
            }
            default:
        }
    }

    /**
     * Hides the soft keyboard when the screen loses the foreground, via the main panel view.
     */
    @Override
    public void onPause() {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this};
            $retroInit.ipc$dispatch("2f87fc5e", args);
            return;
        }

        super.onPause();
        DensityUtils.hideKeyboard(mLLAddressMainPanel);
    }

    /**
     * Copies the trimmed form text into the model returned by getAddress and asks the presenter to
     * save it. editTipConfirmed is false from the save button and true when the user confirms in
     * the edit-tip dialog.
     */
    private void ensureAddress(boolean editTipConfirmed) {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this, new Boolean(editTipConfirmed)};
            $retroInit.ipc$dispatch("6185ff17", args);
            return;
        }

        KAddressModel address = mEditAddressPresenter.getAddress();
        // Trimming means a field holding only spaces is saved as empty, so isInputValid's
        // emptiness checks catch it.
        address.setAddrName(mDoorplateEditText.getText().toString().trim());
        address.setAddrDetail(mAddressEditText.getText().toString().trim());
        address.setDeliveryDockId(mEditAddressPresenter.getAddress().getDeliveryDockId());
        address.setLinkMan(mContact.getText().toString().trim());
        address.setLinkPhone(mTel.getText().toString().trim());
        mEditAddressPresenter.saveAddress(address, editTipConfirmed);
    }

    /**
     * Checks run in a fixed order, and only the first failure is reported: a toast, focus moved to
     * the field and the keyboard opened. It returns true only when every check passes.
     */
    @Override
    public boolean isInputValid(KAddressModel model) {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this, model};
            return (boolean) $retroInit.ipc$dispatch("b18953b9", args);
        }

        if (TextUtils.isEmpty(model.getAddrDetail())) {
            DialogToast.show(getString(R.string.hm_address_addr_choose_address));
        } else if (TextUtils.isEmpty(model.getAddrName())) {
            DialogToast.show(getString(R.string.hm_address_addr_choose_address));
            mDoorplateEditText.requestFocus();
            DensityUtils.showKeyboard(mDoorplateEditText);
        } else if (TextUtils.isEmpty(model.getLinkMan())) {
            DialogToast.show(getString(R.string.hm_address_input_contacts));
            mContact.requestFocus();
            DensityUtils.showKeyboard(mContact);
        } else if (model.getLinkMan().length() > 25) {
            DialogToast.show(getString(R.string.hm_address_contacts_limit_char));
            mContact.requestFocus();
            DensityUtils.showKeyboard(mContact);
        } else if (TextUtils.isEmpty(model.getLinkPhone())) {
            DialogToast.show(getString(R.string.hm_address_input_phone_number));
            mTel.requestFocus();
            DensityUtils.showKeyboard(mTel);
        } else if (!TextUtils.isDigitsOnly(model.getLinkPhone()) || model.getLinkPhone().length() < 8) {
            DialogToast.show(getString(R.string.hm_address_input_correct_phone));
            mTel.requestFocus();
            DensityUtils.showKeyboard(mTel);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Writes the inverse of disable into the selected state that onClick checks before saving.
     */
    @Override
    public void disableSaveBtn(boolean disable) {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this, new Boolean(disable)};
            $retroInit.ipc$dispatch("f5048df6", args);
            return;
        }

        mBtnSave.setSelected(!disable);
    }

    /**
     * Shows a warning from the presenter. Only a title equal to the hm_address_input_number string
     * gets a choice to save anyway; any other title gets a single acknowledge button.
     */
    @Override
    public void showEditTipDialog(String title) {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this, title};
            $retroInit.ipc$dispatch("6d77ac6d", args);
            return;
        }

        if (TextUtils.equals(getString(R.string.hm_address_input_number), title)) {

            // The left button uses a cancel listener to close the dialog and record status "1",
            // leaving the form open for changes.
            new HMDialog(this).setMessage(title)
                    .setLeftButton(getResources().getString(R.string.hm_address_modify), new DialogInterface.OnCancelListener() {

                        public transient volatile IpChange $ipChange;

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            IpChange $retroInit = $ipChange;
                            if ($retroInit != null) {
                                Object[] args = new Object[]{this, dialog};
                                $retroInit.ipc$dispatch("f4ed3926", args);
                                return;
                            }

                            dialog.dismiss();
                            trackClickSecondAddrWrongTip("1");
                        }
                    })
                    .setRightButton(getResources().getString(R.string.hm_address_save), new DialogInterface.OnClickListener() {

                        public transient volatile IpChange $ipChange;

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            IpChange $retroInit = $ipChange;
                            if ($retroInit != null) {
                                Object[] args = new Object[]{this, dialogInterface, which};
                                $retroInit.ipc$dispatch("7e49304d", args);
                                return;
                            }

                            // Saving again with true tells the presenter the user accepted the
                            // warning. The "0" status records that choice.
                            ensureAddress(true);
                            trackClickSecondAddrWrongTip("0");
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        } else {
            new HMDialog(this).setMessage(title).setRightButton(getResources().getString(R.string.hm_address_known), new DialogInterface.OnClickListener() {

                public transient volatile IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    IpChange $retroInit = $ipChange;
                    if ($retroInit != null) {
                        Object[] args = new Object[]{this, dialogInterface, which};
                        $retroInit.ipc$dispatch("7e49304d", args);
                        return;
                    }

                    // The acknowledge-only dialog records the same status "1" as choosing to
                    // modify.
                    trackClickSecondAddrWrongTip("1");
                    dialogInterface.dismiss();
                }
            })
                    .show();

        }
    }

    /**
     * Asks before leaving with unsaved input. Only the right button leaves, with RESULT_CANCELED.
     * The addAsDefault intent extra only decides whether the choice is also sent to EventTracker.
     */
    private void ensureBackword() {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this};
            $retroInit.ipc$dispatch("23e367d6", args);
            return;
        }

        new HMDialog(this).setTitle(getResources().getString(R.string.hm_address_quit_edit))
                .setMessage(getString(R.string.hm_address_is_save_info))
                .setLeftButton(getString(R.string.hm_address_cancel), new DialogInterface.OnCancelListener() {
                    public transient volatile IpChange $ipChange;

                    @Override
                    public void onCancel(DialogInterface dialog) {

                        IpChange $retroInit = $ipChange;
                        if ($retroInit != null) {
                            Object[] args = new Object[]{this, dialog};
                            $retroInit.ipc$dispatch("f4ed3926", args);
                            return;
                        }
                        // Cancelling only closes the dialog, so the user stays on the form with
                        // the input intact.
                        dialog.dismiss();
                        if (getIntent().getBooleanExtra("addAsDefault", false)) {
                            EventTracker.track("Done", "Page_AddrComplete");
                        }
                    }
                })
                .setRightButton(getResources().getString(R.string.hm_address_ok), new DialogInterface.OnClickListener() {

                    public transient volatile IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        IpChange $retroInit = $ipChange;
                        if ($retroInit != null) {
                            Object[] args = new Object[]{this, dialogInterface, which};
                            $retroInit.ipc$dispatch("7e49304d", args);
                            return;
                        }
                        if (getIntent().getBooleanExtra("addAsDefault", false)) {
                            EventTracker.track("Giveup", "Page_AddrComplete");
                        }
                        // The result is set before finish so the caller sees a cancellation.
                        setResult(RESULT_CANCELED);
                        dialogInterface.dismiss();
                        finish();
                    }
                })
                .show();
    }

    /**
     * Confirms before deleting. The presenter's deleteAddress runs only on the right button, after
     * the dialog is dismissed.
     */
    private void delAddress() {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this};
            $retroInit.ipc$dispatch("a485c570", args);
            return;
        }

        new HMDialog(this).setTitle(getResources().getString(R.string.hm_address_tips))
                .setMessage(getString(R.string.hippo_addr_is_del_address))
                .setLeftButton(getString(R.string.hm_address_cancel), new DialogInterface.OnCancelListener() {

                    public transient volatile IpChange $ipChange;

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        IpChange $retroInit = $ipChange;
                        if ($retroInit != null) {
                            Object[] args = new Object[]{this, dialog};
                            $retroInit.ipc$dispatch("f4ed3926", args);
                            return;
                        }

                        dialog.dismiss();
                    }
                })
                .setRightButton(getResources().getString(R.string.clear), new DialogInterface.OnClickListener() {

                    public transient volatile IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        IpChange $retroInit = $ipChange;
                        if ($retroInit != null) {
                            Object[] args = new Object[]{this, dialogInterface, which};
                            $retroInit.ipc$dispatch("7e49304d", args);
                            return;
                        }

                        dialogInterface.dismiss();
                        mEditAddressPresenter.deleteAddress();
                    }
                })
                .show();
    }

    /**
     * Checks the tag box that matches the stored tag: "1" home, "2" company, "3" parent. A missing
     * or non-numeric tag parses as 0 and leaves all three unchecked.
     */
    private void switchTag() {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this};
            $retroInit.ipc$dispatch("c48054d", args);
            return;
        }

        // The checkboxes already carry the onCheckedChanged listener from initView, so any state
        // change here also runs that handler.
        mCbTagHome.setChecked(false);
        mCbTagCompany.setChecked(false);
        mCbTagParent.setChecked(false);
        int tag = 0;
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text, so both fall back to 0.
            tag = Integer.parseInt(mEditAddressPresenter.getAddress().getAddressTag());
        } catch (NumberFormatException e) {
        }

        if (tag == 1) {
            mCbTagHome.setChecked(true);
        } else if (tag == 2) {
            mCbTagCompany.setChecked(true);
        } else if (tag == 3) {
            mCbTagParent.setChecked(true);
        }
    }

    /**
     * Leaves at once when nothing would be lost; otherwise ensureBackword asks first. In add mode
     * that means all four fields are empty. In any other mode the fields must match the original
     * address.
     */
    @Override
    public void onBackPressed() {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this};
            $retroInit.ipc$dispatch("88afc63", args);
            return;
        }

        // The raw, untrimmed text is compared, so added trailing spaces count as a change even
        // though saving would trim them.
        String addrDetail = mAddressEditText.getText().toString();
        String doorplate = mDoorplateEditText.getText().toString();
        String contact = mContact.getText().toString();
        String tel = mTel.getText().toString();
        if (mEditAddressPresenter.getMode() == 1) {
            if (TextUtils.isEmpty(addrDetail) && TextUtils.isEmpty(doorplate)
                    && TextUtils.isEmpty(contact) && TextUtils.isEmpty(tel)) {
                super.onBackPressed();
            } else {
                ensureBackword();
            }
        } else {
            if (isAddressUnchanged(addrDetail, doorplate, contact, tel)) {
                super.onBackPressed();
            } else {
                ensureBackword();
            }
        }
    }

    /**
     * Compares the four fields with the presenter's original address, treating a null original
     * field as "". With no original address, the result is false, so back prompts.
     */
    private boolean isAddressUnchanged(String addrDetail, String doorplate, String contact, String tel) {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this, addrDetail, doorplate, contact, tel};
            return (boolean) $retroInit.ipc$dispatch("e9d995e4", args);
        }

        KAddressModel originModel = mEditAddressPresenter.getOriginalAddress();
        return originModel != null
                && addrDetail.equals(StringCodec.nullToEmpty(originModel.getAddrDetail()))
                && doorplate.equals(StringCodec.nullToEmpty(originModel.getAddrName()))
                && contact.equals(StringCodec.nullToEmpty(originModel.getLinkMan()))
                && tel.equals(StringCodec.nullToEmpty(originModel.getLinkPhone()));
    }

    /**
     * One click handler for toolbar back, delete, save and the address area, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this, v};
            $retroInit.ipc$dispatch("8dfcefe2", args);
            return;
        }

        int id = v.getId();
        if (id == R.id.uik_toolbar_back) {
            onBackPressed();

        } else if (id == R.id.mine_edit_address_btn_delete) {
            delAddress();
            trackClickDel();

        } else if (id == R.id.address_save) {
            // A save button that is not selected means the presenter disabled it, and the tap only
            // shows the out-of-range toast.
            if (!mBtnSave.isSelected()) {
                DialogToast.show(R.string.hm_address_out_of_all_store_range);
            } else if (!isFastClick()) {
                ensureAddress(false);
            }

        } else if (id == R.id.mine_edit_addressdetail ||
                id == R.id.img_right_arrow || id == R.id.ll_address_main_panel) {
            trackClickFirstAddr();
            // Opens the map picker for a place. needSave false and the REQUEST_ADD_ADDRESS request
            // code bring the chosen place back to onActivityResult.
            Intent addAddress = new Intent(getApplicationContext(), SwitchAddressMapActivity.class);
            addAddress.putExtra("needSave", false);
            addAddress.putExtra("onlyDefaultRange", mEditAddressPresenter.isOnlyDefaultRange());
            addAddress.putExtra("mapViewStyle", 0);
            // The current geo code is passed only when present, so a new address with no location
            // opens the picker without a preset point.
            if (!TextUtils.isEmpty(mEditAddressPresenter.getAddress().getGeoCode())) {
                addAddress.putExtra("selectorLocationGeoCode", mEditAddressPresenter.getAddress().getGeoCode());
            }
            addAddress.putExtra("forceAdvancedPoiSearch", true);
            startActivityForResult(addAddress, REQUEST_ADD_ADDRESS);
        }
    }

    /**
     * Handles only RESULT_OK results that carry data. A picked place goes to the presenter; the
     * select request just closes this screen as successful.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this, new Integer(requestCode), new Integer(resultCode), data};
            $retroInit.ipc$dispatch("4af7346f", args);
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored even when it is RESULT_OK.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ADD_ADDRESS) {
                String json = data.getStringExtra("poiItem");
                KPoi poi = null;
                if (!TextUtils.isEmpty(json)) {
                    // The picker returns the place as JSON in poiItem. When it is missing or
                    // empty, switchShop still runs but with a null poi.
                    poi = JSON.parseObject(json, KPoi.class);
                }
                mEditAddressPresenter.switchShop(EditAddressActivity.this, poi);
            } else if (requestCode == REQUEST_SELECT_ADDRESS) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Updates the place and doorplate hints for an address whose status parses to 2. For any other
     * or unparseable status, the hints are left untouched.
     */
    @Override
    public void updateAddressAnomalyTip() {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this};
            $retroInit.ipc$dispatch("c09e0aea", args);
            return;
        }

        if (mEditAddressPresenter.getAddress() != null) {
            int status = 0;
            try {
                status = Integer.parseInt(mEditAddressPresenter.getAddress().getStatus());
            } catch (NumberFormatException e) {
            }
            if (status == 2) {
                if (!TextUtils.isEmpty(mEditAddressPresenter.getAddress().getPoiUid())) {
                    // Looks the stored place up by uid. The callback decides between hiding the
                    // place hint and marking it no longer valid.
                    PoiSearchHelper.searchByPoiUid(true, true, mEditAddressPresenter.getAddress().getPoiUid(), new PoiDetailCallback() {

                        public transient volatile IpChange $ipChange;

                        @Override
                        public void onPoiDetail(boolean isUserLocation, KPoi poi) {
                            IpChange $retroInit = $ipChange;
                            if ($retroInit != null) {
                                Object[] args = new Object[]{this, new Boolean(isUserLocation), poi};
                                $retroInit.ipc$dispatch("fe8e9289", args);
                                return;
                            }

                            mAddressPoiDetailHint.setVisibility(View.GONE);
                            // The doorplate reminder is shown only when the original address also
                            // had a place uid.
                            if (!TextUtils.isEmpty(mEditAddressPresenter.getOriginalAddress().getPoiUid())) {
                                // 提醒用户确认门牌号
                                mAddressDoorplateHint.setText(getString(R.string.hm_address_ensure_doorplate_correctness));
                                mAddressDoorplateHint.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError(String errCode, String errMsg) {
                            IpChange $retroInit = $ipChange;
                            if ($retroInit != null) {
                                Object[] args = new Object[]{this, errCode, errMsg};
                                $retroInit.ipc$dispatch("d9378d7c", args);
                                return;
                            }

                            // A failed lookup shows the hint that the place is no longer valid, in
                            // the same colour the doorplate correction tip uses.
                            mAddressPoiDetailHint.setText(getString(R.string.hm_address_not_effective_any_more));
                            mAddressPoiDetailHint.setTextColor(Color.parseColor("#FF5030"));
                            mAddressPoiDetailHint.setVisibility(View.VISIBLE);
                        }
                    });
                } else {// 没有poi，不解析
                    // An address without a place uid cannot be checked, so the place hint is
                    // hidden.
                    mAddressPoiDetailHint.setVisibility(View.GONE);
                }
            }
        } else {
            mAddressPoiDetailHint.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the place name in the address field and its detail line below it. An empty detail
     * hides the line instead of showing blank space.
     */
    @Override
    public void updateAddressPoiName(String poiName, String detail) {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this, poiName, detail};
            $retroInit.ipc$dispatch("15afaea5", args);
            return;
        }

        mAddressEditText.setText(poiName);
        mAddressDetailEditText.setVisibility(TextUtils.isEmpty(detail) ? View.GONE : View.VISIBLE);
        mAddressDetailEditText.setText(StringCodec.nullToEmpty(detail));
    }

    /**
     * Returns true when less than 2000 ms passed since the previous call. The timestamp updates on
     * rejected taps too, so taps at 0, 1500 and 3000 ms accept the first and reject the next two.
     */
    public boolean isFastClick() {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this};
            return (boolean) $retroInit.ipc$dispatch("a068c0d", args);
        }

        long time = System.currentTimeMillis();
        if (time - mLastTime < 2000) {
            mLastTime = time;
            return true;
        }
        mLastTime = time;
        return false;
    }

    /**
     * Applies the tag of the box that changed: checking writes 1, 2 or 3 into the model and
     * unchecking writes 0. All three boxes are cleared first, so checking one removes the others.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this, compoundButton, new Boolean(isChecked)};
            $retroInit.ipc$dispatch("d2d88ae", args);
            return;
        }

        mCbTagHome.setChecked(false);
        mCbTagCompany.setChecked(false);
        mCbTagParent.setChecked(false);
        if (compoundButton.getId() == R.id.cb_tag_home) {
            mCbTagHome.setChecked(isChecked);
            mEditAddressPresenter.getAddress().setAddressTag(String.valueOf(isChecked ? 1 : 0));
        }
        if (compoundButton.getId() == R.id.cb_tag_company) {
            mCbTagCompany.setChecked(isChecked);
            mEditAddressPresenter.getAddress().setAddressTag(String.valueOf(isChecked ? 2 : 0));
        }
        if (compoundButton.getId() == R.id.cb_tag_parent) {
            mCbTagParent.setChecked(isChecked);
            mEditAddressPresenter.getAddress().setAddressTag(String.valueOf(isChecked ? 3 : 0));
        }

        // Sent on every change, including unchecking.
        EventTracker.track("Tag", "Page_AddrComplete");
    }

    /**
     * Shows a non-cancelable loading dialog. If one is already on screen, no second dialog is
     * created.
     */
    @Override
    public void showProgress() {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this};
            $retroInit.ipc$dispatch("d83b03d1", args);
            return;
        }

        if (mLoadingDialog != null && mLoadingDialog.getDialog() != null && mLoadingDialog.getDialog().isShowing()) {
            return;
        }
        mLoadingDialog = new LoadingDialog(this)
                .setText("加载中")
                .withProgressStyle()
                .setCancelable(false);
        mLoadingDialog.show();
    }

    /**
     * Safe to call repeatedly: after the first call the field is null and later calls do nothing.
     */
    @Override
    public void hideProgress() {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this};
            $retroInit.ipc$dispatch("713c696", args);
            return;
        }

        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * Fills the form from a saved address and enables edit-only controls. The model's addrDetail
     * is shown as the place name and poiAddress as its detail line.
     */
    public void showEditAddressMode(KAddressModel model) {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this, model};
            $retroInit.ipc$dispatch("a899bc29", args);
            return;
        }

        mToolbarLayout.setTitle(getString(R.string.hm_address_edit_my_address));

        mDoorplateEditText.setText(model.getAddrName());
        mContact.setText(model.getLinkMan());
        mTel.setText(model.getLinkPhone());
        updateAddressPoiName(StringCodec.nullToEmpty(model.getAddrDetail()), model.getPoiAddress());

        // Tracking for empty poi uid.
        Map<String, String> params = new HashMap<>();
        params.put("methodname", "updateEditAddrView242");
        // Tracked on every edit-mode open, with an empty poiUid value when the model has none.
        params.put("poiUid", model.getPoiUid() == null ? "" : model.getPoiUid());
        params.put("addrDetail", mAddressEditText.getText() != null ? mAddressEditText.getText().toString() : "");
        UtTracker.trackCustom(getPageName(), "poiuidEmpty", 0L, params);

        //切换地址标签
        switchTag();

        //显示删除按钮
        mBtnDelete.setVisibility(View.VISIBLE);
        mBtnDelete.setOnClickListener(this);

        // An existing address starts with saving allowed. The presenter can disable it later
        // through disableSaveBtn.
        disableSaveBtn(false);

        // 更新地址异常提醒
        updateAddressAnomalyTip();

        // Runs after the form and hints are filled. From here the presenter takes over any place
        // correction.
        mEditAddressPresenter.autoCompensatePoi();
    }

    /**
     * Sets up the add-mode title and pre-fills the address field only when the model's place can
     * be trusted. The other fields stay as laid out.
     */
    public void showAddNewAddressMode(KAddressModel model) {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this, model};
            $retroInit.ipc$dispatch("835c64d4", args);
            return;
        }

        mToolbarLayout.setTitle(getString(R.string.hm_address_add_new_address));

        // An address detail is shown only if the location manager holds an address and the model's
        // place uid is present and not the literal "null" or "NULL". Otherwise the field is
        // blanked so the user must pick a place.
        if (!TextUtils.isEmpty(model.getAddrDetail())) {
            //不是空地址
            if (LocationManager2.INSTANCE.isAddressEmpty()
                    || TextUtils.isEmpty(model.getPoiUid())
                    || model.getPoiUid().equals("null")
                    || model.getPoiUid().equals("NULL")) {
                mAddressEditText.setText("");
            } else {
                mAddressEditText.setText(model.getAddrDetail());
            }

            // Tracking for empty poi uid.
            Map<String, String> params = new HashMap<>();
            params.put("methodname", "updateAddNewAddrView199");
            params.put("poiUid", model.getPoiUid() == null ? "" : model.getPoiUid());
            params.put("addrDetail", mAddressEditText.getText() != null ? mAddressEditText.getText().toString() : "");
            UtTracker.trackCustom(getPageName(), "poiuidEmpty", 0L, params);

        } else {
            // null addr detail 兼容
            if (!LocationManager2.INSTANCE.isAddressEmpty()) {
                KAddressModel temp = new KAddressModel();
                if (!TextUtils.isEmpty(LocationManager2.INSTANCE.getGeoCode())) {
                    temp.setGeoCode(LocationManager2.INSTANCE.getGeoCode());
                }
                String poiUid = LocationManager2.INSTANCE.getPoiUid();
                if (!TextUtils.isEmpty(poiUid) && !"null".equalsIgnoreCase(poiUid)) {
                    temp.setPoiUid(poiUid);

                    // Tracking for empty poi uid.
                    Map<String, String> params = new HashMap<>();
                    params.put("methodname", "updateAddNewAddrView215");
                    params.put("poiUid", temp.getPoiUid() == null ? "" : temp.getPoiUid());
                    params.put("addrDetail", mAddressEditText.getText() != null ? mAddressEditText.getText().toString() : "");
                    UtTracker.trackCustom(getPageName(), "poiuidEmpty", 0L, params);
                }
            }
        }
    }

    /**
     * Offers the nearby places found for a new address as a bubble under the address field. The
     * map keys are the labels and the values the places.
     */
    @Override
    public void showPoiPromptIfNewAddress(Map<String, KPoi> pois) {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this, pois};
            $retroInit.ipc$dispatch("4aa7353c", args);
            return;
        }

        // Skips the offer if the screen is paused, because a bubble cannot be anchored to a screen
        // that is not in front.
        if (isActivityPaused()) {
            // 检查是否还在Resumed阶段
            return;
        }
        // The bubble is built in an idle-time task, not right away.
        TaskExecutor.postIdle(new NamedTask("showPoiPromptIfNewAddress") {

            public transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange $retroInit = $ipChange;
                if ($retroInit != null) {
                    Object[] args = new Object[]{this};
                    $retroInit.ipc$dispatch("5c510192", args);
                    return;
                }

                final HMBubblePopupWindow window = new HMBubblePopupWindow(EditAddressActivity.this);

                window.setItems(pois.keySet().toArray(new String[0]), -1, new HMBubblePopupWindow.OnItemClickListener() {

                    public transient volatile IpChange $ipChange;

                    @Override
                    public void onItemClick(View view, int position) {
                        IpChange $retroInit = $ipChange;
                        if ($retroInit != null) {
                            Object[] args = new Object[]{this, view, new Integer(position)};
                            $retroInit.ipc$dispatch("b3afcd9", args);
                            return;
                        }

                        window.dismiss();
                        // Row i maps to values()[i]. This relies on keySet and values of the same
                        // unchanged map iterating in matching order, as standard maps do.
                        onClickPoiSmartBubble(position, pois.values().toArray(new KPoi[0])[position]);
                    }
                });

                window.setOutsideTouchable(true);
                window.setFocusable(false);
                // Anchored directly under the address field with no offset, unlike the contact and
                // phone bubbles.
                window.showAsDropDown(mAddressEditText, 0, 0);
                SpmTracker.forActivity(EditAddressActivity.this)
                        .setPageName(getUtPageName())
                        .setControlId("poiQuickFill")
                        .setSpmSite(getSpmcnt())
                        .setSpmModule("poiQuickFill")
                        .setSpmPosition("poiQuickFill")
                        .trackExposure(mAddressEditText);
            }
        });
    }

    /**
     * Hands the chosen place to the presenter and tracks the one-based row, so the first
     * suggestion is reported as 1.
     */
    private void onClickPoiSmartBubble(int position, KPoi poi) {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this, new Integer(position), poi};
            $retroInit.ipc$dispatch("77f945ed", args);
            return;
        }

        mEditAddressPresenter.selectPoi(this, poi);

        SpmTracker.forActivity(this)
                .setPageName(getUtPageName())
                .setControlId("poiQuickFill")
                .setSpmSite(getSpmcnt())
                .setSpmModule("poiQuickFill")
                .setSpmPosition(String.valueOf(position + 1))
                .commit(false);
    }

    /**
     * Tracks a tap on the address area with the current shop ids and the address's place fields.
     */
    private void trackClickFirstAddr() {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this};
            $retroInit.ipc$dispatch("50a5fecb", args);
            return;
        }

        String shopId = LocationManager2.INSTANCE.getShopIdsByUserAddr();

        Map<String, String> ext = new HashMap<>();
        ext.put("shopid", shopId);
        putAddressPoiExt(ext);
        UtTracker.trackClick("Page_HMAddrComplete", "AddrDetail_FirstAddr_Click",
                "a211289.9936659.AddrDetail_FirstAddr_Click.addressitem", ext);

    }

    /**
     * Tracks the delete tap with the same shop and place fields. It runs right after the
     * confirmation dialog opens, whatever the user then picks.
     */
    private void trackClickDel() {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this};
            $retroInit.ipc$dispatch("9ccfc155", args);
            return;
        }
        String shopId = LocationManager2.INSTANCE.getShopIdsByUserAddr();
        Map<String, String> ext = new HashMap<>();
        ext.put("shopid", shopId);
        putAddressPoiExt(ext);
        UtTracker.trackCustom("Page_HMAddrComplete", "AddrDetail_Del", "a211289.9936659.DeleteAddress.DeleteAddress", ext);
    }

    /**
     * status is appended to the tracking id: "1" for choosing to modify or acknowledging, "0" for
     * saving despite the warning.
     */
    private void trackClickSecondAddrWrongTip(String status) {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this, status};
            $retroInit.ipc$dispatch("fb8df1c1", args);
            return;
        }

        String shopId = LocationManager2.INSTANCE.getShopIdsByUserAddr();
        Map<String, String> ext = new HashMap<String, String>();
        ext.put("shopid", shopId);
        putAddressPoiExt(ext);
        UtTracker.trackCustom("Page_HMAddrComplete", "SecondAddrWrongTips",
                "a211289.9936659.SecondAddrWrongTips." + status, ext);
    }

    /**
     * Adds five place fields of the current address to a tracking map, with nulls written as "".
     * It does nothing if the presenter or its address does not exist yet.
     */
    private void putAddressPoiExt(Map<String, String> ext) {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this, ext};
            $retroInit.ipc$dispatch("a9f1f4e2", args);
            return;
        }

        KAddressModel addr = mEditAddressPresenter != null ? mEditAddressPresenter.getAddress() : null;
        if (addr == null) {
            return;
        }
        ext.put("addreid", StringCodec.nullToEmpty(addr.getAddreid()));
        ext.put("poiUid", StringCodec.nullToEmpty(addr.getPoiUid()));
        // The poiName key is filled from addrDetail, the same value shown as the place name in the
        // address field.
        ext.put("poiName", StringCodec.nullToEmpty(addr.getAddrDetail()));
        ext.put("poiAddress", StringCodec.nullToEmpty(addr.getPoiAddress()));
        ext.put("geoCode", StringCodec.nullToEmpty(addr.getGeoCode()));
    }

    /**
     * Lets replacement code reach this class's superclass implementations by key. Only the four
     * keys matched here are supported; any other key throws InstantReloadException naming the key,
     * its hash and this class.
     */
    public static Object ipc$super(EditAddressActivity activity, String methodKey, Object... args)
            throws InstantReloadException {
        switch (methodKey.hashCode()) {
            case -641568046:
                activity.super$onCreate((Bundle) args[0]);
                return null;
            case 143326307:
                activity.super$onBackPressed();
                return null;
            case 797441118:
                activity.super$onPause();
                return null;
            case 1257714799:
                activity.super$onActivityResult(((Number) args[0]).intValue(), ((Number) args[1]).intValue(),
                        (Intent) args[2]);
                return null;
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        methodKey, Integer.valueOf(methodKey.hashCode()),
                        "com/garroto/hippo/location/bussiness/edit/EditAddressActivity"));
        }
    }

    /**
     * The host for the AddressContract view is this activity itself.
     */
    @Override
    public TrackFragmentActivity getHost() {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this};
            return (com.garroto.hippo.base.track.TrackFragmentActivity) $retroInit.ipc$dispatch("f4973a69", args);
        }

        return this;
    }

    /**
     * Page name used by UtTracker.trackCustom calls in the mode setup.
     */
    @Override
    public String getPageName() {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this};
            return (java.lang.String) $retroInit.ipc$dispatch("707fddc9", args);
        }

        return "Page_HMAddrComplete";
    }

    /**
     * Spm site string passed to every SpmTracker call here.
     */
    @Override
    public String getSpmcnt() {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this};
            return (java.lang.String) $retroInit.ipc$dispatch("5f70f9aa", args);
        }

        return "a211289.9936659";
    }

    @Override
    public boolean needStatusBarWithLightStyle() {
        IpChange $retroInit = $ipChange;
        if ($retroInit != null) {
            Object[] args = new Object[]{this};
            return (boolean) $retroInit.ipc$dispatch("e729c5d7", args);
        }

        return true;
    }

    /**
     * Private helpers that only call super. ipc$super invokes them because outside code cannot
     * call a superclass method directly.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void super$onBackPressed() {
        super.onBackPressed();
    }

    private void super$onPause() {
        super.onPause();
    }

    private void super$onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
