package com.garroto.hippo.hema_mine_kmp;

import hema.location.BooleanCallback;

import kotlin.Metadata;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A card on the mine page. Only title, description, image and link must be implemented; the rest
 * default to no attachment, shop, subtitle or countdown.
 */
public interface MineCardItem {
    // Opaque dark gray (#FF333333).
    @Nullable
    default Integer getTitleTextColor() {
        return -13421773;
    }

    @Nullable
    String getTitle();

    @Nullable
    String getDescription();

    @Nullable
    String getImageUrl();

    @Nullable
    String getLinkUrl();

    @Nullable
    default KMineOrderAttachmentItem getAttachment() {
        return null;
    }

    @Nullable
    default KMineShopState getCorrelationShop() {
        return null;
    }

    @Nullable
    default String getSubTitle() {
        return null;
    }

    default boolean needCountdown() {
        return false;
    }

    /**
     * By default this does nothing and never calls the callback, in line with needCountdown()
     * returning false.
     */
    default void startCountdown(@NotNull BooleanCallback<? super String, Unit> booleanCallback) {
    }

    default void stopCountdown() {
    }
}
