/*
 * Routes DinamicX events to listeners registered per event name, with one optional
 * DefaultEventListener for names that have no list. postEvent packs the event, its context and the
 * Map of extra arguments into a DxEvent with a fresh serialId and passes it to dispatchContext,
 * which calls each listener registered for that name. invokeListener throttles each listener by
 * its own interval. dispatchWithArgs re-routes an existing DxEvent under another name. The
 * listener map is a plain HashMap with no locking, and each method forwards to $ipChange when it
 * holds an IpChange.
 */
package com.garroto.hippo.dx;

import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.ax;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import hema.location.DefaultEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DxEventDispatcher {

    public static transient volatile IpChange $ipChange;
    /**
     * Called only for event names with no list in listeners; holds the last DefaultEventListener
     * passed to registerListener or setListener.
     */
    private DefaultEventListener defaultListener;

    /**
     * Maps each event name to its listeners in registration order; lists are created on demand and
     * removed only by clear.
     */
    public Map<String, List<DXEvent2>> listeners = new HashMap<>();

    /**
     * 拿到注册的事件监听
     *
     * @param name               自定义事件名字
     */
    private List<DXEvent2> getOrCreateListeners(String name){

        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {

            return (List<DXEvent2>)ipChange.ipc$dispatch("287b5bd5", new Object[]{this, name});
        }

        List<DXEvent2> list = listeners.get(name);

        if (list == null) {
            list = new ArrayList<>();
            listeners.put(name, list);
        }
        return list;
    }


    /**
     * 添加自定义事件
     *
     * @param eventName           自定义事件名字
     * @param dxEvent             dxEvent类型
     */
    public void registerListener(String eventName, DXEvent2 dxEvent) {

        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {

            ipChange.ipc$dispatch("42299f63", new Object[]{this, eventName, dxEvent});

            return;
        }

        // Checked before the null checks, so a DefaultEventListener replaces the default whatever
        // eventName is and never joins a named list.
        if (dxEvent instanceof DefaultEventListener) {

            this.defaultListener = (DefaultEventListener)dxEvent;

            return;
        }

        if (eventName != null && dxEvent != null) {

            List<DXEvent2> listenerList = getOrCreateListeners(eventName);

            // contains uses equals, so a listener is added once per name, though it may sit under
            // several names.
            if (!listenerList.contains(dxEvent)) {

                listenerList.add(dxEvent);
            }
        }
    }

    /**
     * 清楚原有的事件监听，替换成新的事件监听
     */
    public void setListener(String eventName, DXEvent2 dxEvent) {

        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {

            ipChange.ipc$dispatch("7bf44142", new Object[]{this, eventName, dxEvent});

            return;
        }

        if (dxEvent instanceof DefaultEventListener) {

            this.defaultListener = (DefaultEventListener)dxEvent;

            return;
        }

        if (eventName != null && dxEvent != null) {

            // getOrCreateListeners returns the existing list object, so that list is emptied in
            // place rather than replaced.
            List<DXEvent2> eventListeners = getOrCreateListeners(eventName);

            eventListeners.clear(); //清除每个事件下面的监听 注意线程安全

            eventListeners.add(dxEvent); //添加新的事件监听
        }
    }

    /**
     * 事件分发
     *
     * @param event              dx事件
     * @param eventHandler       dx事件fun名字
     * @param context            事件上下文
     * @param args               事件参数
     * @param eventArgs          事件参数
     */
    public void postEvent(DXEvent event, String eventHandler, ax context, Object[] args, Object eventArgs) {

        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {

            ipChange.ipc$dispatch("1f791ad4", new Object[]{this, event, eventHandler, context, args, eventArgs});

            return;
        }

        // args must be non-null with at least one element; its first element is dropped and the
        // rest become eventContext.args, e.g. [a, 1, "x"] gives [1, "x"].
        final List<Object> mArgs = new ArrayList<>();

        Collections.addAll(mArgs, args);

        mArgs.remove(0);

        final DxEvent eventContext = new DxEvent();

        eventContext.eventName = eventHandler;
        eventContext.event = event;
        eventContext.context = context;
        // context must be non-null; data, component, template, dxData and viewRef are all read
        // from it.
        eventContext.data = context.m();
        eventContext.component = context.E();
        eventContext.eventArgs = eventArgs;
        eventContext.template = context.t();
        eventContext.dxData = context.x();
        // eventArgs must be a Map; missing hm_event_* entries stay null, but an item position that
        // is present must be an Integer.
        eventContext.viewHolder = (RecyclerView.ViewHolder)((Map)eventArgs).get("hm_event_view_holder");
        eventContext.extraObject = ((Map)eventArgs).get("hm_event_extra_object");
        eventContext.itemPosition = (Integer)((Map)eventArgs).get("hm_event_item_position");
        eventContext.viewRef = context.e();
        eventContext.args = mArgs;
        eventContext.dispatcher = this;
        // A new serialId per posted event lets invokeListener tell it apart from earlier events;
        // re-dispatches of the same DxEvent keep it.
        eventContext.serialId = System.nanoTime();
        dispatchContext(eventContext);
    }

    /**
     * 事件分发
     *
     * @param eventContext
     */
    public void dispatchContext(DxEvent eventContext) {

        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {

            ipChange.ipc$dispatch("295f7c4c", new Object[]{this, eventContext});

            return;
        }

        if (eventContext.eventName != null) {

            // An existing but empty list takes precedence over the default listener, so in that
            // case nobody is called.
            final List<DXEvent2> list = listeners.get(eventContext.eventName);

            if (list == null) {

                if (defaultListener != null) {

                    invokeListener(eventContext, defaultListener);
                }

                return;
            }

            for (DXEvent2 dxEvent : list) {

                invokeListener(eventContext, dxEvent);
            }
        }
    }


    /**
     * 事件分发
     */
    public void dispatchWithArgs(DxEvent eventContext, String eventName, List<Object> args) {

        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {

            ipChange.ipc$dispatch("75244c07", new Object[]{this, eventContext, eventName, args});

            return;
        }

        // Mutates the caller's DxEvent and keeps its serialId, so a listener under eventName that
        // already handled this event passes the throttle.
        eventContext.eventName = eventName;
        eventContext.args = args;
        dispatchContext(eventContext);
    }

    /**
     * 事件分发
     */
    private void invokeListener(DxEvent eventContext, DXEvent2 listener) {

        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {

            ipChange.ipc$dispatch("ae38e089", new Object[]{this, eventContext, listener});

            return;
        }

        if (listener != null) {

            final long now = System.currentTimeMillis();

            // Runs when the listener last handled this same serialId, or when more than
            // getIntervalTime() ms have passed; e.g. interval 500, last run at t=1000: a new event
            // at t=1300 is dropped, one at t=1600 runs.
            if (listener.lastSerialId == eventContext.serialId
                || (now - listener.lastTimeMillis) > listener.getIntervalTime()) {

                // Stamped before handleEvent, so a re-dispatch of this serialId from inside the
                // handler still gets through.
                listener.lastTimeMillis = now;
                listener.lastSerialId = eventContext.serialId;
                listener.handleEvent(eventContext);
            }
        }
    }

    /**
     * 清楚所有事件
     */
    public void clear() {

        IpChange ipChange = $ipChange;

        if (ipChange instanceof IpChange) {

            ipChange.ipc$dispatch("56c6c68", new Object[]{this});

            return;
        }

        if (listeners != null) {

            listeners.clear();
        }

        defaultListener = null;
    }

}
