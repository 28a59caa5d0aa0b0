/*
 * Fills a FrameLayout slot with one of three belt views, chosen by the module's code:
 * UltronXSQBelt for limitTimeFlashSale, UltronQGBelt for todayFlashBuy, and UltronPageTapeView for
 * any other code, including null. Before choosing, bindData copies group-buy values from the
 * module into the shared DetailData and, outside debug builds, sends group info to page tracking.
 * Each belt view is created the first time it is needed and reused by later binds. onDestroy
 * destroys and drops whichever of the three exist. initView must run first, because bindData
 * writes into the container it finds.
 */
package hema.location;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.ultron.vfw.viewholder.c;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.detail.ultron.view.UltronPageTapeView;
import com.garroto.hippo.detail.ultron.view.UltronQGBelt;
import com.garroto.hippo.detail.ultron.view.UltronXSQBelt;
import com.garroto.hippo.detailmodel.module.UltronPageTapeModule;

import java.util.HashMap;
import java.util.Map;

public class PageTapeHolder extends ModuleHolder<UltronPageTapeModule> implements ExpandableModule {
    public static transient volatile IpChange $ipChange;
    private UltronPageTapeView tapeView;
    private UltronXSQBelt xsqBelt;
    private UltronQGBelt qgBelt;
    /**
     * Found in initView; it holds at most one belt, because every bind removes all children before
     * adding one.
     */
    private FrameLayout container;

    private PageTapeHolder(ViewEngine engine) {
        super(engine);
        getEngine().addDestroyListener((ExpandableModule) this);
        getEngine().registerHolder("native$pagetapemodule", this);
    }

    public static final c FACTORY = PageTapeHolder::new;

    @Override
    public int getLayoutId() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("56c6c5b", new Object[]{this})).intValue();
        }
        return R.layout.detail_ultron_page_tape;
    }

    @Override
    public void initView(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9501e36a", new Object[]{this, view});
            return;
        }
        container = (FrameLayout) view.findViewById(R.id.ll_count_down_bar_layout);
    }

    @Override
    public void bindData(UltronPageTapeModule jumpBeltModule, DetailData detailData) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("ad7a19b8", new Object[]{this, jumpBeltModule, detailData});
            return;
        }
        // groupCount replaces groupInfo.count only when it is positive, so 3 sets count to 3 and 0
        // keeps the old count; groupInfo must be non-null on this path.
        if (detailData.groupCount > 0) {
            detailData.groupInfo.count = detailData.groupCount;
        }

        // These writes change the detailData object that was passed in, so code that reads it
        // after this bind sees the module's values.
        if (detailData.isGroupPurchase) {
            // Copied only when the feature map holds a non-null groupPurchasePrice, which
            // getLongValue then reads as a long.
            if (jumpBeltModule.feature != null && jumpBeltModule.feature.get("groupPurchasePrice") != null) {
                detailData.groupPurchasePrice = jumpBeltModule.feature.getLongValue("groupPurchasePrice");
            }
            // A discount of 0 or less counts as absent: 0 keeps the existing
            // detailData.discountPrice, while 1250 replaces it.
            if (jumpBeltModule.discountPrice > 0) {
                detailData.discountPrice = jumpBeltModule.discountPrice;
            }
            if (!TextUtils.isEmpty(jumpBeltModule.showUnit)) {
                detailData.showUnit = jumpBeltModule.showUnit;
            }
        }

        if (detailData.isGroupPurchase && !DebugUtils.isDebug()) {
            Map<String, String> utParam = new HashMap<>();
            // group_template is added only when it is non-empty, but group_id and group_type are
            // always put, even when null, so groupInfo must be non-null here.
            if (!TextUtils.isEmpty(detailData.groupInfo.groupTemplate)) {
                utParam.put("group_template", detailData.groupInfo.groupTemplate);
            }
            utParam.put("group_id", detailData.groupInfo.groupId);
            utParam.put("group_type", detailData.groupInfo.groupType);
            UtTracker.updatePageProperties(getActivity(), "Page_Detail", utParam);
        }
        // equals is called on the literal, so a null code falls through to the default tape view.
        if ("limitTimeFlashSale".equals(jumpBeltModule.code)) {
            if (this.xsqBelt == null) {
                this.xsqBelt = new UltronXSQBelt(getActivity());
            }
            // Clearing the slot first detaches a belt added by an earlier bind, so a reused view
            // can be added again without an IllegalStateException, and a change of code between
            // binds swaps the view.
            container.removeAllViews();
            // Both flash-sale belts get a fixed height of 64dp converted to pixels, whereas the
            // default tape wraps its content.
            container.addView(this.xsqBelt, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(64.0F)));
            this.xsqBelt.setBeltData(jumpBeltModule, detailData);
        } else if ("todayFlashBuy".equals(jumpBeltModule.code)) {
            if (this.qgBelt == null) {
                this.qgBelt = new UltronQGBelt(getActivity());
            }
            container.removeAllViews();
            container.addView(this.qgBelt, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(64.0F)));
            this.qgBelt.setBeltData(jumpBeltModule, detailData);
        } else {
            if (tapeView == null) {
                // Only the tape view is bound to the activity, and only once, when it is created.
                tapeView = new UltronPageTapeView(getActivity());
                tapeView.bindActivity(getActivity());
            }
            container.removeAllViews();
            container.addView(tapeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tapeView.setBeltData(jumpBeltModule, detailData);
        }
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a6532022", new Object[]{this});
            return;
        }
        // Each belt is destroyed only if it was created; clearing the field means a bind after
        // destroy builds a fresh view.
        if (tapeView != null) {
            tapeView.onDestroy();
            tapeView = null;
        }

        if (xsqBelt != null) {
            xsqBelt.onDestroy();
            xsqBelt = null;
        }

        if (qgBelt != null) {
            qgBelt.onDestroy();
            qgBelt = null;
        }
    }

    /**
     * Always throws InstantReloadException naming the method and its hash code, because no name is
     * matched.
     */
    public static Object ipc$super(PageTapeHolder holder, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "hm/cxu"));
    }
}
