// Stand-in for the Ultron popup-confirm subscriber under its obfuscated name e: the page's subclass
// does the confirming; the base keeps the event like any subscriber.
package com.alibaba.android.ultron.trade.event;

public class e extends c {
}
