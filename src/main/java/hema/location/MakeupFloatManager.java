/*
 * Keeps one makeup float view per page kind, one for tab pages and one for other activities, and
 * tracks whether a makeup float is showing. refresh reads the
 * "hemaCommonBanner_marketPanelEntrance" component from the presenter's data and hides, updates in
 * place, or recreates the view for the context's page kind. A new view is registered only after
 * the submitter's root view has laid out, so that its height can serve as the bottom margin.
 * dismiss hides the tab view but removes and forgets the other one. The onShow and onHide listener
 * callbacks and the static accessors used by the posted task all write the same visible flag. A
 * set $ipChange takes over each method through ipc$dispatch.
 */
package hema.location;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.ali.adapt.api.ServiceLocator;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.CartActivity;
import com.garroto.hippo.CartPresenter;
import com.garroto.hippo.cart2.mini.MiniMakeupFloatView;
import com.garroto.hippo.growth.GrowthConfig;
import com.garroto.hippo.growth.IGrowthProvider;
import com.garroto.hippo.makeup.MakeupFloatViewListener;
import com.garroto.hippo.navigation2.BaseTabActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MakeupFloatManager implements MakeupFloatViewListener {
    public static transient volatile IpChange $ipChange;
    private IGrowthProvider growthProvider;
    /**
     * Set true when a view is shown or reported shown, and false when one is hidden, dismissed or
     * reported hidden.
     */
    private boolean visible;
    /**
     * View for contexts that are a BaseTabActivity; dismiss only hides it, so it stays available
     * for reuse.
     */
    private MiniMakeupFloatView tabFloatView;
    /**
     * View for every other context; dismiss removes it from the provider and sets this to null.
     */
    private MiniMakeupFloatView actFloatView;

    private MakeupFloatManager() {
        this.growthProvider = ServiceLocator.getInstance().getService(IGrowthProvider.class);
    }

    public static class InstanceHolder {
        public static transient volatile IpChange $ipChange;
        private static final MakeupFloatManager instance = new MakeupFloatManager();

        public static MakeupFloatManager getInstance() {
            IpChange ipChange = $ipChange;
            return (ipChange == null || !(ipChange instanceof IpChange)) ? instance : (MakeupFloatManager) ipChange.ipc$dispatch("a6fddecb", new Object[0]);
        }
    }

    public static MakeupFloatManager getInstance() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? InstanceHolder.getInstance() : (MakeupFloatManager) ipChange.ipc$dispatch("a6fddecb", new Object[0]);
    }

    @Override // com.garroto.hippo.makeup.MakeupFloatViewListener
    public void onShow() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("57a83e9", new Object[]{this});
        } else {
            this.visible = true;
        }
    }

    @Override // com.garroto.hippo.makeup.MakeupFloatViewListener
    public void onHide() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("5889b6a", new Object[]{this});
        } else {
            this.visible = false;
        }
    }

    /**
     * Needs a context, a growth provider, a presenter and its submitter; otherwise it returns
     * without changing anything.
     */
    public void refresh(final Context context, CartPresenter cartPresenter) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("9109318f", new Object[]{this, context, cartPresenter});
        } else if (context != null && this.growthProvider != null && cartPresenter != null && cartPresenter.submitter != null) {
            final View rootView = cartPresenter.submitter.getRootView();
            // With the cart-page-only switch on, only tab and cart activities proceed; with it
            // off, any context does.
            if (!CartSwitches.makeupFloatOnlyCartPage() || (context instanceof BaseTabActivity) || (context instanceof CartActivity)) {
                IDMComponent component = CartDataUtils.findComponentByTag(cartPresenter.getDataContext(), "hemaCommonBanner_marketPanelEntrance");
                final boolean isTabPage = isTabPage(context);
                // The slot is chosen by page kind, so a tab page and another activity never share
                // a view.
                MiniMakeupFloatView miniMakeupFloatView = isTabPage ? this.tabFloatView : this.actFloatView;
                if (component == null || component.getFields() == null) {
                    // A missing component hides a showing view and leaves a hidden or absent one
                    // as it is.
                    if (miniMakeupFloatView != null && miniMakeupFloatView.getVisibility() == View.VISIBLE) {
                        miniMakeupFloatView.setVisibility(View.GONE);
                        this.visible = false;
                        return;
                    }
                    return;
                }
                JSONObject fields = component.getFields();
                JSONObject data = component.getData();
                String stage = fields.getString("stage");
                String status = data.getString("status");
                // An empty stage hides a visible view; when the view is hidden or absent, it falls
                // through to the status check instead.
                if (TextUtils.isEmpty(stage) && miniMakeupFloatView != null && miniMakeupFloatView.getVisibility() == View.VISIBLE) {
                    miniMakeupFloatView.setVisibility(View.GONE);
                    this.visible = false;
                    return;
                }
                final boolean hiddenStatus = fields != null && "hidden".equals(status);
                if (!hiddenStatus) {
                    if (miniMakeupFloatView != null) {
                        miniMakeupFloatView.setVisibility(View.GONE);
                        this.visible = false;
                    }
                    return;
                }
                // A view still attached to a parent is updated and shown in place rather than
                // recreated.
                if (miniMakeupFloatView != null && miniMakeupFloatView.getParent() != null) {
                    miniMakeupFloatView.updateMakeupView("a211289.14031507", fields, stage, new HashMap(), null, this);
                    miniMakeupFloatView.setVisibility(View.VISIBLE);
                    updateHeight(miniMakeupFloatView, rootView);
                    this.visible = true;
                    return;
                }
                final String spm = "a211289.14031507";
                // Clearing the slot first means an unattached act view is removed from the
                // provider before a new one is made, while a tab view is only hidden.
                dismiss(context);
                final MiniMakeupFloatView newFloatView = new MiniMakeupFloatView(context);
                newFloatView.setHeightWrapContent(true);
                newFloatView.setUseRoundedCorner(false);
                newFloatView.updateMakeupView(spm, fields, stage, new HashMap(), null, this);
                // Registration waits for a posted task so that the root view has been laid out and
                // its height is known.
                rootView.post(new Runnable() {
                    public static transient volatile IpChange $ipChange;

                    @Override // java.lang.Runnable
                    public void run() {
                        IpChange ipChange2 = $ipChange;
                        int bottomMargin = 0;
                        if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                            ipChange2.ipc$dispatch("5c510192", new Object[]{this});
                            return;
                        }
                        if (rootView != null) {
                            // The float sits just above the root view: the root view's height
                            // becomes the bottom margin, and 54dp is used when that height is
                            // still 0.
                            bottomMargin = rootView.getHeight();
                            if (bottomMargin == 0) {
                                bottomMargin = DensityUtils.dp2px(54.0f);
                            }
                        }
                        String bizName = isTabPage ? "cart_makeup_float_tab" : "cart_makeup_float_act";
                        // Exclusive placement, limited to the pages from createPageList, which
                        // holds only "Page_Cart".
                        GrowthConfig config = new GrowthConfig.Builder(context).setBizName(bizName).setGravity(Gravity.BOTTOM).setBottomMargin(bottomMargin).setType(0).setExclusive(true).setStyle(CartSwitches.makeupFloatViewStyle()).setPageWhitelist(MakeupFloatManager.getPageNames(MakeupFloatManager.this)).build();
                        MakeupFloatManager.getGrowthProvider(MakeupFloatManager.this).addFloatView(newFloatView, config);
                        // The slot is filled only after registration, so a refresh that runs
                        // before this task still sees the old slot value.
                        if (isTabPage) {
                            MakeupFloatManager.setTabFloatView(MakeupFloatManager.this, newFloatView);
                        } else {
                            MakeupFloatManager.setActFloatView(MakeupFloatManager.this, newFloatView);
                        }
                        MakeupFloatManager.setVisible(MakeupFloatManager.this, true);
                    }
                });
            }
        }
    }

    private void updateHeight(MiniMakeupFloatView miniMakeupFloatView, View view) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (miniMakeupFloatView != null && this.growthProvider != null && view != null) {
                view.getHeight();
            }
        } else {
            ipChange.ipc$dispatch("3b80724", new Object[]{this, miniMakeupFloatView, view});
        }
    }

    /**
     * Tab views are hidden and kept for reuse, while the other view is removed from the provider
     * and its slot cleared. Nothing happens without a growth provider or without a view in the
     * slot.
     */
    public void dismiss(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("9e1d6460", new Object[]{this, context});
        } else if (this.growthProvider != null) {
            boolean isTabPage = isTabPage(context);
            MiniMakeupFloatView miniMakeupFloatView = isTabPage ? this.tabFloatView : this.actFloatView;
            if (miniMakeupFloatView != null) {
                if (isTabPage) {
                    miniMakeupFloatView.setVisibility(View.GONE);
                    this.visible = false;
                    return;
                }
                this.growthProvider.removeFloatView(miniMakeupFloatView);
                this.actFloatView = null;
                this.visible = false;
            }
        }
    }

    /**
     * A tab page means the context is a BaseTabActivity; a null context counts as not a tab page.
     */
    private boolean isTabPage(Context context) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? context instanceof BaseTabActivity : ((Boolean) ipChange.ipc$dispatch("9eca1003", new Object[]{this, context})).booleanValue();
    }

    /**
     * Builds a new list on each call; it becomes the page whitelist for newly registered views.
     */
    private List<String> createPageList() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (List) ipChange.ipc$dispatch("195b8bfc", new Object[]{this});
        }
        ArrayList pageNames = new ArrayList();
        pageNames.add("Page_Cart");
        return pageNames;
    }

    /**
     * These static accessors let the posted task set private fields; each setter returns the value
     * it stored.
     */
    public static MiniMakeupFloatView setTabFloatView(MakeupFloatManager makeupFloatManager, MiniMakeupFloatView miniMakeupFloatView) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (MiniMakeupFloatView) ipChange.ipc$dispatch("f02eb177", new Object[]{makeupFloatManager, miniMakeupFloatView});
        }
        makeupFloatManager.tabFloatView = miniMakeupFloatView;
        return miniMakeupFloatView;
    }

    public static MiniMakeupFloatView setActFloatView(MakeupFloatManager makeupFloatManager, MiniMakeupFloatView miniMakeupFloatView) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (MiniMakeupFloatView) ipChange.ipc$dispatch("abd7df96", new Object[]{makeupFloatManager, miniMakeupFloatView});
        }
        makeupFloatManager.actFloatView = miniMakeupFloatView;
        return miniMakeupFloatView;
    }

    public static boolean setVisible(MakeupFloatManager makeupFloatManager, boolean visible) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("83976a33", new Object[]{makeupFloatManager, new Boolean(visible)})).booleanValue();
        }
        makeupFloatManager.visible = visible;
        return visible;
    }

    public static IGrowthProvider getGrowthProvider(MakeupFloatManager makeupFloatManager) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? makeupFloatManager.growthProvider : (IGrowthProvider) ipChange.ipc$dispatch("12d5a279", new Object[]{makeupFloatManager});
    }

    public static List getPageNames(MakeupFloatManager makeupFloatManager) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? makeupFloatManager.createPageList() : (List) ipChange.ipc$dispatch("8f8f0e62", new Object[]{makeupFloatManager});
    }
}
