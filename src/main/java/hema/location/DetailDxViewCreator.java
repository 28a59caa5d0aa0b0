/*
 * Builds and renders dynamic-template views for the detail page. The constructor sets up one
 * presenter with the close, open-URL and savefloor handlers. createView looks up a named template,
 * turns it into a template item and renders it with the given fields.
 */
package hema.location;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.koubei.android.mist.api.Template;
import com.garroto.hippo.dx.HMDXPresenter;

import java.util.Map;

public class DetailDxViewCreator {
    public static transient volatile IpChange $ipChange;
    private HMDXPresenter dxPresenter;
    private Activity activity;

    public DetailDxViewCreator(Activity activity) {
        this.activity = activity;
        dxPresenter = HMDXPresenter.create(activity, "DETAIL_PAGE");
        dxPresenter.addEventHandler(new BottomBarCloseHandler());
        dxPresenter.addEventHandler(new DxOpenUrlHandler());
        dxPresenter.addEventHandler(new SavefloorClickHandler());
    }

    public View createView(String templateName, JSONObject fields) {
        IpChange $ipChange = DetailDxViewCreator.$ipChange;
        if ($ipChange instanceof IpChange) {
            return (View) $ipChange.ipc$dispatch("fa4a51c0", new Object[]{this, templateName, fields});
        }
        View view;
        try {
            Map<?, ?> dxMap = TemplateManager.getInstance().getTemplates();
            Template template;
            // Templates are keyed with a DETAIL_PAGE_ prefix, so "banner" looks up
            // "DETAIL_PAGE_banner"; a missing or non-dx template yields null.
            if ((template = (Template) dxMap.get("DETAIL_PAGE_" + templateName)) == null || !template.isDxTemplate()) return null;
            DXTemplateItem item = new DXTemplateItem();
            // 1L is the fallback passed for the version string.
            item.version = StringCodec.parseLongOr(template.dxVersion, 1L);
            item.name = template.dxTemplateName;
            item.templateUrl = template.dxFileUrl;
            view = dxPresenter.createView(item);
        } catch (Exception e) {
            return null;
        }
        if (view != null) {
            try {
                // The fields serve as both the render data and the last argument. A render failure
                // still returns the created but unrendered view.
                dxPresenter.render(view, fields, 0, null, fields);
            } catch (Exception e) {
                return view;
            }
        }
        return view;
    }
}
