/* Stand-in for the messaging app SDK's response base (opensdk BaseResp); errCode 0 is success. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    public abstract int getType();
}
