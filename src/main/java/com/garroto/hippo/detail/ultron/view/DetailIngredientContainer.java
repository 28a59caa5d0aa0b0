/*
 * Renders a product's composition panel inside a scrollable container: an optional tag menu,
 * composition text, a sensitivity tip, a three-column nutrition table and a list of property rows,
 * some of which fold. The constructors inflate one layout and cache its views in initView, and
 * setData then shows or hides each section from a GoodsCompositionModule and fills it. Property
 * rows are served by a RecyclerView adapter that is built anew on each setData call. That adapter
 * shares a fold-state map with bindPropertyFoldItem, so a row keeps its expanded or shrunk state
 * when it is recycled. Expanding or shrinking a folded row reports a click event through the
 * tracker of the hosting detail activity.
 */
package com.garroto.hippo.detail.ultron.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.detail.minidetail.MiniDetailActivity;
import com.garroto.hippo.detail.ultron.DetailUltronActivity;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.ultron.manager.DetailTrackManager;
import com.garroto.hippo.detail.util.DetailTracker;
import com.garroto.hippo.detailmodel.module.GoodsCompositionModule;
import com.garroto.hippo.uikit.text.HMExpandableTextView;

import hema.location.DensityUtils;
import hema.location.DeviceUtils2;
import hema.location.ListUtils;
import hema.location.MiniDetailTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailIngredientContainer extends NestedScrollView {
    /**
     * Hook checked at the start of every method here: when it is non-null, the call's arguments go
     * to ipc$dispatch and its result is returned in place of running the method body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * When true, the composition text is kept to one line, its label is narrowed, and fold-click
     * tracking is skipped; the one-argument constructor leaves it false.
     */
    private boolean isFromBanner;
    private LinearLayout ll_peiliao, ll_yingyang, ll_base;
    private TextView tv_peiliao, tv_zhimin;
    private TextView tv_peiliaotext;
    private LinearLayout ll_yingyang_container;
    private LinearLayout ll_cdt_top;
    private LinearLayout ll_cdt_center;
    private RecyclerView rv_base;
    /**
     * Module most recently passed to setData, kept so fold-click tracking can read its item id; it
     * stays null until setData receives a non-null module.
     */
    private GoodsCompositionModule currentModule;

    /**
     * Values returned by the adapter's getItemViewType: NORMAL rows are built in code as a label
     * and value pair, and FOLD rows are inflated from a layout with an expandable text view.
     */
    private static final int VIEW_TYPE_PROPERTY_NORMAL = 0;
    private static final int VIEW_TYPE_PROPERTY_FOLD = 1;

    /**
     * Sets isFromBanner before initView runs, because initView reads the flag to choose the
     * compact layout.
     */
    public DetailIngredientContainer(@NonNull Context context, boolean isFromBanner) {
        super(context);
        this.isFromBanner = isFromBanner;
        // Inflating with a null root leaves the returned view without parent layout params, so
        // addView gives it the scroll view's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.detail_ingredient, null);
        initView(view);
        addView(view);
    }

    /**
     * Same as the other constructor, but isFromBanner stays false, so the full-size layout is used
     * and tracking stays enabled.
     */
    public DetailIngredientContainer(@NonNull Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.detail_ingredient, null);
        initView(view);
        addView(view);
    }


    /**
     * Caches every child view that setData and the adapter later touch, so it must run before
     * setData; a missing id in the layout would make later calls on that field throw.
     */
    private void initView(View view) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("55b93576", new Object[]{this, view});
            return;
        }
        ll_peiliao = view.findViewById(R.id.ll_peiliao);
        tv_peiliao = view.findViewById(R.id.tv_peiliao);
        tv_peiliaotext = view.findViewById(R.id.tv_peiliaotext);
        tv_zhimin = view.findViewById(R.id.tv_zhimin);
        ll_yingyang = view.findViewById(R.id.ll_yingyang);
        ll_yingyang_container = view.findViewById(R.id.ll_yingyang_container);
        ll_base = view.findViewById(R.id.ll_base);
        rv_base = view.findViewById(R.id.rv_base);
        ll_cdt_top = view.findViewById(R.id.ll_cdt_top);
        ll_cdt_center = view.findViewById(R.id.ll_cdt_center);

        // The compact variant limits composition text to a single line and pins its label to 50dp
        // so the panel fits a banner.
        if (isFromBanner) {
            tv_peiliao.setMaxLines(1);
            tv_peiliaotext.getLayoutParams().width = DensityUtils.dp2px(50);
        }

        // Large-font mode raises the composition and sensitivity texts to 14dp; other texts choose
        // 13 or 14 on their own when they are created.
        if (DeviceUtils2.isLargeFontMode()) {
            tv_peiliao.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tv_zhimin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }

        // Setting a listener marks the container clickable; the handler body does nothing further
        // unless the hook is set.
        setOnClickListener(new OnClickListener() {

            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange change = $ipChange;
                if (change != null && change instanceof IpChange) {
                    change.ipc$dispatch("8dfcefe2", new Object[]{this, v});
                }
            }

        });
    }

    /**
     * Delegates with splitCdtTagToTopContainer false, so any tag menu goes to the center
     * container.
     */
    public void setData(GoodsCompositionModule module) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("77ee41db", new Object[]{this, module});
            return;
        }
        setData(module, false);
    }

    /**
     * Each section is cleared or overwritten, so calling this again with a new module replaces the
     * previous content, and the foldStates map is recreated, which resets every fold to shrunk.
     */
    public void setData(GoodsCompositionModule module, boolean splitCdtTagToTopContainer) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("85daac59", new Object[]{this, module, Boolean.valueOf(splitCdtTagToTopContainer)});
            return;
        }

        // A null module returns early and leaves the previous content and currentModule as they
        // were.
        if (module == null) {
            return;
        }

        // Both tag containers are emptied first so repeated calls never stack menus; only one
        // container then receives the new menu.
        ll_cdt_top.removeAllViews();
        ll_cdt_center.removeAllViews();
        if (/// ===== CDT START =====
                ListUtils.isNotEmpty(module.getPropertyCdts())) {
            CdtMenuContainer cdtMenuContainer = new CdtMenuContainer(getContext());
            cdtMenuContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            cdtMenuContainer.setData(module.getPropertyCdts());
            // The flag only picks the host container; the menu built is the same either way.
            if (splitCdtTagToTopContainer) {
                ll_cdt_top.setVisibility(View.VISIBLE);
                ll_cdt_top.addView(cdtMenuContainer);
            } else {
                ll_cdt_center.setVisibility(View.VISIBLE);
                ll_cdt_center.addView(cdtMenuContainer);
            }
        }

        /// ==== CDT END =====

        currentModule = module;

        // Each text section is hidden with GONE when its string is empty or null, so it takes no
        // space in the layout.
        if (TextUtils.isEmpty(module.getCompositionDetail())) {
            ll_peiliao.setVisibility(GONE);
        } else {
            ll_peiliao.setVisibility(VISIBLE);
            tv_peiliao.setText(module.getCompositionDetail());
        }

        if (TextUtils.isEmpty(module.getSensitiveTip())) {
            tv_zhimin.setVisibility(GONE);
        } else {
            tv_zhimin.setVisibility(VISIBLE);
            tv_zhimin.setText(module.getSensitiveTip());
        }

        // A nutrition table is built only when there is at least one nutrition entry; a header row
        // is then prepended.
        if (ListUtils.isEmpty(module.getNutritionInfos())) {
            ll_yingyang.setVisibility(GONE);
        } else {
            List<GoodsCompositionModule.NutritionInfos> infos = new ArrayList<>();
            GoodsCompositionModule.NutritionInfos nutritionInfos = new GoodsCompositionModule.NutritionInfos();
            nutritionInfos.setName("项目");
            // The header's middle cell shows the module's measure unit, or a fixed default label
            // when that unit is empty.
            nutritionInfos.setNutritionDesc(TextUtils.isEmpty(module.getMeasureUnit()) ? "每100g" : module.getMeasureUnit());
            nutritionInfos.setNrv("NRV%");
            infos.add(0, nutritionInfos);
            infos.addAll(module.getNutritionInfos());
            ll_yingyang.setVisibility(VISIBLE);
            ll_yingyang_container.removeAllViews();
            // Three column containers are added to ll_yingyang_container in this order, so columns
            // 0, 1 and 2 hold name, description and NRV left to right.
            LinearLayout ll_container0 = createContainer();
            LinearLayout ll_container1 = createContainer();
            LinearLayout ll_container2 = createContainer();
            for (int i = 0; i < infos.size(); i++) {
                GoodsCompositionModule.NutritionInfos nutritionInfo = infos.get(i);
                int type;
                // Row type drives styling in createText: 0 is the bold header, 2 is a secondary
                // entry (smaller grey text, name prefixed with "-"), and 1 is a normal entry. For
                // example, with entries [A, B(asSecond)] the types run 0, 1, 2 and each column
                // gets three cells.
                if (i == 0) {
                    type = 0;
                } else {
                    type = nutritionInfo.getAsSecond() ? 2 : 1;
                }
                // Each row creates one cell per column with the same type, so the three cells of a
                // row share text size and padding and line up across columns.
                TextView tv_0 = createText(type);
                // An empty name leaves the first cell blank but still adds it, keeping the row
                // count equal in all three columns.
                if (!TextUtils.isEmpty(nutritionInfo.getName())) {
                    if (nutritionInfo.getAsSecond()) {
                        tv_0.setText("-" + nutritionInfo.getName());
                    } else {
                        tv_0.setText(nutritionInfo.getName());
                    }
                }
                TextView tv_1 = createText(type);
                tv_1.setText(nutritionInfo.getNutritionDesc());
                TextView tv_2 = createText(type);
                tv_2.setText(nutritionInfo.getNrv());
                ll_container0.addView(tv_0);
                ll_container1.addView(tv_1);
                ll_container2.addView(tv_2);
            }
        }

        // Property rows go into a RecyclerView whose adapter reads the module's list directly; the
        // adapter keeps a reference to that list rather than copying it.
        if (ListUtils.isEmpty(module.getPropertyItems())) {
            ll_base.setVisibility(GONE);
        } else {
            final List<GoodsCompositionModule.PropertyItems> propertyItems = module.getPropertyItems();
            ll_base.setVisibility(VISIBLE);
            rv_base.setLayoutManager(new LinearLayoutManager(getContext()));
            // Maps adapter position to fold state (0 shrunk, 1 expanded); it is captured by the
            // adapter and passed to bindPropertyFoldItem so the state outlives view recycling.
            final Map<Integer, Integer> foldStates = new HashMap<>();
            rv_base.setAdapter(new RecyclerView.Adapter() {
                public static transient volatile IpChange $ipChange;

                @Override
                public int getItemViewType(int position) {
                    IpChange change = $ipChange;
                    if (change != null && change instanceof IpChange) {
                        return ((Number) change.ipc$dispatch("65c98627", new Object[]{this, new Integer(position)}))
                                .intValue();
                    }
                    // The bounds check keeps an out-of-range position from throwing; such a
                    // position, or a null or false isFolded, yields a normal row.
                    if (position >= 0 && position < propertyItems.size()
                            && Boolean.TRUE.equals(propertyItems.get(position).getIsFolded())) {
                        return VIEW_TYPE_PROPERTY_FOLD;
                    }
                    return VIEW_TYPE_PROPERTY_NORMAL;
                }

                @NonNull
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    IpChange change = $ipChange;
                    if (change != null && change instanceof IpChange) {
                        return (RecyclerView.ViewHolder) change.ipc$dispatch("9e3c0169",
                                new Object[]{this, parent, new Integer(viewType)});
                    }
                    // Fold rows use an inflated layout whose child ids bindPropertyFoldItem looks
                    // up; the holder is an empty anonymous subclass because
                    // RecyclerView.ViewHolder is abstract.
                    if (viewType == VIEW_TYPE_PROPERTY_FOLD) {
                        View foldView = LayoutInflater.from(getContext())
                                .inflate(R.layout.detail_ingredient_property_fold, parent, false);
                        return new RecyclerView.ViewHolder(foldView) {
                        };
                    }
                    // Normal rows are built in code as a horizontal pair: a fixed-width grey label
                    // and a value that takes the remaining width.
                    LinearLayout ll = new LinearLayout(getContext());
                    ll.setLayoutParams(
                            new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    TextView tv0 = new TextView(getContext());
                    // The 78dp label width matches what getPropertyFoldContentWidth subtracts, so
                    // fold and normal rows leave the same room for the label.
                    tv0.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(78), LinearLayout.LayoutParams.WRAP_CONTENT));
                    tv0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DeviceUtils2.isLargeFontMode() ? 14 : 13);
                    tv0.setTextColor(Color.parseColor("#999999"));
                    tv0.setPadding(DensityUtils.dp2px(12), DensityUtils.dp2px(9), 0, DensityUtils.dp2px(9));
                    ll.addView(tv0);
                    TextView tv1 = new TextView(getContext());
                    // Zero width with weight 1 lets the value column fill whatever the label
                    // leaves.
                    tv1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DeviceUtils2.isLargeFontMode() ? 14 : 13);
                    tv1.setTextColor(Color.parseColor("#333333"));
                    tv1.setPadding(DensityUtils.dp2px(12), DensityUtils.dp2px(9), DensityUtils.dp2px(12), DensityUtils.dp2px(9));
                    ll.addView(tv1);
                    return new RecyclerView.ViewHolder(ll) {
                    };
                }

                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                    IpChange change = $ipChange;
                    if (change != null && change instanceof IpChange) {
                        change.ipc$dispatch("aa17accb", new Object[]{this, holder, new Integer(position)});
                        return;
                    }
                    // The view type is recomputed here rather than read from the holder; fold rows
                    // are bound in bindPropertyFoldItem and skip the code below.
                    if (getItemViewType(position) == VIEW_TYPE_PROPERTY_FOLD) {
                        bindPropertyFoldItem(holder.itemView, propertyItems.get(position), position, foldStates);
                        return;
                    }
                    // Children are read by index 0 and 1 in the order onCreateViewHolder added
                    // them; the instanceof checks skip setting text when a child is not a
                    // TextView.
                    View tv0 = ((ViewGroup) holder.itemView).getChildAt(0);
                    View tv1 = ((ViewGroup) holder.itemView).getChildAt(1);
                    if (tv0 instanceof TextView) {
                        ((TextView) tv0).setText(propertyItems.get(position).getPropertyText());
                    }
                    if (tv1 instanceof TextView) {
                        ((TextView) tv1).setText(propertyItems.get(position).getValueText());
                    }
                }

                @Override
                public int getItemCount() {
                    IpChange change = $ipChange;
                    if (change != null && change instanceof IpChange) {
                        return ((Number) change.ipc$dispatch("970ddc80", new Object[]{this})).intValue();
                    }
                    return propertyItems.size();
                }
            });
        }

    }

    /**
     * Each call adds a new weighted column to ll_yingyang_container and returns the inner vertical
     * list that cells are appended to.
     */
    private LinearLayout createContainer() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (LinearLayout) change.ipc$dispatch("eb554843", new Object[]{this});
        }
        RelativeLayout rl_container = new RelativeLayout(getContext());
        // Weight 1 with zero width gives each of the three columns an equal third of the row.
        rl_container.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        rl_container.setGravity(Gravity.CENTER);
        ll_yingyang_container.addView(rl_container);
        // The inner list wraps its content and is centered in its column by the RelativeLayout's
        // gravity, while its own left gravity keeps the cells left-aligned.
        LinearLayout ll_container = new LinearLayout(getContext());
        ll_container.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ll_container.setOrientation(LinearLayout.VERTICAL);
        ll_container.setGravity(Gravity.LEFT);
        rl_container.addView(ll_container);
        return ll_container;
    }

    /**
     * Cells are single-line with an end ellipsis so a long value cannot push a row taller than its
     * neighbours in the other columns.
     */
    private TextView createText(int type) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (TextView) change.ipc$dispatch("a74c827", new Object[]{this, new Integer(type)});
        }
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DeviceUtils2.isLargeFontMode() ? 14 : 13);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setPadding(0, DensityUtils.dp2px(5), 0, DensityUtils.dp2px(5));
        // The header row (type 0) is bold at normal size; type 1 keeps the defaults set above.
        if (type == 0) {
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        // Secondary rows override the defaults with lighter grey and text 1dp smaller (13 in
        // large-font mode, 12 otherwise).
        if (type == 2) {
            tv.setTextColor(Color.parseColor("#666666"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DeviceUtils2.isLargeFontMode() ? 13 : 12);
        }
        return tv;
    }

    /**
     * Fills one foldable row; it returns early when the view, the item or any of the three
     * expected children is missing, so a layout without those ids shows an unbound row rather than
     * crashing.
     */
    private void bindPropertyFoldItem(View itemView, final GoodsCompositionModule.PropertyItems item, final int position,
                                      final Map<Integer, Integer> foldStates) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("13a657a8",
                    new Object[]{this, itemView, item, new Integer(position), foldStates});
            return;
        }
        if (itemView == null || item == null) {
            return;
        }
        TextView tvTitle = itemView.findViewById(R.id.tv_ingredient_property_title);
        HMExpandableTextView tvContent = itemView.findViewById(R.id.etv_ingredient_property_content);
        TextView tvTips = itemView.findViewById(R.id.tv_ingredient_property_tips);
        if (tvTitle == null || tvContent == null || tvTips == null) {
            return;
        }
        // All three texts follow the large-font setting, and the content's hint is one dp smaller;
        // for example, 13dp text gives a 12dp hint.
        float baseTextSize = DeviceUtils2.isLargeFontMode() ? 14 : 13;
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, baseTextSize);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, baseTextSize);
        tvTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, baseTextSize);
        tvContent.setHintTextSize((int) DensityUtils.dp2px(baseTextSize - 1));
        tvTitle.setText(item.getPropertyText());

        // Fold state per position: 0 = shrunk, 1 = expanded
        Integer state = foldStates.get(position);
        // A position never toggled has no entry in the map and so starts shrunk.
        int foldState = state == null ? 0 : state;
        // The listener is replaced on each bind, so a recycled view reports to the position and
        // item it currently shows; toggling records the new state before it is tracked.
        tvContent.setExpandListener(new HMExpandableTextView.ExpandListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onExpanded(HMExpandableTextView view) {
                IpChange change = $ipChange;
                if (change != null && change instanceof IpChange) {
                    change.ipc$dispatch("c5d37d1c", new Object[]{this, view});
                    return;
                }
                foldStates.put(position, 1);
                trackPropertyFoldClick(true, item.getPropertyText());
            }

            @Override
            public void onShrunk(HMExpandableTextView view) {
                IpChange change = $ipChange;
                if (change != null && change instanceof IpChange) {
                    change.ipc$dispatch("eb67861d", new Object[]{this, view});
                    return;
                }
                foldStates.put(position, 0);
                trackPropertyFoldClick(false, item.getPropertyText());
            }
        });
        tvContent.setExpandIconUrl(
                "https://gw.alicdn.com/imgextra/i1/O1CN01tIULPvMdmrI031Jg_!!6000000003215-2-tps-24-24.png");
        tvContent.setShrinkIconUrl(
                "https://gw.alicdn.com/imgextra/i1/O1CN01a1XI5faMwKH031Jg_!!6000000001847-2-tps-24-24.png");
        // Expand and shrink icons are set to 12dp square.
        tvContent.setIconSize((int) DensityUtils.dp2px(12), (int) DensityUtils.dp2px(12));
        // The width is passed in because the row may be bound before it is measured; foldState
        // tells the view whether to lay out expanded or shrunk.
        tvContent.updateForRecyclerView(item.getValueText(), getPropertyFoldContentWidth(), foldState);

        // The tips line is shown only when the item has fold tips, and it is hidden again
        // otherwise so a recycled view doesn't keep the previous row's tips.
        if (!TextUtils.isEmpty(item.getFoldTips())) {
            tvTips.setVisibility(VISIBLE);
            tvTips.setText(item.getFoldTips());
        } else {
            tvTips.setVisibility(GONE);
        }
    }

    /**
     * Width available to fold content: the RecyclerView's width minus the 78dp label column.
     */
    private int getPropertyFoldContentWidth() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Number) change.ipc$dispatch("6b4f2cd3", new Object[]{this})).intValue();
        }
        int rvWidth = rv_base != null ? rv_base.getWidth() : 0;
        // Before layout, getWidth returns 0, so the screen width is used instead. For example, on
        // a 1080px screen at density 3, 78dp is 234px and the result is 846.
        if (rvWidth <= 0) {
            rvWidth = DensityUtils.getScreenWidth();
        }
        return rvWidth - DensityUtils.dp2px(78);
    }

    /**
     * Reports an expand or collapse click on a folded property row through the host activity's
     * tracker; it does nothing for banner instances, before setData has stored a module, or when
     * no tracker can be found.
     */
    private void trackPropertyFoldClick(boolean expanded, String propertyName) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("5cea9a30", new Object[]{this, new Boolean(expanded), propertyName});
            return;
        }
        // Any exception while finding or calling the tracker is swallowed, so a tracking failure
        // never affects the expand or shrink that triggered it.
        try {
            if (isFromBanner) {
                return;
            }
            if (currentModule == null) {
                return;
            }

            // Unwrap the context until the hosting detail activity is found
            Context context = getContext();
            // The loop stops at the first context that is one of the two detail activities, at a
            // context that is not a ContextWrapper, or when a base context is null.
            while (context instanceof ContextWrapper
                    && !(context instanceof DetailUltronActivity)
                    && !(context instanceof MiniDetailActivity)) {
                context = ((ContextWrapper) context).getBaseContext();
                if (context == null) {
                    break;
                }
            }

            // Each host exposes its tracker differently: the Ultron activity goes through its
            // context and track manager, and the mini activity creates one from its own tracker;
            // any null along either chain leaves tracker null.
            DetailTracker tracker = null;
            if (context instanceof DetailUltronActivity) {
                UltronContext ultronContext = ((DetailUltronActivity) context).getUltronContext();
                DetailTrackManager activityTracker = ultronContext != null
                        ? ultronContext.getActivityTracker()
                        : null;
                tracker = activityTracker != null ? activityTracker.getDetailTracker() : null;
            } else if (context instanceof MiniDetailActivity) {
                MiniDetailTracker miniTracker = ((MiniDetailActivity) context)
                        .getMiniDetailTracker();
                tracker = miniTracker != null ? miniTracker.createTracker() : null;
            }
            if (tracker == null) {
                return;
            }

            // The event carries the module's item id and the property's title, with the spm D
            // segment set to expand or collapse according to the new state.
            tracker.spmC("elements")
                    .spmD(expanded ? "expand" : "collapse")
                    .addParam("itemid", currentModule.getItemId())
                    .addParam("basic_info_fold", propertyName)
                    .click(false);
        } catch (Exception ignored) {
        }
    }
}
