/*
 * Drives the message centre screen: the constructor takes the scene code from the intent, then
 * loadMessages fires two independent requests, one for the category list and one for the unread
 * counts, each reporting to the view on success. dataOf turns both answers from the response's
 * data into fastjson objects, and parseItems wraps each category as a typed row for the adapter.
 * Only the list request reports failure; a failed count request leaves the view unchanged.
 */
package hema.location;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.message.UnreadMsgEntity;
import com.garroto.hippo.message.adapter.MessageMainAdapter;
import com.garroto.hippo.message.model.base.MsgItemInfo;
import com.garroto.hippo.message.network.MtopIseekuMessageQueryMessageCountByUserIdRequest;
import com.garroto.hippo.message.network.MtopIseekuMessageSubQueryRequest;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Loads the message centre: the message categories with their latest message
 * (mtop.txd.iseeku.message.sub.query, data.result) and the unread counts
 * (mtop.txd.iseeku.message.querymessagecount, for the page's sceneCode if its URL gives one).
 */
public class MessagePresenter {

    /**
     * Only page 1 is asked for, so categories beyond this page size are never requested.
     */
    static final long PAGE_SIZE = 50;

    public interface MessagePresenterView {
        void showMessages(List<TypedValue2> msgItemInfoList);

        void onUnreadLoaded(UnreadMsgEntity entity);

        void onLoadError();

        String getTrackPageName();
    }

    private final MessagePresenterView view;
    private final String sceneCode;

    public MessagePresenter(Intent intent, MessagePresenterView view) {
        this.view = view;
        Uri data = intent != null ? intent.getData() : null;
        // An explicit sceneCode extra takes precedence over the URL's query parameter; the URL is
        // read only when hierarchical, because getQueryParameter throws on opaque URIs such as
        // mailto: links.
        String scene = intent != null ? intent.getStringExtra("sceneCode") : null;
        if (scene == null && data != null && data.isHierarchical()) {
            scene = data.getQueryParameter("sceneCode");
        }
        // May stay null when neither source has it; the count request is then sent with a null
        // scene code.
        this.sceneCode = scene;
    }

    public void loadMessages() {
        MtopIseekuMessageSubQueryRequest list = new MtopIseekuMessageSubQueryRequest();
        list.setPageNum(1);
        list.setPageSize(PAGE_SIZE);
        MtopRequestBuilder2.build(list, new MtopCallback2() {
            @Override
            public void onSuccess(int type, MtopResponse response, Object context, BaseOutDo outDo) {
                view.showMessages(parseItems(dataOf(response)));
            }

            @Override
            public void onError(boolean systemError, int type, MtopResponse response, Object context) {
                view.onLoadError();
            }
        }).startRequest();

        MtopIseekuMessageQueryMessageCountByUserIdRequest count = new MtopIseekuMessageQueryMessageCountByUserIdRequest();
        count.setSceneCode(sceneCode);
        MtopRequestBuilder2.build(count, new MtopCallback2() {
            @Override
            public void onSuccess(int type, MtopResponse response, Object context, BaseOutDo outDo) {
                JSONObject data = dataOf(response);
                // A response without data hands null to the view.
                view.onUnreadLoaded(data != null ? data.toJavaObject(UnreadMsgEntity.class) : null);
            }

            @Override
            public void onError(boolean systemError, int type, MtopResponse response, Object context) {
            }
        }).startRequest();
    }

    static JSONObject dataOf(MtopResponse response) {
        // Converts the platform JSON object to fastjson through its text; null when the response
        // or its data is missing.
        org.json.JSONObject data = response != null ? response.getDataJsonObject() : null;
        return data != null ? JSON.parseObject(data.toString()) : null;
    }

    /** The rows of data.result, each a message category; an answer without them lists none. */
    static List<TypedValue2> parseItems(JSONObject data) {
        List<TypedValue2> items = new ArrayList<>();
        List<MsgItemInfo> infos = data != null && data.getJSONArray("result") != null
                ? data.getJSONArray("result").toJavaList(MsgItemInfo.class) : null;
        if (infos != null) {
            for (MsgItemInfo info : infos) {
                // Null entries in the array are skipped rather than shown as empty rows.
                if (info != null) {
                    items.add(new TypedValue2<>(info, MessageMainAdapter.TYPE_MESSAGE));
                }
            }
        }
        return items;
    }
}
