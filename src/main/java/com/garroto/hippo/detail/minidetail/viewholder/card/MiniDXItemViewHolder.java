/*
 * Renders one mini detail card from a DX template into the card's own root view, and renders cards
 * after the first two later. bindData either renders at once or posts a task through TaskExecutor,
 * and both paths end in renderDxTemplate. renderDxTemplate sizes the template to the activity root
 * width less side margins and passes it to the inherited dxManager. Each method first checks
 * $ipChange. When that field holds an IpChange, the call and its arguments go to ipc$dispatch
 * under a fixed key, and the body below does not run.
 */
package com.garroto.hippo.detail.minidetail.viewholder.card;

import android.view.View;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.widget.ay;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;
import com.taobao.orange.OrangeConfig;
import com.garroto.hippo.detail.minidetail.MiniDetailActivity;
import com.garroto.hippo.detail.minidetail.module.item.DXItemModule;
import com.garroto.hippo.detailmodel.module.DetailBaseModule;

import hema.location.CardInfo;
import hema.location.DensityUtils;
import hema.location.GlobalData;
import hema.location.NamedTask;
import hema.location.TaskExecutor;

/**
 * mini商详dx模板card类
 */
public class MiniDXItemViewHolder extends BaseItemViewHolder {

    /**
     * Each method here checks this shared static field first and skips its own body while it holds
     * an IpChange.
     */
    public static transient volatile IpChange $ipChange;

    public MiniDXItemViewHolder(@NonNull View itemView, MiniDetailActivity activity) {
        super(itemView, activity);
    }

    @Override
    public void bindData(DetailBaseModule module, CardInfo item, GlobalData globalData, int position) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("334dd644", new Object[]{this, module, item, globalData, new Integer(position)});
            return;
        }

        // The remote flag defaults to "true", and only that exact string turns deferral on. With
        // the flag on, positions 0 and 1 render here, while position 2 and later return at once
        // and render when the posted task runs. With the flag off, every position renders here.
        boolean isMiniIdleLoad = "true".equals(OrangeConfig.getInstance().getConfig("hema_android_detail", "isMiniIdleLoad", "true"));
        // 从position的大于1的dx开始idle调用，position为1以及以前的dx直接调用渲染方法
        if (position > 1 && isMiniIdleLoad) {
            TaskExecutor.postTaskImmediate(new NamedTask("") {
                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("5c510192", new Object[]{this});
                        return;
                    }

                    renderDxTemplate(module);
                }
            });
            return;
        }

        renderDxTemplate(module);
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("56c6c68", new Object[]{this});
            return;
        }

    }

    /**
     * Modules that are not DXItemModule are ignored, and itemView must be a DXRootView or the cast
     * throws.
     */
    private void renderDxTemplate(DetailBaseModule module) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2f56542", new Object[]{this, module});
            return;
        }

        if (module instanceof DXItemModule) {
            DXItemModule dxItemModule = (DXItemModule) module;
            // 渲染dx模板，调用封装的dxmanager中的方法
            int width = activity.getRootView().getWidth() - DensityUtils.dp(12.0F) * 2;
            // The width is the root width less 12dp on each side. For example, a 1080px root with
            // dp(12) giving 36px yields 1008px. The height spec comes from DXScreenTool's default.
            int widthMeasureSpec = ay.b.a(width,
                    View.MeasureSpec.EXACTLY);
            int heightMeasureSpec = DXScreenTool.getDefaultHeightSpec();
            dxManager.renderTemplate(activity.getContext(), dxItemModule.getJsonObject(), (DXRootView) this.itemView,
                widthMeasureSpec, heightMeasureSpec, null);
        }
    }
}
