/*
 * Module provider that opens a mini program and stores the share id and extra data of an entry
 * link.
 */
package com.garroto.hippo.base.share;

import com.garroto.hippo.base.IModuleProvider;
import com.alibaba.fastjson.JSONObject;

/**
 * 分享服务：打开小程序，以及记下从分享链接进入时的分享 id 和附加数据。
 */
public interface IShareProvider extends IModuleProvider {

    void openMiniProgram(String version, String originId, String path);

    void setShareId(String shareId);

    void setShareExtra(JSONObject extra);
}
