/* Stand-in for the sign-in server's answer envelope (ali.user RpcResponse); code 3000 is success. */
package com.ali.user.mobile.rpc;

public class RpcResponse {

    public int code;
    public String message;
    public Object returnValue;

    public RpcResponse(int code, String message, Object returnValue) {
        this.code = code;
        this.message = message;
        this.returnValue = returnValue;
    }
}
