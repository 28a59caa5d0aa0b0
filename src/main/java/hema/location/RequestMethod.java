/*
 * Exposes the constant request method string "get" through a static getter; when the $ipChange
 * hook is set, ipc$dispatch supplies the value instead.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;


import org.jetbrains.annotations.NotNull;

public final class RequestMethod {
    public static transient volatile IpChange $ipChange;

    @NotNull
    private static final String method = "get";

    @NotNull
    public static final String getMethod() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? method : (String) ipChange.ipc$dispatch("aff6e538", new Object[0]);
    }
}
