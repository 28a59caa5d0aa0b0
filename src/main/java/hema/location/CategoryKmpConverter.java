/*
 * Converts category data between two model families: the plain category classes and their
 * K-prefixed counterparts. Result types (second-category scenes, item lists, cache settings) go
 * from plain to K form, while query conditions, category tabs, preload parameters and cache
 * settings go from K form back to plain classes or into a CategoryRequestBuilder. Every method
 * first reads the static $ipChange and, when it is set, returns what ipc$dispatch gives for its
 * arguments instead of converting. The child-category converters share one IdentityHashMap per
 * call tree, so a source object reached twice becomes a single target object.
 */
package hema.location;

import com.alibaba.fastjson.JSONArray;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.category.CategoryModel;
import com.garroto.hippo.category.model.CacheParams;
import com.garroto.hippo.category.model.CatPicResource;
import com.garroto.hippo.category.model.CategoryItemBean;
import com.garroto.hippo.category.model.CategoryItemModel;
import com.garroto.hippo.category.model.CategoryItemResult;
import com.garroto.hippo.category.model.ChildCatDO;
import com.garroto.hippo.category.model.ClassResourceSecond;
import com.garroto.hippo.category.model.ClassResourceSecondRecommend;
import com.garroto.hippo.category.model.Classification;
import com.garroto.hippo.category.model.GoodsItemBean;
import com.garroto.hippo.category.model.SecondCategoryResult;
import com.garroto.hippo.category.utils.CategoryRequestBuilder;
import com.garroto.hippo.category.utils.TrackParamsUtils;
import com.garroto.hippo.hema_category_kmp.category.manager.KPreloadParams;
import com.garroto.hippo.hema_category_kmp.category.model.KCacheParams;
import com.garroto.hippo.hema_category_kmp.category.model.KCatPicResource;
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryCondition;
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryItemBean;
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryItemModel;
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryItemResult;
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryModel;
import com.garroto.hippo.hema_category_kmp.category.model.KChildCatDO;
import com.garroto.hippo.hema_category_kmp.category.model.KClassResourceSecond;
import com.garroto.hippo.hema_category_kmp.category.model.KClassResourceSecondRecommend;
import com.garroto.hippo.hema_category_kmp.category.model.KClassification;
import com.garroto.hippo.hema_category_kmp.category.model.KGoodsItemBean;
import com.garroto.hippo.hema_category_kmp.category.model.KGoodsItemShowTpl;
import com.garroto.hippo.hema_category_kmp.category.model.KSecondCategoryResult;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * All members are static and the class is final; the only state shared between calls is the static
 * $ipChange field.
 */
