/*
 * Reports hotPotMarketingModule as its module name and leaves all other behavior to
 * BaseCollocationHolder; CREATOR builds instances through the private constructor.
 */
package hema.location;

import com.alibaba.android.ultron.vfw.viewholder.c;

/**
 * 火锅营销组件
 */
public class HotPotMarketingHolder extends BaseCollocationHolder {

    public static final c CREATOR = HotPotMarketingHolder::new;

    private HotPotMarketingHolder(ViewEngine frameworkContext) {
        super(frameworkContext);
    }

    @Override
    public String getModuleName() {
        return "hotPotMarketingModule";
    }


}
