/*
 * Collocation module holder: the shared base does the work, and asking for the module name also
 * registers the holder under "native$collocationmodule".
 */
package hema.location;

import com.alibaba.android.ultron.vfw.viewholder.c;

public class CollocationHolder extends BaseCollocationHolder {
    public static final c FACTORY = CollocationHolder::new;

    private CollocationHolder(ViewEngine ultronActivity) {
        super(ultronActivity);
    }

    @Override
    public String getModuleName() {
        getPresenter().registerHolder("native$collocationmodule", this);
        return "collocation";
    }
}
