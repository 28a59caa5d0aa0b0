/*
 * Handles expand and collapse clicks on a cart component, and hands other events to the superclass
 * only in normal mode (mode 0). A click flips the state read by isExpanded and writes it as an
 * "isChecked" string into both the component data and the matching event model. In normal mode it
 * logs a close or open click. It then passes the new state to the presenter's keyed flag and, for
 * folder tags, to the parent's folded flag, and finally redraws the view. mode is fixed at
 * construction.
 */
package com.garroto.hippo.cart2.subscriber;

import com.alibaba.android.ultron.trade.event.n;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.common.model.b;
import com.garroto.hippo.CartPresenter;

import hema.location.ComponentTypes;
import hema.location.CartDataUtils;
import hema.location.TradeEvent;
import hema.location.UtTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandClickSubscriber extends n {
    public int mode;

    public ExpandClickSubscriber(int mode) {
        this.mode = mode;
    }

    @Override
    public void onHandleEvent(TradeEvent event) {
        // In any mode other than 0, events other than expandClick are dropped.
        if ("expandClick".equals(event.getEventType())) {
            handleExpandClick(event);
        } else if (isNormalMode()) {
            super.onHandleEvent(event);
        }
    }

    /**
     * 处理收起展开点击事件
     * @param event event
     */
    public void handleExpandClick(TradeEvent event) {
        // The new state is the inverse of isExpanded. For example, viewParams ["true"] makes
        // isExpanded false, so checked becomes true.
        boolean checked = !isExpanded();
        setChecked(mComponent, checked);

        boolean expand = checked;
        if (isNormalMode()) {
            Map<String, String> additional = new HashMap<>();
            // A true state is logged as invalid_footer close and a false state as open.
            if (expand) {
                additional.put("spm-url", "a211289.8241374.invalid_footer.close");
                UtTracker.clickEvent("Page_Cart", "invalid_footer_close", "a211289.8241374.invalid_footer.close", additional);
            } else {
                additional.put("spm-url", "a211289.8241374.invalid_footer.open");
                UtTracker.clickEvent("Page_Cart", "invalid_footer_open", "a211289.8241374.invalid_footer.open", additional);
            }
        }

        if (mPresenter instanceof CartPresenter) {
            ((CartPresenter) mPresenter).setKeyedFlag(expand);
        }
        // Only folder-tagged components pass the state on to their parent.
        if(ComponentTypes.isFolderTag(mComponent.getTag())){
            CartDataUtils.setFolded(mComponent.getParent(), expand);
        }
        mPresenter.getViewManager().refresh();
    }

    /**
     * Gives the first viewParams entry priority: any value other than "true" means expanded. With
     * no list, or an empty one, it falls back to the isChecked field. With null fields it returns
     * false.
     */
    public boolean isExpanded() {
        Object object = mEvent.getExtraData("viewParams");
        JSONObject data = mComponent.getFields();
        if (null == data) {
            return false;
        } else if (!(object instanceof List) || ((List) object).isEmpty()) {
            return data.containsKey("isChecked") && data.getBoolean("isChecked");
        } else {
            String folded = String.valueOf(((List) object).get(0));
            return !"true".equals(folded);
        }
    }

    public void setChecked(IDMComponent component, boolean checked) {
        if (null != component) {
            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put("isChecked", String.valueOf(checked));
            writeDataBackToComponent(component, objectMap);
            writeEventData(component, objectMap);
        }
    }

    /**
     * Targets the event model chosen by mEvent's type and params. It does nothing when the
     * component has no event map or no entry for that type.
     */
    public void writeEventData(IDMComponent component, Map<String, ?> map) {
        Map<String, List<b>> eventMap = component.getEventMap();
        if (null == eventMap) {
            return;
        }

        List<b> eventConfig = eventMap.get(mEvent.getEventType());
        if (null == eventConfig) {
            return;
        }
        writeDataBackToEvent(CartDataUtils.findEventModel(eventConfig, mEvent.getEventParams()), map);
    }

    public boolean isNormalMode() {
        return mode == 0;
    }

    public boolean isAltMode() {
        return mode == 2;
    }
}
