/*
 * Handles "showSaveFloor" by reading a "savefloorBo" object from the event's payload and showing
 * it one of two ways chosen by "showType". A value of 0 uses a reusable UltronSaveFloorCommomMenu,
 * and any other value uses a new SavefloorDialog. The menu and its SaveFloorMenuHelper are created
 * on first use and kept in fields, so later events on the same handler reuse them. handle unpacks
 * extraParams and passes them to showSaveFloorDialog.
 */
package hema.location;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.detail.ultron.DetailModel;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.ultron.dialog.SavefloorDialog;
import com.garroto.hippo.detail.ultron.dialog.hemax.UltronSaveFloorCommomMenu;
import com.garroto.hippo.detail.ultron.viewholder.module.SavefloorModule;

public class SaveFloorAction extends BaseUltronHandler {
    /**
     * Engine received as instanceContext; it supplies the activity for the menu, helper and dialog
     * and is also handed to the dialog.
     */
    private UltronContext detailEngine;
    public  transient static volatile IpChange $ipChange;

    /**
     * Null until the first showType 0 event creates it, then reused for later ones.
     */
    private UltronSaveFloorCommomMenu saveFloorMenu;
    /**
     * Built with the "detail" tag on first use; its menu config is applied to the menu before each
     * show.
     */
    private SaveFloorMenuHelper saveFloorHelper;


    public SaveFloorAction(DetailModel pageContext, UltronContext instanceContext) {
        super(pageContext,instanceContext);
        this.detailEngine = instanceContext;
    }

    @Override
    public String getEventName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
        }
        return "showSaveFloor";
    }

    @Override
    public void handle(TradeEvent tradeEvent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6334489f", new Object[]{this, tradeEvent});
            return;
        }
        Object[] extraParams = (Object[]) tradeEvent.getParam("extraParams");
        showSaveFloorDialog(extraParams);
    }

    private void showSaveFloorDialog(Object[] extraParams) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b63135c9", new Object[]{this, extraParams});
            return;
        }
        // The payload sits at index 1, so null, empty and one-element arrays all show nothing.
        if (extraParams != null && extraParams.length > 0) {
            if (extraParams.length < 2) {
                return;
            }
            JSONObject eventData = (JSONObject) extraParams[1];
            if (eventData != null) {
                JSONObject saveFloorData = eventData.getJSONObject("savefloorBo");
                if (saveFloorData != null) {
                    // getIntValue gives 0 when "showType" is absent, so a payload without it takes
                    // the menu branch; any other value, e.g. 1, takes the dialog branch.
                    int showType = eventData.getIntValue("showType");
                    if (showType == 0) {
                        // The menu receives the save-floor object wrapped under "fields", e.g.
                        // {"fields":{...}}.
                        JSONObject trackParameter = new JSONObject();
                        trackParameter.put("fields", saveFloorData);

                        if (this.saveFloorHelper == null) {
                            this.saveFloorHelper = new SaveFloorMenuHelper(this.detailEngine.getActivity(), "detail");
                        }
                        if (this.saveFloorMenu == null) {
                            this.saveFloorMenu = new UltronSaveFloorCommomMenu(this.detailEngine.getActivity());
                        }
                        // The config is set again on every show, so the reused menu always uses
                        // the helper's config.
                        this.saveFloorMenu.setMenuConfig(this.saveFloorHelper.getMenuConfig());
                        this.saveFloorMenu.show(trackParameter);
                    } else {
                        // Optional track args are read from "trackParams" under the key "agrs";
                        // when "trackParams" is missing, args stays null and is passed to the
                        // dialog as null.
                        JSONObject trackParams = eventData.getJSONObject("trackParams");
                        JSONObject args = null;
                        if (trackParams != null) {
                            args = trackParams.getJSONObject("agrs");
                        }
                        // The save-floor object is serialized and parsed back into a
                        // SavefloorModule, and a new dialog is built for each event.
                        SavefloorModule savefloorModule = JSON.parseObject(saveFloorData.toJSONString(), SavefloorModule.class);
                        new SavefloorDialog(this.detailEngine.getActivity(), this.detailEngine).show(savefloorModule, args);
                    }
                }
            }
        }
    }
}
