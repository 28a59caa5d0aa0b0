/*
 * Panel options for one share: the channels to list in order, whether to hide the poster, and a
 * listener told of each step by channel name.
 */
package com.garroto.hippo.share.core;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享面板的选项：列出哪些渠道、是否隐藏海报，以及分享过程的监听（参数为渠道名）。
 */
public class ShareOptions {

    public interface Listener {
        void onStart(String media);

        void onResult(String media, String result);

        void onComplete(String media, boolean showMessage);

        void onError(String media, boolean showMessage);

        void onCancel(String media);
    }

    /** 面板上的渠道，按此顺序排列 */
    public List<IPlatform.Name> platforms = new ArrayList<>();
    public boolean hidePlaybill;
    public Listener listener;
}
