/*
 * Extends the base event handling: after the superclass handles the event, it records the old
 * tracking code. It then hides the soft keyboard when the tapped component carries the custom
 * remark popup's footer-confirm tag.
 */
package hema.location;

import android.text.TextUtils;

import com.alibaba.android.ultron.trade.event.e;
import com.garroto.hippo.view.trade.SoftKeyboardHelper;

/**
 * 为热心订单备注的点击事件进行定制。
 * 1. 点击确认后关闭输入法
 */
public class RemarkPopConfirmHandler extends e {
    @Override
    public void onHandleEvent(TradeEvent event) {
        super.onHandleEvent(event);
        TradeViewHelper.trackOldCode("pop_confirm", null);
        handleFooterConfirm(event);
    }

    private void handleFooterConfirm(TradeEvent event) {
        if (event == null || event.getComponent() == null) {
            return;
        }
        // A missing tag makes the comparison false, and any exception is swallowed.
        try {
            if (TextUtils.equals("wdkCustomRemarkPopWindowFooterConfirm", event.getComponent().getTag())) {
                SoftKeyboardHelper.hideInputField();
            }
        } catch (Exception ex) {

        }
    }

}
