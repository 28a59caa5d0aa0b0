/*
 * A request object for one favourites action. The API name, version and the ECODE and session
 * flags are fixed per instance and can only be read. The caller fills the four parameters through
 * setters before the object is used as a request.
 */
package com.garroto.hippo.bizcomponent.favorites.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request of the favourites service (mtop.iseeku.favorite.action): adds or removes (actionType 2) favourites of a type in a folder.
 */
public class MtopIseekuFavoriteActionRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.iseeku.favorite.action";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    /**
     * targets is a single string that this class neither splits nor checks.
     */
    private String targets;
    /**
     * type and actionType are primitive ints, so one left unset is 0 rather than absent.
     */
    private int type;
    private int actionType;
    private String identifier;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public String getTargets() {
        return targets;
    }

    public void setTargets(String targets) {
        this.targets = targets;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
