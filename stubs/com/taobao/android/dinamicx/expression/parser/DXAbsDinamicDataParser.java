// Stand-in for DinamicX's expression-function base: the engine evaluates a function registered under
// its id by calling evalWithArgs with the call's arguments and the runtime context.
package com.taobao.android.dinamicx.expression.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;

public abstract class DXAbsDinamicDataParser {

    public abstract Object evalWithArgs(Object[] args, DXRuntimeContext runtimeContext);
}
