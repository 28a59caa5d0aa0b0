/*
 * Flips the component's hiddenPromotionList field, stores it as the string "true" or "false", and
 * re-renders only this component through the view engine.
 */
package hema.location;

import com.alibaba.android.ultron.trade.event.c;
import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.ArrayList;
import java.util.List;

public class TogglePromotionListEvent extends c {
    @Override
    public void onHandleEvent(TradeEvent event) {
        List<IDMComponent> list = new ArrayList<>();
        boolean status = mComponent.getFields().getBoolean("hiddenPromotionList");
        mComponent.getFields().put("hiddenPromotionList", (!status)+"");
        list.add(mComponent);
        mPresenter.getViewManager().getViewEngine().a(list);
    }
}
