/*
 * Answers to the DinamicX event name choiceStackNextClick, with a handleEvent override whose body
 * leaves the event, context, view and params untouched.
 */
package com.garroto.hippo.bizcomponent.dx;

import com.garroto.hippo.dx.DxEvent;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * dx内切换卡片的点击事件
 */
public class ChoiceStackNextClickEvent extends DxEventHandler {
    @Override
    public void handleEvent(final com.garroto.hippo.dx.DxEvent event, final Context context, View view, Map<String, Object> params) {
    }

    @Override
    public String getEventName() {
        return "choiceStackNextClick";
    }
}
