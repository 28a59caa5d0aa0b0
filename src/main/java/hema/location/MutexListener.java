/*
 * Enforces mutual exclusion between checkable components. When the source component reports
 * isChecked as the string true, the listening component's isChecked field is set to false and
 * written back, while an unchecked source changes nothing.
 */
package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.common.utils.UnifyLog;

/**
 * 互斥监听器
 */
public class MutexListener implements ComponentChangeListener {
    @Override
    public void onComponentChanged(IDMComponent selfComponent, IDMComponent sourceComponent, JSONObject data) {
        if (sourceComponent == null || selfComponent == null) {
            return;
        }
        try {
            if (!sourceComponent.getFields().containsKey("isChecked")) {
                return;
            }
            boolean isChecked = "true".equals(sourceComponent.getFields().getString("isChecked"));
            if (isChecked) {
                clearChecked(selfComponent);
            }
        } catch (Throwable t) {
            UnifyLog.error("MutexListenerParser", t.toString());
        }

    }

    private void clearChecked(IDMComponent component) {
        // If the component has no fields a new object is used, so the write-back still sets
        // isChecked.
        JSONObject st = component.getFields();
        if (st == null) {
            st = new JSONObject();
        }
        st.put("isChecked", "false");
        component.writeBackFields(st, true);
    }
}
