/*
 * Looks up skin configs by skin id.
 */
package com.garroto.hippo.base.skin;

import com.alibaba.fastjson.JSONArray;
import com.garroto.hippo.base.DataCallback;

/**
 * 换肤服务：按活动 id 取皮肤配置。
 */
public interface ISkinProvider {
    JSONArray getSkinConfig(String skinId);

    /** 按皮肤 id 取配置，结果交给回调 */
    default void requestSkinData(String skinId, DataCallback<JSONArray> callback) {
        // Calls back at once with getSkinConfig's answer, null included, and never calls onError.
        callback.onSuccess(getSkinConfig(skinId));
    }
}
