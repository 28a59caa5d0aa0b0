/* Stand-in for the sign-in SDK's page navigation service (ali.user NavigatorService). */
package com.ali.user.mobile.service;

import android.content.Context;
import android.os.Bundle;

public interface NavigatorService {

    void openLoginPage(Context context, String source, Bundle params);
}
