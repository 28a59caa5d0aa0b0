/*
 * Holder for the "moreItemOfCookModule" module; all behaviour comes from the shared collocation
 * base, and it registers no presenter key itself.
 */
package hema.location;

import com.alibaba.android.ultron.vfw.viewholder.c;

public class MoreItemOfCookHolder extends BaseCollocationHolder {

    public static final c FACTORY =  MoreItemOfCookHolder::new;

    private MoreItemOfCookHolder(ViewEngine ultronActivity) {
        super(ultronActivity);
    }

    @Override
    public String getModuleName() {
        return "moreItemOfCookModule";
    }
}
