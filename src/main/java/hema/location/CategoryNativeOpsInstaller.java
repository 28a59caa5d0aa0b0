/*
 * Builds the callback objects that the KMP category managers use to reach Android code, and
 * registers them with the data, cache and preload managers. installNativeOps first runs
 * setupCacheAndPreloadOps, then installs a fresh data-manager ops object. That object carries
 * module and template keys, price decryption, template pre-checking, and, when an Activity is
 * given, page-bound callbacks for large cards, finishing state and pre-rendering. Goods beans are
 * wrapped in CategoryItemBizData so legacy template utilities can process them, then unwrapped
 * through kBean. The cache and preload ops supply corrected time, custom tracking, feature-data
 * queries and preload switches.
 */
package hema.location;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.ar;
import com.garroto.hippo.bizcomponent.dx.DxEventRegistry;
import com.garroto.hippo.category.dynamic.DynamicUtils;
import com.garroto.hippo.category.model.CategoryItemBizData;
import com.garroto.hippo.category.model.CategoryItemResultEncryptModel;
import com.garroto.hippo.dx.HMDXPresenter;
import com.garroto.hippo.hema_category_kmp.category.api.KCategoryCacheNativeOps;
import com.garroto.hippo.hema_category_kmp.category.api.KCategoryNativeOps;
import com.garroto.hippo.hema_category_kmp.category.api.KFeatureQuery;
import com.garroto.hippo.hema_category_kmp.category.api.KPreloadNativeOps;
import com.garroto.hippo.hema_category_kmp.category.manager.KCategoryCacheManager;
import com.garroto.hippo.hema_category_kmp.category.manager.KCategoryDataManager;
import com.garroto.hippo.hema_category_kmp.category.manager.KPreloadManager;
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryCondition;
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryItemBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import mtopsdk.mtop.global.SDKUtils;

/**
 * 为分类 KMP 模块安装各 {@code NativeOps} 实现：埋点、模板预处理与预渲染、价格解密、缓存纠偏时间、特征数据查询。
 */
public final class CategoryNativeOpsInstaller {

    /**
     * 安装 cache / preload 两套 NativeOps，并 push 新的 {@code KCategoryNativeOps}。
     *
     * @param activity 来源 Activity — 用于 largeCard / activityFinishing / processTemplate 三项 ops；
     *                 传 null 则不设置这三项
     */
    public static void installNativeOps(Activity activity) {
        // Runs first, so it sets the module name on whatever ops are installed now. The object
        // built below then replaces those ops and sets the same name itself.
        setupCacheAndPreloadOps();

        KCategoryNativeOps ops = new KCategoryNativeOps();
        ops.setMonitorModule("hemaAndroid");
        ops.setBizKeyCategoryGoodsItem("goodsItem");
        ops.setLargeCardTemplateId("goodsItemLarge");
        ops.setDxViewForceRenderKey("__DX_VIEW_FORCE_RENDER__");
        if (activity != null) {
            // The lambdas hold the Activity only weakly, so the stored ops do not keep it alive.
            // Each lambda re-reads the reference and handles null.
            WeakReference<Activity> weak = new WeakReference<>(activity);
            ops.setLargeCard(bizType -> {
                Activity a = weak.get();
                // Returns false when the Activity is gone or does not implement KeyFilter.
                return a instanceof KeyFilter && ((KeyFilter) a).matches(bizType);
            });
            ops.setActivityFinishing(() -> {
                Activity a = weak.get();
                // A collected Activity counts as finishing.
                return a == null || a.isFinishing();
            });
            ops.setProcessTemplate((cond, beans, pos) -> {
                Activity a = weak.get();
                // If the page is gone, rendering is skipped and nothing is done.
                if (a == null) return Unit.INSTANCE;
                showGoodsList(a, cond, beans, (int) pos);
                return Unit.INSTANCE;
            });
        }
        // Each item is wrapped in the legacy encrypt model and passed to BizDataContracts.decrypt.
        ops.setDecryptPrice(item -> BizDataContracts
                .decrypt(new CategoryItemResultEncryptModel(item)));
        ops.setPreCheckTemplate(beans -> {
            // Beans are wrapped so DynamicUtils.preCheckTemplate can work on the legacy type. The
            // result is then rebuilt in the same order from each wrapper's kBean.
            List<CategoryItemBizData> wrapped = wrapItemBizData(beans);
            DynamicUtils.preCheckTemplate(wrapped);
            List<KCategoryItemBean> out = new ArrayList<>(wrapped.size());
            for (CategoryItemBizData w : wrapped) {
                // This cast requires that kBean still holds a KCategoryItemBean after the
                // pre-check.
                out.add((KCategoryItemBean) w.kBean);
            }
            return out;
        });
        KCategoryDataManager.INSTANCE.setNativeOps(ops);
    }

