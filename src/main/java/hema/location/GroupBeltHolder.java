/*
 * Copies non-empty group purchase settings from the module into the item model, then hands both to
 * the belt view, which it releases on destroy.
 */
package hema.location;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.ultron.vfw.viewholder.c;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.detail.ultron.view.UltronGroupBelt;
import com.garroto.hippo.detail.ultron.viewholder.module.GroupBeltModule;

/**
 * 并单组件
 */
public class GroupBeltHolder extends ModuleHolder<GroupBeltModule> implements ExpandableModule {

    public static final c CREATOR = GroupBeltHolder::new;

    private UltronGroupBelt groupBelt;

    private GroupBeltHolder(HolderEngine frameworkContext) {
        super(frameworkContext);
        // Registered under native$groupbelt so other holders can find it by key.
        getUltronContext().registerModule(this);
        getUltronContext().registerHolder("native$groupbelt",this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.detail_ultron_groupbelt;
    }

    @Override
    public void initView(View view) {
        groupBelt = view.findViewById(R.id.ultron_group_belt);
    }

    @Override
    public void bindData(GroupBeltModule data, ItemViewModel itemModel) {
        // A positive preset group number overrides the one in groupPurchaseInfo; 0 or less keeps
        // it.
        if(itemModel.presetGroupNumber>0){
            itemModel.groupPurchaseInfo.groupNumber = itemModel.presetGroupNumber;
        }
        // Each field below is copied only when non-empty, so a blank module value never clears one
        // already set.
        if(!TextUtils.isEmpty(data.getScene())){
            itemModel.groupPurchaseInfo.scene = data.getScene();
        }
        if(!TextUtils.isEmpty(data.getGroupPurchaseActType())){
            itemModel.groupPurchaseActType = data.getGroupPurchaseActType();
        }
        if(!TextUtils.isEmpty(data.getScenarioGroup())){
            itemModel.groupPurchaseInfo.scenarioGroup = data.getScenarioGroup();
        }
        if(!TextUtils.isEmpty(data.getActInstanceId())){
            itemModel.groupPurchaseInfo.actInstanceId = data.getActInstanceId();
        }
        // groupBelt is null after onDestroy, or when findViewById found no such view; binding then
        // skips the view.
        if(groupBelt!=null) {
            groupBelt.setBeltData(data,itemModel);
        }
    }

    @Override
    public void onDestroy() {
        // Nulling the field makes a later bind skip the belt instead of using a destroyed view.
        if(groupBelt!=null){
            groupBelt.onDestroy();
            groupBelt=null;
        }
    }

}
