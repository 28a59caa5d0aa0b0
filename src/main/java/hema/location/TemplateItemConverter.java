package hema.location;

import android.text.TextUtils;

import com.taobao.android.ultron.common.model.a_2;

/** Turns a template an answer names (name c, URL d, version e) into the item the engine is asked for. */
public final class TemplateItemConverter {
    private TemplateItemConverter() {
    }

    /** Null for a template without a name or with a version that is no number. */
    public static DXTemplateItem convert(a_2 template) {
        if (template == null || TextUtils.isEmpty(template.c)) {
            return null;
        }
        DXTemplateItem item = new DXTemplateItem();
        item.name = template.c;
        item.templateUrl = template.d;
        try {
            item.version = TextUtils.isEmpty(template.e) ? 0 : Long.parseLong(template.e);
        } catch (NumberFormatException e) {
            return null;
        }
        return item;
    }
}
