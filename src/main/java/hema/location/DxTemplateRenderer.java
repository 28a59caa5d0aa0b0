package hema.location;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.bk;
import com.taobao.android.ultron.common.model.IDMComponent;

/**
 * Renders one component's data into a template view made for a business, and remembers the
 * component and the page its view's events go to.
 */
public class DxTemplateRenderer {
    private final Context context;
    private final bk engine;
    private final String module;
    private IDMComponent component;
    private ActionTarget actionTarget;

    public DxTemplateRenderer(Context context, String bizName, String module) {
        this.context = context;
        this.engine = new bk(new DXEngineConfig.a_2(bizName).a());
        this.module = module;
    }

    public void setComponent(IDMComponent component) {
        this.component = component;
    }

    public IDMComponent getComponent() {
        return component;
    }

    public void setActionTarget(ActionTarget actionTarget) {
        this.actionTarget = actionTarget;
    }

    public ActionTarget getActionTarget() {
        return actionTarget;
    }

    /** Draws the data into the view when it is a template view; other views are left as they are. */
    public void renderView(View view, JSONObject data, int position, Object options, JSONObject extra) {
        if (view instanceof DXRootView && data != null) {
            engine.a(context, data, (DXRootView) view, position, null);
        }
    }
}