public final class CategoryKmpConverter {
    /**
     * Each method copies this into a local before testing it, so one call sees one value. While it
     * is non-null, each method returns whatever ipc$dispatch returns for its key string and
     * argument array, and none of the conversion code below runs. Because it is volatile, a write
     * from one thread is seen by later calls on other threads.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * A null input yields null. Each scene goes through convertCategoryItemModel in order, so the
     * output list has the same size and order as scenes. When scenes is null, setScenes is never
     * called and the target keeps its own default. The other fields are handed over as they are,
     * except cacheParams, which goes through convertCacheParams and stays null when null.
     */
    public static KSecondCategoryResult convertSecondCategoryResult(SecondCategoryResult secondCategoryResult) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (KSecondCategoryResult) ipChange.ipc$dispatch("e18d6fab", new Object[]{secondCategoryResult});
        }
        if (secondCategoryResult == null) {
            return null;
        }
        KSecondCategoryResult kSecondCategoryResult = new KSecondCategoryResult();
        if (secondCategoryResult.scenes != null) {
            // Presized to the source size, since exactly one entry is added per scene.
            ArrayList scenes = new ArrayList(secondCategoryResult.scenes.size());
            Iterator<CategoryItemModel> it = secondCategoryResult.scenes.iterator();
            while (it.hasNext()) {
                scenes.add(convertCategoryItemModel(it.next()));
            }
            kSecondCategoryResult.setScenes(scenes);
        }
        kSecondCategoryResult.setBusiType(secondCategoryResult.busiType);
        kSecondCategoryResult.setExt(secondCategoryResult.ext);
        kSecondCategoryResult.setHmGlobalParam(secondCategoryResult.hmGlobalParam);
        kSecondCategoryResult.setResponseText(secondCategoryResult.responseText);
        kSecondCategoryResult.setCacheParams(convertCacheParams(secondCategoryResult.cacheParams));
        return kSecondCategoryResult;
    }

    /**
     * Requires a non-null model: unlike most converters here it has no null check and reads
     * scenetype at once. So a null element in a scenes list would throw a NullPointerException. A
     * null content list leaves the target's content unset.
     */
    public static KCategoryItemModel convertCategoryItemModel(CategoryItemModel categoryItemModel) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (KCategoryItemModel) ipChange.ipc$dispatch("718d5e47", new Object[]{categoryItemModel});
        }
        KCategoryItemModel kCategoryItemModel = new KCategoryItemModel();
        kCategoryItemModel.setScenetype(categoryItemModel.scenetype);
        if (categoryItemModel.content != null) {
            ArrayList content = new ArrayList(categoryItemModel.content.size());
            Iterator<Classification> it = categoryItemModel.content.iterator();
            while (it.hasNext()) {
                // The model's own scenetype is passed down with every classification, so the wrap
                // decision is made once per enclosing model rather than per item.
                content.add(convertClassification(it.next(), categoryItemModel.scenetype));
            }
            kCategoryItemModel.setContent(content);
        }
        return kCategoryItemModel;
    }

    /**
     * sceneType is the enclosing model's scene type, while classification.scenetype is this item's
     * own. The wrap check reads the first; wrapResource receives the second.
     */
    private static KClassification convertClassification(Classification classification, int sceneType) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (KClassification) ipChange.ipc$dispatch("b1564722", new Object[]{classification, new Integer(sceneType)});
        }
        KClassification kClassification = new KClassification();
        // Like convertCategoryItemModel, this dereferences its argument at once, so a null element
        // in content is not tolerated.
        kClassification.setScenetype(classification.scenetype);
        if (classification.resources != null) {
            ArrayList resources = new ArrayList(classification.resources.size());
            // Resources are copied by index through getJSONObject, so each element is handed over
            // as a JSON object rather than turned into a typed model. A null resources list leaves
            // the target's resources unset before wrapResource runs.
            for (int index = 0; index < classification.resources.size(); index++) {
                resources.add(classification.resources.getJSONObject(index));
            }
            kClassification.setResources(resources);
        }
        // Resources and json are set before the wrap call, so they are already in place when
        // wrapResource runs.
        kClassification.setJson(classification.json);
        // only these scene types get their resources wrapped
        if (sceneType == 1 || sceneType == 15 || sceneType == 16) {
            // Example: a model of scenetype 16 holding a classification of scenetype 2 calls
            // wrapResource(2). The same classification under a model of scenetype 3 keeps its
            // copied resources and json but is never wrapped.
            kClassification.wrapResource(classification.scenetype);
        }
        return kClassification;
    }

    /**
     * A null result yields null. dataList entries are read by index through getJSONObject, as with
     * classification resources. categoryItemList entries go through convertCategoryItemBean, which
     * turns a null element into a null entry rather than dropping it, so positions are kept. The
     * remaining fields are copied as they are, except cacheParams, which is converted.
     */
    public static KCategoryItemResult convertCategoryItemResult(CategoryItemResult categoryItemResult) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (KCategoryItemResult) ipChange.ipc$dispatch("3165286d", new Object[]{categoryItemResult});
        }
        if (categoryItemResult == null) {
            return null;
        }
        KCategoryItemResult kCategoryItemResult = new KCategoryItemResult();
        if (categoryItemResult.dataList != null) {
            ArrayList dataList = new ArrayList(categoryItemResult.dataList.size());
            for (int i = 0; i < categoryItemResult.dataList.size(); i++) {
                dataList.add(categoryItemResult.dataList.getJSONObject(i));
            }
            kCategoryItemResult.setDataList(dataList);
        }
        if (categoryItemResult.categoryItemList != null) {
            ArrayList categoryItemList = new ArrayList(categoryItemResult.categoryItemList.size());
            Iterator<CategoryItemBean> it = categoryItemResult.categoryItemList.iterator();
            while (it.hasNext()) {
                categoryItemList.add(convertCategoryItemBean(it.next()));
            }
            kCategoryItemResult.setCategoryItemList(categoryItemList);
        }
        kCategoryItemResult.setNoInventoryText(categoryItemResult.noInventoryText);
        kCategoryItemResult.setHmGlobalParam(categoryItemResult.hmGlobalParam);
        kCategoryItemResult.setRn(categoryItemResult.rn);
        kCategoryItemResult.setExt(categoryItemResult.ext);
        kCategoryItemResult.setCacheParams(convertCacheParams(categoryItemResult.cacheParams));
        kCategoryItemResult.setResponseText(categoryItemResult.responseText);
        kCategoryItemResult.setTraceId(categoryItemResult.traceId);
        return kCategoryItemResult;
    }

    /**
     * A null bean yields null. Ids, index and json are copied directly. The nested goods item goes
     * through convertGoodsItemBean, so a null item stays null.
     */
    public static KCategoryItemBean convertCategoryItemBean(CategoryItemBean categoryItemBean) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (KCategoryItemBean) ipChange.ipc$dispatch("94eb63c7", new Object[]{categoryItemBean});
        }
        if (categoryItemBean == null) {
            return null;
        }
        KCategoryItemBean kCategoryItemBean = new KCategoryItemBean();
        kCategoryItemBean.setCatId(categoryItemBean.catId);
        kCategoryItemBean.setCurItemCatId(categoryItemBean.curItemCatId);
        kCategoryItemBean.setIndex(categoryItemBean.index);
        kCategoryItemBean.setItem(convertGoodsItemBean(categoryItemBean.item));
        kCategoryItemBean.setJson(categoryItemBean.json);
        return kCategoryItemBean;
    }

    /**
     * A null goods item yields null. Only serviceId, picUrl, stock and the display template are
     * carried over. The template is rebuilt as a new KGoodsItemShowTpl holding only templateId,
     * and a null template leaves the target's template unset.
     */
    private static KGoodsItemBean convertGoodsItemBean(GoodsItemBean goodsItemBean) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (KGoodsItemBean) ipChange.ipc$dispatch("52dcfe27", new Object[]{goodsItemBean});
        }
        if (goodsItemBean == null) {
            return null;
        }
        KGoodsItemBean kGoodsItemBean = new KGoodsItemBean();
        kGoodsItemBean.setServiceId(goodsItemBean.serviceId);
        kGoodsItemBean.setPicUrl(goodsItemBean.picUrl);
        kGoodsItemBean.setStock(goodsItemBean.stock);
        if (goodsItemBean.itemShowTpl != null) {
            KGoodsItemShowTpl kGoodsItemShowTpl = new KGoodsItemShowTpl();
            kGoodsItemShowTpl.setTemplateId(goodsItemBean.itemShowTpl.templateId);
            kGoodsItemBean.setItemShowTpl(kGoodsItemShowTpl);
        }
        return kGoodsItemBean;
    }

    /**
     * Copies four fields from the plain cache settings into the K form, and null maps to null.
     * convertKCacheParams does the reverse over the same four fields, so a round trip of a
     * non-null value gives back the same cacheTimeMillis, preLoad, behavior and preLoadNear.
     */
    public static KCacheParams convertCacheParams(CacheParams cacheParams) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (KCacheParams) ipChange.ipc$dispatch("7e951107", new Object[]{cacheParams});
        }
        if (cacheParams == null) {
            return null;
        }
        KCacheParams kCacheParams = new KCacheParams();
        kCacheParams.setCacheTimeMillis(cacheParams.cacheTimeMillis);
        kCacheParams.setPreLoad(cacheParams.isPreLoad);
        kCacheParams.setBehavior(cacheParams.isBehavior);
        kCacheParams.setPreLoadNear(cacheParams.isPreLoadNear);
        return kCacheParams;
    }

    /**
     * Unlike the other converters, a null condition does not give null: the caller gets a fresh,
     * unconfigured builder, so this path never returns null. Each getter feeds one setter, except
     * the price range, whose start and end go into a single setPriceRange call.
     */
    public static CategoryRequestBuilder buildCategoryQuery(KCategoryCondition kCategoryCondition) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (CategoryRequestBuilder) ipChange.ipc$dispatch("db541380", new Object[]{kCategoryCondition});
        }
        CategoryRequestBuilder builder = new CategoryRequestBuilder();
        if (kCategoryCondition == null) {
            return builder;
        }
        // The second argument is the fixed value true for every condition; it does not come from
        // the condition.
        builder.setShopIds(kCategoryCondition.getShopIds(), true);
        builder.setSecCatId(kCategoryCondition.getSecCatId());
        builder.setOriginCatId(kCategoryCondition.getOriginCatId());
        builder.setCatId(kCategoryCondition.getCatId());
        builder.setCatIds(kCategoryCondition.getCatIds());
        builder.setPagination(kCategoryCondition.getPagination());
        builder.setContext(kCategoryCondition.getContext());
        builder.setNeedProperties(kCategoryCondition.getNeedProperties());
        builder.setNeedFullPageSize(kCategoryCondition.getNeedFullPageSize());
        builder.setBizType(kCategoryCondition.getBizType());
        builder.setNoInventory(kCategoryCondition.isNOInventory());
        builder.setSort(kCategoryCondition.getSort());
        builder.setEnableNisitc(kCategoryCondition.getEnableNisitc());
        builder.setCurItemCatId(kCategoryCondition.getCurItemCatId());
        builder.setRn(kCategoryCondition.getRn());
        builder.setExcludeItemTags(kCategoryCondition.getExcludeItemTags());
        builder.setPageRenderType(kCategoryCondition.getPageRenderType());
        builder.setScene(kCategoryCondition.getScene());
        builder.setItemIds(kCategoryCondition.getItemIds());
        builder.setShelves(kCategoryCondition.isShelves());
        builder.setBigCard(kCategoryCondition.isBigCard());
        builder.setElderPageMode(kCategoryCondition.isElderPageMode());
        builder.setEnableDiscountSelect(kCategoryCondition.isEnableDiscountSelect());
        builder.setPriceRange(kCategoryCondition.getPriceRangeStart(), kCategoryCondition.getPriceRangeEnd());
        builder.setCurrentSpmPre(kCategoryCondition.getCurrentSpmPre());
        return builder;
    }

    /**
     * A null input yields null. The target is built through the CategoryModel.build factory from
     * six K fields: index, title, frontCatIds, excludeItemTags, spmUrl and bizType. No other K
     * field is read.
     */
    public static CategoryModel convertCategoryModel(KCategoryModel kCategoryModel) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (CategoryModel) ipChange.ipc$dispatch("c2a99d2b", new Object[]{kCategoryModel});
        }
        if (kCategoryModel == null) {
            return null;
        }
        return CategoryModel.build(kCategoryModel.getIndex(), kCategoryModel.getTitle(), kCategoryModel.getFrontCatIds(), kCategoryModel.getExcludeItemTags(), kCategoryModel.getSpmUrl(), kCategoryModel.getBizType());
    }

    /**
     * The list itself must be non-null, since its size is read first. Each element, null or not,
     * goes through convertCategoryModel, which returns null for a null element. So the output
     * keeps the input's length and order; for example, three models with the second null give
     * [model, null, model].
     */
    public static List<CategoryModel> convertCategoryModels(List<KCategoryModel> kCategoryModels) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (List) ipChange.ipc$dispatch("b71fabce", new Object[]{kCategoryModels});
        }
        ArrayList categoryModels = new ArrayList(kCategoryModels.size());
        Iterator<KCategoryModel> it = kCategoryModels.iterator();
        while (it.hasNext()) {
            categoryModels.add(convertCategoryModel(it.next()));
        }
        return categoryModels;
    }

    /**
     * A null input yields null. One fresh IdentityHashMap is shared by the classify and thirdCat
     * conversions. Java evaluates constructor arguments left to right, so classify is converted
     * first. If thirdCat is the same object as one of classify's children, its cached ChildCatDO
     * is returned, and both places refer to one instance. The other six values are passed through
     * unchanged.
     */
    public static CategoryPreloader.PreloadParams convertPreloadParams(KPreloadParams kPreloadParams) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (CategoryPreloader.PreloadParams) ipChange.ipc$dispatch("b2087af4", new Object[]{kPreloadParams});
        }
        if (kPreloadParams == null) {
            return null;
        }
        IdentityHashMap identityHashMap = new IdentityHashMap();
        return new CategoryPreloader.PreloadParams(convertClassResourceSecond(kPreloadParams.getClassify(), identityHashMap), convertChildCatDO(kPreloadParams.getThirdCat(), identityHashMap), kPreloadParams.getShopIds(), kPreloadParams.getBizType(), kPreloadParams.getExcludeItemTags(), kPreloadParams.isPreLoadNear(), kPreloadParams.getCircleType(), kPreloadParams.getItemCardType());
    }

    /**
     * A null input yields null. The target class is chosen by the source's runtime type: a
     * KClassResourceSecondRecommend becomes a ClassResourceSecondRecommend that also carries
     * tabId, tabName and subDataList, and anything else becomes a plain ClassResourceSecond. The
     * shared fields are then copied the same way for both. identityHashMap must be non-null
     * whenever any child category is present, since convertChildCatDO reads from it.
     */
    public static ClassResourceSecond convertClassResourceSecond(KClassResourceSecond kClassResourceSecond, IdentityHashMap<Object, Object> identityHashMap) {
        ClassResourceSecond classResourceSecond;
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (ClassResourceSecond) ipChange.ipc$dispatch("66f237f0", new Object[]{kClassResourceSecond, identityHashMap});
        }
        if (kClassResourceSecond == null) {
            return null;
        }
        if (kClassResourceSecond instanceof KClassResourceSecondRecommend) {
            KClassResourceSecondRecommend kClassResourceSecondRecommend = (KClassResourceSecondRecommend) kClassResourceSecond;
            ClassResourceSecondRecommend classResourceSecondRecommend = new ClassResourceSecondRecommend();
            classResourceSecond = classResourceSecondRecommend;
            classResourceSecondRecommend.tabId = kClassResourceSecondRecommend.getTabId();
            classResourceSecondRecommend.tabName = kClassResourceSecondRecommend.getTabName();
            if (kClassResourceSecondRecommend.getSubDataList() != null) {
                Iterator<KChildCatDO> it = kClassResourceSecondRecommend.getSubDataList().iterator();
                while (it.hasNext()) {
                    // Converted children are appended to the list already held by the new target,
                    // rather than to a freshly assigned list.
                    classResourceSecondRecommend.subDataList.add(convertChildCatDO(it.next(), identityHashMap));
                }
            }
        } else {
            classResourceSecond = new ClassResourceSecond();
        }
        classResourceSecond.title = kClassResourceSecond.getTitle();
        classResourceSecond.picUrl = kClassResourceSecond.getPicUrl();
        // Map-shaped fields such as dynamicTagInfo, allCatDO, trackParams and extend go through
        // TrackParamsUtils.toJsonValue, so the plain model receives JSON values.
        classResourceSecond.dynamicTagInfo = TrackParamsUtils.toJsonValue(kClassResourceSecond.getDynamicTagInfo());
        classResourceSecond.catId = kClassResourceSecond.getCatId();
        classResourceSecond.tags = kClassResourceSecond.getTags();
        classResourceSecond.allCatDO = TrackParamsUtils.toJsonValue(kClassResourceSecond.getAllCatDO());
        if (kClassResourceSecond.getChildCatDO() != null) {
            // A null childCatDO list leaves the target field unset. Otherwise each map becomes one
            // JSON value in the array, in the same order.
            JSONArray childCatDO = new JSONArray();
            for (Map<String, Object> map : kClassResourceSecond.getChildCatDO()) {
                childCatDO.add(TrackParamsUtils.toJsonValue(map));
            }
            classResourceSecond.childCatDO = childCatDO;
        }
        if (kClassResourceSecond.getPicResources() != null) {
            ArrayList picResources = new ArrayList(kClassResourceSecond.getPicResources().size());
            // Each picture resource is rebuilt field by field into a new CatPicResource: link,
            // picture, title and tracking params, the last converted through toJsonValue.
            for (KCatPicResource kCatPicResource : kClassResourceSecond.getPicResources()) {
                CatPicResource catPicResource = new CatPicResource();
                catPicResource.linkUrl = kCatPicResource.getLinkUrl();
                catPicResource.picUrl = kCatPicResource.getPicUrl();
                catPicResource.title = kCatPicResource.getTitle();
                catPicResource.trackParams = TrackParamsUtils.toJsonValue(kCatPicResource.getTrackParams());
                picResources.add(catPicResource);
            }
            classResourceSecond.picResources = picResources;
        }
        classResourceSecond.enableOrder = kClassResourceSecond.getEnableOrder();
        classResourceSecond.enableNisitc = kClassResourceSecond.getEnableNisitc();
        classResourceSecond.trackParams = TrackParamsUtils.toJsonValue(kClassResourceSecond.getTrackParams());
        classResourceSecond.tagType = kClassResourceSecond.getTagType();
        classResourceSecond.tagPicUrl = kClassResourceSecond.getTagPicUrl();
        classResourceSecond.itemCount = kClassResourceSecond.getItemCount();
        classResourceSecond.extend = TrackParamsUtils.toJsonValue(kClassResourceSecond.getExtend());
        classResourceSecond.priceRange = kClassResourceSecond.getPriceRange();
        // allCatDOObj and childCatList use the same identity map. So if the "all" entry is also
        // one of the listed children, both fields point at one ChildCatDO.
        classResourceSecond.allCatDOObj = convertChildCatDO(kClassResourceSecond.getAllCatDOObj(), identityHashMap);
        if (kClassResourceSecond.getChildCatList() != null) {
            Iterator<KChildCatDO> childCatIterator = kClassResourceSecond.getChildCatList().iterator();
            while (childCatIterator.hasNext()) {
                classResourceSecond.childCatList.add(convertChildCatDO(childCatIterator.next(), identityHashMap));
            }
        }
        return classResourceSecond;
    }

    /**
     * A null input yields null. Results are remembered by object identity: IdentityHashMap
     * compares keys with == rather than equals. So two distinct but equal sources still produce
     * two targets, while one source reached twice yields one target. An entry that is missing or
     * is not a ChildCatDO leads to a fresh conversion, which then replaces that entry.
     */
    public static ChildCatDO convertChildCatDO(KChildCatDO kChildCatDO, IdentityHashMap<Object, Object> identityHashMap) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (ChildCatDO) ipChange.ipc$dispatch("f94be6a4", new Object[]{kChildCatDO, identityHashMap});
        }
        if (kChildCatDO == null) {
            return null;
        }
        // reuse an instance already converted from the same source object
        Object converted = identityHashMap.get(kChildCatDO);
        if (converted instanceof ChildCatDO) {
            return (ChildCatDO) converted;
        }
        ChildCatDO childCatDO = new ChildCatDO();
        // The target is registered as soon as it is created, before its fields are filled. Any
        // later lookup of this source in the same map returns this instance.
        identityHashMap.put(kChildCatDO, childCatDO);
        childCatDO.title = kChildCatDO.getTitle();
        childCatDO.picUrl = kChildCatDO.getPicUrl();
        childCatDO.dynamicTagInfo = TrackParamsUtils.toJsonValue(kChildCatDO.getDynamicTagInfo());
        childCatDO.catId = kChildCatDO.getCatId();
        childCatDO.tags = kChildCatDO.getTags();
        childCatDO.tagPicUrl = kChildCatDO.getTagPicUrl();
        childCatDO.extend = TrackParamsUtils.toJsonValue(kChildCatDO.getExtend());
        childCatDO.tagType = kChildCatDO.getTagType();
        childCatDO.itemCount = kChildCatDO.getItemCount();
        childCatDO.trackParams = TrackParamsUtils.toJsonValue(kChildCatDO.getTrackParams());
        childCatDO.tabPos = kChildCatDO.getTabPos();
        childCatDO.tabIsAll = kChildCatDO.getTabIsAll();
        return childCatDO;
    }

    /**
     * A null input yields null. Each of the four settings is read from its getter into the
     * matching public field of a new CacheParams.
     */
    public static CacheParams convertKCacheParams(KCacheParams kCacheParams) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (CacheParams) ipChange.ipc$dispatch("5e2daf57", new Object[]{kCacheParams});
        }
        if (kCacheParams == null) {
            return null;
        }
        CacheParams cacheParams = new CacheParams();
        cacheParams.cacheTimeMillis = kCacheParams.getCacheTimeMillis();
        cacheParams.isPreLoad = kCacheParams.isPreLoad();
        cacheParams.isBehavior = kCacheParams.isBehavior();
        cacheParams.isPreLoadNear = kCacheParams.isPreLoadNear();
        return cacheParams;
    }
}
