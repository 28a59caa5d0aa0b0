/*
 * Renders one row that combines freight fulfilment tags with service guarantee promises, and opens
 * a popup of extra explanatory contents when tapped. bindData rebuilds the tag row, the
 * accessibility description, the shared moreContents list and the popup title from the module. The
 * click listener set up in initView later reads those same fields, so the popup shows whatever the
 * latest bind left behind. Exposure is tracked on each bind and a click event on each tap.
 */
package hema.location;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.ultron.vfw.viewholder.c;
import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.base.common.ui.tags.UniversalTagTextView;
import com.garroto.hippo.detail.ultron.view.MoreContentsPopWin;
import com.garroto.hippo.detail.util.ScreenUtils;
import com.garroto.hippo.detailmodel.module.BaseTagStrVO;
import com.garroto.hippo.detailmodel.module.MoreContentsBO;
import com.garroto.hippo.detailmodel.module.ServiceFreightModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 运费保障holder
 */
public class ServiceFreightHolder extends ModuleHolder<ServiceFreightModule> implements ExpandableModule {

    private UniversalTagTextView tagView;
    private TUrlImageView arrowView;
    /**
     * Shared between bindData, which refills it on every bind, and the click listener, which shows
     * it; when empty, the arrow is hidden and taps open nothing.
     */
    private List<MoreContentsBO> moreContents = new ArrayList<>();
    /**
     * Popup title; when both sections are present the guarantee title wins because it is assigned
     * second.
     */
    private String title;
    /**
     * Kept from the last bind so the click handler can attach item and shop ids to its tracking
     * event.
     */
    private DetailData itemData;

    public static final c creator = context -> new ServiceFreightHolder(context);

