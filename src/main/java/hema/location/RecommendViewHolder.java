/*
 * Recommendation module holder that relies entirely on BaseCollocationHolder and only supplies the
 * module name "recommendModule".
 */
package hema.location;

import com.alibaba.android.ultron.vfw.viewholder.c;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 推荐
 */
public class RecommendViewHolder extends BaseCollocationHolder {
    public static transient volatile IpChange $ipChange;
    /**
     * The constructor is private, so instances come from this factory lambda.
     */
    public static final c FACTORY = engine -> new RecommendViewHolder(engine);

    private RecommendViewHolder(ViewEngine engine) {
        super(engine);
    }

    /**
     * Always throws InstantReloadException naming the method and its hash code.
     */
    public static Object ipc$super(RecommendViewHolder recommendViewHolder, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "hm/cxw"));
    }

    /**
     * Returns "recommendModule" unless the static $ipChange hook is set, in which case the call is
     * forwarded to it.
     */
    @Override
    public String getModuleName() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "recommendModule" : (String) ipChange.ipc$dispatch("bd025a76", new Object[]{this});
    }
}
