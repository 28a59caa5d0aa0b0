/*
 * Renders a product's property list in a detail-page module. bindData picks a background from the
 * module's corner type, then clears and refills a container with at most four rows. It shows a
 * "more" link only when the list has more than four entries and none of them is a composition
 * entry. A row is one of three kinds: a composition row that opens a CompositionDialog, a plain
 * two-column title/value row built in code, or a folded row whose value is expandable text sized
 * by getItemWidth. Clicks, exposures and fold changes go to DetailTrackUtil or the UltronContext
 * track helper, and inner listeners reach the holder through static accessors.
 */
package hema.location;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.ultron.vfw.viewholder.c;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.ultron.dialog.CompositionDialog;
import com.garroto.hippo.detail.util.DetailTrackUtil;
import com.garroto.hippo.detail.util.ScreenUtils;
import com.garroto.hippo.detailmodel.module.GoodsCompositionModule;
import com.garroto.hippo.detailmodel.module.PropertyModule;
import com.garroto.hippo.detailmodel.mtop.model.detail.DetailProp;
import com.garroto.hippo.uikit.text.HMExpandableTextView;

import java.util.List;

/**
 * 商品属性
 */
public class PropertyViewHolder extends ModuleHolder<PropertyModule> {
    /**
     * Static hook checked at the start of every method here except the constructor and ipc$super.
     * When it is set, the call is passed to it with a string key and the arguments, and the local
     * body is skipped.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * The constructor is private, so this factory lambda is how outside code gets an instance for
     * a given engine.
     */
    public static final c FACTORY = engine -> new PropertyViewHolder(engine);
    /**
     * Field initializers run after super(engine) returns, so getHostActivity() is called on an
     * already constructed base holder.
     */
    private LayoutInflater inflater = LayoutInflater.from(getHostActivity());
    /**
     * The "more" link; bindData sets its visibility and click listener on every bind.
     */
    private TextView moreView;
    /**
     * Parent of the property rows; it is emptied and refilled on each bind.
     */
    private LinearLayout propContainer;

    private PropertyViewHolder(ViewEngine engine) {
        super(engine);
    }

