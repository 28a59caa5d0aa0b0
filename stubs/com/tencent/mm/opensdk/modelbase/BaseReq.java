/* Stand-in for the messaging app SDK's request base (opensdk BaseReq). */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
