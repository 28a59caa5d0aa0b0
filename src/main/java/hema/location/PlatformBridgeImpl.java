package hema.location;

import com.garroto.hippo.hema_location_kmp.model.decide.KAddressShopInfo;
import com.garroto.hippo.hema_location_kmp.model.decide.KShopDecideEntity;
import com.garroto.hippo.hema_location_kmp.model.decide.MainDecideShopPopSwitchStrategy;
import com.garroto.hippo.hema_location_kmp.model.shop.KShopGroupEntity;
import com.garroto.hippo.hema_location_kmp.platform.DismissListener;
import com.garroto.hippo.hema_location_kmp.platform.GuideSwitchHandler;
import com.garroto.hippo.location.ui.pop.BasePopController;
import com.garroto.hippo.location.ui.pop.LocationPopManager;
import com.garroto.hippo.location.ui.pop.LocationStatusReminder;
import com.garroto.hippo.location.ui.pop.NeighborhoodFreshTipPresenter;

/**
 * The app's side of the decision engine's popups: the neighbourhood address pop for a switch guide,
 * the location status reminder (LOCATE_PERMISSION, NO_SHOP_COVERAGE) and the fresh-goods tip.
 */
public class PlatformBridgeImpl implements GuideSwitchHandler {

    private BasePopController current;

    /** The pop always answers through dismissListener: shown, and whether the cache is to be refreshed (no group chosen). */
    @Override
    public Object showGuide(String strategyType, KShopDecideEntity entity, MainDecideShopPopSwitchStrategy strategy,
                            KAddressShopInfo info, int from, String fatigueKey, DismissListener dismissListener) {
        boolean shown = LocationPopManager.getInstance().decideShopPop(info, entity, from, strategy,
                (decidedStrategy, group) -> dismissListener.onDismiss(true, group == null));
        return shown;
    }

    @Override
    public void showGuideSwitch(String popType, KShopDecideEntity entity, MainDecideShopPopSwitchStrategy strategy,
                                KAddressShopInfo info, int from, String key, DismissListener dismissListener) {
        if ("FRESH_GOODS".equals(popType)) {
            NeighborhoodFreshTipPresenter tip = new NeighborhoodFreshTipPresenter();
            current = tip;
            tip.showFreshTip(groupName(entity, key));
        } else {
            LocationStatusReminder reminder = new LocationStatusReminder();
            current = reminder;
            reminder.showReminder(popType);
        }
    }

    /** Closes the reminder or tip this bridge showed last. */
    public void dismissPop() {
        if (current != null) {
            current.dismissNow();
            current = null;
        }
    }

    private static String groupName(KShopDecideEntity entity, String groupId) {
        if (entity != null && entity.getGroupList() != null) {
            for (KShopGroupEntity group : entity.getGroupList()) {
                if (groupId != null && groupId.equals(group.getGroupId()) && group.getGroupName() != null) {
                    return group.getGroupName();
                }
            }
        }
        return groupId;
    }
}
