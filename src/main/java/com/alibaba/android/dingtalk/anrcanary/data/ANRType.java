package com.alibaba.android.dingtalk.anrcanary.data;

/**
 * What the previous process's exit tells about an ANR: none, a dialog still waiting, or a kill
 * after the dialog, in the foreground or in the background.
 */
public enum ANRType {
    NO_ANR,
    DIALOG_WAIT,
    DIALOG_KILL,
    FOREGROUND_KILL,
    BACKGROUND_KILL
}
