/*
 * Shows the new-user entrance. initView finds the UltronNewUserView, binds it to the activity and
 * sets its sizes. bindData stores the module, gives the view the page data and the module, and
 * logs an exposure event outside debug builds. The last module passed to bindData or updateModule
 * is kept and returned by getModule, so updateModule can refresh the view without a full rebind.
 * onDestroy destroys the view and drops it; after that, bindData and updateModule would throw
 * NullPointerException, while getGlobalData returns null.
 */
package hema.location;

import android.view.View;

import com.alibaba.android.ultron.vfw.viewholder.c;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.detail.ultron.view.UltronNewUserView;
import com.garroto.hippo.detail.util.ScreenUtils;
import com.garroto.hippo.detailmodel.module.UltronNewUserModule;

import java.util.HashMap;
import java.util.Map;

public class NewUserHolder extends ModuleHolder<UltronNewUserModule> implements ExpandableModule {
    public static transient volatile IpChange $ipChange;
    /**
     * Holds the most recent module from bindData or updateModule; it is null before either has
     * run.
     */
    private UltronNewUserModule module;
    /**
     * Set in initView and cleared in onDestroy; only getGlobalData and onDestroy check it for
     * null.
     */
    private UltronNewUserView newUserView;

    private NewUserHolder(ViewEngine engine) {
        super(engine);
        getEngine().addDestroyListener((ExpandableModule) this);
        getEngine().registerHolder("native$newuserentrance", this);
    }

    public static final c FACTORY = NewUserHolder::new;

    @Override
    public int getLayoutId() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("56c6c5b", new Object[]{this})).intValue();
        }
        return R.layout.ultron_detail_newperson_layout;
    }

    @Override
    public void initView(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("9501e36a", new Object[]{this, view});
            return;
        }
        this.newUserView = (UltronNewUserView) view.findViewById(R.id.detail_newuser);
        // The view receives the activity once, before any data arrives.
        newUserView.bindActivity(getActivity());

        // Spacing and the fixed height are applied once here rather than in bindData, so rebinding
        // does not reapply them.
        ScreenUtils.setPxMarginHorizontal(view, 24);
        ScreenUtils.setPxPadding(view, 24, 12, 24, 12);
        ScreenUtils.setViewPxHeight(newUserView, 69);
        ScreenUtils.setPxMargin(newUserView, 24, 9, 24, 9);
    }

    @Override
    public void bindData(UltronNewUserModule jumpBeltModule, DetailData detailData) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f47d1a56", new Object[]{this, jumpBeltModule, detailData});
            return;
        }
        // jumpBeltModule must be non-null, since its cornerType is read first.
        setCornerType(jumpBeltModule.cornerType);
        module = jumpBeltModule;
        // Page data is set before the module, and it is the value getGlobalData returns later.
        newUserView.setGlobalData(detailData);
        newUserView.updateData(jumpBeltModule, false);
        // Tracking is skipped in debug builds; outside them, every bind sends one more exposure
        // event.
        if (!DebugUtils.isDebug()) {
            // Reads page data through getDetailData, not the detailData argument; if that returns
            // null, the event carries only spm-url.
            DetailData detailData1 = getDetailData();
            Map<String, String> utParam = new HashMap<String, String>();
            utParam.put("spm-url", "a211289.8208021.first.trade");
            if (detailData1 != null) {
                utParam.put("itemid", String.valueOf(detailData1.itemId));
                utParam.put("shopid", String.valueOf(detailData1.shopId));
            }
            UtTracker.trackExposure("Page_Detail", "first_trade", 0L, utParam);
        }
    }

    /**
     * Swaps the stored module and redraws the view while keeping the page data from the last bind;
     * initView must have run and onDestroy must not have run yet.
     */
    public void updateModule(UltronNewUserModule m) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("fecd8d9d", new Object[]{this, m});
            return;
        }
        this.module = m;
        newUserView.updateData(m, false);
    }

    /** The item the entrance was last bound with (the footer's entrance shows it too). */
    public DetailData getGlobalData() {
        // Returns null before initView or after onDestroy, because the view is null then.
        return newUserView == null ? null : newUserView.getGlobalData();
    }

    public UltronNewUserModule getModule() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (UltronNewUserModule) ipChange.ipc$dispatch("114d160", new Object[]{this});
        }
        return module;
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a6532022", new Object[]{this});
            return;
        }
        // The null check makes a second onDestroy do nothing, and clearing the field makes
        // getGlobalData return null afterwards.
        if (newUserView != null) {
            newUserView.onDestroy();
            newUserView = null;
        }
    }

    /**
     * Always throws InstantReloadException with the method name and its hash code, because no name
     * is matched.
     */
    public static Object ipc$super(NewUserHolder holder, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "hm/cxt"));
    }
}
