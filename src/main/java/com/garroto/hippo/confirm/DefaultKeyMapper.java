package com.garroto.hippo.confirm;

/**
 * The confirm answer's own fields (how the order is bought, not what it carries) are dropped;
 * every other parameter is sent under its own name.
 */
public class DefaultKeyMapper implements KeyMapper {
    @Override
    public String mapKey(String key) {
        if ("exParams".equals(key) || "buyParam".equals(key) || "selectedShopIds".equals(key)
                || "subBizType".equals(key) || "hasGiveOverItems".equals(key) || "giveOverItems".equals(key)) {
            return "";
        }
        return key;
    }
}
