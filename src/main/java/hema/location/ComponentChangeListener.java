/*
 * Callback contract through which one component reacts to a change in another component.
 */
package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;

public interface ComponentChangeListener {
    void onComponentChanged(IDMComponent selfComponent, IDMComponent sourceComponent, JSONObject data);
}
