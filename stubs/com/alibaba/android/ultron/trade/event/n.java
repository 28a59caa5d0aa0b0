// Stand-in for the Ultron expand subscriber under its obfuscated name n: the page's subclass does
// the expanding; the base keeps the event like any subscriber.
package com.alibaba.android.ultron.trade.event;

public class n extends c {
}
