// Stand-in for the Ultron view framework's view-holder creator under its obfuscated name c: the
// engine keeps one per component type and calls it for each new row of that type.
package com.alibaba.android.ultron.vfw.viewholder;

import hema.location.ViewEngine;

public interface c {
    AbsViewHolder create(ViewEngine engine);
}
