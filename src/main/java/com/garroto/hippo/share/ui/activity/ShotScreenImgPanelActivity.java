package com.garroto.hippo.share.ui.activity;

import com.garroto.hippo.share.ui.activity.baseInfo.AbstractMiniProPanelActivity;

/**
 * The screenshot picture panel: a picture share (its card panel as it stands); WeChat from it may
 * share a mini-program card (InternalAdapter.prepareMiniProgram).
 */
public class ShotScreenImgPanelActivity extends AbstractMiniProPanelActivity {
}
