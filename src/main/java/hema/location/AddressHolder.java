/*
 * Holds one process-wide AddressModel behind a lazily created singleton. getInstance defers to the
 * nested holder class, whose static INSTANCE is built when that class is first loaded. Callers
 * then read, replace or clear the single shared address field. When a class's $ipChange hook is
 * set, each of its methods forwards its arguments to ipc$dispatch and returns that result instead
 * of running its own body.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.base.mtop.model.location.AddressModel;

public class AddressHolder {
    public static transient volatile IpChange $ipChange;

    private AddressHolder() {
    }

    public static AddressHolder getInstance() {
        IpChange ipChange = $ipChange;
        boolean isOverride = ipChange != null && (ipChange instanceof IpChange);
        if (isOverride) {
            return (AddressHolder) ipChange.ipc$dispatch("a6fdd3c6", new Object[] {});
        }
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        public static transient volatile IpChange $ipChange;
        /**
         * Built on the first access to SingletonHolder, so JVM class-initialisation locking yields
         * one instance without explicit synchronisation.
         */
        private static final AddressHolder INSTANCE = new AddressHolder();

        public static AddressHolder getInstance() {
            IpChange ipChange = $ipChange;
            boolean isOverride = ipChange != null && (ipChange instanceof IpChange);
            if (isOverride) {
                return (AddressHolder) ipChange.ipc$dispatch("a6fdd3c6", new Object[] {});
            }
            return INSTANCE;
        }
    }

    /**
     * Starts null and is null again after clearAddress, so callers of getAddress must handle null.
     */
    private AddressModel address;

    public AddressModel getAddress() {
        IpChange ipChange = $ipChange;
        boolean isOverride = ipChange != null && (ipChange instanceof IpChange);
        if (isOverride) {
            return (AddressModel) ipChange.ipc$dispatch("4c36a321", new Object[] {this});
        }
        return address;
    }

    public void setAddress(AddressModel address) {
        IpChange ipChange = $ipChange;
        boolean isOverride = ipChange != null && (ipChange instanceof IpChange);
        if (isOverride) {
            ipChange.ipc$dispatch("fc8f3efc", new Object[] {this, address});
            return;
        }
        this.address = address;
    }

    public void clearAddress() {
        IpChange ipChange = $ipChange;
        boolean isOverride = ipChange != null && (ipChange instanceof IpChange);
        if (isOverride) {
            ipChange.ipc$dispatch("5889b6a", new Object[] {this});
            return;
        }
        if (address != null) {
            address = null;
        }
    }
}
