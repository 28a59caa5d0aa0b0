// Stand-in for DinamicX's render options under its obfuscated name ar: a() width spec, b() height
// spec, c() the user context handed to handlers; built with ar.a_2.
package com.taobao.android.dinamicx;

public class ar {

    private final int widthSpec;
    private final int heightSpec;
    private final Object userContext;
    private final boolean forceRender;
    private final boolean async;
    private final int renderType;
    private final int priority;

    ar(a_2 builder) {
        this.widthSpec = builder.widthSpec;
        this.heightSpec = builder.heightSpec;
        this.userContext = builder.userContext;
        this.forceRender = builder.forceRender;
        this.async = builder.async;
        this.renderType = builder.renderType;
        this.priority = builder.priority;
    }

    public int a() {
        return widthSpec;
    }

    public int b() {
        return heightSpec;
    }

    public Object c() {
        return userContext;
    }

    /** Builder: a(int) width spec, b(int) height spec, a(Object) user context, a(boolean) force
     * render, c(boolean) async, d(int) render type, e(int) priority, a() builds. */
    public static class a_2 {

        int widthSpec = com.taobao.android.dinamicx.widget.utils.DXScreenTool.DEFAULT_WIDTH_SPEC;
        int heightSpec = com.taobao.android.dinamicx.widget.utils.DXScreenTool.DEFAULT_HEIGHT_SPEC;
        Object userContext;
        boolean forceRender;
        boolean async;
        int renderType;
        int priority;

        public a_2 a(int widthSpec) {
            this.widthSpec = widthSpec;
            return this;
        }

        public a_2 b(int heightSpec) {
            this.heightSpec = heightSpec;
            return this;
        }

        public a_2 a(Object userContext) {
            this.userContext = userContext;
            return this;
        }

        public a_2 a(boolean forceRender) {
            this.forceRender = forceRender;
            return this;
        }

        public a_2 c(boolean async) {
            this.async = async;
            return this;
        }

        public a_2 d(int renderType) {
            this.renderType = renderType;
            return this;
        }

        public a_2 e(int priority) {
            this.priority = priority;
            return this;
        }

        public ar a() {
            return new ar(this);
        }
    }
}
