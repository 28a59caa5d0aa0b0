/* Stand-in for the member SDK's init callback (ali.user.open InitResultCallback). */
package com.ali.user.open.core.callback;

public interface InitResultCallback {

    void onSuccess();

    void onFailure(int code, String message);
}
