/*
 * A single shared LocationInfo instance whose five getters pass straight through to the object
 * returned by LocationInfoHolder.getInfo(). Callers can hold one fixed instance while the holder
 * decides where the values come from. Every method first reads the static $ipChange field. When
 * that field holds an IpChange, the call goes to ipc$dispatch with a string key and the receiver,
 * and the normal body is skipped. Apart from INSTANCE and that hook, the class keeps no data of
 * its own.
 */
package hema.location;

import com.android.alibaba.ip.runtime.IpChange;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DefaultLocationInfo implements LocationInfo {
    /**
     * Dispatch hook shared by every method of this class; while it is null, the plain bodies run.
     */
    public static transient volatile IpChange $ipChange;

    @NotNull
    public static final DefaultLocationInfo INSTANCE = new DefaultLocationInfo();

    /**
     * The private constructor keeps INSTANCE as the only object of this type.
     */
    private DefaultLocationInfo() {
    }

    @Override
    @Nullable
    public String getShopIdsByUserAddr() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? LocationInfoHolder.getInfo().getShopIdsByUserAddr() : (String) ipChange.ipc$dispatch("aff6e538", new Object[]{this});
    }

    @Override
    @Nullable
    public String getLocationIdsByUserAddr() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? LocationInfoHolder.getInfo().getLocationIdsByUserAddr() : (String) ipChange.ipc$dispatch("367c9fd7", new Object[]{this});
    }

    @Override
    @Nullable
    public String getLbsInfo() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? LocationInfoHolder.getInfo().getLbsInfo() : (String) ipChange.ipc$dispatch("bd025a76", new Object[]{this});
    }

    @Override
    @Nullable
    public String getDeviceId() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? LocationInfoHolder.getInfo().getDeviceId() : (String) ipChange.ipc$dispatch("43881515", new Object[]{this});
    }

    @Override
    @Nullable
    public String getLatLng() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? LocationInfoHolder.getInfo().getLatLng() : (String) ipChange.ipc$dispatch("ca0dcfb4", new Object[]{this});
    }
}
