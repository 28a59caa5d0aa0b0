package hema.location;

import com.garroto.hippo.order.addressconfirm.LoadingCallback;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * A page that changes an order's address or delivery time: the result of the change; its loading
 * view is its progress.
 */
public interface ModifyResultCallback extends LoadingCallback {
    void onModifySuccess(MtopResponse response);

    void onModifyFailed(MtopResponse response);

    default void showProgress() {
        showLoading();
    }

    default void hideProgress() {
        hideLoading();
    }

    /** The delivery time was changed directly by the time dialog. */
    default void onTimeModified(boolean changed) {
        hideLoading();
    }
}
