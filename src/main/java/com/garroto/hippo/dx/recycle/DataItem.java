package com.garroto.hippo.dx.recycle;

import com.alibaba.fastjson.JSONObject;

/** A row drawn from data: its name (the block it stands for) and the data (extras) it shows. */
public class DataItem extends RecycleSection {
    protected String name;
    protected JSONObject extras;

    public DataItem(String name, JSONObject extras) {
        this.name = name;
        this.extras = extras;
    }
}
