package com.garroto.hippo.order.addressconfirm;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garroto.hippo.base.mtop.model.location.AddressModel;
import com.garroto.hippo.order.network.order.MtopOrderAddressModifyRequest;
import com.garroto.hippo.uikit.dialog.DialogToast;

import hema.location.DeliveryTimeService;
import hema.location.MtopCallback2;
import hema.location.MtopRequestBuilder2;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The requests of the change-address screen: the delivery times of a newly picked address, and
 * the commit of the new address with its day and time slot.
 */
public class AddressChangePresenter {
    private final AddressChangeConfirmActivity view;

    public AddressChangePresenter(AddressChangeConfirmActivity view) {
        this.view = view;
    }

    /** Asks the delivery days of the order at the new address; the screen gets them (or none). */
    public void queryDeliveryTime(final AddressModel address, String bizOrderId) {
        view.showLoading();
        DeliveryTimeService.INSTANCE.queryAvailableTimes(bizOrderId, (ok, data) -> {
            view.hideLoading();
            view.onAddressTimeLoaded(ok ? new JSONObject(data) : new JSONObject(), address);
            return null;
        }, address.geoCode);
    }

    /** Sends the new address with the day and time slot; the server's message is shown on failure. */
    public void commitModify(String bizOrderId, String expectDate, String expectTime, String fulfillTag,
                             String addressText, AddressModel address) {
        MtopOrderAddressModifyRequest request = new MtopOrderAddressModifyRequest();
        request.setBizOrderId(bizOrderId);
        request.setExpectDate(expectDate);
        request.setExpectTime(expectTime);
        request.setFulfillTag(fulfillTag);
        request.setAddressDetail(addressText);
        request.setAddressId(address.addreid);
        request.setLinkMan(address.linkMan);
        request.setLinkPhone(address.linkPhone);
        request.setGeoCode(address.geoCode);
        view.showLoading();
        MtopRequestBuilder2.build(request, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
                view.hideLoading();
                view.onModifySuccess(response);
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
                view.hideLoading();
                DialogToast.show(response == null || TextUtils.isEmpty(response.getRetMsg()) ? "修改失败，请稍后再试" : response.getRetMsg());
                view.onModifyFailed(response);
            }
        }).startRequest();
    }
}
