/*
 * Holder variant that keeps the base collocation behaviour but reports the module name
 * newCollocation.
 */
package hema.location;

import com.alibaba.android.ultron.vfw.viewholder.c;

public class CollocationHolder2 extends BaseCollocationHolder {

    public static final c creator = context -> new CollocationHolder2(context);

    private CollocationHolder2(ViewEngine context) {
        super(context);
    }

    @Override
    public String getModuleName() {
        return "newCollocation";
    }
}
