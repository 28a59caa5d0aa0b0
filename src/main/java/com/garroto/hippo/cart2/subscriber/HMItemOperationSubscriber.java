/*
 * Shows an action sheet for one cart item that lists the operations its data enables, and turns a
 * tap into cart trade events. onHandleEvent reads the component's operate flags, showOperateDialog
 * builds the dialog, and bindOperateButtons adds one button per recognised operation through
 * createItemOperate. A button click looks up the component's event models for that operation's
 * area and dispatches each one through the presenter's trade event handler. While the dialog is
 * up, the CartPresenter is in edit mode; dismissing the dialog takes it out.
 */
package com.garroto.hippo.cart2.subscriber;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.CartPresenter;

import hema.location.ActionTarget;
import hema.location.TradeEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HMItemOperationSubscriber extends ModeEvent{

    /**
     * An installed IpChange receives each call with its arguments and, where the method returns a
     * value, supplies it.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Set from mPresenter in bindOperateButtons when that is a CartPresenter. It is used to switch
     * edit mode on and off around the dialog.
     */
    public CartPresenter itemPresenter;

    public HMItemOperationSubscriber(int type) {
        super(type);
    }

    @Override
    public void onHandleEvent(TradeEvent event) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f56cb331",new Object[]{this,event});
            return;
        }
        if(mComponent == null){
            return;
        }
        // Collects the keys of fields.operate whose value prints as "true", so both boolean true
        // and the string "true" count. Missing fields or operate throws inside the try and leaves
        // the list empty, and an empty list shows no dialog.
        List<String> operates = new ArrayList<>();
        try{
            JSONObject field = mComponent.getFields().getJSONObject("operate");
            for (Map.Entry<String, Object> entry : field.entrySet()) {
                if(entry==null){
                    continue;
                }
                if("true".equals(String.valueOf(entry.getValue()))){
                    operates.add(entry.getKey());
                }
            }
        }catch(Exception ignore){}
        showOperateDialog(operates);
    }

    public void bindOperateButtons(List<String> operates, final Dialog operateDialog) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("db1b4392",new Object[]{this,operates,operateDialog});
            return;
        }
        // Tapping outside closes the dialog, which also runs the dismiss listener set below.
        operateDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = operateDialog.getWindow();
        if (null != dialogWindow)
            dialogWindow.setBackgroundDrawableResource(R.drawable.uikit_shape_dialog_normal_bg);
        LinearLayout buttonContainer = (LinearLayout) operateDialog
                .findViewById(R.id.cart2_dialog_container);
        View buttonView;
        View lineView;
        // Button order follows the iteration order of the operate JSON entries.
        for (String operate : operates) {
            if(operate==null || TextUtils.isEmpty(operate)){
                continue;
            }
            // An unknown operation name gives null and gets no button.
            final ItemOperate itemOperate = createItemOperate(operate);
            if(itemOperate==null){
                continue;
            }

            buttonView = LayoutInflater.from(mContext).inflate(R.layout.cart_dialog_item_operate_button, buttonContainer, false);
            lineView = LayoutInflater.from(mContext).inflate(R.layout.cart_dialog_item_operate_line, buttonContainer, false);
            TextView buttonTitle = buttonView.findViewById(R.id.cart_item_operate_button);
            buttonTitle.setText(itemOperate.title);
            String titleColor = itemOperate.titleColor;
            if (!TextUtils.isEmpty(titleColor)) {//文字颜色
                try {
                    buttonTitle.setTextColor(Color.parseColor(titleColor));
                } catch (Exception ignore) {
                }
            }
            buttonView.setOnClickListener(new View.OnClickListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("8dfcefe2",new Object[]{this,v});
                        return;
                    }

                    // Presenter and component are read through the static accessors at click time.
                    // They reflect the subscriber's fields at that moment, not when the button was
                    // built.
                    ActionTarget presenter = getPresenterOf(HMItemOperationSubscriber.this);
                    IDMComponent component = getComponentOf(HMItemOperationSubscriber.this);
                    ItemOperate currentitemOperate = itemOperate;
                    if (presenter != null && component != null && currentitemOperate != null && operateDialog != null) {
                        Map<String, ?> eventMap = component.getEventMap();
                        if (eventMap != null) {
                            // Event models are keyed by the operation's area, for example
                            // "deleteClick" for delete. Each model becomes its own dispatched
                            // TradeEvent carrying the component and that area.
                            List<com.taobao.android.ultron.common.model.b> eventModels = (List) eventMap.get(currentitemOperate.operateArea);
                            if (eventModels != null && !eventModels.isEmpty()) {
                                for (com.taobao.android.ultron.common.model.b eventModel : eventModels) {
                                    TradeEvent tEvent = presenter.getTradeEventHandler().buildEvent();//创建事件
                                    tEvent.setEventType(eventModel.getType());
                                    tEvent.setComponent(component);
                                    tEvent.setTriggerArea(currentitemOperate.operateArea);
                                    tEvent.setEventModel(eventModel);//塞模型
                                    presenter.getTradeEventHandler().dispatchEvent(tEvent);//发事件
                                }
                                // The dialog closes only after at least one event is dispatched;
                                // with no models for the area, the tap does nothing.
                                operateDialog.dismiss();
                            }
                        }
                    }
                }
            });
            buttonContainer.addView(buttonView);
            // A divider follows each button unless the name is the last entry in operates. indexOf
            // finds the first match of the name.
            if (operates.indexOf(operate) != operates.size() - 1) {
                buttonContainer.addView(lineView);
            }
        }

        // Edit mode is switched on only after the dismiss listener is in place, so any later
        // dismiss turns it back off.
        if (this.mPresenter instanceof CartPresenter) {
            this.itemPresenter = (CartPresenter) this.mPresenter;
        }
        operateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onDismiss(DialogInterface dialog) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("7c9109f4",new Object[]{this,dialog});
                    return;
                }
                if(HMItemOperationSubscriber.this.itemPresenter!=null){
                    HMItemOperationSubscriber.this.itemPresenter.setEditMode(false);
                }
            }
        });
        if(this.itemPresenter!=null){
            this.itemPresenter.setEditMode(true);
        }
    }

    public void showOperateDialog(List<String> operates) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c7052959",new Object[]{this,operates});
            return;
        }
        // A null or empty list means no dialog and no change to edit mode.
        if(operates==null || operates.isEmpty()){
            return;
        }
        Dialog mOperateDialog = new Dialog(mContext, R.style.HMAlertDialogStyle);
        // The content is full width at its own height.
        RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        View dialogBody = LayoutInflater.from(mContext).inflate(R.layout.cart2_item_operate_dialog,null);
        mOperateDialog.setContentView(dialogBody,bodyParams);
        // Buttons are bound before show, so the dialog opens complete.
        bindOperateButtons(operates, mOperateDialog);
        mOperateDialog.show();
    }

    private ItemOperate createItemOperate(String operate) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (ItemOperate) ipChange.ipc$dispatch("4d0dc44",new Object[]{this,operate});
        }
        ItemOperate itemOperate = null;
        // Maps an operate key to its title, text color and event area. bindOperateButtons skips
        // null and empty names before calling this.
        switch(operate){
            case "delete":
                itemOperate = new ItemOperate();
                itemOperate.title = "删 除";
                itemOperate.titleColor = "#FF5500";
                itemOperate.operateArea = "deleteClick";
                break;
            case "addFavor":
                itemOperate = new ItemOperate();
                itemOperate.title = "移入收藏夹";
                itemOperate.titleColor = "#333333";
                itemOperate.operateArea = "addfavorClick";
                break;
            case "findSimilar":
                itemOperate = new ItemOperate();
                itemOperate.title = "找相似";
                itemOperate.titleColor = "#333333";
                itemOperate.operateArea = "similarClick";
                break;
        }
        // null for any key other than delete, addFavor and findSimilar.
        return itemOperate;
    }

    /**
     * Knows no method names, so it throws InstantReloadException for any name it is given.
     */
    public static Object ipc$super(HMItemOperationSubscriber subscriber, String s, Object... args)
            throws InstantReloadException {
        s.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", s,
                Integer.valueOf(s.hashCode()), "com/wudaokou/hippo/cart2/subscriber/HMItemOperationSubscriber"));
    }

    /**
     * Display data for one button. The titleColor must be a string Color.parseColor accepts,
     * otherwise the default text color stays.
     */
    public static final class ItemOperate implements Serializable{
        public static transient volatile IpChange $ipChange;
        public String title;//文字  例:删 除
        public String titleColor;//颜色  例:#FF5500
        public String icon;//图标
        public String operateArea;//UI事件area  例:deleteClick

        public void setTitle(String title) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("9c820927",new Object[]{this,title});
                return;
            }
            this.title = title;
        }
        public void setTitleColor(String titleColor) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("fd234be",new Object[]{this,titleColor});
                return;
            }
            this.titleColor = titleColor;
        }
        public void setIcon(String icon) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("2c95a84c",new Object[]{this,icon});
                return;
            }
            this.icon = icon;
        }
        public void setOperateArea(String operateArea) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("8ea5d3c0",new Object[]{this,operateArea});
                return;
            }
            this.operateArea = operateArea;
        }

    }

    /**
     * Static accessor the click listener uses to reach mPresenter.
     */
    public static ActionTarget getPresenterOf(HMItemOperationSubscriber subscriber) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (ActionTarget) ipChange.ipc$dispatch("46dd4afb",new Object[]{subscriber});
        }
        return subscriber.mPresenter;
    }

    /**
     * Static accessor the click listener uses to reach mComponent.
     */
    public static IDMComponent getComponentOf(HMItemOperationSubscriber subscriber) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (IDMComponent) ipChange.ipc$dispatch("8e4ce7ea",new Object[]{subscriber});
        }
        return subscriber.mComponent;
    }
}
