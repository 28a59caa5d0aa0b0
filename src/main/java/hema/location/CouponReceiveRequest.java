package hema.location;

import android.content.Context;

import com.garroto.hippo.growth.network.ResponseCallback;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Takes a popup activity's coupons for the user (the new-customer coupons of a gift popup): the
 * shop, the activity and where the request comes from; the answer is the coupons taken and their
 * page (API name given here: the first commit names none).
 */
public class CouponReceiveRequest {

    private final Context context;

    public CouponReceiveRequest(Context context) {
        this.context = context;
    }

    public void request(String shopId, String actId, String source, final ResponseCallback callback) {
        Data data = new Data();
        data.shopId = shopId;
        data.actId = actId;
        data.source = source;
        MtopRequestBuilder2.build(data, new MtopCallback2() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object requestContext, BaseOutDo result) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(boolean systemError, int requestType, MtopResponse response, Object requestContext) {
                callback.onError(response);
            }
        }).setRequestContext(context).start();
    }

    static class Data implements IMTOPDataObject {
        private String API_NAME = "mtop.wdk.fission.newuser.coupon.receive";
        private String VERSION = "1.0";
        private boolean NEED_ECODE = false;
        private boolean NEED_SESSION = true;
        private String shopId;
        private String actId;
        private String source;
    }
}
