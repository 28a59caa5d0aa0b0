package com.garroto.hippo.dx;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.ax;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * One DinamicX event as DxEventDispatcher hands it to the app's listeners: the handler name, the
 * engine's event and runtime context, the data the view was rendered from, the arguments after the
 * handler name, and the list position details the adapter put in the event arguments.
 */
public class DxEvent {
    public String eventName;
    public DXEvent event;
    public ax context;
    public JSONObject data;
    public Object component;
    public Object eventArgs;
    /** The root view of the rendered template. */
    public DXRootView template;
    /** The view the event came from. */
    public View dxData;
    public RecyclerView.ViewHolder viewHolder;
    public Object extraObject;
    public Integer itemPosition;
    public WeakReference<View> viewRef;
    public List<Object> args;
    public DxEventDispatcher dispatcher;
    /** Identifies one posted event; re-dispatching it under another name keeps it. */
    public long serialId;
}
