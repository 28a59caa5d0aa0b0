package com.garroto.hippo.detail.ultron.utils;

import com.alibaba.fastjson.JSONObject;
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
}
