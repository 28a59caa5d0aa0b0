package com.garroto.hippo.user.mtop.mebot;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the MY page bot's link for the user's address and shops (mtop.wdk.mebot.config.query
 * 1.0; the first commit names no API for it, this name is given here). The answer's
 * data.model.linkUrl is the link.
 */
public class MeBotConfigRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.wdk.mebot.config.query";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;

    public String locationIds;
    public String shopIdsFromGeo;
    public String shopIdsFromAddress;
    public String shopIdsInShop;
    public String orderTerminal;
}
