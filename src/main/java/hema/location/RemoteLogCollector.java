/*
 * Opens and closes a remote logging session by loading the logger classes by name through
 * reflection. openRemote builds a remote-info object from the URL and token. It then wraps the JS
 * bridge callback in a dynamic proxy of the connect-callback interface and invokes the static
 * openRemote with both. The proxy turns a finish call into onSuccess or onError. closeRemote
 * invokes the static closeRemote and ignores any failure.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hybrid.pha.error.PHAErrorType;
import com.garroto.hippo.hybrid.pha.jsbridge.JsBridge;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class RemoteLogCollector implements RemoteLogBridge {

    public static transient volatile IpChange $ipChange;

    /**
     * Replaced on every openRemote call that gets past the constructor, even if a later reflective
     * step fails.
     */
    private Object remoteInfo;

    @Override
    public void openRemote(String remoteUrl, String authorizeToken, JsBridge.Callback jsBridgeCallback) {
        try {
            Class<?> remoteInfoClass = Class.forName("com.taobao.android.riverlogger.RVLRemoteInfo");
            remoteInfo = remoteInfoClass
                    .getConstructor(String.class, String.class)
                    .newInstance(remoteUrl, authorizeToken);
            Class<?> logClass = Class.forName("com.taobao.android.riverlogger.RVLLog");
            Class<?> callbackClass = Class.forName("com.taobao.android.riverlogger.RVLRemoteConnectCallback");
            Object callback = Proxy.newProxyInstance(
                    callbackClass.getClassLoader(),
                    new Class[]{callbackClass},
                    (proxy, method, args) -> dispatchRemoteCallback(
                            jsBridgeCallback,
                            proxy,
                            method,
                            args
                    )
            );
            Method openRemote =
                    logClass.getMethod("openRemote", remoteInfoClass, callbackClass);
            openRemote.invoke(null, remoteInfo, callback);
        } catch (Exception exception) {
            // Any failure, such as a missing class or an exception thrown inside openRemote, is
            // reported as a network error with the exception's message, which may be null.
            jsBridgeCallback.onError(PHAErrorType.NETWORK_ERROR, exception.getMessage());
        }
    }

    private static Object dispatchRemoteCallback(JsBridge.Callback jsBridgeCallback,
                                                 Object proxy,
                                                 Method method,
                                                 Object[] args) throws Throwable {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ipChange.ipc$dispatch("31005245", new Object[]{jsBridgeCallback, proxy, method, args});
        }
        // Only finish is acted on; any other interface method does nothing and returns null.
        if ("finish".equals(method.getName())) {
            // finish is expected to receive a Boolean success flag followed by a String message,
            // and the message is used only on failure.
            boolean success = (Boolean) args[0];
            String message = (String) args[1];
            if (success) {
                jsBridgeCallback.onSuccess(null);
            } else {
                jsBridgeCallback.onError(PHAErrorType.NETWORK_ERROR, message);
            }
        }
        return null;
    }

    @Override
    public void closeRemote() {
        try {
            Class<?> logClass = Class.forName("com.taobao.android.riverlogger.RVLLog");
            Method closeRemote = logClass.getMethod("closeRemote");
            closeRemote.invoke(null);
        } catch (Exception ignored) {
        }
    }
}
