package com.garroto.hippo.nav;

import android.content.Intent;

/**
 * 页面导航回调
 */
public interface NavCallback {

    // 跳转成功
    void onSuccess(Intent intent);

    // 发生异常
    void onError(Exception e);

    // 跳转失败
    void onFallback(Intent intent);

}
