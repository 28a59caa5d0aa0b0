/*
 * Toggles the expanded state of the clicked component and pushes that state to the places that
 * depend on it. In alt mode the BuyTradePresenter is told the new state. For the
 * "hemaInvalidFooter" tag, the parent's folded flag is updated. The view manager is refreshed
 * last, so the list redraws after all state has changed.
 */
package hema.location;

import android.text.TextUtils;

import com.garroto.hippo.buy3.BuyTradePresenter;
import com.garroto.hippo.cart2.subscriber.ExpandClickSubscriber;

/**
 * 失效商品区域展开 / 收起
 */
public class InvalidFooterToggleSubscriber extends ExpandClickSubscriber {

    public InvalidFooterToggleSubscriber(int eventCode) {
        super(eventCode);
    }

    @Override
    public void onHandleEvent(TradeEvent event) {
        // The click is handled directly, without calling the superclass onHandleEvent.
        handleExpandClick(event);
    }

    @Override
    public void handleExpandClick(TradeEvent event) {
        // 1. 切换 checked 状态
        boolean expanded = isExpanded();
        setChecked(mComponent, !expanded);
        // The new state is derived from the value read before setChecked, so it matches what was
        // just written.
        boolean newStatus = !expanded;

        // 2. 通知 presenter 展开状态
        if (isAltMode() && mPresenter instanceof BuyTradePresenter) {
            ((BuyTradePresenter) mPresenter).setExpandState(mComponent, newStatus);
        }

        // 3. 失效商品底部组件同步更新父组件的展开状态
        if (TextUtils.equals(mComponent.getTag(), "hemaInvalidFooter")) {
            CartDataUtils.setFolded(mComponent.getParent(), newStatus);
        }

        // 4. 刷新列表
        mPresenter.getViewManager().refresh();
    }
}
