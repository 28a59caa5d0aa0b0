/* Stand-in for the sign-in SDK's phone number authentication service (ali.user NumberAuthService). */
package com.ali.user.mobile.service;

public interface NumberAuthService {

    void preFecth();
}