    private ServiceFreightHolder(ViewEngine context) {
        super(context);
        getUltronContext().register(this);
        getUltronContext().register("native$servicefreightmodule", this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_service;
    }
    
    @Override
    public void initView(View view) {
        tagView = (UniversalTagTextView) view.findViewById(R.id.tagView);
        arrowView = (TUrlImageView) view.findViewById(R.id.iv_arrow);

        ScreenUtils.setPxMarginHorizontal(view, 24);

        view.setOnClickListener(new ClickListenerWrapper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the popup only when the last bind produced extra contents, matching the
                // arrow visibility set in bindData.
                if (CollectionUtils.isNotEmpty(moreContents)) {
                    MoreContentsPopWin popupView = new MoreContentsPopWin(getActivity());
                    // popup height: screen height minus a 250dp top gap and the navigation bar
                    popupView.setHeight(DisplayUtils.getScreenHeight(getActivity()) - DisplayUtils.dpToPx(getActivity(), 250)
                            - DisplayUtils.getNavigationBarHeight(getActivity()));
                    popupView.setTitle(title);
                    popupView.setContents(moreContents);
                    popupView.show();
                }

                //埋点
                if (itemData != null) {
                    // The click event is sent whether or not the popup opened.
                    getUltronContext().getTracker().createEvent().spmC("services").spmD("servicesnew").addParam("itemid", itemData.itemId).addParam("shopid", itemData.shopId).click(false);
                }
            }
        }));

    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void bindData(ServiceFreightModule freightModule, DetailData itemData) {
        this.itemData = itemData;
        setCornerType(freightModule.cornerType);
        // The list and the tag row are reused across binds, so without clearing them old contents
        // and tags would pile up on each rebind.
        moreContents.clear();

        tagView.clear();
        StringBuilder desc = new StringBuilder();

        //运费突显
        ServiceFreightModule.UltronFulfillModule fulfillModule = freightModule.ultronFulfillModule;
        if (fulfillModule != null) {

            title = "运费说明";

            if (CollectionUtils.isNotEmpty(fulfillModule.tags)) {
                for (BaseTagStrVO tag : fulfillModule.tags) {
                    // Only type "2" badges add their text to the description; image tags add
                    // nothing.
                    addTagView(tag, desc);
                }
            }

            //送达时间
            if (!TextUtils.isEmpty(fulfillModule.deliverTimeStr)) {
                tagView.addText(fulfillModule.deliverTimeStr);
                desc.append(fulfillModule.deliverTimeStr).append(",");
            }

            if (CollectionUtils.isNotEmpty(fulfillModule.moreContents)) {
                // Each JSON entry becomes a MoreContentsBO with its icon copied from the "icon"
                // key and folding on; the folding may be switched off again further down.
                for (int i = 0; i < fulfillModule.moreContents.size(); i++) {
                    JSONObject temp = fulfillModule.moreContents.getJSONObject(i);
                    MoreContentsBO moreContentsBO = new MoreContentsBO(temp);
                    moreContentsBO.iconUrl = temp.getString("icon");
                    moreContentsBO.enableFold = true;
                    moreContents.add(moreContentsBO);
                }
            }
        }

        //服务保障
        ServiceFreightModule.UltronGuaranteeServiceModule guaranteeServiceModule = freightModule.ultronGuaranteeServiceModule;
        if (guaranteeServiceModule != null) {

            title = "服务说明";


            if (CollectionUtils.isNotEmpty(guaranteeServiceModule.textPromisesBOList)) {
                for (int i = 0; i < guaranteeServiceModule.textPromisesBOList.size(); i++) {
                    ServiceFreightModule.TextPromisesBO textPromisesBO = guaranteeServiceModule.textPromisesBOList.get(i);
                    // The first promise gets no left margin when no freight tags precede it,
                    // otherwise 6dp to separate it from them; the last gets no right margin. With
                    // a single promise only the first-item branch runs, so its right margin stays
                    // at the tag's default.
                    ImageTextTag tag = new ImageTextTag(getActivity(), DensityUtils.dpToPx(14));
                    if (i == 0) {
                        if (fulfillModule == null) {
                            tag.setLeftMargin(0);
                        } else {
                            tag.setLeftMargin(DensityUtils.dpToPx(6));
                        }
                    } else if (i == guaranteeServiceModule.textPromisesBOList.size() - 1) {
                        tag.setRightMargin(0);
                    }
                    // Each colour, text and icon is applied only when non-empty, so the tag keeps
                    // its own defaults otherwise.
                    if (!TextUtils.isEmpty(textPromisesBO.startGradientColor)) {
                        tag.setStartGradientColor(textPromisesBO.startGradientColor);
                    }
                    if (!TextUtils.isEmpty(textPromisesBO.endGradientColor)) {
                        tag.setEndGradientColor(textPromisesBO.endGradientColor);
                    }
                    if (!TextUtils.isEmpty(textPromisesBO.shapeColor)) {
                        tag.setShapeColor(textPromisesBO.shapeColor);
                    }
                    if (!TextUtils.isEmpty(textPromisesBO.textColor)) {
                        tag.setTextColor(textPromisesBO.textColor);
                    }
                    if (!TextUtils.isEmpty(textPromisesBO.text)) {
                        tag.setText(textPromisesBO.text);
                        desc.append(textPromisesBO.text).append(",");
                    }
                    if (!TextUtils.isEmpty(textPromisesBO.iconUrl)) {
                        tag.setIconUrl(textPromisesBO.iconUrl);
                    }
                    tagView.addImageTextTag(tag);
                }
            }

            if (CollectionUtils.isNotEmpty(guaranteeServiceModule.moreContents)) {
                // Guarantee contents are appended after the freight ones, so the popup lists
                // freight entries first.
                moreContents.addAll(guaranteeServiceModule.moreContents);
            }
        }

        // folding only applies when the guarantee module brings its own contents
        if (guaranteeServiceModule == null || CollectionUtils.isEmpty(guaranteeServiceModule.moreContents)) {
            // For example, two freight entries and a null guarantee module leave both entries,
            // marked foldable above, with enableFold false.
            for (MoreContentsBO bo : moreContents) {
                bo.enableFold = false;
            }
        }

        // Entries are joined in order of badge tags, delivery time and promise texts, each
        // followed by a comma; a delivery time A and one promise B give "A,B," plus the suffix.
        desc.append("按钮");
        getRootView().setContentDescription(desc.toString());
        // The arrow shows exactly when a tap would open the popup.
        arrowView.setVisibility(CollectionUtils.isNotEmpty(moreContents) ? View.VISIBLE : View.GONE);

        //埋点
        getUltronContext().getTracker().createEvent().spmC("services").spmD("servicesnew").addParam("itemid", itemData.itemId).addParam("shopid", itemData.shopId).exposureTag(getRootView());
    }

    /**
     * Type "1" adds an image tag 12dp high from the content, offset by -1dp; type "2" adds a text
     * badge with a fallback passed for each colour. Any other type is ignored.
     */
    private void addTagView(BaseTagStrVO tag, StringBuilder desc) {
        if ("1".equals(tag.type)) {
            ImageTag imageTag = new ImageTag(getActivity(), tag.content, DensityUtils.dpToPx(12));
            tagView.addImageTag(imageTag, -DensityUtils.dpToPx(1));
        } else if ("2".equals(tag.type)) {
            BadgeBuilder builder = new BadgeBuilder(getActivity());
            builder.setText(tag.content);
            builder.setTextColor(ColorUtils.parseColor(tag.color, "#ffffffff"));
            builder.setBorderColor(ColorUtils.parseColor(tag.borderColor, "#ffFF6200"));
            builder.setBackgroundColor(ColorUtils.parseColor(tag.backgroundColor, "#00ffffff"));
            tagView.addTextTag(builder);
            desc.append(tag.content).append(",");
        }
    }
}
