// Stand-in for the Ultron data context's view for readers: the components to show and the global data.
package com.taobao.android.ultron.datamodel.imp;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.List;

public interface DataContext {

    List<IDMComponent> getComponents();

    JSONObject getGlobal();
}
