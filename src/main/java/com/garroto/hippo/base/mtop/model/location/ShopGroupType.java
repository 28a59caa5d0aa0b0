/*
 * Each constant owns one distinct bit, so a set of types packs into an int mask that fromBitmask
 * unpacks again.
 */
package com.garroto.hippo.base.mtop.model.location;

import java.util.EnumSet;
import java.util.Set;

/**
 * 门店服务类型：生鲜、精选、邻里、到店自提。每种占一个二进制位。
 */
public enum ShopGroupType {
    FRESH_GROUP(1),
    PREMIER_GROUP(1 << 1),
    NB_GROUP(1 << 2),
    O2O_PICKUP_GROUP(1 << 3);

    private final int bit;

    ShopGroupType(int bit) {
        this.bit = bit;
    }

    public int getBit() {
        return bit;
    }

    /** 位掩码里含的类型；负数（未指定）表示全部 */
    public static Set<ShopGroupType> fromBitmask(int mask) {
        // Any negative mask, for example -1, yields every type.
        if (mask < 0) {
            return EnumSet.allOf(ShopGroupType.class);
        }
        Set<ShopGroupType> types = EnumSet.noneOf(ShopGroupType.class);
        for (ShopGroupType type : values()) {
            // Mask 5 (binary 101) gives FRESH_GROUP and NB_GROUP, mask 0 gives an empty set, and
            // bits above the value 8 are ignored, so 16 also gives an empty set.
            if ((mask & type.bit) != 0) {
                types.add(type);
            }
        }
        return types;
    }
}
