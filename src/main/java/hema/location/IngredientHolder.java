/*
 * Builds a GoodsCompositionV2Module section by creating a DetailIngredientV2Container in code,
 * adding it to the inflated layout, and handing it the module and page data on each bind. The
 * private constructor registers the holder with the engine under a fixed key, and FACTORY is the
 * only way to create instances from outside the class. initView must run before bindData or
 * unfold, because both use the container it creates and would otherwise throw
 * NullPointerException.
 */
package hema.location;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.ultron.vfw.viewholder.c;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.detail.ultron.view.DetailIngredientV2Container;
import com.garroto.hippo.detail.util.ScreenUtils;
import com.garroto.hippo.detailmodel.module.GoodsCompositionV2Module;

public class IngredientHolder extends ModuleHolder<GoodsCompositionV2Module> {
    /**
     * When this field is non-null, each method that checks it passes its call and arguments to
     * ipc$dispatch and skips its own body; instanceof is false for null, so a null field runs the
     * normal code.
     */
    public static transient volatile IpChange $ipChange;
    private DetailIngredientV2Container container;

    private IngredientHolder(DetailEngine engine) {
        super(engine);
        // Registers under a fixed key so this holder can be looked up through the engine.
        getEngine().registerHolder("native$propertydetailmodule", this);
    }

    @Override
    public int getLayoutId() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("56c6c5b", new Object[]{this})).intValue();
        }
        return R.layout.detail_ultron_ingredient;
    }

    @Override
    public void initView(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9501e36a", new Object[]{this, view});
            return;
        }
        // The container is built here rather than inflated, so the layout from getLayoutId only
        // has to supply the parent.
        container = new DetailIngredientV2Container(getActivity());
        container.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ((ViewGroup) view).addView(container);

        ScreenUtils.setPxMarginHorizontal(view, 24);
    }

    /**
     * Exposes the private constructor as a method reference.
     */
    public static final c FACTORY = IngredientHolder::new;

    @Override
    public void bindData(GoodsCompositionV2Module goodsParam, DetailData detailData) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4596376d", new Object[]{this, goodsParam, detailData});
            return;
        }
        // goodsParam must be non-null, since its corner type is read before anything else.
        setCornerType(goodsParam.cornerType);
        container.setData(goodsParam, detailData);
        // Each bind pushes the current itemId to the engine's detail manager, so binding new data
        // updates it as well.
        getEngine().getDetailManager().updateItemId(detailData.itemId);
    }

    public void unfold(){
        IpChange ipChange = $ipChange;
        if(ipChange instanceof IpChange){
            ipChange.ipc$dispatch("596b2eb", new Object[]{this});
            return;
        }
        container.unfold();
    }

    /**
     * Always throws InstantReloadException carrying the requested method name and its hash code,
     * because no name is matched.
     */
    public static Object ipc$super(IngredientHolder holder, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "hm/cxp"));
    }
}
