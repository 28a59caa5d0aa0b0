// Stand-in for an Ultron page's request set under its obfuscated name b (made with b.a()): the
// build (a(c) / b()), adjust (b(c) / c()) and submit (c(c) / d()) requests.
package com.alibaba.android.ultron.trade.data.request;

public class b {

    private c build;
    private c adjust;
    private c submit;

    public static b a() {
        return new b();
    }

    public b a(c build) {
        this.build = build;
        return this;
    }

    public b b(c adjust) {
        this.adjust = adjust;
        return this;
    }

    public b c(c submit) {
        this.submit = submit;
        return this;
    }

    public c b() {
        return build;
    }

    public c c() {
        return adjust;
    }

    public c d() {
        return submit;
    }
}
