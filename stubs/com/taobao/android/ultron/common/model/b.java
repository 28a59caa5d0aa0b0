// Stand-in for the Ultron component event under its obfuscated name b: its type (the subscriber
// it goes to), fields and the components it names.
package com.taobao.android.ultron.common.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public interface b {

    String getType();

    JSONObject getFields();

    List<IDMComponent> getComponents();
}
