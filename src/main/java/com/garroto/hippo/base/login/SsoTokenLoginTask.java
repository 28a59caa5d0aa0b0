/*
 * Performs an SSO token login as a NamedTask: run calls unifySsoTokenLogin with the stored
 * LoginParam and counts as success only a non-null response carrying return data with code 3000.
 * On success a posted task applies the return data through LoginDataHelper.processLoginReturnData
 * and then calls callback.onSuccess. Every other path, including a null response or a thrown
 * Throwable, ends in callback.onError with the response or exception message, which may be null.
 */
package com.garroto.hippo.base.login;

import com.ali.user.mobile.base.helper.LoginDataHelper;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.android.alibaba.ip.runtime.IpChange;

import hema.location.NamedTask;
import hema.location.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the SSO token RPC inside run(); success is handed on through TaskExecutor.postTask, while
 * failure is reported to the callback directly from the thread that ran this task.
 */
public final class SsoTokenLoginTask extends NamedTask {

    public static transient volatile IpChange $ipChange;
    public final LoginParam loginParam;
    public final LoginListener callback;

    public SsoTokenLoginTask(final String name, final LoginParam loginParam, final LoginListener callback) {

        super(name);
        this.loginParam = loginParam;
        this.callback = callback;
    }

    @Override
    public void run() {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5c510192", new Object[] {this});
            return;
        }
        String message = null;
        try {
            final RpcResponse rpcResponse = UserLoginServiceImpl.getInstance().unifySsoTokenLogin(this.loginParam);
            if (rpcResponse != null) {
                message = rpcResponse.message;
            }
            // Example: code 3000 with return data succeeds; code 3000 with null return data, or
            // any other code, falls through to onError with the response message.
            if (rpcResponse != null && rpcResponse.returnValue != null && rpcResponse.code == 3000) {
                // apply the successful login on the posting thread
                TaskExecutor.postTask(new NamedTask("") {

                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void run() {
                        final IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("5c510192", new Object[] {this});
                            return;
                        }
                        final Map<String, String> map = new HashMap<>();
                        LoginDataHelper.processLoginReturnData(true, (LoginReturnData) rpcResponse.returnValue, map);
                        if (SsoTokenLoginTask.this.callback != null) {
                            SsoTokenLoginTask.this.callback.onSuccess();
                        }
                    }
                });
                // Returning here keeps the onError call below from running after a success.
                return;
            }
        } catch (final Throwable t) {
            // Throwable is caught, so errors as well as exceptions become an onError call, with
            // whatever getMessage returns.
            message = t.getMessage();
        }
        if (this.callback != null) {
            this.callback.onError(message);
        }
    }
}
