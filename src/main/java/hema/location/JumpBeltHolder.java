/*
 * Shows a JumpBeltModule in an UltronJumpBelt that is found in the inflated layout. The
 * constructor registers the holder under a fixed key and adds it to the engine as a destroy
 * listener. initView looks up the belt by id, and bindData passes it the module and page data.
 */
package hema.location;

import android.view.View;

import com.alibaba.android.ultron.vfw.viewholder.c;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.detail.ultron.view.UltronJumpBelt;
import com.garroto.hippo.detail.ultron.viewholder.module.JumpBeltModule;

public class JumpBeltHolder extends ModuleHolder<JumpBeltModule> implements ExpandableModule {
    public static transient volatile IpChange $ipChange;
    private UltronJumpBelt belt;

    private JumpBeltHolder(ViewEngine engine) {
        super(engine);
        getEngine().addDestroyListener((ExpandableModule) this);
        getEngine().registerHolder("native$jumpbelt", this);
    }

    public static final c FACTORY = JumpBeltHolder::new;

    @Override
    public int getLayoutId() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("56c6c5b", new Object[]{this})).intValue();
        }
        return R.layout.detail_ultron_jumpbelt;
    }

    @Override
    public void initView(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9501e36a", new Object[]{this, view});
            return;
        }
        // The cast throws ClassCastException if the view with this id is another type; if no such
        // view exists, belt stays null and later binds do nothing.
        belt = (UltronJumpBelt) view.findViewById(R.id.ultron_jump_belt);
    }

    @Override
    public void bindData(JumpBeltModule jumpBeltModule, DetailData detailData) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a79e9b06", new Object[]{this, jumpBeltModule, detailData});
            return;
        }
        // This guard covers a layout that lacks the belt view, and a bind that arrives before
        // initView.
        if (belt != null) {
            belt.setBeltData(jumpBeltModule, detailData);
        }
    }

    @Override
    public void onDestroy() {
        // Apart from the forwarding check there is no work here, so nothing held by the belt is
        // released, unlike in NewUserHolder and PageTapeHolder.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a6532022", new Object[]{this});
            return;
        }
    }

    /**
     * Always throws InstantReloadException with the method name and its hash code, because no name
     * is matched.
     */
    public static Object ipc$super(JumpBeltHolder holder, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "hm/cxq"));
    }
}
