/*
 * Shows a MindBeltModule in an UltronMindBelt that is found in the inflated layout, after
 * registering with the engine under a fixed key and as a destroy listener. initView finds the belt
 * by id, and bindData forwards the module and page data to it. Binds are ignored while the belt is
 * null.
 */
package hema.location;

import android.view.View;

import com.alibaba.android.ultron.vfw.viewholder.c;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.detail.ultron.view.UltronMindBelt;
import com.garroto.hippo.detail.ultron.viewholder.module.MindBeltModule;

public class MindBeltHolder extends ModuleHolder<MindBeltModule> implements ExpandableModule {
    public static transient volatile IpChange $ipChange;
    private UltronMindBelt belt;

    private MindBeltHolder(ViewEngine engine) {
        super(engine);
        getEngine().addDestroyListener((ExpandableModule) this);
        getEngine().registerHolder("native$shiningpointbelt", this);
    }

    public static final c FACTORY = MindBeltHolder::new;

    @Override
    public int getLayoutId() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("56c6c5b", new Object[]{this})).intValue();
        }
        return R.layout.detail_ultron_mindbelt;
    }

    @Override
    public void initView(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9501e36a", new Object[]{this, view});
            return;
        }
        // If the layout has no view with this id, belt stays null; a view of another type throws
        // ClassCastException.
        belt = (UltronMindBelt) view.findViewById(R.id.belt);
    }

    @Override
    public void bindData(MindBeltModule jumpBeltModule, DetailData detailData) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6009a962", new Object[]{this, jumpBeltModule, detailData});
            return;
        }
        // Skips the bind when initView has not found a belt.
        if (belt != null) {
            belt.setBeltData(jumpBeltModule, detailData);
        }
    }

    @Override
    public void onDestroy() {
        // Only the forwarding check is present, so the belt keeps its state after destroy.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a6532022", new Object[]{this});
            return;
        }
    }

    /**
     * Always throws InstantReloadException reporting the method name and its hash code, because no
     * name is matched.
     */
    public static Object ipc$super(MindBeltHolder holder, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "hm/cxr"));
    }
}
