/*
 * Handles taps on the light image by sending one light-item request at a time for the current item
 * and showing a progress indicator while it runs. LightCallback hides the progress indicator,
 * shows the server's message or a fixed fallback toast, and clears the pending call so that a
 * later tap can send again.
 */
package hema.location;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.quadaren.txd.retail.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.garroto.hippo.detail.mtop.MtopDetail;
import com.garroto.hippo.detail.ultron.manager.DetailManager;
import com.garroto.hippo.detail.util.DetailTrackUtil;
import com.garroto.hippo.uikit.dialog.DialogToast;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class LightButton implements View.OnClickListener {

    private DetailManager manager;

    private TUrlImageView lightImage;
    /**
     * Non-null while a request is in flight; it serves as the only guard against sending duplicate
     * requests.
     */
    private MtopRequest3 lightCall;
    private DetailItemModel itemData;

    public LightButton(DetailManager manager) {
        this.manager = manager;
    }

    public void bind(ViewGroup container) {
        lightImage = container.findViewById(R.id.iv_detail_light);
        lightImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored while a request is pending, so rapid taps send a single request.
        if (lightCall == null) {
            if (manager.getPage() != null) {
                manager.getPage().showProgress();
            }
            // The request takes its ids from the manager's item model, but the tracking below uses
            // itemData and runs only when itemData has been set.
            lightCall = MtopDetail.lightItem(manager.getItemModel().lightItemId,
                                                 manager.getItemModel().shopId,
                                                 new LightCallback());
            if (itemData != null) {
                DetailTrackUtil.clickUT("lightUp", "Page_Detail", "a211289.8208021.lightUp.lightUp", itemData.itemId, itemData.shopId);
            }
        }
    }

    private class LightCallback implements MtopCallback2 {

        @Override
        public void onError(boolean isNetError, int seqNo, MtopResponse response, Object reserved) {
            DialogToast.show("连接超时，请稍后再试哦~");
            // Clearing the pending call on failure lets the next tap retry.
            lightCall = null;
            if (manager != null && manager.getPage() != null) {
                manager.getPage().hideProgress();
            }
        }

        @Override
        public void onSuccess(int seqNo, MtopResponse response, Object reserved, BaseOutDo baseOutDto) {
            // Cleared before parsing, so an empty or unparseable body still allows a new tap.
            lightCall = null;
            if (manager != null && manager.getPage() != null) {
                manager.getPage().hideProgress();
            }
            // A null response or a response without a data object produces no toast at all.
            if (response != null && response.getDataJsonObject() != null) {
                com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(response.getDataJsonObject().toString());
                if (jsonObject == null) {
                    return;
                }
                // The success message wins over the notify message; when both are empty, the fixed
                // fallback text is shown.
                if (!TextUtils.isEmpty(jsonObject.getString("successMessage"))) {
                    DialogToast.show(jsonObject.getString("successMessage"));
                } else if (!TextUtils.isEmpty(jsonObject.getString("notifyMessage"))) {
                    DialogToast.show(jsonObject.getString("notifyMessage"));
                } else {
                    DialogToast.show("连接超时，请稍后再试哦~");
                }
            }

        }

        @Override
        public ServerConfig getAlarmMonitorParam(boolean isError, MtopResponse response) {
            return null;
        }
    }

}
