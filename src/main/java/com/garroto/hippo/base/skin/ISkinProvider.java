package com.garroto.hippo.base.skin;

import com.alibaba.fastjson.JSONArray;

/**
 * 换肤服务：按活动 id 取皮肤配置。
 */
public interface ISkinProvider {
    JSONArray getSkinConfig(String skinId);
}
