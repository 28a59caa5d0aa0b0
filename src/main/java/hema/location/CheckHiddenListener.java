/*
 * Hides or shows a component according to another component's check state. When the source
 * component's fields carry an isChecked entry, the target's data gets a hidden status unless that
 * entry is the string true, and the updated data is written back.
 */
package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.common.utils.UnifyLog;

/**
 * 隐藏状态监听器
 */
public class CheckHiddenListener implements ComponentChangeListener {
    @Override
    public void onComponentChanged(IDMComponent selfComponent, IDMComponent sourceComponent, JSONObject data) {
        if (sourceComponent == null || selfComponent == null) {
            return;
        }

        try {
            if (sourceComponent.getFields().containsKey("isChecked")) {
                // Only the exact string true counts as checked, so any other value, including
                // null, hides the target.
                boolean isChecked = "true".equals(sourceComponent.getFields().getString("isChecked"));
                JSONObject st = selfComponent.getData();
                if (st == null) {
                    st = new JSONObject();
                }
                if (isChecked) {
                    st.remove("status");
                } else {
                    st.put("status", "hidden");
                }
                selfComponent.writeBackData(st, true);
            }
        } catch (Throwable t) {
            UnifyLog.error("CheckHiddenListener", t.toString());
        }
    }
}
