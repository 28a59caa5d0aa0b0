package hema.location;

import com.garroto.hippo.base.mtop.model.location.ShopGroupType;

/**
 * The theme colour of each shop group, as the home title bar and refresh header show it.
 */
public final class ShopGroupColors {
    public static final int DEFAULT_COLOR = 0xFFFF6200;

    private ShopGroupColors() {
    }

    public static int getThemeColor(ShopGroupType type) {
        if (type == null) {
            return DEFAULT_COLOR;
        }
        switch (type) {
            case FRESH_GROUP:
                return 0xFF09B4F1;
            case NB_GROUP:
                return 0xFFFF5000;
            case O2O_PICKUP_GROUP:
                return 0xFF00B26A;
            case PREMIER_GROUP:
                return 0xFFB8860B;
            default:
                return DEFAULT_COLOR;
        }
    }
}
