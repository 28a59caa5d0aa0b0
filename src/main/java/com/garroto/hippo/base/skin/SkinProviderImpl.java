package com.garroto.hippo.base.skin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.DataCallback;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The skin module's provider (registered at start by ServiceHub): the skins in force are asked of the
 * server once, when the start makes the provider, and kept by skin id; a page reads its skin from
 * them. Until they are answered there is no skin: requestSkinData waits for the answer, and after a
 * failed request the next ask sends it again. No answer, or no entry for an id, means no skin.
 */
public class SkinProviderImpl implements ISkinProvider {

    /** The skins in force: {"skins": {"<skin id>": [config, ...]}}. */
    static final String API_SKIN_QUERY = "mtop.wdk.skin.config.query";

    private JSONObject skins;
    private boolean loading;
    private final List<Runnable> waiting = new ArrayList<>();

    public SkinProviderImpl() {
        load();
    }

    @Override
    public JSONArray getSkinConfig(String skinId) {
        if (skins == null) {
            load();
            return null;
        }
        return skins.getJSONArray(skinId);
    }

    @Override
    public void requestSkinData(final String skinId, final DataCallback<JSONArray> callback) {
        if (skins != null) {
            callback.onSuccess(getSkinConfig(skinId));
            return;
        }
        waiting.add(() -> {
            if (skins != null) {
                callback.onSuccess(getSkinConfig(skinId));
            } else {
                callback.onError("no skin");
            }
        });
        load();
    }

    private void load() {
        if (loading) {
            return;
        }
        loading = true;
        MtopRequest request = new MtopRequest();
        request.setApiName(API_SKIN_QUERY);
        request.setVersion("1.0");
        request.setData("{}");
        RemoteBusiness.build(request).registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int type, MtopResponse response, BaseOutDo outDo, Object context) {
                JSONObject data = response.getDataJsonObject() == null ? null
                        : JSON.parseObject(response.getDataJsonObject().toString());
                JSONObject answered = data == null ? null : data.getJSONObject("skins");
                skins = answered != null ? answered : new JSONObject();
                finish();
            }

            @Override
            public void onError(int type, MtopResponse response, Object context) {
                finish();
            }

            @Override
            public void onSystemError(int type, MtopResponse response, Object context) {
                finish();
            }
        }).startRequest();
    }

    private void finish() {
        loading = false;
        List<Runnable> answered = new ArrayList<>(waiting);
        waiting.clear();
        for (Runnable callback : answered) {
            callback.run();
        }
    }
}
