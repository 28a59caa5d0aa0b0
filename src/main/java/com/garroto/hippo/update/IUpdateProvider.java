/*
 * Update service contract: checkUpdate starts a check, and isReady tells whether a downloaded
 * version can be installed.
 */
package com.garroto.hippo.update;

/**
 * 升级服务：检查新版本，新版本是否已就绪（已下载可装），以及新版本信息。
 */
public interface IUpdateProvider {

    void checkUpdate();

    boolean isReady();

    UpdateInfo getUpdateInfo();

    /** 有可装的新版本 */
    default boolean hasNewVersion() {
        return isReady();
    }
}
