package com.garroto.hippo.makeup;

/**
 * 凑单面板服务。
 */
public interface IMakeupProvider {

    void dismissPanel();

    default void dismiss() {
        dismissPanel();
    }
}
