/*
 * Binds a horizontal recipe strip on a product detail page and picks one of three adapters from
 * the module: the unified recipe list if it has entries, else the material cook list if it has
 * entries, else the cook info list. initView must run before bindData, because bindData uses the
 * views it looks up. Only the material path wires a view-all link, tracks clicks on it and reports
 * per-item exposures. Those reports come from the initial bind and from ScrollExposureListener
 * calling back into reportExposureRange while the user scrolls, and exposedItems makes sure each
 * contentId is reported once.
 */
package hema.location;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.ultron.vfw.viewholder.c;
import com.android.alibaba.ip.runtime.IpChange;
import com.quadaren.txd.retail.R;
import com.garroto.hippo.detail.ultron.adapter.UltronDetailMaterialCookAdapter;
import com.garroto.hippo.detail.ultron.adapter.UltronDetailUnifylCookAdapter;
import com.garroto.hippo.detail.ultron.viewholder.adapter.UltronDetailNewCookAdapter;
import com.garroto.hippo.detail.util.DetailTrackUtil;
import com.garroto.hippo.detail.util.DetailTracker;
import com.garroto.hippo.detail.util.ScreenUtils;
import com.garroto.hippo.detailmodel.module.NewCookInfoBO;
import com.garroto.hippo.detailmodel.module.NewCookModule;
import com.garroto.hippo.detailmodel.mtop.model.detail.MateriaCookDO;
import com.garroto.hippo.mtop.utils.Env;
import com.garroto.hippo.nav.NavBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;

public class CookRecipeComponent extends ModuleHolder<NewCookModule> {

    // Hot-patch hook: when set, every method call is dispatched to the patch instead
    public static transient volatile IpChange $ipChange;
    /**
     * Constructor reference used to create holders; the constructor is private, so code outside
     * this class creates instances only through this.
     */
    public static final c FACTORY = CookRecipeComponent::new;

    private RecyclerView cookRecyclerView;
    private TextView titleView;
    private TextView moreView;
    private View arrowView;
    /**
     * One adapter per data path; only the one for the path chosen by the latest bindData is
     * attached to cookRecyclerView.
     */
    private UltronDetailNewCookAdapter newCookAdapter;
    private UltronDetailMaterialCookAdapter materialCookAdapter;
    private UltronDetailUnifylCookAdapter unifyCookAdapter;
    /**
     * Assigned only in the material path of bindData; read by reportItemExposure for the
     * categoryid field and passed to the material and unified adapters.
     */
    private String categoryId;
    // contentId -> 1-based position of items whose exposure was already reported
    private Map<String, Integer> exposedItems = new HashMap<>();

    private CookRecipeComponent(ViewEngine viewEngine) {
        super(viewEngine);
    }

