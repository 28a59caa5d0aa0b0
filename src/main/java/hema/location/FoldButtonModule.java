/*
 * Builds the fold/unfold bar under the web detail section of a detail page. It registers itself in
 * the shared context and sizes its views in initView. In bindData it finds the web detail holder
 * and, if that holder's root is an UltronDetailWebContainer, wires a click that toggles the
 * container and the bar's text and arrow. Both clicks and binds log tracking events built from the
 * current detail model. initView must run before bindData, which uses the views it stores.
 */
package hema.location;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.ultron.vfw.viewholder.c;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.detail.ultron.view.preload.UltronDetailWebContainer;
import com.garroto.hippo.detail.util.DetailTrackUtil;
import com.garroto.hippo.detail.util.DetailTracker;
import com.garroto.hippo.detail.util.ScreenUtils;
import com.garroto.hippo.detailmodel.module.UltronSerialModule;
import com.garroto.hippo.uikit.text.HMIconFontTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoldButtonModule extends ModuleHolder<UltronSerialModule> {
    public static transient volatile IpChange $ipChange;
    /**
     * True while the web container is collapsed; bindData resets it to true and each click flips
     * it only after switching the container.
     */
    private boolean folded = true;

    /**
     * Creates a holder per engine; the constructor is private, so instances come only through this
     * factory.
     */
    public static final c FACTORY = engine -> new FoldButtonModule(engine);

    private TextView foldText;
    private HMIconFontTextView foldArrow;

    private View rootView;

    private FoldButtonModule(DetailEngine engine) {
        super(engine);
        // Registers under this key in the shared context so other modules can look this holder up.
        getUltronContext().register("native$detailwebexpand", this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.detail_ultron_foldbtn;
    }

    @Override
    public void initView(View view) {
        rootView = view;
        foldText = view.findViewById(R.id.fold_text);
        foldArrow = view.findViewById(R.id.fold_arrow);
        // Fixed pixel sizes of 88 for the bar height and 28 for the text, applied through
        // ScreenUtils.
        ScreenUtils.setViewPxHeight(view, 88);
        ScreenUtils.setPxTextSize(foldText, 28);
    }

    @Override
    public void bindData(UltronSerialModule ultronSerialModule, DetailModel model) {
        // Rebinding always starts from the collapsed state and text, even if the previous bind
        // left it expanded.
        folded = true;
        foldText.setText(getActivity().getResources().getString(R.string.detail_fold_text));
        foldArrow.setText(getActivity().getResources().getString(R.string.uik_icon_font_arrowdown_bold));

        // 绑定收起状态的点击事件
        DetailWebHolder webHolder = (DetailWebHolder) getUltronContext().find("native$detailwebmodule");
        // Without the web holder no click listener is set and no exposure is logged.
        if (webHolder == null) {
            return;
        }
        View rootView = webHolder.getRootView();
        // 仅在存在图文详情容器时绑定点击事件
        if (rootView instanceof UltronDetailWebContainer) {
            UltronDetailWebContainer container = (UltronDetailWebContainer) rootView;

            // The listener captures this bind's container; a later bind replaces it with one
            // holding the new container.
            getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (container != null) {
                        if (folded) {
                            container.unfoldView();

                            foldText.setText(getActivity().getResources().getString(R.string.detail_unfold_text));
                            foldArrow.setText(getActivity().getResources().getString(R.string.uik_icon_font_arrowup_bold));
                        } else {
                            container.foldView();
                            foldText.setText(getActivity().getResources().getString(R.string.detail_fold_text));
                            foldArrow.setText(getActivity().getResources().getString(R.string.uik_icon_font_arrowdown_bold));

                            // The context event is posted only when collapsing, not when
                            // expanding.
                            getUltronContext().postEvent(6);
                        }
                        // Flipped after the UI change so the tracking calls below see the new
                        // state.
                        folded = !folded;

                        // Click is logged first, then a fresh exposure for the label now shown.
                        trackClickScan();
                        trackExpose();
                    }
                }
            });
        }
        trackExpose();
    }

    /**
     * 埋点-曝光
     */
    private void trackExpose() {
        DetailModel model = getDetailModel();
        if (model == null) {
            return;
        }
        // 获取spm
        String spmPre = DetailTracker.getSpmPreByActivity(getUltronContext().getActivity());
        // 构建参数
        Map<String, String> map = new HashMap<>();
        // Exposure labels name the next action: while folded the spm ends in ".wenmiao.unfold" and
        // the event is Page_Detail_wenmiaozhankai.
        map.put("spm-url", "a211289.8208021" + (folded ? ".wenmiao.unfold" : ".wenmiao.fold"));
        map.put("itemid", String.valueOf(model.itemId));
        map.put("spm-pre", spmPre);
        map.put("industryid", joinIdPairs(model.industryTags));
        // 打埋点日志
        UtTracker.commitEvent("Page_Detail", folded ? "Page_Detail_wenmiaozhankai" : "Page_Detail_wenmiaoshouqi", 0L, map);
    }

    /**
     * 埋点-点击
     */
    private void trackClickScan() {
        DetailModel model = getDetailModel();
        if (model == null) {
            return;
        }
        // 获取spm
        String spmPre = DetailTracker.getSpmPreByActivity(getUltronContext().getActivity());
        // 构建参数
        Map<String, String> map = new HashMap<>();
        // Unlike trackExpose, the click labels name the action just taken: after an unfold, folded
        // is false, giving "wenmiaozhankai" and ".wenmiao.unfold".
        map.put("itemid", String.valueOf(model.itemId));
        map.put("spm-pre", spmPre);
        map.put("industryid", joinIdPairs(model.industryTags));
        // 打埋点日志
        DetailTrackUtil.clickUT(
                folded ? "wenmiaoshouqi" : "wenmiaozhankai",
                "Page_Detail",
                "a211289.8208021" + (folded ? ".wenmiao.fold" : ".wenmiao.unfold"),
                map
        );
    }

    /**
     * 拼接行业标签，格式为 id_value，多个之间以 - 分隔
     */
    private String joinIdPairs(List<IndustryTag> model) {
        // When a dispatcher is set in $ipChange, the call is forwarded to it and the loop below is
        // skipped.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("80c38867", new Object[]{this, model});
        }
        // Example: tags (1,"a") and (2,"b") give "1_a-2_b"; an empty list gives an empty string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < model.size(); i++) {
            builder.append(model.get(i).id).append("_").append(model.get(i).value);
            if (i != model.size() - 1) {
                builder.append("-");
            }
        }
        return builder.toString();
    }
}
