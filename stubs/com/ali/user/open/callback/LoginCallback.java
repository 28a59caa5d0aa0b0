/* Stand-in for the member SDK's authorisation callback (ali.user.open LoginCallback). */
package com.ali.user.open.callback;

import com.ali.user.open.session.Session;

public interface LoginCallback {

    void onSuccess(Session session);

    void onFailure(int code, String message);
}
