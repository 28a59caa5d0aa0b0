/*
 * Template function registered as "platform" that returns the constant "android", whatever
 * arguments or runtime context it receives.
 */
package hema.location;

/** "platform": the platform templates run on. */
public class PlatformParser extends DxFunction {

    @Override
    public String getName() {
        return "platform";
    }

    @Override
    public Object execute(Object[] args, com.taobao.android.dinamicx.DXRuntimeContext runtimeContext) {
        return "android";
    }
}
