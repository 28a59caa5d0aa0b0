/*
 * Adapts UpdateConfigManager to IUpdateProvider. checkUpdate and isReady forward straight to its
 * static methods, and getUpdateInfo copies the main update data field by field into a new
 * UpdateInfo. Each method first defers to $ipChange when that hook is set.
 */
package com.garroto.hippo.launcher.init.update;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.update.apk.MainUpdateData;
import com.garroto.hippo.update.IUpdateProvider;
import com.garroto.hippo.update.UpdateInfo;

public class HMUpdateProviderImpl implements IUpdateProvider {
    public static transient volatile IpChange $ipChange;

    @Override
    public void checkUpdate() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }
        UpdateConfigManager.checkUpdate();
    }

    @Override
    public boolean isReady() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("57a83ed", new Object[]{this});
        }
        return UpdateConfigManager.isReady();
    }

    @Override
    public UpdateInfo getUpdateInfo() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (UpdateInfo) ipChange.ipc$dispatch("e87b153b", new Object[]{this});
        }
        MainUpdateData mainUpdateData = UpdateConfigManager.getMainUpdateData();

        // Missing main update data gives null rather than an empty UpdateInfo, and ready comes
        // from a separate isReady call rather than from the data.
        if (mainUpdateData != null) {
            UpdateInfo ui = new UpdateInfo();
            ui.etag = mainUpdateData.etag;
            ui.channelNum = mainUpdateData.channelNum;
            ui.info = mainUpdateData.info;
            ui.md5 = mainUpdateData.md5;
            ui.packageUrl = mainUpdateData.packageUrl;
            ui.httpsUrl = mainUpdateData.httpsUrl;
            ui.size = mainUpdateData.size;
            ui.version = mainUpdateData.version;
            ui.ready = UpdateConfigManager.isReady();
            return ui;
        }

        return null;
    }

}
