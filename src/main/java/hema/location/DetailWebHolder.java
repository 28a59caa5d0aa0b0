/*
 * Detail web module holder that reports the name "detailWeb" and registers under
 * "native$detailwebmodule", both when constructed and whenever its name is requested.
 */
package hema.location;

import com.alibaba.android.ultron.vfw.viewholder.c;

public class DetailWebHolder extends BaseCollocationHolder {
    public static final c FACTORY = DetailWebHolder::new;

    private DetailWebHolder(ViewEngine activity) {
        super(activity);
        getPresenter().registerHolder("native$detailwebmodule", this);
    }

    @Override
    public String getModuleName() {
        getPresenter().registerHolder("native$detailwebmodule", this);
        return "detailWeb";
    }
}
