package hema.location;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.detail.ultron.UltronContext;

/**
 * Holder of a module whose view the page made ahead of the list (collocation, recommendations,
 * cookbook, picture detail): it shows the page's container for getModuleName() in its row.
 */
public abstract class BaseCollocationHolder extends com.alibaba.android.ultron.vfw.viewholder.a_2 {
    private FrameLayout root;

    public BaseCollocationHolder(ViewEngine engine) {
        super(engine);
    }

    /** The module key of the page's container this holder shows. */
    public abstract String getModuleName();

    public UltronContext getPresenter() {
        return mEngine == null ? null : mEngine.getService(UltronContext.class);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        root = new FrameLayout(parent.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    protected void onBindData(IDMComponent component) {
        UltronContext page = getPresenter();
        View container = page == null ? null : page.findView(getModuleName());
        if (container == null || container.getParent() == root) {
            return;
        }
        if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        root.removeAllViews();
        root.addView(container);
    }
}
