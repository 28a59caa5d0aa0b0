/*
 * Exposes the fixed category name "txd_category_android" through a static getter, which returns it
 * directly unless the $ipChange hook routes the call through ipc$dispatch.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;


import org.jetbrains.annotations.NotNull;

public final class TxdCategory {
    public static transient volatile IpChange $ipChange;

    @NotNull
    private static final String categoryName = "txd_category_android";

    @NotNull
    public static final String getCategoryName() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? categoryName : (String) ipChange.ipc$dispatch("aff6e538", new Object[0]);
    }
}