    @Override
    public int getLayoutId() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("56c6c5b", new Object[]{this})).intValue();
        }
        return R.layout.detail_property_v2;
    }

    @Override
    public void initView(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("9501e36a", new Object[]{this, view});
            return;
        }
        // Both views are looked up once here, and bindData then reuses them on every bind.
        this.propContainer = (LinearLayout) view.findViewById(R.id.item_prop);
        this.moreView = (TextView) view.findViewById(R.id.tv_more);
        // Spacing and sizes are passed as design pixel values to the ScreenUtils helpers, not as
        // raw device pixels.
        ScreenUtils.setPxPadding(view, 0, 0, 0, 24);
        ScreenUtils.setPxMarginHorizontal(this.propContainer, 24);
        ScreenUtils.setPxPaddingVertical(this.propContainer, 6);
        ScreenUtils.setPxTextSize(this.moreView, 26);
        ScreenUtils.setViewPxHeight(this.moreView, 80);
    }

    @Override
    public void bindData(final PropertyModule propertyModule, final DetailData detailInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("c4c6c48", new Object[]{this, propertyModule, detailInfo});
            return;
        }
        // Only a cornerType of exactly "top" gets the rounded-top background; null or any other
        // value gets plain white.
        if (propertyModule.cornerType == null || !propertyModule.cornerType.equals("top")) {
            getRootView().setBackgroundResource(R.color.white);
        } else {
            getRootView().setBackgroundResource(R.drawable.bg_white_top_round_8dp);
        }
        // Each bind adds new rows, so without this clear a second bind would stack its rows under
        // the first set.
        this.propContainer.removeAllViews();
        final List<DetailProp> list = propertyModule.propList;
        // With a null or empty list the container is hidden and the method returns before the
        // "more" link or any tracking is touched.
        if (ListUtils.isEmpty(list)) {
            this.propContainer.setVisibility(View.GONE);
            return;
        }
        this.propContainer.setVisibility(View.VISIBLE);
        int i = 0;
        boolean hasComposition = false;
        // Scans the whole list, not just the first four, and stops at the first entry whose type
        // is "composition".
        while (true) {
            if (i >= list.size()) {
                break;
            } else if ("composition".equals(list.get(i).type)) {
                hasComposition = true;
                break;
            } else {
                i++;
            }
        }
        TextView textView = this.moreView;
        // 0 is View.VISIBLE and 8 is View.GONE. For example, six plain props leave the link
        // visible, while three props, or any list with a composition entry, hide it.
        int moreVisibility = 0;
        if (hasComposition || list.size() <= 4) {
            moreVisibility = 8;
        }
        textView.setVisibility(moreVisibility);
        // Opens the full property list in a dialog and reports the click with the item and shop
        // ids.
        this.moreView.setOnClickListener(new View.OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View view) {
                IpChange ipChange = $ipChange;
                if (ipChange == null || !(ipChange instanceof IpChange)) {
                    GoodsCompositionModule goodsCompositionModule = propertyModule.goodsCompositionModule;
                    // With no composition module, one is built from a JSONObject whose
                    // "propertyItems" holds the whole prop list, so the dialog also covers entries
                    // beyond the first four.
                    if (goodsCompositionModule == null) {
                        JSONObject propertyData = new JSONObject();
                        propertyData.put("propertyItems", propertyModule.propList);
                        goodsCompositionModule = new GoodsCompositionModule(propertyData);
                    }
                    CompositionDialog dialog = new CompositionDialog(PropertyViewHolder.getActivity(PropertyViewHolder.this));
                    dialog.bindData(goodsCompositionModule, detailInfo.itemId);
                    dialog.showDialog();
                    DetailTrackUtil.clickUT("details_attribute", "Page_Detail", "a211289.8208021.details.attribute", Long.valueOf(detailInfo.itemId), Long.valueOf(detailInfo.shopId));
                    return;
                }
                ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, view});
            }
        });
        // Only the first min(size, 4) props are drawn; the rest are reachable only through the
        // "more" dialog.
        for (int index = 0; index < Math.min(list.size(), 4); index++) {
            final DetailProp detailProp = list.get(index);
            if ("composition".equals(detailProp.type)) {
                // Inflated without a parent. It is added to the container before its title and
                // content are resized through the ScreenUtils helpers.
                View compositionRow = this.inflater.inflate(R.layout.layout_ultron_property_item, null);
                // In large-font mode both texts get 14dp, but setPxTextSize below then sets both
                // text sizes again.
                if (DeviceUtils2.isLargeFontMode()) {
                    ((TextView) compositionRow.findViewById(R.id.tv_title)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                    ((TextView) compositionRow.findViewById(R.id.tv_content)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                }
                this.propContainer.addView(compositionRow);
                ScreenUtils.setViewPxWidth(compositionRow.findViewById(R.id.tv_title), 156);
                ScreenUtils.setPxPadding(compositionRow.findViewById(R.id.tv_title), 24, 12, 0, 12);
                ScreenUtils.setPxTextSize((TextView) compositionRow.findViewById(R.id.tv_title), 26);
                ScreenUtils.setPxPadding(compositionRow.findViewById(R.id.tv_content), 24, 12, 0, 12);
                ScreenUtils.setPxTextSize((TextView) compositionRow.findViewById(R.id.tv_content), 26);
                // One composition exposure is reported for each composition row drawn on each
                // bind.
                getUltronContext().getTrackHelper().trackCompositionExposure(detailInfo.itemId);
                compositionRow.setOnClickListener(new View.OnClickListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onClick(View view) {
                        IpChange ipChange = $ipChange;
                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                            // The click does nothing unless the module already carries a
                            // composition module; unlike the "more" link, it never builds one from
                            // the prop list.
                            if (propertyModule.goodsCompositionModule != null) {
                                CompositionDialog dialog = new CompositionDialog(PropertyViewHolder.getClickActivity(PropertyViewHolder.this));
                                dialog.bindData(propertyModule.goodsCompositionModule, detailInfo.itemId);
                                dialog.showDialog();
                                PropertyViewHolder.getDetailPresenter(PropertyViewHolder.this).getTrackHelper().trackCompositionClick(detailInfo.itemId);
                            }
                        } else {
                            ipChange.ipc$dispatch("8dfcefe2", new Object[]{this, view});
                        }
                    }
                });
            } else if (detailProp.isFolded == null || !detailProp.isFolded.booleanValue()) {
                // A new LinearLayout is horizontal by default, so the title and value sit side by
                // side.
                LinearLayout rowLayout = new LinearLayout(getHostActivity());
                rowLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                TextView titleView = new TextView(getHostActivity());
                // The title has a fixed width of scale(156). getItemWidth subtracts the same
                // amount when sizing folded values.
                titleView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.scale(156), ViewGroup.LayoutParams.WRAP_CONTENT));
                // The scaled value is used as is; large-font mode uses 28 instead of 26.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils2.isLargeFontMode() ? DensityUtils.scale(28) : DensityUtils.scale(26));
                titleView.setTextColor(Color.parseColor("#999999"));
                titleView.setPadding(DensityUtils.scale(24), DensityUtils.scale(18), 0, DensityUtils.scale(18));
                titleView.setText(detailProp.propertyText);
                rowLayout.addView(titleView);
                TextView valueView = new TextView(getHostActivity());
                // Width 0 with weight 1 makes the value take all the width left after the title.
                valueView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils2.isLargeFontMode() ? DensityUtils.scale(28) : DensityUtils.scale(26));
                valueView.setTextColor(Color.parseColor("#333333"));
                valueView.setPadding(DensityUtils.scale(24), DensityUtils.scale(18), DensityUtils.scale(24), DensityUtils.scale(18));
                valueView.setText(detailProp.valueText);
                rowLayout.addView(valueView);
                this.propContainer.addView(rowLayout);
            } else {
                // Folded rows use an inflated layout whose value is an HMExpandableTextView rather
                // than a plain TextView.
                View foldView = this.inflater.inflate(R.layout.detail_property_v2_fold, null);
                foldView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                TextView titleView = (TextView) foldView.findViewById(R.id.tv_property_fold_title);
                HMExpandableTextView contentView = (HMExpandableTextView) foldView.findViewById(R.id.etv_property_fold_content);
                TextView tipsView = (TextView) foldView.findViewById(R.id.tv_property_fold_tips);
                // Computed once and shared by the title, content and tips, so all three change
                // together in large-font mode.
                int textSize = DeviceUtils2.isLargeFontMode() ? DensityUtils.scale(28) : DensityUtils.scale(26);
                ScreenUtils.setViewPxWidth(titleView, 156);
                float textSizePx = textSize;
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
                ScreenUtils.setPxPadding(titleView, 24, 18, 0, 18);
                titleView.setText(detailProp.propertyText);
                ScreenUtils.setPxPadding(contentView, 24, 18, 24, 18);
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
                // Hint text is one dp (converted to px) smaller than the body text.
                contentView.setHintTextSize(textSize - DensityUtils.dp2px(1.0f));
                contentView.setExpandIconUrl("https://cdn.example/icons/expand_24.png");
                contentView.setShrinkIconUrl("https://cdn.example/icons/shrink_24.png");
                contentView.setIconSize(DensityUtils.dp2px(12.0f), DensityUtils.dp2px(12.0f));
                // Each expand or shrink reports the row's property text and the item id through
                // notifyFoldChanged.
                contentView.setExpandListener(new HMExpandableTextView.ExpandListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onExpanded(HMExpandableTextView contentView) {
                        IpChange ipChange = $ipChange;
                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                            PropertyViewHolder.notifyFoldChanged(PropertyViewHolder.this, true, detailProp.propertyText, Long.valueOf(detailInfo.itemId));
                        } else {
                            ipChange.ipc$dispatch("c5d37d1c", new Object[]{this, contentView});
                        }
                    }

                    @Override
                    public void onShrunk(HMExpandableTextView contentView) {
                        IpChange ipChange = $ipChange;
                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                            PropertyViewHolder.notifyFoldChanged(PropertyViewHolder.this, false, detailProp.propertyText, Long.valueOf(detailInfo.itemId));
                        } else {
                            ipChange.ipc$dispatch("eb67861d", new Object[]{this, contentView});
                        }
                    }
                });
                // The text is laid out for the width left beside the title column; see
                // getItemWidth.
                contentView.updateForRecyclerView(detailProp.valueText, getItemWidth(), 0);
                // The tips line shows only for a non-null, non-empty foldTips; otherwise it is set
                // to GONE.
                if (!TextUtils.isEmpty(detailProp.foldTips)) {
                    tipsView.setVisibility(View.VISIBLE);
                    ScreenUtils.setPxPadding(tipsView, 24, 0, 24, 18);
                    tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
                    tipsView.setText(detailProp.foldTips);
                } else {
                    tipsView.setVisibility(View.GONE);
                }
                this.propContainer.addView(foldView);
            }
        }
        if (detailInfo != null) {
            // Tags the whole container, not single rows, for exposure tracking with the item and
            // shop ids.
            DetailTrackUtil.setExposureTagWithId(this.propContainer, "Page_Detail_details_parameter", "a211289.8208021.details.parameter", Long.valueOf(detailInfo.itemId), Long.valueOf(detailInfo.shopId));
        }
    }

    /**
     * Static accessor the "more" link listener uses to reach the host activity for its dialog.
     */
    public static AppCompatActivity getActivity(PropertyViewHolder propertyViewHolder) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? propertyViewHolder.getHostActivity() : (AppCompatActivity) ipChange.ipc$dispatch("4538e6d3", new Object[]{propertyViewHolder});
    }

    /**
     * Width available to a folded value: the container's width minus scale(156) for the title
     * column. For a container width W the result is W - scale(156).
     */
    private int getItemWidth() {
        LinearLayout linearLayout;
        IpChange ipChange = $ipChange;
        int width = 0;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("596b2de", new Object[]{this})).intValue();
        }
        linearLayout = this.propContainer;
        if (linearLayout != null) {
            width = linearLayout.getWidth();
        }
        // Before layout the container has no width yet; fall back to the screen width minus its margins
        if (width <= 0) {
            width = DensityUtils.getScreenWidth() - (DensityUtils.scale(24) * 2);
        }
        return width - DensityUtils.scale(156);
    }

    /**
     * Static bridge that lets the anonymous expand listener reach the private trackFoldChange.
     */
    public static void notifyFoldChanged(PropertyViewHolder propertyViewHolder, boolean expanded, String propertyText, Long itemId) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            propertyViewHolder.trackFoldChange(expanded, propertyText, itemId);
        } else {
            ipChange.ipc$dispatch("e320c1bd", new Object[]{propertyViewHolder, new Boolean(expanded), propertyText, itemId});
        }
    }

    /**
     * Sends a click event with spmC "details" and spmD "expand" or "collapse", plus the item id
     * and the property text.
     */
    private void trackFoldChange(boolean expanded, String propertyText, Long itemId) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Any Exception raised while building or sending the event is swallowed, so a tracking
            // failure cannot break expanding or collapsing.
            try {
                getUltronContext().getTrackHelper().newClickBuilder().spmC("details").spmD(expanded ? "expand" : "collapse").addParam("itemid", itemId).addParam("basic_info_fold", propertyText).click(false);
            } catch (Exception unused) {
            }
        } else {
            ipChange.ipc$dispatch("df7a8675", new Object[]{this, new Boolean(expanded), propertyText, itemId});
        }
    }

    /**
     * Used by the composition row listener; like getActivity, it returns the host activity unless
     * the hook is set.
     */
    public static AppCompatActivity getClickActivity(PropertyViewHolder propertyViewHolder) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? propertyViewHolder.getHostActivity() : (AppCompatActivity) ipChange.ipc$dispatch("5f546572", new Object[]{propertyViewHolder});
    }

    /**
     * Returns the holder's UltronContext, which the composition row listener uses for click
     * tracking.
     */
    public static UltronContext getDetailPresenter(PropertyViewHolder propertyViewHolder) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? propertyViewHolder.getUltronContext() : (UltronContext) ipChange.ipc$dispatch("16b2d683", new Object[]{propertyViewHolder});
    }

    /**
     * Always throws InstantReloadException, naming the method, its hash code and a fixed class
     * tag; it never forwards to a super method.
     */
    public static Object ipc$super(PropertyViewHolder propertyViewHolder, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "hm/cxv"));
    }
}
