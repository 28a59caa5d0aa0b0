// Stand-in for the purchase core's DinamicX countdown widget constructor ("TradeCountDownTimer"):
// the renderer is not rebuilt; pages register it by name with their view manager.
package com.taobao.android.purchase.core.dinamcX.constructor;

public class TradeCountDownConstructor {
}
