/*
 * Handles "favoriteDelete" by asking the server to remove one item from the folder shown in
 * FavoriteListActivity, then removing the event's data from that activity's list adapter. It acts
 * only when itemId is non-empty and the context is that activity itself. Otherwise it returns
 * without a request or a toast.
 */
package com.garroto.hippo.bizcomponent.dx;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.bizcomponent.favorites.FavoriteListActivity;
import com.garroto.hippo.bizcomponent.favorites.mtop.MtopIseekuFavoriteActionRequest;
import com.garroto.hippo.dx.DxEvent;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;
import hema.location.ServerConfig;
import hema.location.UtTracker;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 移除收藏
 */
public class FavoriteRemoveHandler extends DxEventHandler {

    @Override
    public void handleEvent(DxEvent dxEvent, Context context, View view, Map<String, Object> params) {

        final String itemId = (String) params.get("itemId");
        if (TextUtils.isEmpty(itemId)) {
            return;
        }

        // A context that only wraps the activity fails this check, so the event is ignored.
        if (!(context instanceof FavoriteListActivity)) {
            return;
        }

        final FavoriteListActivity activity = ((FavoriteListActivity) context);

        final JSONObject data = dxEvent.data;
        MtopIseekuFavoriteActionRequest request = new MtopIseekuFavoriteActionRequest();
        request.setTargets(itemId);
        request.setType(1);
        request.setActionType(2);
        // The request targets the single itemId, and the activity's current folder id is used as
        // the identifier.
        request.setIdentifier(activity.getFolderId());

        MtopRequestBuilder2.build(request, new MtopCallback2() {

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, Object requestContext, BaseOutDo baseOutDo) {
                try {
                    // The server call has succeeded here, and the toast depends on whether the
                    // adapter found and removed the entry. Any exception is swallowed, so no
                    // message is shown.
                    if (activity.getListAdapter().removeFavorite(data)) {
                        DialogToast.show("取消收藏成功");
                    } else {
                        DialogToast.show("取消收藏失败，请重试");
                    }
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse mtopResponse, Object requestContext) {
                DialogToast.show("取消收藏失败，请重试");
            }

            @Override
            public ServerConfig getAlarmMonitorParam(boolean systemError, MtopResponse mtopResponse) {
                return null;
            }
        }).execute();
        // This is logged right after the request is started rather than in a callback, so the
        // click is counted whatever the outcome.
        UtTracker.trackClick("page_my_collection", "unfavorite", "a211289.21261049.unfavorite.1", null);
    }

    @Override
    public String getEventName() {
        return "favoriteDelete";
    }
}
