/*
 * Opens a configurable popup for the "buy_hm_open_dinamic_popup" event. The settings come from
 * hidden.extensionMap of the event's component: a title, a template (name, URL, version), an mtop
 * request (name, version, params) and a confirm title. They are passed to a new
 * EditAddressPresenter, which is then shown. Without hidden data or an extensionMap, nothing is
 * opened.
 */
package hema.location;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.garroto.hippo.preview.EditAddressPresenter;

public class DynamicPopupComponent extends BaseEventHandler {

    public DynamicPopupComponent(PurchasePresenter presenter, ActionCallback actionCallback) {
        super(presenter, actionCallback);
    }

    @Override
    public String getEventName() {
        return "buy_hm_open_dinamic_popup";
    }

    @Override
    public void handleData(TradeEvent event) {
        TradeViewHelper.trackOldCode("buy_hm_open_dinamic_popup", null);

        JSONObject hidden = event.getComponent().getHidden();
        if (hidden != null && hidden.containsKey("extensionMap")) {
            JSONObject extensionMap = hidden.getJSONObject("extensionMap");
            String dialogTitle = extensionMap.getString("dialogTitle");
            String templateName = extensionMap.getString("templateName");
            String templateUrl = extensionMap.getString("templateUrl");
            String templateVersion = extensionMap.getString("templateVersion");
            String mtopName = extensionMap.getString("mtopName");
            String mtopVersion = extensionMap.getString("mtopVersion");
            String mtopParams = extensionMap.getString("mtopParams");
            // Missing keys fall back to defaults, so the close button is shown and the height is
            // 0.6f; a key that is present is used as given.
            boolean needCloseButton = extensionMap.containsKey("needCloseButton") ? extensionMap.getBoolean("needCloseButton") : true;
            float dialogHeight = extensionMap.containsKey("dialogHeight") ? extensionMap.getFloatValue("dialogHeight") : 0.6f;
            String confirmTitle = extensionMap.getString("confirmTitle");

            // A fresh presenter is built for each event from the page presenter's context, so
            // popups keep no state between events.
            EditAddressPresenter presenter = new EditAddressPresenter(this.presenter.getContext());
            presenter.setTitle(dialogTitle);
            presenter.setHeight(dialogHeight).setTemplate(templateName, templateUrl, templateVersion)
                    .setMtop(mtopName, mtopVersion, mtopParams)
                    .setConfirmTitle(confirmTitle).setNeedCloseButton(needCloseButton);
            presenter.show();
        }
    }
}
