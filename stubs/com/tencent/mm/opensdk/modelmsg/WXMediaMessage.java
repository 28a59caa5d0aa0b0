/* Stand-in for the messaging app SDK's media message (opensdk WXMediaMessage). */
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {

    public String messageExt;
}
