package hema.location;

import android.app.Activity;
import android.view.View;

import com.garroto.hippo.bizcomponent.favorites.mtop.MtopIseekuFavoriteActionRequest;
import com.garroto.hippo.favorite.FavoriteStateCallback;
import com.garroto.hippo.favorite.IFavoriteDetailMoveToProvider;
import com.garroto.hippo.uikit.dialog.DialogToast;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Adds an item to the user's favourites or takes it out, through the favourites service, and
 * tells the item's listener the state that holds afterwards.
 */
public class CollectManager {
    private static final int TYPE_ITEM = 1;
    private static final int ACTION_ADD = 1;
    private static final int ACTION_REMOVE = 2;

    private final Activity activity;
    private final Map<Long, FavoriteListener> listeners = new HashMap<>();

    public interface FavoriteListener {
        default void onCollectChanged(boolean isCollected) {
        }
    }

    public CollectManager(Activity activity) {
        this.activity = activity;
    }

    public void setFavoriteListener(ItemInfo item, FavoriteListener listener) {
        listeners.put(item.itemId, listener);
    }

    /**
     * collected is the state the user asked for (the caller has already shown it); a failed request
     * puts the listener back to the other state.
     */
    public void toggleCollect(final ItemInfo item, final boolean collected, View view, final boolean showToast) {
        MtopIseekuFavoriteActionRequest request = new MtopIseekuFavoriteActionRequest();
        request.setTargets(String.valueOf(item.itemId));
        request.setType(TYPE_ITEM);
        request.setActionType(collected ? ACTION_ADD : ACTION_REMOVE);
        MtopRequestBuilder2.build(request, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
                if (showToast) {
                    DialogToast.show(collected ? "收藏成功" : "取消收藏成功");
                }
                notifyState(item, collected);
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
                DialogToast.show(collected ? "收藏失败，请重试" : "取消收藏失败，请重试");
                notifyState(item, !collected);
            }
        }).execute();
    }

    /** The same, for a detail page's item. */
    public void toggleCollect(GlobalData item, boolean collected, View view, boolean showToast) {
        toggleCollect(asItemInfo(item), collected, view, showToast);
    }

    /** Asks the favourites service whether the page's item (its SKU) is a favourite; the listener hears the answer. */
    public void queryCollectState(GlobalData item, final FavoriteListener listener) {
        IFavoriteDetailMoveToProvider provider = com.ali.adapt.api.a_2.a().a(IFavoriteDetailMoveToProvider.class);
        if (provider == null || item == null) {
            return;
        }
        provider.queryFavoriteState(item.skuCode, new FavoriteStateCallback() {
            @Override
            public void onResult(boolean favorite) {
                if (!activity.isFinishing()) {
                    listener.onCollectChanged(favorite);
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    private static ItemInfo asItemInfo(GlobalData data) {
        ItemInfo info = new ItemInfo();
        info.itemId = data.itemId;
        info.shopId = data.shopId;
        return info;
    }

    private void notifyState(ItemInfo item, boolean collected) {
        FavoriteListener listener = listeners.get(item.itemId);
        if (listener != null && !activity.isFinishing()) {
            listener.onCollectChanged(collected);
        }
    }
}
