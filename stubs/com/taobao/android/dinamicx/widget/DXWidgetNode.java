// Stand-in for DinamicX's widget node: one node of a rendered template's tree, with its user id,
// runtime context, children and native view.
package com.taobao.android.dinamicx.widget;

import android.view.View;

import com.taobao.android.dinamicx.ax;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DXWidgetNode {

    protected String userId;
    protected ax runtimeContext;
    protected WeakReference<View> wrView;
    protected final List<DXWidgetNode> children = new ArrayList<>();

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ax getDXRuntimeContext() {
        return runtimeContext;
    }

    public void setDXRuntimeContext(ax runtimeContext) {
        this.runtimeContext = runtimeContext;
    }

    public WeakReference<View> getWRView() {
        return wrView;
    }

    public void setWRView(View view) {
        this.wrView = view == null ? null : new WeakReference<>(view);
    }

    public void addChild(DXWidgetNode child) {
        children.add(child);
    }

    public List<DXWidgetNode> getChildren() {
        return children;
    }

    /** This node or the first descendant (depth first) with the user id; null if none. */
    public DXWidgetNode queryWidgetNodeByUserId(String id) {
        if (id == null) {
            return null;
        }
        if (id.equals(userId)) {
            return this;
        }
        for (DXWidgetNode child : children) {
            DXWidgetNode found = child.queryWidgetNodeByUserId(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
