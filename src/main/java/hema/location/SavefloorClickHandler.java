/*
 * Handles the savefloor click from a detail-page template. It needs the hosting
 * DetailUltronActivity and its UltronContext, reads the savefloorBo payload and tracks the click.
 * Depending on showType it then shows either a reused common menu or a new SavefloorDialog.
 */
package hema.location;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.bizcomponent.dx.DxEventHandler;
import com.garroto.hippo.detail.ultron.DetailUltronActivity;
import com.garroto.hippo.detail.ultron.UltronContext;
import com.garroto.hippo.detail.ultron.dialog.SavefloorDialog;
import com.garroto.hippo.detail.ultron.dialog.hemax.UltronSaveFloorCommomMenu;
import com.garroto.hippo.detail.ultron.utils.TrackUtils;
import com.garroto.hippo.detail.ultron.viewholder.module.SavefloorModule;
import com.garroto.hippo.dx.DxEvent;

import java.util.Map;

public class SavefloorClickHandler extends DxEventHandler {
    public static transient volatile IpChange $ipChange;
    /**
     * Created on the first menu-type click and kept, together with saveFloorMenu, for later clicks
     * on this handler instance.
     */
    private SaveFloorMenuHelper saveFloorHelper;
    private UltronSaveFloorCommomMenu saveFloorMenu;

    @Override
    public String getEventName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("adef98ca", new Object[]{this});
        }
        return "savefloorClick";
    }

    @Override
    public void handleEvent(DxEvent dxEvent, Context context, View view, Map<String, Object> map) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8ebd4460", new Object[]{this, dxEvent, context, view, map});
            return;
        }
        // Events from any other host context are ignored, since the UltronContext comes only from
        // that activity.
        if (!(context instanceof DetailUltronActivity)) {
            return;
        }
        UltronContext ultronContext = ((DetailUltronActivity) context).getUltronContext();
        if (null == ultronContext) {
            return;
        }
        // A data value that is not a JSONObject, or one without savefloorBo, is ignored with no
        // tracking.
        Object dataObj = map.get("data");
        if (dataObj instanceof JSONObject) {
            JSONObject data = (JSONObject) dataObj;
            JSONObject savefloorBo = data.getJSONObject("savefloorBo");
            if (savefloorBo == null) {
                return;
            }
            JSONObject referTrackParams = data.getJSONObject("clickLayerTrackParams");
            TrackUtils.trackClick(referTrackParams, true);
            // getIntValue returns 0 for a missing key, so events without showType take the menu
            // path.
            int showType = data.getIntValue("showType");
            if (showType == 0) {
                JSONObject params = new JSONObject();
                params.put("fields",savefloorBo);
                if (saveFloorHelper == null) {
                    saveFloorHelper = new SaveFloorMenuHelper(ultronContext.getContext(),"detail");
                }
                if (saveFloorMenu == null) {
                    saveFloorMenu = new UltronSaveFloorCommomMenu(ultronContext.getContext());
                }
                // The menu config is applied again from the helper on every show, even when the
                // menu already exists.
                saveFloorMenu.setMenuConfig(saveFloorHelper.getMenuConfig());
                saveFloorMenu.show(params);
            } else {
                JSONObject trackParam = null;
                if (null != referTrackParams) {
                    // Only the "agrs" sub-object of the click track params goes to the dialog; it
                    // stays null when those params are absent.
                    trackParam = referTrackParams.getJSONObject("agrs");
                }

                // The payload is round-tripped through a JSON string to bind it to
                // SavefloorModule, and a new dialog is built on each click.
                SavefloorModule module = JSON.parseObject(savefloorBo.toJSONString(), SavefloorModule.class);
                SavefloorDialog dialog = new SavefloorDialog(ultronContext.getContext(), ultronContext);
                dialog.show(module, trackParam);
            }
        }
    }
}
