/*
 * Gathers the host-supplied settings and callbacks that category list code reads: four string
 * keys, predicates for large cards, activity finishing and price decryption, a hook that filters
 * item lists before templating, and a hook over a condition, an item list and an integer. Each
 * starts with an inert default, so it can be called before the host installs a real one. Setters
 * overwrite the field and getters return whatever was last set.
 */
package com.garroto.hippo.hema_category_kmp.category.api;

import com.garroto.hippo.hema_category_kmp.category.model.KCategoryCondition;
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryItemBean;
import com.garroto.hippo.hema_category_kmp.category.model.KCategoryItemResult;
import com.garroto.hippo.hema_common_kmp.annotation.Keep;

import hema.location.Action2;
import hema.location.BooleanCallback;
import hema.location.ThreeArgCallback;

import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

@Keep
public final class KCategoryNativeOps {

    /**
     * Each string key starts empty and changes only through its setter.
     */
    @NotNull
    private String monitorModule = "";

    @NotNull
    private String bizKeyCategoryGoodsItem = "";

    @NotNull
    private String largeCardTemplateId = "";

    @NotNull
    private String dxViewForceRenderKey = "";

    /**
     * By default no template id counts as a large card.
     */
    @NotNull
    private BooleanCallback<? super String, Boolean> isLargeCard = ops -> {
        return false;
    };

    @NotNull
    private Action2<Boolean> isActivityFinishing = () -> {
        return false;
    };

    /**
     * The default reports true for every result and leaves it untouched.
     */
    @NotNull
    private BooleanCallback<? super KCategoryItemResult, Boolean> decryptPrice = ops -> {
        return true;
    };

    // Default passes the items through unchanged
    @NotNull
    private BooleanCallback<? super List<KCategoryItemBean>, ? extends List<KCategoryItemBean>> preCheckTemplate = ops -> {
        return ops;
    };

    /**
     * The default ignores its condition, items and count and only returns Unit.
     */
    @NotNull
    private ThreeArgCallback<? super KCategoryCondition, ? super List<KCategoryItemBean>, ? super Integer, Unit> processTemplate = (condition, items, count) -> {
        return Unit.INSTANCE;
    };

    @NotNull
    public final String getMonitorModule() {
        return monitorModule;
    }

    public final void setMonitorModule(@NotNull String value) {
        monitorModule = value;
    }

    @NotNull
    public final String getBizKeyCategoryGoodsItem() {
        return bizKeyCategoryGoodsItem;
    }

    public final void setBizKeyCategoryGoodsItem(@NotNull String value) {
        bizKeyCategoryGoodsItem = value;
    }

    @NotNull
    public final String getLargeCardTemplateId() {
        return largeCardTemplateId;
    }

    public final void setLargeCardTemplateId(@NotNull String value) {
        largeCardTemplateId = value;
    }

    @NotNull
    public final String getDxViewForceRenderKey() {
        return dxViewForceRenderKey;
    }

    public final void setDxViewForceRenderKey(@NotNull String value) {
        dxViewForceRenderKey = value;
    }

    @NotNull
    public final BooleanCallback<String, Boolean> isLargeCard() {
        // The getter is named isLargeCard while its setter is setLargeCard, so renaming must cover
        // both. The cast narrows the stored wildcard type, which holds because a predicate over a
        // supertype of String accepts any String.
        return (BooleanCallback<String, Boolean>) isLargeCard;
    }

    public final void setLargeCard(@NotNull BooleanCallback<? super String, Boolean> value) {
        isLargeCard = value;
    }

    @NotNull
    public final Action2<Boolean> isActivityFinishing() {
        return isActivityFinishing;
    }

    public final void setActivityFinishing(@NotNull Action2<Boolean> value) {
        isActivityFinishing = value;
    }

    @NotNull
    public final BooleanCallback<KCategoryItemResult, Boolean> getDecryptPrice() {
        return (BooleanCallback<KCategoryItemResult, Boolean>) decryptPrice;
    }

    public final void setDecryptPrice(@NotNull BooleanCallback<? super KCategoryItemResult, Boolean> value) {
        decryptPrice = value;
    }

    @NotNull
    public final BooleanCallback<List<KCategoryItemBean>, List<KCategoryItemBean>> getPreCheckTemplate() {
        // The cast fixes both wildcards to List<KCategoryItemBean>. Callers get back whatever list
        // the installed hook returns, which under the default is the very list they passed in.
        return (BooleanCallback<List<KCategoryItemBean>, List<KCategoryItemBean>>) preCheckTemplate;
    }

    public final void setPreCheckTemplate(@NotNull BooleanCallback<? super List<KCategoryItemBean>, ? extends List<KCategoryItemBean>> value) {
        preCheckTemplate = value;
    }

    @NotNull
    public final ThreeArgCallback<KCategoryCondition, List<KCategoryItemBean>, Integer, Unit> getProcessTemplate() {
        // This is the same wildcard-dropping cast as the other getters. Callers must pass the
        // condition first, then the items, then the integer.
        return (ThreeArgCallback<KCategoryCondition, List<KCategoryItemBean>, Integer, Unit>) processTemplate;
    }

    public final void setProcessTemplate(@NotNull ThreeArgCallback<? super KCategoryCondition, ? super List<KCategoryItemBean>, ? super Integer, Unit> value) {
        processTemplate = value;
    }
    
}
