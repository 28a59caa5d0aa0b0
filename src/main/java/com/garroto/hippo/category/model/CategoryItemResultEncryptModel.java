/*
 * Adapts a KCategoryItemResult to the BizResult contract. The trace id and dynamic parameter are
 * read straight from the wrapped result. Its item beans are wrapped into CategoryItemBizData
 * objects on the first request and then cached.
 */
package com.garroto.hippo.category.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryItemBean;
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryItemResult;

import hema.location.BizDataContracts;

import java.util.ArrayList;
import java.util.List;

/**
 * KMP转java
 */
public class CategoryItemResultEncryptModel implements BizDataContracts.BizResult {
    public static transient volatile IpChange $ipChange;
    /**
     * Null until the first getEncryptItemList call. After that the same list is returned, so later
     * changes to kResult's items do not show up.
     */
    private List<CategoryItemBizData> wrapList;
    public final KCategoryItemResult kResult;

    /**
     * Stores the result as it is, and each accessor reads from it.
     */
    public CategoryItemResultEncryptModel(KCategoryItemResult result) {
        this.kResult = result;
    }

    @Override
    public String getDynamicParamToK() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("16200ded", new Object[]{this});
        }

        return kResult.getDynamicParamToK();
    }

    @Override
    public String getTraceId() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("9afc202f", new Object[]{this});
        }

        return this.kResult.getTraceId();
    }

    @Override
    public List<CategoryItemBizData> getEncryptItemList() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List<CategoryItemBizData>) ipChange.ipc$dispatch("7b9d1940", new Object[]{this});
        }

        if (wrapList == null) {
            wrapList = wrap(kResult);
        }
        return wrapList;
    }

    /**
     * Builds a new list with one CategoryItemBizData per bean, in the same order, sized up front
     * to the bean count.
     */
    public static List<CategoryItemBizData> wrap(KCategoryItemResult result) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List<CategoryItemBizData>) ipChange.ipc$dispatch("740d1632", new Object[]{result});
        }

        List<KCategoryItemBean> tList = result.getCategoryItemList();
        List<CategoryItemBizData> wrapList = new ArrayList<>(tList.size());
        for (KCategoryItemBean bean : tList) {
            wrapList.add(new CategoryItemBizData(bean));
        }
        return wrapList;
    }
}