    @Override
    public int getLayoutId() {
        // Without a patch installed, returns the strip's layout; with one, the patch supplies the
        // id.
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            return R.layout.detail_ultron2_new_cook_list;
        }
        return ((Number) change.ipc$dispatch("56c6c5b", new Object[]{this})).intValue();
    }

    @Override
    public void initView(View view) {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            this.cookRecyclerView = (RecyclerView) view.findViewById(R.id.rv_cook_list);
            this.titleView = (TextView) view.findViewById(R.id.tv_cook_title);
            // Style 1 is Typeface.BOLD, so the title is always bold.
            this.titleView.setTypeface(Typeface.defaultFromStyle(1));
            this.moreView = (TextView) view.findViewById(R.id.tv_more_material_cook);
            this.arrowView = view.findViewById(R.id.ft_cook_arraw);
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_cook_title);
            // With sp text sizing, only the title size is set, and the early return skips all the
            // px-based spacing below; relativeLayout is only adjusted on the other path.
            if (DeviceUtils2.useSpTextSize()) {
                this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
                return;
            }
            // Otherwise spacing and text sizes are set in px units through ScreenUtils, e.g. a 24
            // px horizontal margin on the root and 28 px title text.
            ScreenUtils.setPxMarginHorizontal(view, 24);
            ScreenUtils.setPxPaddingVertical(view, 12);
            ScreenUtils.setPxPadding(relativeLayout, 24, 12, 24, 12);
            ScreenUtils.setPxTextSize(this.titleView, 28);
            ScreenUtils.setPxTextSize(this.moreView, 26);
            ScreenUtils.setPxMargin(this.moreView, 0, 0, 12, 0);
            ScreenUtils.setPxMargin(this.cookRecyclerView, 24, 2, 24, 12);
            return;
        }
        change.ipc$dispatch("9501e36a", new Object[]{this, view});
    }

    @Override
    public void bindData(final NewCookModule module, final DetailData detailContext) {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            // Computed up front but consulted only when the unified list is empty.
            boolean hasMaterialCooks = !CollectionUtils.isEmpty(module.materiaCookDOList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getHostActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            this.cookRecyclerView.setLayoutManager(linearLayoutManager);
            // The decoration is added only while none is attached, so rebinding the same holder
            // does not stack offsets.
            if (this.cookRecyclerView.getItemDecorationCount() == 0)
            this.cookRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

                public static transient volatile IpChange $ipChange;
                // A negative offset, so the first and last items are pulled 2 dp outward past the
                // list's edges.
                public int edgeOffset = DensityUtils.dpToPx(-2);

                @Override
                public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                    IpChange change = $ipChange;
                    if (change == null || !(change instanceof IpChange)) {
                        int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
                        // Views not bound to an adapter position report -1 and get no offset. With
                        // a single item, position 0 takes the first-item branch, so only the left
                        // offset is applied.
                        if (childAdapterPosition >= 0) {
                            if (childAdapterPosition == 0) {
                                rect.left = this.edgeOffset;
                            } else if (childAdapterPosition == recyclerView.getAdapter().getItemCount() - 1) {
                                rect.right = this.edgeOffset;
                            }
                        }
                    } else {
                        change.ipc$dispatch("84db4eca", new Object[]{this, rect, view, recyclerView, state});
                    }
                }
            });
            // Both are hidden first so that a rebind taking the cook-info or unified path does not
            // keep them visible from an earlier material bind.
            this.moreView.setVisibility(View.GONE);
            this.arrowView.setVisibility(View.GONE);
            // Path order: a non-empty unified list wins, then a non-empty material list, and only
            // then the cook info list.
            if (module.unifyRecipeBOList == null || module.unifyRecipeBOList.size() <= 0) {
                if (hasMaterialCooks) {
                    this.moreView.setText("查看全部");
                    this.moreView.setVisibility(View.VISIBLE);
                    this.arrowView.setVisibility(View.VISIBLE);
                    // Stored before the listeners and adapter are built so that reportItemExposure
                    // and the material adapter see this module's category.
                    this.categoryId = module.categoryId;
                    // The arrow and the text both open module.materiaJumpUrl and log the same
                    // click event with item, shop and category ids.
                    this.arrowView.setOnClickListener(new View.OnClickListener() {

                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void onClick(View view) {
                            IpChange change = $ipChange;
                            if (change == null || !(change instanceof IpChange)) {
                                NavBuilder.from(CookRecipeComponent.this.getHostActivity()).openString(module.materiaJumpUrl);
                                HashMap hashMap = new HashMap();
                                hashMap.put("itemid", String.valueOf(detailContext.itemId));
                                hashMap.put("shopid", String.valueOf(detailContext.shopId));
                                hashMap.put("categoryid", module.categoryId);
                                DetailTrackUtil.clickUT("foodtips_more", "Page_Detail", "a211289.8208021.recommend.foodtips", hashMap);
                                return;
                            }
                            change.ipc$dispatch("8dfcefe2", new Object[]{this, view});
                        }
                    });
                    this.moreView.setOnClickListener(new View.OnClickListener() {

                        public static transient volatile IpChange $ipChange;

                        @Override
                        public void onClick(View view) {
                            IpChange change = $ipChange;
                            if (change == null || !(change instanceof IpChange)) {
                                NavBuilder.from(CookRecipeComponent.this.getHostActivity()).openString(module.materiaJumpUrl);
                                HashMap hashMap = new HashMap();
                                hashMap.put("itemid", String.valueOf(detailContext.itemId));
                                hashMap.put("shopid", String.valueOf(detailContext.shopId));
                                hashMap.put("categoryid", module.categoryId);
                                DetailTrackUtil.clickUT("foodtips_more", "Page_Detail", "a211289.8208021.recommend.foodtips", hashMap);
                                return;
                            }
                            change.ipc$dispatch("8dfcefe2", new Object[]{this, view});
                        }
                    });
                    // Reports what is already visible, then installs the scroll listener for later
                    // items; both go through reportExposureRange, and its dedupe by contentId
                    // keeps repeats out.
                    reportVisibleExposure(this.cookRecyclerView, module.materiaCookDOList, detailContext.itemId, detailContext.shopId);
                    bindScrollExposure(this.cookRecyclerView, module.materiaCookDOList, detailContext.itemId, detailContext.shopId);
                    this.materialCookAdapter = new UltronDetailMaterialCookAdapter(getHostActivity(), module.materiaCookDOList, detailContext, getViewEngine(), this.categoryId);
                    this.cookRecyclerView.setAdapter(this.materialCookAdapter);
                    this.titleView.setText(module.materialGoupTitle);
                    this.cookRecyclerView.scrollTo(DensityUtils.floatDpToPx(-8.0f), 0);
                    DetailTrackUtil.setExposureTagWithId(this.mRootView, "foodtips_exposure", "a211289.8208021.recommend.foodtips", Long.valueOf(detailContext.itemId), Long.valueOf(detailContext.shopId), module.categoryId);
                    // Also reports indexes 0 through 2 inclusive. With three or more items, all
                    // three are reported; with two, end 2 equals the size and indexes 0 and 1 are
                    // reported; with one, end 2 exceeds the size and nothing is reported here.
                    reportExposureRange(module.materiaCookDOList, 0, 2, detailContext.itemId, detailContext.shopId);
                    return;
                }
                // Cook-info path: the adapter calls back with the tapped position, and
                // openCookbookLink uses it to index this same list.
                final List list = module.cookInfoBOList;
                this.newCookAdapter = new UltronDetailNewCookAdapter(getViewEngine(), list, detailContext,
                        (position, view) -> CookRecipeComponent.this.openCookbookLink(list, detailContext, position, view));
                this.cookRecyclerView.setAdapter(this.newCookAdapter);
                this.titleView.setText(module.groupTitle);
                this.cookRecyclerView.scrollTo(DensityUtils.floatDpToPx(-8.0f), 0);
                DetailTrackUtil.setExposureTagWithId(this.mRootView, "recommend_cookbookbuy", "a211289.8208021.recommend.cookbookbuy", Long.valueOf(detailContext.itemId), Long.valueOf(detailContext.shopId));
                return;
            }
            // Unified path: it passes the categoryId field, which only the material path sets, so
            // the value is null or left over from an earlier material bind.
            this.titleView.setText(module.groupTitle);
            this.unifyCookAdapter = new UltronDetailUnifylCookAdapter(getHostActivity(), module.unifyRecipeBOList, detailContext, getViewEngine(), this.categoryId);
            this.cookRecyclerView.setAdapter(this.unifyCookAdapter);
            this.cookRecyclerView.scrollTo(DensityUtils.dpToPx(-16), 0);
        } else {
            change.ipc$dispatch("11881265", new Object[]{this, module, detailContext});
        }
    }

    /**
     * Opens the tapped cook entry and logs the click; an entry with an empty linkUrl does nothing.
     */
    private void openCookbookLink(List<NewCookInfoBO> list, DetailData detailContext, int position, View view) {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            if (!TextUtils.isEmpty(list.get(position).linkUrl)) {
                String linkUrl = list.get(position).linkUrl;
                // The recipeVersion query value is read from the link as given, before any scheme
                // is added, and is sent in the click log only when non-empty.
                String queryParameter = Uri.parse(linkUrl).getQueryParameter("recipeVersion");
                // Protocol-relative links get a scheme depending on the environment
                if (linkUrl.startsWith("//")) {
                    if (Env.getEnvMode() == EnvModeEnum.ONLINE) {
                        linkUrl = "https:" + linkUrl;
                    } else {
                        linkUrl = "http:" + linkUrl;
                    }
                }
                // The spm suffix is 1-based, so position 0 becomes cookbook_1 and position 2
                // becomes cookbook_3; it is appended with a leading ampersand to whatever the link
                // already holds.
                String jumpUrl = linkUrl + "&spm=a211289.8208021.recommend.cookbook_" + (position + 1);
                if (getHostActivity() != null) {
                    jumpUrl = jumpUrl + "&spm_pre=" + DetailTracker.getSpmPreByActivity(getHostActivity());
                }
                NavBuilder.from(getHostActivity()).openString(jumpUrl);
                HashMap hashMap = new HashMap();
                hashMap.put("itemid", String.valueOf(detailContext.itemId));
                hashMap.put("shopid", String.valueOf(detailContext.shopId));
                if (!TextUtils.isEmpty(queryParameter)) {
                    hashMap.put("recipeVersion", queryParameter);
                }
                // contentid is logged only for positive ids.
                if (list.get(position).contentId > 0) {
                    hashMap.put("contentid", String.valueOf(list.get(position).contentId));
                }
                // Video entries log under a different event name but with the same position-based
                // spm.
                if (list.get(position).ifVideo) {
                    DetailTrackUtil.clickAndNewWinUT("content_show_discontinuous", "Page_Detail", "a211289.8208021.recommend.cookbook_" + (position + 1), hashMap);
                    return;
                }
                DetailTrackUtil.clickAndNewWinUT("recommend_cookbook", "Page_Detail", "a211289.8208021.recommend.cookbook_" + (position + 1), hashMap);
                return;
            }
            return;
        }
        change.ipc$dispatch("81fc6601", new Object[]{this, list, detailContext, new Integer(position), view});
    }

    /**
     * An empty list installs no listener. setOnScrollListener holds a single listener, so each
     * bind replaces the previous one rather than adding another.
     */
    private void bindScrollExposure(RecyclerView recyclerView, List<MateriaCookDO> list, long itemId, long shopId) {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            if (!CollectionUtils.isEmpty(list)) {
                recyclerView.setOnScrollListener(new ScrollExposureListener(this, list, itemId, shopId));
            }
        } else {
            change.ipc$dispatch("37728e80", new Object[]{this, recyclerView, list, new Long(itemId), new Long(shopId)});
        }
    }

    /**
     * Reports every item from start to end inclusive, capped at the last index. The range is
     * dropped when end is below start or either bound exceeds the size. For example, start 1 and
     * end 3 on a four-item list reports indexes 1, 2 and 3, and an end equal to the size reports
     * up to the last item.
     */
    public void reportExposureRange(List<MateriaCookDO> list, int start, int end, long itemId, long shopId) {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            if (!CollectionUtils.isEmpty(list)) {
                int span = end - start;
                if (span >= 0 && start <= list.size() && end <= list.size()) {
                    for (int index = start; index < list.size() && index <= end; index++) {
                        reportItemExposure(list.get(index), itemId, shopId, index);
                    }
                }
            }
        } else {
            change.ipc$dispatch("393575b9", new Object[]{this, list, new Integer(start), new Integer(end), new Long(itemId), new Long(shopId)});
        }
    }

    /**
     * Reports only when the layout manager shows at least two positions; a single visible item, or
     * none with both positions at -1, reports nothing.
     */
    private void reportVisibleExposure(RecyclerView recyclerView, List<MateriaCookDO> list, long itemId, long shopId) {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (linearLayoutManager != null) {
                int findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int findLastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                if (findLastVisibleItemPosition - findFirstVisibleItemPosition > 0) {
                    reportExposureRange(list, findFirstVisibleItemPosition, findLastVisibleItemPosition, itemId, shopId);
                }
            }
        } else {
            change.ipc$dispatch("a1a2169f", new Object[]{this, recyclerView, list, new Long(itemId), new Long(shopId)});
        }
    }

    /**
     * Each contentId is reported at most once per component, because nothing here removes entries
     * from exposedItems; the stored value is the 1-based position. Non-video items use a
     * per-position tag, e.g. index 0 gives foodtips1 with spm suffix show_1, while video items
     * share the tag foodtips with show_discontinuous_1.
     */
    public void reportItemExposure(MateriaCookDO materiaCookDO, long itemId, long shopId, int position) {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            if (materiaCookDO != null && !this.exposedItems.containsKey(materiaCookDO.contentId)) {
                this.exposedItems.put(materiaCookDO.contentId, Integer.valueOf(position + 1));
                HashMap hashMap = new HashMap();
                hashMap.put("itemid", String.valueOf(itemId));
                hashMap.put("shopid", String.valueOf(shopId));
                hashMap.put("categoryid", this.categoryId);
                hashMap.put("contentId", materiaCookDO.contentId);
                if (materiaCookDO.ifVideo) {
                    DetailTrackUtil.setExposureTagWithId(this.mRootView, "foodtips", "a211289.8208021.content.show_discontinuous_" + (position + 1), hashMap);
                } else {
                    DetailTrackUtil.setExposureTagWithId(this.mRootView, "foodtips" + (position + 1), "a211289.8208021.content.show_" + (position + 1), hashMap);
                }
            }
        } else {
            change.ipc$dispatch("60fa1fd7", new Object[]{this, materiaCookDO, new Long(itemId), new Long(shopId), new Integer(position)});
        }
    }

    @Override
    public boolean isVisible() {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            // Without a patch, the strip is always shown.
            return true;
        }
        return ((Boolean) change.ipc$dispatch("c10551bc", new Object[]{this})).booleanValue();
    }
}
