/*
 * Wraps Java callback interfaces as lambdas of a four-argument and a one-argument function type,
 * each forwarding its arguments to the wrapped callback and returning Unit.INSTANCE so it fits a
 * Unit-returning function type.
 */
package hema.location;

import kotlin.Unit;

/**
 * 把 Java 侧的回调适配成返回 {@code Unit} 的 Kotlin 函数对象。
 */
public final class CallbackAdaptersKt {

    /**
     * 结果回调适配器：四参 lambda
     */
    public static <T> FourArgCallback<Integer, Boolean, T, String, Unit> adaptResult(
        ResultCallback<T> callback
    ) {
        return (requestCode, success, result, errorCode) -> invokeResult(callback, requestCode, success, result, errorCode);
    }

    private static <T> Unit invokeResult(
        ResultCallback<T> callback,
        Integer requestCode,
        Boolean success,
        T result,
        String errorCode
    ) {
        // The boxed Integer and Boolean are unboxed here, so a null requestCode or success throws
        // NullPointerException.
        callback.onResult(requestCode, success, result, errorCode);
        return Unit.INSTANCE;
    }

    /**
     * 单 Boolean 参数回调适配器。
     */
    public static hema.location.BooleanCallback<Boolean, Unit> adaptBoolean(BooleanCallback callback) {
        // The return type is the package-level hema.location.BooleanCallback, not the nested
        // interface of the same name used as the parameter.
        return ok -> invokeBoolean(callback, ok);
    }

    private static Unit invokeBoolean(BooleanCallback callback, Boolean ok) {
        callback.onBoolean(ok);
        return Unit.INSTANCE;
    }

    public interface ResultCallback<T> {
        void onResult(int requestCode, boolean success, T result, String errorCode);
    }

    public interface BooleanCallback {
        void onBoolean(boolean allowed);
    }
}
