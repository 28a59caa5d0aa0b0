/* Stand-in for the scheduling library's producer listener (obfuscated rxm.schedule f): hears when a scheduled action ran. */
package com.taobao.rxm.schedule;

public class f {

    private int ran;

    public void a() {
        ran++;
    }
}
