package com.garroto.hippo.detail.ultron.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.detail.ultron.viewholder.module.DetailFooterModule;
import com.garroto.hippo.nav.NavBuilder;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.garroto.hippo.detail.ultron.DetailModel;
import com.garroto.hippo.detail.ultron.UltronContext;

/** Reads a module of the detail answer (a component found by key) as JSON or as its module class. */
public class ModuleUtil {

    public static boolean hasModule(DetailModel model, String key) {
        return find(model, key) != null;
    }

    /** The module's fields; null when the answer has no such module. */
    public static JSONObject getModuleJson(UltronContext context, String key) {
        IDMComponent component = find(context == null ? null : context.getDetailModel(), key);
        return component == null ? null : component.getFields();
    }

    /** The module as tClass: made from the fields by a JSONObject constructor, else field by field. */
    public static <T> T getModule(UltronContext context, String key, Class<T> tClass) {
        JSONObject fields = getModuleJson(context, key);
        if (fields == null) {
            return null;
        }
        try {
            return tClass.getConstructor(JSONObject.class).newInstance(fields);
        } catch (NoSuchMethodException e) {
            return fields.toJavaObject(tClass);
        } catch (Exception e) {
            return null;
        }
    }

    private static IDMComponent find(DetailModel model, String key) {
        return model == null ? null : model.getPageData().componentHolder.find(key);
    }

    /** The footer's shop entry: shown with its name and icon when the module has a shop, opens its page. */
    public static void bindShop(final DetailFooterModule module, View layout, TUrlImageView icon, TextView name,
                                final UltronContext context) {
        if (module.shopBO == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        name.setText(module.shopBO.title);
        icon.setImageUrl(module.shopBO.icon);
        layout.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(module.shopBO.jumpUrl)) {
                NavBuilder.from(context.getContext()).openString(module.shopBO.jumpUrl);
            }
        });
    }

    /** The footer's ability tip: shown when the module has one, until its close icon is tapped. */
    public static void bindAbility(DetailFooterModule module, final TextView tip, final View close) {
        boolean show = !TextUtils.isEmpty(module.abilityText);
        tip.setText(module.abilityText);
        tip.setVisibility(show ? View.VISIBLE : View.GONE);
        close.setVisibility(show ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> {
            tip.setVisibility(View.GONE);
            close.setVisibility(View.GONE);
        });
    }

    public static boolean isBottomCardHidden(DetailFooterModule module) {
        return module.hideBottomCard;
    }
}
