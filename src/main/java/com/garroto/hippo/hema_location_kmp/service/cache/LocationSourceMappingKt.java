package com.garroto.hippo.hema_location_kmp.service.cache;

import com.android.alibaba.ip.runtime.IpChange;
import com.garroto.hippo.hema_location_kmp.model.KLocationSource;

import kotlin.Metadata;
import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;

/**
 * Maps location sources to address-change origins, and origins to UT values. Each function
 * forwards to $ipChange instead when that field is set.
 */
@Metadata
public final class LocationSourceMappingKt {
    public static transient volatile IpChange $ipChange;

    @NotNull
    public static final AddressChangeOrigin toAddressChangeOrigin(@NotNull KLocationSource kLocationSource) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (AddressChangeOrigin) ipChange.ipc$dispatch("6c2e3ce0", new Object[]{kLocationSource});
        }
        // USER_CHANGE and TRIGGER_GPS_REFRESH both map to UNKNOWN. A null source throws
        // NullPointerException at the switch. A constant outside these five throws
        // NoWhenBranchMatchedException.
        switch (kLocationSource) {
            case BOOT_LOCATION:
                return AddressChangeOrigin.COLD_BOOT;
            case BACK_TO_FRONT_LOCATION:
                return AddressChangeOrigin.FOREGROUND_RESUME;
            case USER_CHANGE:
                return AddressChangeOrigin.UNKNOWN;
            case SWITCH_USER:
                return AddressChangeOrigin.USER_SWITCH;
            case TRIGGER_GPS_REFRESH:
                return AddressChangeOrigin.UNKNOWN;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @NotNull
    public static final String toUtValue(@NotNull AddressChangeOrigin addressChangeOrigin) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("4a05a72a", new Object[]{addressChangeOrigin});
        }
        // COLD_BOOT and FOREGROUND_RESUME share one value, and their default-commit forms share
        // another. Every other origin reports its own UT value.
        switch (addressChangeOrigin) {
            case COLD_BOOT:
            case FOREGROUND_RESUME:
                return "main_decision_auto";
            case COLD_BOOT_DEFAULT_COMMIT:
            case FOREGROUND_RESUME_DEFAULT_COMMIT:
                return "main_decision_default_commit";
            default:
                return addressChangeOrigin.getUtValue();
        }
    }

    @NotNull
    public static final AddressChangeOrigin toDefaultCommit(@NotNull AddressChangeOrigin addressChangeOrigin) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (AddressChangeOrigin) ipChange.ipc$dispatch("2b42dccd", new Object[]{addressChangeOrigin});
        }
        // Only the two automatic origins have default-commit forms. Other origins come back
        // unchanged, so applying this twice gives the same result as applying it once.
        switch (addressChangeOrigin) {
            case COLD_BOOT:
                return AddressChangeOrigin.COLD_BOOT_DEFAULT_COMMIT;
            case FOREGROUND_RESUME:
                return AddressChangeOrigin.FOREGROUND_RESUME_DEFAULT_COMMIT;
            default:
                return addressChangeOrigin;
        }
    }
}
