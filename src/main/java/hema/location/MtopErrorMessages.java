package hema.location;

import android.text.TextUtils;

import mtopsdk.mtop.domain.MtopResponse;

/** The message to show for a failed request: the server's own message, else a general retry hint. */
public class MtopErrorMessages {

    public static String getErrorMessage(MtopResponse response) {
        if (response != null && !TextUtils.isEmpty(response.getRetMsg())) {
            return response.getRetMsg();
        }
        return AppContextHolder.getContext().getString(com.quadaren.txd.retail.R.string.hippo_err_service_error_retry);
    }
}
