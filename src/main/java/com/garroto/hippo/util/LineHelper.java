package com.garroto.hippo.util;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.Iterator;
import java.util.List;

/**
 * Keeps a page's separator lines tidy: in a list of rows, a separator ("bundleLine") right after
 * another separator is dropped, so two groups are never split by a double line.
 */
public class LineHelper {
    private Context context;
    private boolean active;

    public LineHelper(Context context) {
        this.context = context;
    }

    public void init() {
        active = true;
    }

    public void apply(List<IDMComponent> rows) {
        if (!active || rows == null) {
            return;
        }
        boolean lastWasLine = false;
        for (Iterator<IDMComponent> it = rows.iterator(); it.hasNext(); ) {
            IDMComponent row = it.next();
            boolean isLine = row != null && TextUtils.equals("bundleLine", row.getTag());
            if (isLine && lastWasLine) {
                it.remove();
                continue;
            }
            lastWasLine = isLine;
        }
    }

    public void release() {
        active = false;
        context = null;
    }
}
