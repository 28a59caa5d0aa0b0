/* Stand-in for the sign-in SDK's service registry (ali.user ServiceFactory): the stand-in registers no page or number services, so none is found. */
package com.ali.user.mobile.service;

public class ServiceFactory {

    public static <T> T getService(Class<T> type) {
        return null;
    }
}
