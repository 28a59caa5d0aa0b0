// Stand-in for the Ultron view framework's view holder under its obfuscated name a_2: the same
// holder as AbsViewHolder, which it only names again.
package com.alibaba.android.ultron.vfw.viewholder;

import hema.location.ViewEngine;

public abstract class a_2 extends AbsViewHolder {
    public a_2(ViewEngine engine) {
        super(engine);
    }
}
