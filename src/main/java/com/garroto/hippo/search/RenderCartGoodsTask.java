/*
 * Named task that draws a list of cart goods into the handler's fragment and then marks that
 * fragment's goods as rendered. The flag is set only after renderCartGoods returns, so if
 * rendering throws, the flag is left as it was. When the static $ipChange field is set, run
 * forwards itself to that object and neither step runs.
 */
package com.garroto.hippo.search;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

import hema.location.NamedTask;

import java.util.List;

public class RenderCartGoodsTask extends NamedTask {
    public static transient volatile IpChange $ipChange;
    public final SearchResultFragmentHandler handler;
    /**
     * Raw list handed unchanged to renderCartGoods, so its element type is not checked here.
     */
    public final List goods;

    public RenderCartGoodsTask(SearchResultFragmentHandler handler, String name, List goods) {
        super(name);
        this.handler = handler;
        this.goods = goods;
    }

    @Override
    public void run() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            SearchResultFragment.renderCartGoods(this.handler.fragment, this.goods);
            SearchResultFragment.setGoodsRendered(this.handler.fragment, true);
            return;
        }
        ipChange.ipc$dispatch("5c510192", new Object[]{this});
    }

    // Hot-patch entry for super calls; no super method is patchable, so it always fails.
    public static Object ipc$super(RenderCartGoodsTask task, String str, Object... args) throws InstantReloadException {
        str.hashCode();
        // The message includes the requested name and its hash code to identify which call failed.
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str,
                Integer.valueOf(str.hashCode()), "com/garroto/hippo/search/SearchResultFragment$6$3"));
    }
}