    /**
     * 只装 cache + preload 两套 `NativeOps`，不替换已安装的 `KCategoryNativeOps`，
     * 只更新其 monitor module 名。
     */
    public static void setupCacheAndPreloadOps() {
        // 设置 monitor module 名
        KCategoryDataManager.INSTANCE.getNativeOps().setMonitorModule("hemaAndroid");
        // 纠偏 / 自定义埋点
        KCategoryCacheNativeOps cn = new KCategoryCacheNativeOps();
        // The cache manager takes its time source from the mtop SDK's corrected clock.
        cn.setCorrectionTimeMillis(SDKUtils::getCorrectionTimeMillis);
        cn.setCustomEvent((id, tag, value, attr) -> {
            UtTracker.track(id, tag, value, attr);
            return Unit.INSTANCE;
        });
        KCategoryCacheManager.INSTANCE.setNativeOps(cn);

        // 预加载：特征数据查询 + 循环预加载开关 + 非自动化测试判断
        KPreloadNativeOps pn = new KPreloadNativeOps();
        pn.setQueryFeatureData(CategoryNativeOpsInstaller::queryFeatureData);
        pn.setCirclePreloadOpen(() -> ChannelPageLoader.getInstance().isCategoryCircle());
        // Auto-test mode is on only when hema_police/auto_test is true. The default is false, so
        // missing config means normal mode.
        pn.setNotAutoTestMode(() -> !ConfigCenter2.getInstance().getBoolean("hema_police", "auto_test", false));
        KPreloadManager.INSTANCE.setNativeOps(pn);
    }

    // --- privates ---

    private static List<CategoryItemBizData> wrapItemBizData(List<KCategoryItemBean> beans) {
        List<CategoryItemBizData> out = new ArrayList<>(beans.size());
        for (KCategoryItemBean b : beans) out.add(new CategoryItemBizData(b));
        return out;
    }

    /**
     * Copies the query into a FeedbackConfig. Enum-like strings are translated only for known
     * values; for example, timeUnit "DAY" becomes trigger "days", and any other value leaves that
     * field unset.
     */
    private static List<String> queryFeatureData(KFeatureQuery kq) {
        FeedbackConfig q = new FeedbackConfig();
        if ("CATEGORY".equals(kq.getFeatureType())) q.setBizCode("category");
        q.setTags(kq.getScenes());
        q.setActionName(kq.getBizEventType());
        q.setOptions(kq.getActionTypes());
        q.setPriority(kq.getInterval());
        if ("DAY".equals(kq.getTimeUnit())) q.setTrigger("days");
        if ("SIMPLE".equals(kq.getResultType())) q.setStyle("simple");
        q.setDuration(kq.getLimit());
        q.setEnabled(kq.getUnRepeat());
        if ("TOTAL_COUNT_DESC".equals(kq.getOrderBy())) q.setContent("totalCount desc");

        Object r = FeatureQueryParser.queryFeatures(q);
        // Returns null, not an empty list, when the result is not a JSONArray or has no elements.
        // Otherwise each element becomes its toString value.
        if (r instanceof JSONArray && !CollectionUtils.isEmpty((Collection) r)) {
            JSONArray arr = (JSONArray) r;
            List<String> out = new ArrayList<>();
            for (Object o : arr) out.add(o.toString());
            return out;
        }
        return null;
    }

    /**
     * 写入商品模板数据，并从 position 起预渲染剩余商品。
     */
    private static void showGoodsList(
            Context ctx, KCategoryCondition cond, List<KCategoryItemBean> beans, int position
    ) {
        if (ctx == null || CollectionUtils.isEmpty(beans)) return;
        List<CategoryItemBizData> bizDatas = wrapItemBizData(beans);
        Map<String, Object> data = DynamicUtils.handlerGoodsTemplateData(bizDatas);
        System.currentTimeMillis();
        // The whole list is stored under CATEGORY_PAGE before the position check, so an
        // out-of-range position still stores the data but skips pre-rendering.
        BizDataStore.getInstance().putBizData(ctx, "CATEGORY_PAGE", data);
        // For example, with 10 items and position 3, items 3 to 9 (seven beans) are pre-rendered;
        // position -1 or 10 pre-renders nothing.
        if (position < 0 || position >= bizDatas.size()) return;
        List<CategoryItemBizData> subList = bizDatas.subList(position, bizDatas.size());
        HMDXPresenter presenter = HMDXPresenter.create(ctx, "CATEGORY_PAGE");
        presenter.registerEventHandlers(DxEventRegistry.handlers);
        LayoutOption layoutOption = new LayoutOption();
        // Width is 750dp in elder mode and 582dp otherwise, converted to pixels and measured as
        // EXACTLY. Height mode 0 is UNSPECIFIED, so height is left free.
        int targetWidth = DensityUtils.dpToPx(cond.isElderPageMode() ? 750 : 582);
        int WIDTH_MEASURE_SPEC = View.MeasureSpec.makeMeasureSpec(targetWidth, View.MeasureSpec.EXACTLY);
        int HEIGHT_MEASURE_SPEC = View.MeasureSpec.makeMeasureSpec(0, 0);
        layoutOption.option = new ar.a_2().a(WIDTH_MEASURE_SPEC).b(HEIGHT_MEASURE_SPEC);
        presenter.preRenderAndWait(subList, layoutOption);
    }
}
